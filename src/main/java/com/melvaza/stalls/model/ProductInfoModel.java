/*
 * Carries one product in both directions. A detail reply fills it, the user's edits change it
 * through the setters, and the same object is then sent as the save body. Every field declared
 * here therefore goes out with the save. Category and origin are each kept as a code with its
 * display name, and the prices and weight are kept as text exactly as entered or received.
 */
package com.melvaza.stalls.model;

import com.melvaza.stalls.model.enums.ProductSaleStatusEnum;

/**
 * Full product detail: read from shopproduct/findDetailsById and posted back as the body of
 * shopproduct/modify. id 0 means a new product; the id read with the detail is kept so that
 * saving an edited product updates it. price is per kg, packagePrice is the price of one
 * package, packageWeight is kg per package. description is HTML.
 */
public class ProductInfoModel {

    /**
     * The int default of 0 makes a freshly built object count as a new product. Only setId or a
     * detail read from the server gives it an existing id.
     */
    private int id;

    private String title;

    private String imgUrl;

    /**
     * imgUrl and imgKey are separate fields with no link in this class. Setting one leaves the
     * other as it was.
     */
    private String imgKey;

    private String description;

    /**
     * Each of the three category levels is a code plus name pair, matching the code and name of a
     * ProductTypeModel node. Both values go out in the save body, so set them together or the sent
     * name stops matching its code.
     */
    private String bigTypeCode;

    private String bigTypeName;

    private String smallTypeCode;

    private String smallTypeName;

    private String typeGradeCode;

    private String typeGradeName;

    /**
     * Origin is another code plus name pair. The inner flag below has the same meaning as
     * OriginPlaceModel.inner (true domestic, false imported). It is a separate field, so setting
     * the origin code does not update it.
     */
    private String originCode;

    private String originName;

    private boolean inner;

    /**
     * The prices and weight are strings. Blank or non-numeric text is stored as given and only
     * fails where a caller parses it. This class never derives packagePrice from price and
     * packageWeight, so keeping the three consistent is up to the caller.
     */
    private String price;

    private String packagePrice;

    private String packageWeight;

    private String packageName;

    /**
     * A new product starts at 0 until it is set.
     */
    private int stockCount;

    /**
     * An object field, so it is null on a new product until setStatus is called or a reply
     * supplies it.
     */
    private ProductSaleStatusEnum status;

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

    public String getImgKey() {
        return imgKey;
    }

    public void setImgKey(String imgKey) {
        this.imgKey = imgKey;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBigTypeCode() {
        return bigTypeCode;
    }

    public void setBigTypeCode(String bigTypeCode) {
        this.bigTypeCode = bigTypeCode;
    }

    public String getBigTypeName() {
        return bigTypeName;
    }

    public void setBigTypeName(String bigTypeName) {
        this.bigTypeName = bigTypeName;
    }

    public String getSmallTypeCode() {
        return smallTypeCode;
    }

    public void setSmallTypeCode(String smallTypeCode) {
        this.smallTypeCode = smallTypeCode;
    }

    public String getSmallTypeName() {
        return smallTypeName;
    }

    public void setSmallTypeName(String smallTypeName) {
        this.smallTypeName = smallTypeName;
    }

    public String getTypeGradeCode() {
        return typeGradeCode;
    }

    public void setTypeGradeCode(String typeGradeCode) {
        this.typeGradeCode = typeGradeCode;
    }

    public String getTypeGradeName() {
        return typeGradeName;
    }

    public void setTypeGradeName(String typeGradeName) {
        this.typeGradeName = typeGradeName;
    }

    public String getOriginCode() {
        return originCode;
    }

    public void setOriginCode(String originCode) {
        this.originCode = originCode;
    }

    public String getOriginName() {
        return originName;
    }

    public void setOriginName(String originName) {
        this.originName = originName;
    }

    public boolean isInner() {
        return inner;
    }

    public void setInner(boolean inner) {
        this.inner = inner;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPackagePrice() {
        return packagePrice;
    }

    public void setPackagePrice(String packagePrice) {
        this.packagePrice = packagePrice;
    }

    public String getPackageWeight() {
        return packageWeight;
    }

    public void setPackageWeight(String packageWeight) {
        this.packageWeight = packageWeight;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getStockCount() {
        return stockCount;
    }

    public void setStockCount(int stockCount) {
        this.stockCount = stockCount;
    }

    public ProductSaleStatusEnum getStatus() {
        return status;
    }

    public void setStatus(ProductSaleStatusEnum status) {
        this.status = status;
    }
}
