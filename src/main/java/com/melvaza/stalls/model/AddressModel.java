package com.melvaza.stalls.model;

/**
 * A code/name node of the three-level pickers (cities from the local address table, origin
 * places). The picker shows each option with toString, so it returns the name.
 */
public class AddressModel {

    private String code;

    private String name;

    public AddressModel(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
