/*
 * Checks where the launcher intent leads: a signed-in user with a shop skips login for the main
 * screen and its two tabs, and a first run shows login with an agreement popup.
 */
package com.melvaza.stalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.melvaza.stalls.activity.LoginActivity;

import org.junit.Test;

import java.util.List;

public class StartTest extends AppTestBase {

    @Test
    public void signedInUserWithShopGoesStraightToBothTabs() {
        AppCache.getInstance().setShowProtocol(true);
        signInWithShop(false);
        LoginActivity login = start(LoginActivity.class, new Intent(Intent.ACTION_MAIN));
        // Login finishes during start when already signed in.
        assertTrue(login.isFinishing());
        MainActivity main = startNext(login, MainActivity.class);
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_container) != null);
        // The tabs are the child fragments of the first fragment in main's manager.
        List<String> tabs = new java.util.ArrayList<>();
        for (androidx.fragment.app.Fragment tab : main.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments()) {
            tabs.add(tab.getClass().getSimpleName());
        }
        assertEquals("[HomeFragment, MyFragment]", tabs.toString());
    }

    @Test
    public void firstRunShowsLoginWithAgreement() {
        LoginActivity login = start(LoginActivity.class, new Intent(Intent.ACTION_MAIN));
        waitUntil(() -> windows().size() > 1);
        List<View> windows = windows();
        // The last window is the newest, the agreement popup.
        View popup = windows.get(windows.size() - 1);
        assertTrue(String.join("|", texts(popup)), texts(popup).toString().contains("同意"));
        assertNotNull(login.findViewById(R.id.btn_login));
    }
}
