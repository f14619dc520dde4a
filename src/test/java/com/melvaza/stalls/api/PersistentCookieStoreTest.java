/*
 * Checks that PersistentCookieStore keeps cookies across instances built on the same Context, and
 * so across a restart. A host-only session cookie and a domain cookie with a Max-Age are stored. A
 * new store must return both for another path on the login host, and only the domain cookie for
 * another host in that domain. A later Max-Age=0 cookie of the same name must remove the session
 * cookie, as a third store confirms.
 */
package com.melvaza.stalls.api;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

@RunWith(RobolectricTestRunner.class)
public class PersistentCookieStoreTest {

    @Test
    public void cookiesOutliveARestartUntilTheServerExpiresThem() {
        Context context = RuntimeEnvironment.getApplication();
        HttpUrl login = HttpUrl.get("http://api.example.com/login/loginInWs");
        PersistentCookieStore store = new PersistentCookieStore(context);
        store.add(login, Cookie.parse(login, "JSESSIONID=abc; Path=/"));
        store.add(login, Cookie.parse(login, "remember=13800000000; Domain=example.com; Path=/; Max-Age=3600"));

        PersistentCookieStore restarted = new PersistentCookieStore(context);
        // The Max-Age cookie prints an expires attribute that depends on the current time, so the
        // regex strips it before comparing.
        assertEquals("[JSESSIONID=abc; path=/, remember=13800000000; domain=example.com; path=/]",
                sorted(restarted, HttpUrl.get("http://api.example.com/shop/getShopInfo")).replaceAll("; expires=[^;]*", ""));
        // Replacing everything from the first = with ] leaves only the first cookie's name. The
        // host-only JSESSIONID is absent on another host.
        assertEquals("[remember]", sorted(restarted, HttpUrl.get("http://www.example.com/")).replaceAll("=.*", "]"));

        // Max-Age=0 from the server removes the stored JSESSIONID.
        restarted.add(login, Cookie.parse(login, "JSESSIONID=gone; Path=/; Max-Age=0"));
        assertEquals("[remember]", sorted(new PersistentCookieStore(context), login).replaceAll("=.*", "]"));
    }

    private static String sorted(PersistentCookieStore store, HttpUrl url) {
        java.util.List<String> cookies = new java.util.ArrayList<>();
        for (Cookie cookie : store.get(url)) {
            cookies.add(cookie.toString());
        }
        // The store's order is not relied on, so the strings are sorted before comparing.
        java.util.Collections.sort(cookies);
        return cookies.toString();
    }
}
