package com.melvaza.stalls.model;

/**
 * Origin place from originplace/findAll. Codes of 2 characters are the first level, codes of 4
 * characters are children whose code starts with the parent's. inner is true for domestic (国产)
 * places and false for imported (进口) ones.
 */
public class OriginPlaceModel {

    private String code;

    private String name;

    private boolean inner;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isInner() {
        return inner;
    }

    public void setInner(boolean inner) {
        this.inner = inner;
    }
}
