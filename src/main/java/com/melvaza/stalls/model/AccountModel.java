/*
 * Mutable bean that keeps a cookie string together with a UserInfoModel and a ShopInfoModel; every
 * field stays null until its setter runs.
 */
package com.melvaza.stalls.model;

public class AccountModel {

    /**
     * Stored exactly as given; nothing here parses or validates it.
     */
    private String cookie;

    private UserInfoModel loginUser;

    private ShopInfoModel loginShop;

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public UserInfoModel getLoginUser() {
        return loginUser;
    }

    public void setLoginUser(UserInfoModel loginUser) {
        this.loginUser = loginUser;
    }

    public ShopInfoModel getLoginShop() {
        return loginShop;
    }

    public void setLoginShop(ShopInfoModel loginShop) {
        this.loginShop = loginShop;
    }
}
