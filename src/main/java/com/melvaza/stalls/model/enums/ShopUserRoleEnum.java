/*
 * Four shop user roles coded 1, 2, 4 and 8, distinct powers of two, returned by getValue.
 */
package com.melvaza.stalls.model.enums;

public enum ShopUserRoleEnum {

    高级管理员(1),//高级管理员
    普通管理员(2),//普通管理员
    客服(4),//客服
    配货(8),//配货

    ;

    private int val;

    private ShopUserRoleEnum(int val) {
        this.val = val;
    }

    public int getValue() {
        return val;
    }

}
