/*
 * Pairs a UserInfoModel with a list of ShopInfoModel entries.
 */
package com.melvaza.stalls.model;

import java.util.List;

public class LoginRtnModel {

    /**
     * Package-private rather than private, so classes in this package can read or replace it
     * without the accessors.
     */
    List<ShopInfoModel> shopList;

    UserInfoModel userInfo;

    public List<ShopInfoModel> getShopList() {
        return shopList;
    }

    public void setShopList(List<ShopInfoModel> shopList) {
        this.shopList = shopList;
    }

    public UserInfoModel getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoModel userInfo) {
        this.userInfo = userInfo;
    }
}
