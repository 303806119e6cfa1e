/*
 * Describes one HTTP request for merged activity info. It uses a fixed host entry and path, query
 * parameters taken from the caller's Bundle and the player config, and parses the JSON reply into
 * an ActionLiveAuthInfo. It adds no client or header parameters.
 */
package com.lecloud.sdk.api.md.request;

import android.net.Uri;
import android.os.Bundle;

import com.lecloud.sdk.api.host.HostEntry;
import com.lecloud.sdk.api.host.HostResolver;
import com.lecloud.sdk.api.md.entity.action.ActionLiveAuthInfo;
import com.lecloud.sdk.config.LeCloudPlayerConfig;
import com.lecloud.sdk.http.request.HttpRequest;
import com.lecloud.sdk.utils.KeyUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActionInfoRequest extends HttpRequest {
    /**
     * Must be set before buildUrlParameter runs, which dereferences it.
     */
    protected Bundle params;

    public ActionInfoRequest() {
        super("合并后活动信息接口");
        setRequestVer("v1.0");
        setBaseEc("006");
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
        HostEntry hostEntry = HostResolver.getHostEntry("ACTION");
        builder.scheme(hostEntry.getScheme());
        builder.authority(hostEntry.getHost());
        // Scheme and host come from the "ACTION" host entry, so the target follows the resolver's
        // configuration.
        builder.path("liveVideo/getLvInfo4Player");
        return builder;
    }

    @Override
    public Map<String, String> buildUrlParameter() {
        Map<String, String> params = new HashMap();
        params.put("ver", "v1.0");
        // Missing Bundle keys read as null and go into the map as null values.
        params.put("lvId", this.params.getString("actionId"));
        params.put("keyType", "1");
        params.put("key", KeyUtils.getKey(this.mContext.getApplicationContext()));
        // playType is 2 when usehls is set and 1 otherwise, including when the key is absent.
        params.put("playType", String.valueOf(this.params.getBoolean("usehls") ? 2 : 1));
        params.put("cf", LeCloudPlayerConfig.getInstance().getCf());
        params.put("p", this.params.getString("businessline"));
        params.put("customerId", this.params.getString("customerId"));
        params.put("clientType", "3");
        params.put("cuid", this.params.getString("cuid"));
        params.put("utoken", this.params.getString("utoken"));
        params.put("aType", LeCloudPlayerConfig.getInstance().getAdType());
        return params;
    }

    @Override
    public Object parseData(Object in) {
        if (in != null) {
            try {
                // Any JSON error is printed and yields null, as does a null input.
                return ActionLiveAuthInfo.fromJson(new JSONObject(String.valueOf(in)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
