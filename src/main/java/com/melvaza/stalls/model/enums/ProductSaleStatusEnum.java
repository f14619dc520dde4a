/*
 * Two product sale states carrying int codes 1 and 2, read back through getValue.
 */
package com.melvaza.stalls.model.enums;

public enum ProductSaleStatusEnum {

    待上架(1),//待上架
    出售中(2)//出售中

    ;

    private int val;

    private ProductSaleStatusEnum(int val) {
        this.val = val;
    }

    public int getValue() {
        return val;
    }

}
