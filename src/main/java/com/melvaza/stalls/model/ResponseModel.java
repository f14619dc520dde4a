/*
 * Generic wrapper holding one value of type T under rtnValue, null until set.
 */
package com.melvaza.stalls.model;

public class ResponseModel<T> {

    private T rtnValue;

    public T getRtnValue() {
        return rtnValue;
    }

    public void setRtnValue(T rtnValue) {
        this.rtnValue = rtnValue;
    }
}
