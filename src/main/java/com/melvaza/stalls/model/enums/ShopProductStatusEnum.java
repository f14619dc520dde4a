/*
 * Product states whose codes are distinct bits, and 911 equals the OR of the seven others
 * (1+2+4+8+128+256+512).
 */
package com.melvaza.stalls.model.enums;

public enum  ShopProductStatusEnum {
    UnSale(1),
    OnSale(2),
    售罄的(4),
    已删除(8),
    审核中(128),
    审核未通过(256),
    已结束(512),
    全部(911);

    private int val;

    private ShopProductStatusEnum(int val) {
        this.val = val;
    }

    public int getValue() {
        return val;
    }
}
