package com.melvaza.stalls.model;

import java.io.Serializable;

/**
 * A user: the logged-in account or a member of the current shop. role is the display name of
 * the user's role in the current shop (e.g. 高级管理员), not a code.
 */
public class UserInfoModel implements Serializable {

    private int userId;

    private String userName;

    private String mobilePh;

    private String imgUrl;

    private String role;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getMobilePh() {
        return mobilePh;
    }

    public void setMobilePh(String mobilePh) {
        this.mobilePh = mobilePh;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getRole() {
        return role;
    }
}
