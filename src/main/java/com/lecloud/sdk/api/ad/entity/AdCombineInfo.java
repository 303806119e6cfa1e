package com.lecloud.sdk.api.ad.entity;

/**
 * The ad server's combine answer: one flag per ad element asked for, comma-separated in order (&gt;0 combined, 0
 * not), and the URL of the stream the combined elements make.
 */
public class AdCombineInfo {
    /**
     * For example, "1,0,1": the first and third elements were combined, the second was not.
     */
    public String ahs;
    public String muri;
}
