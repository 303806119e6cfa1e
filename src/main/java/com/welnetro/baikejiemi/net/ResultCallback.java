/*
 * Unwraps Retrofit replies in the Result envelope: onSuccess receives the inner result only when
 * status is 1 and that result is non-null. Every other outcome becomes a text passed to showError
 * or showConnectionError. onFinish runs after every outcome except a null response or a canceled
 * call. All hooks other than onSuccess are empty defaults for subclasses to override.
 */
package com.welnetro.baikejiemi.net;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.welnetro.baikejiemi.bean.result.Error;
import com.welnetro.baikejiemi.bean.result.Result;

import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ResultCallback<T> implements Callback<Result<T>> {

    public abstract void onSuccess(@NonNull T result);

    // 请求结束回调
    public void onFinish() {
    }

    // 提示错误信息
    public void showError(@NonNull String error) {
    }

    // 提示连接错误
    public void showConnectionError(@NonNull String error) {
    }

    public void onSessionExpired() {

    }

    @Override
    public void onResponse(Call<Result<T>> call, Response<Result<T>> response) {
        if (response == null) {
            showError("页面不存在");
        } else {
            if (response.isSuccessful()) {
                Result<T> result = response.body();
                if (result.getStatus() != 1) {
                    Error error = result.getError();
                    String msg;
                    // A missing error object falls back to the generic text; otherwise the code is
                    // mapped to a message.
                    msg = error == null ? "未知错误" : getErrorMessage(error);
                    showError(msg);
                } else {
                    T data = result.getResult();
                    // Status 1 with no result is still treated as an error.
                    if (data == null) {
                        showError("未知错误");
                    } else {
                        onSuccess(data);
                    }
                }
            } else {
                showError("未知错误");
            }
            onFinish();
        }
    }

    @NonNull
    private String getErrorMessage(Error error) {
        String msg;
        // Each code picks a default text, but a non-empty server message replaces it below: code
        // 2009 with an empty msg gives 验证码错误, while code 2009 with msg "X" gives "X".
        switch (error.getCode()) {
            // Codes 2101 to 2105 also fire onSessionExpired while the message is being built, so
            // that hook runs before showError.
            case 2101:
            case 2102:
            case 2103:
            case 2104:
            case 2105:
                // 登录过期
                onSessionExpired();
                msg = "登录过期";
                break;

            case 2001:
            case 2002:
            case 2003:
            case 2004:
                msg = "业务错误";
                break;
             /*用户业务错误*/
            case 2005:
                msg = "用户名已存在";
                break;
            case 2006:
                msg = "手机号已注册";
                break;
            case 2007:
                msg = "原始密码错误";
                break;
            case 2008:
                msg = "验证码发送失败";
                break;
            case 2009:
                msg = "验证码错误";
                break;

            // 系统错误
            case 1000:
            case 1001:
            case 1002:
            case 1098:
            case 1099:
                msg = "系统错误";
                break;

            default:
                msg = "未知错误";
                break;
        }
        if (!TextUtils.isEmpty(error.getMsg())) {
            msg = error.getMsg();
        }
        return msg;
    }

    @Override
    public void onFailure(Call<Result<T>> call, Throwable t) {
        // Canceled calls get no message and no onFinish; a refused or reset connection is a
        // network error like the others.
        if (!call.isCanceled()) {
            // Only an unknown host counts as a lost connection; timeouts and all other failures go
            // to showError.
            if (t instanceof UnknownHostException) {
                showConnectionError("网络断开");
            } else {
                showError("网络错误");
            }
            onFinish();
        }
    }
}
