package com.melvaza.stalls.model;

import com.melvaza.stalls.model.enums.ShopAuthStatusEnum;

import java.io.Serializable;

/**
 * A shop the user belongs to. Serializable because ShopListActivity passes a list of them as an
 * intent extra. approveStatus holds the int code of ShopApproveStatusEnum; authStatus is read and
 * written as the ShopAuthStatusEnum int code by the shared Gson.
 */
public class ShopInfoModel implements Serializable {

    private int shopId;

    private String shopName;

    private String imgUrl;

    private String mainProduct;

    private String description;

    private String linkMan;

    private String linkPhone;

    private int approveStatus;

    private ShopAuthStatusEnum authStatus;

    public int getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getMainProduct() {
        return mainProduct;
    }

    public void setMainProduct(String mainProduct) {
        this.mainProduct = mainProduct;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLinkMan() {
        return linkMan;
    }

    public void setLinkMan(String linkMan) {
        this.linkMan = linkMan;
    }

    public String getLinkPhone() {
        return linkPhone;
    }

    public void setLinkPhone(String linkPhone) {
        this.linkPhone = linkPhone;
    }

    public int getApproveStatus() {
        return approveStatus;
    }

    public void setApproveStatus(int approveStatus) {
        this.approveStatus = approveStatus;
    }

    public ShopAuthStatusEnum getAuthStatus() {
        return authStatus;
    }
}
