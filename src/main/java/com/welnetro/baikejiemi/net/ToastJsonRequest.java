/*
 * Sends a JSON body through Volley's JsonRequest and reports problems as toasts, each gated by
 * showErrorToast. parseNetworkResponse decodes the body and toasts the server's msg when status is
 * below 1, but still delivers that JSON as a success. Bodies that cannot be decoded or are not
 * JSON become a ParseError. deliverError then calls the error listener and adds a toast for the
 * error type.
 */
package com.welnetro.baikejiemi.net;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.welnetro.baikejiemi.utils.ToastUtils;
import com.orhanobut.logger.Logger;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ToastJsonRequest extends JsonRequest {
    private com.common.util.handler.MainThreadHandler handler = new com.common.util.handler.MainThreadHandler();
    /**
     * Starts true; every toast in this class checks it.
     */
    private boolean showErrorToast = true;
    private Response.Listener<JSONObject> listener;
    private Response.ErrorListener errorListener;

    public ToastJsonRequest(int method, String url, JSONObject jsonRequest,
                            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // A null jsonRequest sends no body; otherwise its string form becomes the request body.
        super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener,
                errorListener);
        this.listener = listener;
        this.errorListener = errorListener;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString =
                    new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers,
                                    "utf-8"));
            Logger.d("jsonString:" + jsonString);
            JSONObject json = new JSONObject(jsonString);
            // optInt returns 0 when status is missing or not a number, so those replies also get
            // the msg toast, yet all of them are still returned as success.
            if (json.optInt("status") < 1) {
                // The toast is posted through handler because parseNetworkResponse runs on
                // Volley's network thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String msg = json.optString("msg");
                        if (!TextUtils.isEmpty(msg) && showErrorToast) {
                            ToastUtils.show(msg);
                        }
                    }
                });
            }
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (IOException e) {
            if (showErrorToast) {
                ToastUtils.show("无法连接到服务器，请稍后再试");
            }
            // In both catches, the returned ParseError later reaches deliverError, which adds its
            // own parse-error toast after this one.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            if (showErrorToast) {
                ToastUtils.show("系统繁忙，请稍后再试");
            }
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected void deliverResponse(Object response) {
        deliverSuccess((JSONObject)response);
    }

    protected void deliverSuccess(JSONObject response) {
        listener.onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        // The error listener always runs first, whatever the flag says; only the toasts depend on
        // showErrorToast.
        errorListener.onErrorResponse(error);
        // NoConnectionError extends NetworkError in Volley, so it is kept out of this branch and a
        // lost connection reaches the NoConnectionError text below.
        if (error instanceof NetworkError && !(error instanceof NoConnectionError)) {
            if (showErrorToast) {
                ToastUtils.show("网络异常");
            }
        } else if (error instanceof ServerError) {
            if (showErrorToast) {
                ToastUtils.show("服务端异常");
            }
        } else if (error instanceof AuthFailureError) {
            // 认证失败不提示
        } else if (error instanceof ParseError) {
            if (showErrorToast) {
                ToastUtils.show("数据解析异常");
            }
        } else if (error instanceof NoConnectionError) {
            if (showErrorToast) {
                ToastUtils.show("请检查网络连接");
            }
        } else if (error instanceof TimeoutError) {
            if (showErrorToast) {
                ToastUtils.show("请求超时");
            }
        }
    }
}
