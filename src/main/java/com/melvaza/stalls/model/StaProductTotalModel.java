/*
 * Serializable pair of product counts, inSaleCount and orderCount, both held as strings and null
 * until set.
 */
package com.melvaza.stalls.model;

import java.io.Serializable;

public class StaProductTotalModel implements Serializable {

    /**
     * Parse before comparing numerically, because string order puts "10" before "9".
     */
    private String inSaleCount;

    private String orderCount;

    public String getInSaleCount() {
        return inSaleCount;
    }

    public void setInSaleCount(String inSaleCount) {
        this.inSaleCount = inSaleCount;
    }

    public String getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(String orderCount) {
        this.orderCount = orderCount;
    }
}
