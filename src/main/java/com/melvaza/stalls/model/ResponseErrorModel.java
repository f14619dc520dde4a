package com.melvaza.stalls.model;

/**
 * Error body of a non-2xx reply: {"errorCode":"...","errorMsg":"..."}. Both are strings;
 * errorCode "1002" means the session is missing or expired.
 */
public class ResponseErrorModel {

    private String errorCode;

    private String errorMsg;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
