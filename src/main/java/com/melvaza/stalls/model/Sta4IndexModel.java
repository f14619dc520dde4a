/*
 * Serializable holder for four doubles: two money totals and two weight totals, numbered 1 and 2.
 */
package com.melvaza.stalls.model;

import java.io.Serializable;

public class Sta4IndexModel implements Serializable {

    /**
     * Each total defaults to 0.0 when unset, and no field is computed from another, so keeping the
     * 1 and 2 values consistent is up to whoever sets them.
     */
    private double totalMoney1;

    private double totalMoney2;

    private double totalWeight1;

    private double totalWeight2;

    public double getTotalMoney1() {
        return totalMoney1;
    }

    public void setTotalMoney1(double totalMoney1) {
        this.totalMoney1 = totalMoney1;
    }

    public double getTotalMoney2() {
        return totalMoney2;
    }

    public void setTotalMoney2(double totalMoney2) {
        this.totalMoney2 = totalMoney2;
    }

    public double getTotalWeight1() {
        return totalWeight1;
    }

    public void setTotalWeight1(double totalWeight1) {
        this.totalWeight1 = totalWeight1;
    }

    public double getTotalWeight2() {
        return totalWeight2;
    }

    public void setTotalWeight2(double totalWeight2) {
        this.totalWeight2 = totalWeight2;
    }
}
