/*
 * Shared base for statistics reports. Subclasses supply a path and add their own query values on
 * top of the 12-digit random value r that this class puts in first. buildUrl uses a full URL set
 * through setUrl, or, when none is set, an http URL on a fixed reports host with the subclass
 * path. Extra values collected with addExtraParams sit in one map that each subclass merges
 * itself.
 */
package com.lecloud.sdk.api.stats.report;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lecloud.sdk.http.request.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseStatsRequest extends HttpRequest {
    protected Map<String, String> extraParams;
    /**
     * Optional full endpoint; when set, it replaces both the default host and getPath.
     */
    private String url;

    public abstract String getPath();

    public BaseStatsRequest(Context context) {
        setContext(context);
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    /**
     * Each digit is Math.random() times 10 truncated to an int, so 0 to 9. Leading zeros stay, as
     * in "004719283650", and the result is always 12 characters.
     */
    private static String generateRandomNumber() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            stringBuilder.append((int) (Math.random() * 10.0d));
        }
        return stringBuilder.toString();
    }

    /**
     * Creates the map on first use even when the argument is null or empty, so after any call
     * subclasses can merge it. A repeated key takes the newest value.
     */
    public final void addExtraParams(Map<String, String> map) {
        if (this.extraParams == null) {
            this.extraParams = new HashMap();
        }
        if (map != null && !map.isEmpty()) {
            this.extraParams.putAll(map);
        }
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
        Uri.Builder buildUpon;
        // A null or empty url takes the default branch, and a null path leaves the builder without
        // a path.
        if (TextUtils.isEmpty(this.url)) {
            buildUpon = new Uri.Builder();
            buildUpon.scheme("http");
            String path = getPath();
            buildUpon.authority("reports.example");
            if (path != null) {
                buildUpon.path(path);
            }
        } else {
            // buildUpon keeps the scheme, host, path and any query already present in the given
            // URL.
            buildUpon = Uri.parse(this.url).buildUpon();
        }
        return buildUpon;
    }

    @Override
    public Map<String, String> buildUrlParameter() {
        Map hashMap = new HashMap();
        hashMap.put("r", generateRandomNumber());
        return hashMap;
    }
}
