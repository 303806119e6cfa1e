/*
 * Builds the live auth request to the "LIVE" host and parses its reply. The reply's "value" field
 * is read as Base64-encoded JSON, and decodeValue unwraps it before it is parsed into a
 * LiveAuthInfo. Query parameters come from the caller's Bundle.
 */
package com.lecloud.sdk.api.md.request;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.lecloud.sdk.api.host.HostEntry;
import com.lecloud.sdk.api.host.HostResolver;
import com.lecloud.sdk.api.md.entity.live.LiveAuthInfo;
import com.lecloud.sdk.http.request.HttpRequest;
import com.lecloud.sdk.utils.KeyUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class LiveAuthRequest extends HttpRequest {
    protected Bundle params;

    public LiveAuthRequest() {
        super("直播媒资接口");
        setBaseEc("007");
    }

    // Decodes the Base64 "value" field; falls back to the raw JSON when that fails
    private static String decodeValue(JSONObject in) {
        String str = null;
        try {
            // If "value" is missing, getString throws and the whole reply text is used instead; a
            // bad Base64 string also lands in the catch.
            String value = in.getString("value");
            if (value != null) {
                // Flag 0 is Base64.DEFAULT; the bytes are turned into text with the platform's
                // default charset.
                str = new String(Base64.decode(value, 0));
                return str;
            }
        } catch (Exception e) {
            str = in.toString();
        }
        return str;
    }

    public void setParams(Bundle params) {
        this.params = params;
    }

    @Override
    public Map<String, String> buildHttpClientParameter() {
        return new HashMap();
    }

    @Override
    public Map<String, String> buildHttpHeadParameter() {
        return new HashMap();
    }

    @Override
    public Uri.Builder buildUrl() {
        Uri.Builder builder = new Uri.Builder();
        HostEntry hostEntry = HostResolver.getHostEntry("LIVE");
        builder.scheme(hostEntry.getScheme());
        builder.authority(hostEntry.getHost());
        builder.path("/v3/rtmp/rtmplive/playInfo");
        return builder;
    }

    @Override
    public Map<String, String> buildUrlParameter() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("p", this.params.getString("businessline"));
        // 2 when usehls is set, else 1.
        params.put("playType", String.valueOf(this.params.getBoolean("usehls") ? 2 : 1));
        params.put("key", KeyUtils.getKey(this.mContext.getApplicationContext()));
        params.put("keyType", "2");
        // liveid wins over streamid; only one of them is sent, and neither when both are empty.
        if (!TextUtils.isEmpty(this.params.getString("liveid"))) {
            params.put("liveId", this.params.getString("liveid"));
        } else if (!TextUtils.isEmpty(this.params.getString("streamid"))) {
            params.put("streamId", this.params.getString("streamid"));
        }
        params.put("pu", this.params.getString("pu"));
        // isLetv=1 is added only when the flag is true; getBoolean yields false for a missing key.
        if (this.params.getBoolean("isletv")) {
            params.put("isLetv", "1");
        }
        params.put("cuid", this.params.getString("cuid"));
        params.put("utoken", this.params.getString("utoken"));
        return params;
    }

    @Override
    public Object parseData(Object in) {
        LiveAuthInfo authInfo = null;
        if (in != null) {
            try {
                // Two parses: first the outer reply, then the decoded text. Any failure, including
                // null input, yields null without logging.
                authInfo = LiveAuthInfo.fromJson(new JSONObject(decodeValue(new JSONObject(String.valueOf(in)))));
            } catch (Exception e) {
            }
        }
        return authInfo;
    }
}
