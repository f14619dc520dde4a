/*
 * Adds showing and hiding a loading indicator to the response callbacks, for a view that receives
 * request results.
 */
package com.melvaza.stalls.base;

public interface IView<T> extends IResponse<T>{
    void showLoading();
    void hideLoading();
}
