/*
 * Authorization states coded 0, 1, 2, 4 and 8; after Zero, each code is a distinct power of two.
 */
package com.melvaza.stalls.model.enums;

public enum ShopAuthStatusEnum {

    Zero(0),
    待提交(1),//待提交
    待认证(2),//待认证
    认证成功(4),//认证成功
    认证失败(8),//认证失败

    ;

    private ShopAuthStatusEnum(){

    }

    private int val = 0;

    private ShopAuthStatusEnum(int val) {
        this.val = val;
    }

    public int getValue() {
        return val;
    }

}
