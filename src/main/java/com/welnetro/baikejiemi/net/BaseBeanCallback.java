/*
 * Turns Retrofit results for BaseBean replies into four hooks: onSuccess for status 1,
 * onSessionExpired for error codes 2101 and 2104, onConnectionFailure for unreachable hosts, and
 * onError with a local code for the rest (1108 for timeouts, 1109 otherwise). Subclasses must
 * implement onSuccess and onError; the other two hooks do nothing unless overridden.
 */
package com.welnetro.baikejiemi.net;

import android.accounts.NetworkErrorException;

import com.welnetro.baikejiemi.bean.BaseBean;
import com.orhanobut.logger.Logger;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseBeanCallback<T extends BaseBean> implements Callback<T> {

    public abstract void onSuccess(T result);

    public abstract void onError(int error, String message);

    public void onSessionExpired() {

    }

    public void onConnectionFailure() {

    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response != null && response.isSuccessful()) {
            Logger.d(response.body().toString());
            // isSuccessful accepts any 2xx, but only 200 can reach onSuccess; any other 2xx goes
            // to onError with the message from the body's error object.
            if (response.raw().code() == 200) {
                if (response.body().getStatus() == 1) {
                    onSuccess(response.body());
                } else {
                    // Every other code goes to onError as 1109 with the server's message.
                    switch (response.body().getError().getCode()) {
                        case 2101:
                        case 2104:
                            onSessionExpired();
                            break;
                        default:
                            onError(1109, response.body().getError().getMsg());
                            break;
                    }
                }
            } else {
                onError(1109, response.body().getError().getMsg());
            }
        } else {
            onError(1109, getErrorMessage(response));
        }
    }

    // 响应为空或请求失败时没有 body
    private String getErrorMessage(Response<T> response) {
        // Returns null when there is no response, no body or no error object, so onError may
        // receive a null message.
        if (response == null || response.body() == null || response.body().getError() == null) {
            return null;
        }
        return response.body().getError().getMsg();
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Canceled calls are ignored without calling any callback; a refused or reset connection
        // reaches onError like the other failures.
        if (!call.isCanceled()) {
            // A RuntimeException ends this chain without any hook being called, so the caller
            // hears neither onError nor onConnectionFailure.
            if (t instanceof SocketTimeoutException) {
                onError(1108, "请求超时");
            } else if (t instanceof NetworkErrorException) {
                onConnectionFailure();
            } else if (t instanceof RuntimeException) {
                // 运行时异常不处理
            } else if (t instanceof UnknownHostException) {
                onConnectionFailure();
            } else {
                onError(1109, t.getMessage());
            }
        }
    }
}
