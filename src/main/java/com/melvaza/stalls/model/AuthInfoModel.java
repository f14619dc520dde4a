/*
 * Plain data holder for an authentication record with two parallel field groups, prefixed ent and
 * per. Each group carries its own ShopAuthStatusEnum status, a name, and image key/URL pairs, and
 * commit and handle metadata sit beside them. Every field is independent: setters store values as
 * given. Nothing keeps a key in step with its URL, or a status in step with the fields it covers.
 */
package com.melvaza.stalls.model;

import com.melvaza.stalls.model.enums.ShopAuthStatusEnum;

public class AuthInfoModel {

    /**
     * Times are kept as strings exactly as set; this class does no parsing or format check and
     * does not compare them with handleTime.
     */
    private String commitTime;

    private String commitUserName;

    /**
     * Status for the ent group; it is null until set, so readers must handle a missing value as
     * well as each enum constant.
     */
    private ShopAuthStatusEnum entAuthStatus;

    private String entName;

    /**
     * Key and URL fields come in numbered pairs (1 and 2), and the class never derives one from
     * the other, so changing a key without its URL leaves them out of step.
     */
    private String entUserImgKey1;

    private String entUserImgKey2;

    private String entUserImgUrl1;

    private String entUserImgUrl2;

    private String entUserName;

    private String entYingyeImgKey;

    private String entYingyeImgUrl;

    /**
     * Held as a String, so leading zeros or letters survive unchanged.
     */
    private String entYingyeNo;

    /**
     * Handle fields are separate from the commit fields and can stay null while commit data is
     * present.
     */
    private String handleTime;

    private String handleUserName;

    /**
     * Status for the per group, independent of entAuthStatus; both, one, or neither may be set.
     */
    private ShopAuthStatusEnum perAuthStatus;

    /**
     * Held as text; the class applies no length or checksum rule.
     */
    private String perIdCard;

    private String perIdCardImgKey1;

    private String perIdCardImgKey2;

    /**
     * Same pairing as the ent image fields: Url1 goes with Key1 and Url2 with Key2 only by naming.
     */
    private String perIdCardImgUrl1;

    private String perIdCardImgUrl2;

    private String perUserName;

    /**
     * Plain string with no expiry or format handling in this class.
     */
    private String mobileAuthCode;

    public String getCommitTime() {
        return commitTime;
    }

    public void setCommitTime(String commitTime) {
        this.commitTime = commitTime;
    }

    public String getCommitUserName() {
        return commitUserName;
    }

    public void setCommitUserName(String commitUserName) {
        this.commitUserName = commitUserName;
    }

    public ShopAuthStatusEnum getEntAuthStatus() {
        return entAuthStatus;
    }

    public void setEntAuthStatus(ShopAuthStatusEnum entAuthStatus) {
        this.entAuthStatus = entAuthStatus;
    }

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public String getEntUserImgKey1() {
        return entUserImgKey1;
    }

    public void setEntUserImgKey1(String entUserImgKey1) {
        this.entUserImgKey1 = entUserImgKey1;
    }

    public String getEntUserImgKey2() {
        return entUserImgKey2;
    }

    public void setEntUserImgKey2(String entUserImgKey2) {
        this.entUserImgKey2 = entUserImgKey2;
    }

    public String getEntUserImgUrl1() {
        return entUserImgUrl1;
    }

    public void setEntUserImgUrl1(String entUserImgUrl1) {
        this.entUserImgUrl1 = entUserImgUrl1;
    }

    public String getEntUserImgUrl2() {
        return entUserImgUrl2;
    }

    public void setEntUserImgUrl2(String entUserImgUrl2) {
        this.entUserImgUrl2 = entUserImgUrl2;
    }

    public String getEntUserName() {
        return entUserName;
    }

    public void setEntUserName(String entUserName) {
        this.entUserName = entUserName;
    }

    public String getEntYingyeImgKey() {
        return entYingyeImgKey;
    }

    public void setEntYingyeImgKey(String entYingyeImgKey) {
        this.entYingyeImgKey = entYingyeImgKey;
    }

    public String getEntYingyeImgUrl() {
        return entYingyeImgUrl;
    }

    public void setEntYingyeImgUrl(String entYingyeImgUrl) {
        this.entYingyeImgUrl = entYingyeImgUrl;
    }

    public String getEntYingyeNo() {
        return entYingyeNo;
    }

    public void setEntYingyeNo(String entYingyeNo) {
        this.entYingyeNo = entYingyeNo;
    }

    public String getHandleTime() {
        return handleTime;
    }

    public void setHandleTime(String handleTime) {
        this.handleTime = handleTime;
    }

    public String getHandleUserName() {
        return handleUserName;
    }

    public void setHandleUserName(String handleUserName) {
        this.handleUserName = handleUserName;
    }

    public ShopAuthStatusEnum getPerAuthStatus() {
        return perAuthStatus;
    }

    public void setPerAuthStatus(ShopAuthStatusEnum perAuthStatus) {
        this.perAuthStatus = perAuthStatus;
    }

    public String getPerIdCard() {
        return perIdCard;
    }

    public void setPerIdCard(String perIdCard) {
        this.perIdCard = perIdCard;
    }

    public String getPerIdCardImgKey1() {
        return perIdCardImgKey1;
    }

    public void setPerIdCardImgKey1(String perIdCardImgKey1) {
        this.perIdCardImgKey1 = perIdCardImgKey1;
    }

    public String getPerIdCardImgKey2() {
        return perIdCardImgKey2;
    }

    public void setPerIdCardImgKey2(String perIdCardImgKey2) {
        this.perIdCardImgKey2 = perIdCardImgKey2;
    }

    public String getPerIdCardImgUrl1() {
        return perIdCardImgUrl1;
    }

    public void setPerIdCardImgUrl1(String perIdCardImgUrl1) {
        this.perIdCardImgUrl1 = perIdCardImgUrl1;
    }

    public String getPerIdCardImgUrl2() {
        return perIdCardImgUrl2;
    }

    public void setPerIdCardImgUrl2(String perIdCardImgUrl2) {
        this.perIdCardImgUrl2 = perIdCardImgUrl2;
    }

    public String getPerUserName() {
        return perUserName;
    }

    public void setPerUserName(String perUserName) {
        this.perUserName = perUserName;
    }

    public String getMobileAuthCode() {
        return mobileAuthCode;
    }

    public void setMobileAuthCode(String mobileAuthCode) {
        this.mobileAuthCode = mobileAuthCode;
    }
}
