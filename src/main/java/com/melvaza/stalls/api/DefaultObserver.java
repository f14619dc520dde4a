/*
 * Base RxJava observer for API calls: each value goes to onSuccess, and each error is sorted by
 * type into onFail with a server message or onException with a reason that shows a toast. onFinish
 * is then called after onComplete or after error handling. Subclasses must supply onSuccess and
 * onFinish and may override onFail or onException. An override of onError that calls super keeps
 * the sorting.
 */
package com.melvaza.stalls.api;

import android.text.TextUtils;

import com.melvaza.stalls.model.ResponseErrorModel;
import com.melvaza.stalls.util.VLog;
import com.melvaza.stalls.util.VToast;
import com.melvaza.stalls.util.helper.AccountHelper;
import com.google.gson.JsonParseException;

import io.reactivex.Observer;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

public abstract class DefaultObserver<T> implements Observer<T> {

    @Override
    public void onNext(T t) {
        // onFinish runs once the stream ends, in onComplete or onError.
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        VLog.e("Retrofit", e.getMessage());
        if (e instanceof HttpException) {
            // parseError needs ApiHttpClient to be initialised. Code "1002" means the login has
            // lapsed, any other non-empty code shows the server's message, and a missing code
            // falls back to BAD_NETWORK.
            ResponseErrorModel errorModel = ApiHttpClient.parseError(((HttpException) e).response());
            if (errorModel != null && !TextUtils.isEmpty(errorModel.getErrorCode())) {
                if (errorModel.getErrorCode().equals("1002")) {
                    // 未登录
                    onException(ExceptionReason.NO_LOGIN);
                } else {
                    onFail(errorModel.getErrorMsg());
                }
            } else {
                onException(ExceptionReason.BAD_NETWORK);
            }
        } else if (e instanceof ConnectException
                || e instanceof UnknownHostException) {
            onException(ExceptionReason.CONNECT_ERROR);
        } else if (e instanceof InterruptedIOException) {
            // This also covers socket timeouts, which extend InterruptedIOException.
            onException(ExceptionReason.CONNECT_TIMEOUT);
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            onException(ExceptionReason.PARSE_ERROR);
        } else if (e instanceof ServerResponseException) {
            // Shows the exception's own message as is.
            onFail(e.getMessage());
        } else {
            onException(ExceptionReason.UNKNOWN_ERROR);
        }
        // Runs after every error branch, so cleanup in onFinish happens whether the call failed or
        // completed.
        onFinish();
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    public void onFail(String message) {
        VToast.show(message);
    }

    public void onException(ExceptionReason reason) {
        switch (reason) {
            case CONNECT_ERROR:
                VToast.show("网络连接失败,请检查网络");
                break;
            case CONNECT_TIMEOUT:
                VToast.show("连接超时,请稍后再试");
                break;
            case BAD_NETWORK:
                VToast.show("服务器异常");
                break;
            case PARSE_ERROR:
                VToast.show("解析服务器响应数据失败");
                break;
            case NO_LOGIN:
                VToast.show("登录状态失效，请重新登录");
                // Besides the toast, this reason also clears the login state.
                AccountHelper.logout();
                break;
            default:
                VToast.show("服务器返回数据失败");
                break;
        }
    }

    public abstract void onSuccess(T t);

    public abstract void onFinish();

    public enum ExceptionReason {
        NO_LOGIN,
        PARSE_ERROR,
        BAD_NETWORK,
        CONNECT_ERROR,
        CONNECT_TIMEOUT,
        UNKNOWN_ERROR,
    }
}
