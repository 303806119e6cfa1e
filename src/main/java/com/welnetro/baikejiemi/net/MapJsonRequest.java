/*
 * Sends a Volley request whose form parameters come from a map the caller supplies, and expects a
 * JSON object back. parseNetworkResponse decodes the body using the header charset, checks that it
 * is JSON and hands a JSONObject to the success listener. deliverError passes the error to the
 * error listener and then shows a toast chosen by the error's type.
 */
package com.welnetro.baikejiemi.net;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.welnetro.baikejiemi.utils.ToastUtils;
import com.orhanobut.logger.Logger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包含params 参数的 Request 类
 */
public class MapJsonRequest extends Request {
    private final Response.Listener<JSONObject> listener;
    private Response.ErrorListener errorListener;
    /**
     * The constructor overwrites this default with its argument; if that argument is null,
     * getParams returns null and Volley sends no form body.
     */
    private Map<String, String> params = new HashMap<>();
    /**
     * Static, so every instance shares this one map.
     */
    private static Map<String, String> headers = new HashMap<>();
    private com.common.util.handler.MainThreadHandler handler = new com.common.util.handler.MainThreadHandler();

    public MapJsonRequest(int method, String url, Map<String, String> map,
                          Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.errorListener = errorListener;
        this.params = map;
    }

    @Override
    protected Map<String, String> getParams () throws AuthFailureError {
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse (NetworkResponse response) {
        String jsonString;
        try {
            // With no charset in the headers the body is read as UTF-8.
            jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));

            // An empty body yields null instead of either a success or an error Response.
            if (TextUtils.isEmpty(jsonString)) {
                return null;
            }
            // 校验返回内容是否为合法 JSON
            JSONObject jsonObject = new JSONObject(jsonString);
            Logger.json(jsonString);
            // Parses the string a second time rather than reusing jsonObject; the cache entry is
            // built from the HTTP cache headers.
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }

    }

    @Override
    protected void deliverResponse(Object response) {
        // The class extends raw Request, so the parsed object arrives as Object and is cast back
        // to the JSONObject built in parseNetworkResponse.
        deliverSuccess((JSONObject) response);
    }


    protected void deliverSuccess(JSONObject response) {
        listener.onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        // No toast appears when no error listener was given; otherwise the listener runs before
        // the toast.
        if (errorListener != null) {
            errorListener.onErrorResponse(error);

            // As in ToastJsonRequest, NoConnectionError extends NetworkError and is left to its
            // own branch.
            if (error instanceof NetworkError && !(error instanceof NoConnectionError)) {
                ToastUtils.show("网络异常");
            } else if (error instanceof ServerError) {
                // Only server errors add the error's message to the toast text.
                ToastUtils.show("服务端异常" + error.getMessage());
            } else if (error instanceof AuthFailureError) {
                // 认证失败不提示
            } else if (error instanceof ParseError) {
                ToastUtils.show("数据解析异常");
            } else if (error instanceof NoConnectionError) {
                ToastUtils.show("请检查网络连接");
            } else if (error instanceof TimeoutError) {
                ToastUtils.show("请求超时");
            }

        }
    }
}
