package com.melvaza.stalls.model;

/**
 * One product category node (big type, small type or grade). Placeholder rows in the picker are
 * built with the no-arg constructor and have a name but no code.
 */
public class ProductTypeModel {

    private String code;

    private String name;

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
}
