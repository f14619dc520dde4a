/*
 * Describes a product row used both for listing and for order entry. The server fields come from
 * the list reply. The order screen then keeps its per-row quantity, line total and selection on
 * these same objects, so entry state lives only as long as the objects do.
 */
package com.melvaza.stalls.model;

import com.melvaza.stalls.model.enums.ProductSaleStatusEnum;

/**
 * A product row from shopproduct/findAllByShopId. packagePrice is a numeric string (callers
 * parse it). count, money and checked are order-entry state kept by the order screen: they are
 * transient, so Gson neither reads nor writes them, and money is the line total, not a unit price.
 */
public class ProductListModel {

    private int id;

    private String title;

    private String imgUrl;

    private int stockCount;

    /**
     * salePackageCount has only a getter, so its value comes from the reply and app code cannot
     * change it.
     */
    private int salePackageCount;

    private String packageName;

    private String packageWeight;

    private String packagePrice;

    private ProductSaleStatusEnum status;

    /**
     * These fields are transient, so each list freshly read from the server starts every row at
     * count 0, money 0.0 and unchecked. Anything entered on the previous objects is dropped.
     */
    private transient int count;

    private transient double money;

    private transient boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getStockCount() {
        return stockCount;
    }

    public void setStockCount(int stockCount) {
        this.stockCount = stockCount;
    }

    public int getSalePackageCount() {
        return salePackageCount;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageWeight() {
        return packageWeight;
    }

    public void setPackageWeight(String packageWeight) {
        this.packageWeight = packageWeight;
    }

    public String getPackagePrice() {
        return packagePrice;
    }

    public void setPackagePrice(String packagePrice) {
        this.packagePrice = packagePrice;
    }

    public ProductSaleStatusEnum getStatus() {
        return status;
    }

    public void setStatus(ProductSaleStatusEnum status) {
        this.status = status;
    }

    public int getCount() {
        return count;
    }

    /**
     * setCount leaves money untouched. The line total stays in step with the count only when the
     * caller sets both.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * checked is independent of count in this class, so a row can be checked with a count of 0, or
     * have a count while unchecked.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
