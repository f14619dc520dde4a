/*
 * Holds two cached app values: the last login user name and a flag that stays false until it is
 * set.
 */
package com.melvaza.stalls.model;

import android.text.TextUtils;

public class AppCacheModel {

    private String lastLoginUser;

    private boolean showProtocol;

    public String getLastLoginUser() {
        // Turns both null and empty into "", so callers never get null from this getter.
        return !TextUtils.isEmpty(lastLoginUser) ? lastLoginUser : "";
    }

    public void setLastLoginUser(String lastLoginUser) {
        this.lastLoginUser = lastLoginUser;
    }

    public boolean isShowProtocol() {
        return showProtocol;
    }

    public void setShowProtocol(boolean showProtocol) {
        this.showProtocol = showProtocol;
    }
}
