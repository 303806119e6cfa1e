package com.lecloud.sdk.http.httputils;

/**
 * The same device facts under the name the CDN report uses.
 */
public class DataUtils extends com.lecloud.sdk.api.stats.utils.DataUtils {
}
