/*
 * Serializable pair of a date and a money total for one day, both kept as strings.
 */
package com.melvaza.stalls.model;

import java.io.Serializable;

public class StaOrderByDayModel implements Serializable {

    private String staDate;

    /**
     * Text, not a number, so summing these values needs parsing first.
     */
    private String totalMoney;

    public String getStaDate() {
        return staDate;
    }

    public void setStaDate(String staDate) {
        this.staDate = staDate;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }
}
