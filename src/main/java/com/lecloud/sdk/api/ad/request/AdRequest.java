/*
 * Base HTTP request for the ad service. It supplies no query, header or client parameters, builds
 * the URL from a configurable host, scheme and path suffix, and returns the response object
 * unparsed.
 */
package com.lecloud.sdk.api.ad.request;

import android.net.Uri;
import android.text.TextUtils;

import com.lecloud.sdk.http.request.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class AdRequest extends HttpRequest {
    private String host;
    private String scheme;

    public String getPathSuffix() {
        return "";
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
        builder.scheme(scheme);
        // With no host set, the fixed ad host and http are written back into the fields. Later
        // calls keep these values, and any scheme set earlier is overridden.
        if (TextUtils.isEmpty(host)){
            host= "n.mark.letv.com";
            scheme = "http";
            builder.scheme(scheme);
        }

        builder.authority(host);
        builder.path("/" + getPathSuffix());
        return builder;
    }


    @Override
    public Map<String, String> buildUrlParameter() {
        return new HashMap();
    }

    public final void setHost(String host) {
        this.host = host;
    }

    public final void setScheme(String scheme) {
        this.scheme = scheme;
    }

    @Override
    public Object parseData(Object obj) {
        return obj;
    }
}
