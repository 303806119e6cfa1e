/*
 * Wraps a full scheduling URL given by the caller as an HTTP request, adding no parameters, and
 * parses the JSON reply into a NodeInfoList.
 */
package com.lecloud.sdk.api.md.request;

import android.net.Uri;

import com.lecloud.sdk.api.md.entity.live.NodeInfoList;
import com.lecloud.sdk.http.request.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class GslbRequest extends HttpRequest {
    private String url;

    public GslbRequest() {
        super("调度接口");
        setBaseEc("008");
    }

    public void setUrl(String url) {
        this.url = url;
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
        // setUrl must come first; the URL, query included, is used as given.
        return Uri.parse(this.url).buildUpon();
    }

    @Override
    public Map<String, String> buildUrlParameter() {
        return new HashMap();
    }

    @Override
    public Object parseData(Object in) {
        NodeInfoList nodeInfoList = null;
        try {
            // A null input becomes the text "null", which is not a JSON object, so this throws and
            // null is returned.
            nodeInfoList = NodeInfoList.fromJson(new JSONObject(String.valueOf(in)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return nodeInfoList;
    }

}
