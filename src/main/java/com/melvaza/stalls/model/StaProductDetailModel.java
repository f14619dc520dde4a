/*
 * Holds one product's statistics row as four string fields with plain getters and setters. Values
 * are stored and returned exactly as given, with no parsing or checks, so a caller that needs the
 * totals as numbers must parse them itself and handle text that is not a number.
 */
package com.melvaza.stalls.model;

/**
 * Sales of one product over a date range (sta/staProductDetails). The totals are strings, like
 * the other statistics models.
 */
public class StaProductDetailModel {

    private String title;

    private String totalPackageCount;

    private String totalWeight;

    private String totalMoney;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTotalPackageCount() {
        return totalPackageCount;
    }

    public void setTotalPackageCount(String totalPackageCount) {
        this.totalPackageCount = totalPackageCount;
    }

    public String getTotalWeight() {
        return totalWeight;
    }

    public void setTotalWeight(String totalWeight) {
        this.totalWeight = totalWeight;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }
}
