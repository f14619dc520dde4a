/*
 * Callbacks for one RxJava request: a Disposable to cancel it with, and then a result value or an
 * error.
 */
package com.melvaza.stalls.base;

import io.reactivex.disposables.Disposable;

public interface IResponse<T> {

    void onResponse(T t);

    void onError(Throwable throwable);

    void onSubscribe(Disposable disposable);
}
