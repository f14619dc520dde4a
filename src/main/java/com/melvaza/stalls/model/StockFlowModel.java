package com.melvaza.stalls.model;

/**
 * One stock in/out log row. Every field is shown with setText, so all are strings; type is
 * exactly "入库" or "出库".
 */
public class StockFlowModel {

    private String flowDate;

    private String title;

    private String type;

    private String flowCount;

    private String busType;

    private String opName;

    public String getFlowDate() {
        return flowDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFlowCount() {
        return flowCount;
    }

    public String getBusType() {
        return busType;
    }

    public String getOpName() {
        return opName;
    }
}
