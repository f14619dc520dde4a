/*
 * Holds one order's detail as read from the server reply: header fields, order totals and a nested
 * list of printed lines. The class only stores values and computes nothing, so the totals and line
 * amounts are used exactly as the server sends them. No total is checked against the lines here.
 */
package com.melvaza.stalls.model;

import java.util.List;

/**
 * Order detail from saoutpermit/findDetailsByCode, used to build the printed exit permit. The
 * printing code calls methods on the strings, so the server must send every field.
 */
public class OrderInfoModel {

    private String code;

    private String shopName;

    /**
     * shopWsCode, printTime and creatorName have getters but no setters, so app code can only read
     * them. They get their values only when the reply is read into this object.
     */
    private String shopWsCode;

    private String buyerName;

    private String buyerTo;

    private String saleMode;

    private String printTime;

    private String creatorName;

    /**
     * A reply without this field leaves 0. The value is a binary double, so a sum such as 0.1 +
     * 0.2 holds 0.30000000000000004 unless it is formatted before it is shown.
     */
    private double totalMoney;

    /**
     * A missing field leaves 0, which prints the same as a real zero package count.
     */
    private int totalPackageCount;

    /**
     * Null when the reply has no items field, so code that loops over the lines has to handle null
     * as well as an empty list.
     */
    private List<ItemsModel> items;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopWsCode() {
        return shopWsCode;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getBuyerTo() {
        return buyerTo;
    }

    public void setBuyerTo(String buyerTo) {
        this.buyerTo = buyerTo;
    }

    public String getSaleMode() {
        return saleMode;
    }

    public void setSaleMode(String saleMode) {
        this.saleMode = saleMode;
    }

    public String getPrintTime() {
        return printTime;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public int getTotalPackageCount() {
        return totalPackageCount;
    }

    public void setTotalPackageCount(int totalPackageCount) {
        this.totalPackageCount = totalPackageCount;
    }

    public List<ItemsModel> getItems() {
        return items;
    }

    public void setItems(List<ItemsModel> items) {
        this.items = items;
    }

    /**
     * One printed order line. money is the line total; packageWeight is kg per package.
     */
    public static class ItemsModel {

        private String title;

        /**
         * The weight stays as the text the server sent, so any arithmetic on it needs parsing
         * first. packageCount and money are numbers read directly into their fields.
         */
        private String packageWeight;

        private String packageName;

        /**
         * Defaults to 0 when the line has no count in the reply.
         */
        private int packageCount;

        private double money;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPackageWeight() {
            return packageWeight;
        }

        public void setPackageWeight(String packageWeight) {
            this.packageWeight = packageWeight;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public int getPackageCount() {
            return packageCount;
        }

        public void setPackageCount(int packageCount) {
            this.packageCount = packageCount;
        }

        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }
    }
}
