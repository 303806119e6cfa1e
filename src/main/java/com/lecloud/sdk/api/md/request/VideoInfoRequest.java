/*
 * Builds the video-info request to the "GPC" host, signs part of its query, and parses the JSON
 * reply into a Video. buildUrlParameter fills the query from the caller's Bundle and fixed values.
 * sign then digests a sorted subset of those values before the remaining keys are added.
 */
package com.lecloud.sdk.api.md.request;

import android.net.Uri;
import android.os.Bundle;

import com.lecloud.sdk.api.host.HostEntry;
import com.lecloud.sdk.api.host.HostResolver;
import com.lecloud.sdk.api.md.entity.vod.cloud.Video;
import com.lecloud.sdk.config.LeCloudPlayerConfig;
import com.lecloud.sdk.http.request.HttpRequest;
import com.lecloud.sdk.utils.SignUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class VideoInfoRequest extends HttpRequest {
    private Bundle params;

    public VideoInfoRequest() {
        super("GPC");
        setRequestVer("2.1");
        setBaseEc("001");
    }

    // Signs the sorted subset of signed parameters together with the shared secret
    private static String sign(Map<String, String> params) {
        // Sorting the keys makes the digest input independent of HashMap iteration order.
        List<String> keys = new ArrayList(params.keySet());
        Collections.sort(keys);
        StringBuffer sb = new StringBuffer();
        try {
            for (String key : keys) {
                String value = params.get(key);
                // Only these six keys enter the digest, each as key followed by value. Sorted,
                // they come as cf, format, ran, uu, ver, vu, e.g.
                // "cfandroidformatjsonran5uu...ver2.1vu..." for ran "5". A null value is written
                // as "null".
                if (key.equals("cf") || key.equals("format") || key.equals("ran") || key.equals("uu") || key.equals("vu") || key.equals("ver")) {
                    sb.append(key).append(value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The constant suffix follows the pairs, and the whole string is passed to SignUtils.sign.
        sb.append("YOUR_GPC_SIGN_SECRET");
        return SignUtils.sign(sb.toString());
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
        HostEntry hostEntry = HostResolver.getHostEntry("GPC");
        builder.scheme(hostEntry.getScheme());
        builder.authority(hostEntry.getHost());
        builder.path("/" + "gpc.php");
        return builder;
    }

    @Override
    public Map<String, String> buildUrlParameter() {
        Map<String, String> params = new HashMap();
        params.put("cf", "android");
        params.put("format", "json");
        params.put("ran", this.params.getString("ran"));
        params.put("uu", this.params.getString("uuid"));
        params.put("vu", this.params.getString("vuid"));
        params.put("cuid", this.params.getString("cuid"));
        params.put("utoken", this.params.getString("utoken"));
        params.put("ver", "2.1");
        params.put("pver", "android_1.0.1");
        params.put("payer_name", this.params.getString("payname"));
        params.put("check_code", this.params.getString("checkCode"));
        params.put("plat", "android2.1");
        // Computed here, after the six signed keys are in the map. The keys added below are not in
        // the digest's key set, and "sign" itself is only added after the call.
        params.put("sign", sign(params));
        params.put("p", this.params.getString("businessline"));
        params.put("playid", "0");
        params.put("pf", "android");
        params.put("spf", LeCloudPlayerConfig.getInstance().getSpf());
        params.put("pu", this.params.getString("pu"));
        params.put("lang", LeCloudPlayerConfig.getLangParam());
        return params;
    }

    @Override
    public Object parseData(Object in) {
        try {
            // Any failure, including null input that becomes the text "null", yields null.
            return Video.fromJson(new JSONObject(String.valueOf(in)));
        } catch (Exception e) {
            return null;
        }
    }
}
