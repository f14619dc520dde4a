/*
 * Serializable holder of four order totals: money, order count, package count and weight.
 */
package com.melvaza.stalls.model;

import java.io.Serializable;

public class StaOrderTotalModel implements Serializable {

    private String totalMoney;

    /**
     * Counts are strings, so callers must parse them before arithmetic; unset values are null
     * rather than 0.
     */
    private String totalOrderCount;

    private String totalPackageCount;

    /**
     * Weight carries no unit or format rule in this class.
     */
    private String totalWeight;

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getTotalOrderCount() {
        return totalOrderCount;
    }

    public void setTotalOrderCount(String totalOrderCount) {
        this.totalOrderCount = totalOrderCount;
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
}
