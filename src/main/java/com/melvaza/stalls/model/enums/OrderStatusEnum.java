/*
 * Three order states with int codes 0, 1 and 2, read back through getValue.
 */
package com.melvaza.stalls.model.enums;

public enum OrderStatusEnum {

    All(0),//所有
    Success(1),//成交
    None(2),//未成交

    ;

    private int val;

    private OrderStatusEnum(int val) {
        this.val = val;
    }

    public int getValue() {
        return val;
    }

}
