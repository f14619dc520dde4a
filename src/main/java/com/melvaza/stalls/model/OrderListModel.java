package com.melvaza.stalls.model;

import java.util.List;

/**
 * An order (exit permit, 出门证) row from saoutpermit/findMyList. status is display text such as
 * 待核销 or 已核销. totalMoney may arrive as a numeric string; Gson reads it into the double.
 */
public class OrderListModel {

    private String code;

    private String status;

    private double totalMoney;

    private int totalPackageCount;

    private String createTime;

    private List<ItemsModel> items;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public String getCreateTime() {
        return createTime;
    }

    public List<ItemsModel> getItems() {
        return items;
    }

    public void setItems(List<ItemsModel> items) {
        this.items = items;
    }

    /**
     * One product line of the order, shown in the row's horizontal item strip.
     */
    public static class ItemsModel {

        private String title;

        private int packageCount;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getPackageCount() {
            return packageCount;
        }

        public void setPackageCount(int packageCount) {
            this.packageCount = packageCount;
        }
    }
}
