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
    public void firstRunShowsLoginWithAgreement() {
        LoginActivity login = start(LoginActivity.class, new Intent(Intent.ACTION_MAIN));
        waitUntil(() -> windows().size() > 1);
        List<View> windows = windows();
        View popup = windows.get(windows.size() - 1);
        assertTrue(String.join("|", texts(popup)), texts(popup).toString().contains("同意"));
        assertNotNull(login.findViewById(R.id.btn_login));
        assertEquals(backend.baseUrl(), Constants.LOGIC_API_URL);
    }
}
