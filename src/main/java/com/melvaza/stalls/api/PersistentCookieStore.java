package com.melvaza.stalls.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melvaza.stalls.util.BytesUtil;
import com.melvaza.stalls.util.VLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * OkHttp cookies kept in memory and in SharedPreferences, grouped by the host that set them. Per
 * host, the entry under the host name lists the cookie tokens ("name@domain"), and each cookie is
 * stored under "cookie_" + token as the hex text of a serialized SerializableOkHttpCookies.
 * Everything stored is restored on construction; expired cookies are dropped.
 */
public class PersistentCookieStore {
    private static final String TAG = "PersistentCookieStore";
    private static final String COOKIE_PREFS = "Cookies_Prefs";
    private static final String COOKIE_NAME_PREFIX = "cookie_";

    private final Map<String, ConcurrentHashMap<String, Cookie>> cookies = new ConcurrentHashMap<>();
    private final SharedPreferences cookiePrefs;

    public PersistentCookieStore(Context context) {
        cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : cookiePrefs.getAll().entrySet()) {
            String host = entry.getKey();
            if (host.startsWith(COOKIE_NAME_PREFIX) || !(entry.getValue() instanceof String)) {
                continue;
            }
            ConcurrentHashMap<String, Cookie> hostCookies = new ConcurrentHashMap<>();
            cookies.put(host, hostCookies);
            boolean dropped = false;
            for (String token : TextUtils.split((String) entry.getValue(), ",")) {
                String encoded = cookiePrefs.getString(COOKIE_NAME_PREFIX + token, null);
                Cookie cookie = encoded == null ? null : decodeCookie(encoded);
                if (cookie != null && !isExpired(cookie)) {
                    hostCookies.put(token, cookie);
                } else {
                    cookiePrefs.edit().remove(COOKIE_NAME_PREFIX + token).apply();
                    dropped = true;
                }
            }
            if (dropped) {
                persistHost(host, null);
            }
        }
    }

    /**
     * Stores the cookie under url's host, replacing one of the same name and domain. An already
     * expired cookie removes the stored one instead (that is how servers delete cookies).
     */
    public void add(HttpUrl url, Cookie cookie) {
        String host = url.host();
        String token = getCookieToken(cookie);
        ConcurrentHashMap<String, Cookie> hostCookies = cookies.get(host);
        if (hostCookies == null) {
            hostCookies = new ConcurrentHashMap<>();
            cookies.put(host, hostCookies);
        }
        if (isExpired(cookie)) {
            hostCookies.remove(token);
            persistHost(host, token);
        } else {
            hostCookies.put(token, cookie);
            SharedPreferences.Editor editor = cookiePrefs.edit();
            editor.putString(host, TextUtils.join(",", hostCookies.keySet()));
            editor.putString(COOKIE_NAME_PREFIX + token, encodeCookie(new SerializableOkHttpCookies(cookie)));
            editor.apply();
        }
    }

    /**
     * The live cookies that match url (domain, path and scheme rules of Cookie.matches). Expired
     * ones found on the way are removed.
     */
    public List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        for (Map.Entry<String, ConcurrentHashMap<String, Cookie>> entry : cookies.entrySet()) {
            boolean changed = false;
            Iterator<Map.Entry<String, Cookie>> it = entry.getValue().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Cookie> item = it.next();
                Cookie cookie = item.getValue();
                if (isExpired(cookie)) {
                    it.remove();
                    cookiePrefs.edit().remove(COOKIE_NAME_PREFIX + item.getKey()).apply();
                    changed = true;
                } else if (cookie.matches(url)) {
                    result.add(cookie);
                }
            }
            if (changed) {
                persistHost(entry.getKey(), null);
            }
        }
        return result;
    }

    /**
     * Rewrites the host's token list, and drops the stored cookie of removedToken if given.
     */
    private void persistHost(String host, String removedToken) {
        SharedPreferences.Editor editor = cookiePrefs.edit();
        ConcurrentHashMap<String, Cookie> hostCookies = cookies.get(host);
        if (hostCookies == null || hostCookies.isEmpty()) {
            editor.remove(host);
        } else {
            editor.putString(host, TextUtils.join(",", hostCookies.keySet()));
        }
        if (removedToken != null) {
            editor.remove(COOKIE_NAME_PREFIX + removedToken);
        }
        editor.apply();
    }

    private static boolean isExpired(Cookie cookie) {
        return cookie.expiresAt() < System.currentTimeMillis();
    }

    private static String getCookieToken(Cookie cookie) {
        return cookie.name() + "@" + cookie.domain();
    }

    private static String encodeCookie(SerializableOkHttpCookies cookie) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(os)) {
            out.writeObject(cookie);
        } catch (Exception e) {
            VLog.e(TAG, "encode cookie failed: " + e.getMessage());
            return null;
        }
        return BytesUtil.getHexStringFromBytes(os.toByteArray(), false);
    }

    private static Cookie decodeCookie(String hex) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(BytesUtil.hexToBytes(hex)))) {
            return ((SerializableOkHttpCookies) in.readObject()).getCookies();
        } catch (Exception e) {
            VLog.e(TAG, "decode cookie failed: " + e.getMessage());
            return null;
        }
    }
}
