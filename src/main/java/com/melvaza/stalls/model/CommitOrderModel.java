/*
 * Serializable order payload: a buyer name, buyerTo, saleMode and a list of nested ItemsModel
 * lines. Each line holds an amount, a package count and a shop product id.
 */
package com.melvaza.stalls.model;

import java.io.Serializable;
import java.util.List;

public class CommitOrderModel implements Serializable{

    private String buyerName;

    private String buyerTo;

    private String saleMode;

    /**
     * ItemsModel must stay Serializable, because Java serialization of this object would otherwise
     * throw NotSerializableException once the list holds an element.
     */
    private List<ItemsModel> items;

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

    public List<ItemsModel> getItems() {
        return items;
    }

    public void setItems(List<ItemsModel> items) {
        this.items = items;
    }

    public static class ItemsModel implements Serializable {

        /**
         * Stored as a double, so decimal amounts such as 0.1 are kept as binary approximations.
         */
        private double money;

        private int packageCount;

        /**
         * Primitive int, so an unset id reads as 0 rather than null.
         */
        private int shopProductId;

        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public int getPackageCount() {
            return packageCount;
        }

        public void setPackageCount(int packageCount) {
            this.packageCount = packageCount;
        }

        public int getShopProductId() {
            return shopProductId;
        }

        public void setShopProductId(int shopProductId) {
            this.shopProductId = shopProductId;
        }
    }
}
