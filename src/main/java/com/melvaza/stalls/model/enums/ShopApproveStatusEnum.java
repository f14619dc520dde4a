/*
 * Three approval states with int codes 0, 1 and 2, read back through getValue.
 */
package com.melvaza.stalls.model.enums;

public enum ShopApproveStatusEnum {

    Zero(0),
    未审核(1),
    已审核(2),

    ;

    private int val;

    private ShopApproveStatusEnum(int val) {
        this.val = val;
    }

    public int getValue() {
        return val;
    }

}
