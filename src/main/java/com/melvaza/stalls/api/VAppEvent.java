/*
 * Defines a message object carrying an int code and an optional payload.
 */
package com.melvaza.stalls.api;

/**
 * The code constants are grouped by thousands: 1000s for downloads, 2000s for showing or hiding
 * the loading page, and 3000s for refresh requests.
 */
public class VAppEvent {

    /**
     * 下载城市数据
     */
    public static final int OP_DOWNLOAD_CITY = 1000;

    /**
     * 原产地下载
     */
    public static final int OP_DOWNLOAD_ORIGIN_PLACE = 1001;

    //显示加载页面
    public static final int VT_SHOW_LOADING = 2000;
    //隐藏加载页面
    public static final int VT_HIDE_LOADING = 2001;

    /**
     * 刷新列表
     */
    public static final int OP_REFRESH_LIST = 3000;

    /**
     * 刷新个人信息
     */
    public static final int OP_REFRESH_USER = 3001;

    /**
     * 刷新门店信息
     */
    public static final int OP_REFRESH_SHOP = 3002;

    /**
     * 刷新账户缓存
     */
    public static final int OP_REFRESH_ACCOUNT_CACHE = 3003;


    /**
     * 刷新主页
     */
    public static final int OP_REFRESH_INDEX = 3004;
    /**
     * 刷新库存日志
     */
    public static final int OP_REFRESH_STOCK_LOG = 3005;

    private int what;
    /**
     * Optional payload of any type; receivers must cast it according to the code.
     */
    private Object msg;

    /**
     * Leaves msg null, for codes that need no payload.
     */
    public VAppEvent(int what) {
        this(what, null);
    }

    public VAppEvent(int what, Object msg) {
        this.what = what;
        this.msg = msg;
    }

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public Object getMsg() {
        return msg;
    }

    public void setMsg(Object msg) {
        this.msg = msg;
    }
}
