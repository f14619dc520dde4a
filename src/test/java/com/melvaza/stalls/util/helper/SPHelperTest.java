/*
 * Saves an account and its login user through SPHelper, then reads it back as a separate object
 * with the same fields. It then removes the account and checks that both read paths give null.
 */
package com.melvaza.stalls.util.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melvaza.stalls.AppTestBase;
import com.melvaza.stalls.VApp;
import com.melvaza.stalls.model.AccountModel;
import com.melvaza.stalls.model.UserInfoModel;

import org.junit.Test;

public class SPHelperTest extends AppTestBase {

    @Test
    public void savedAccountReadsBackFromStorageUntilRemoved() {
        AccountModel account = new AccountModel();
        account.setCookie("JSESSIONID=abc");
        UserInfoModel user = new UserInfoModel();
        user.setUserId(7);
        user.setMobilePh("13800000000");
        account.setLoginUser(user);
        assertTrue(SPHelper.save(VApp.getContext(), account));

        // The context passed here is null, and the saved account is still read back.
        AccountModel stored = SPHelper.loadFromSource(null, AccountModel.class);
        // The object read back differs from the one passed to save but has equal fields, so the
        // value came from storage.
        assertNotSame(account, stored);
        assertEquals("JSESSIONID=abc", stored.getCookie());
        assertEquals(7, stored.getLoginUser().getUserId());
        assertEquals("13800000000", stored.getLoginUser().getMobilePh());

        // Removal must clear the entry for load and for loadFromSource alike.
        SPHelper.remove(VApp.getContext(), AccountModel.class);
        assertNull(SPHelper.load(VApp.getContext(), AccountModel.class));
        assertNull(SPHelper.loadFromSource(VApp.getContext(), AccountModel.class));
    }
}
