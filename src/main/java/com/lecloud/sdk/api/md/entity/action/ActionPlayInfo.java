/*
 * Parses how an activity plays into an HLS flag and an ordered list of its lives, which can be
 * looked up by id.
 */
package com.lecloud.sdk.api.md.entity.action;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * How an activity plays: {playType (1 RTMP, 2 HLS), liveInfos: [{liveId, status, streams}]}.
 */
public class ActionPlayInfo {
    private final boolean hls;
    private final List<LiveInfo> liveInfos = new ArrayList<LiveInfo>();

    ActionPlayInfo(JSONObject json) {
        // Only playType 2 means HLS; a missing or different value gives false.
        hls = json.optInt("playType") == 2;
        JSONArray list = json.optJSONArray("liveInfos");
        for (int i = 0; list != null && i < list.length(); i++) {
            // Entries that are not objects are skipped, so list indexes may not match the JSON's.
            if (list.optJSONObject(i) != null) {
                liveInfos.add(new LiveInfo(list.optJSONObject(i)));
            }
        }
    }

    public List<LiveInfo> getLiveInfos() {
        return liveInfos;
    }

    public boolean playTypeHls() {
        return hls;
    }

    /**
     * Null when the activity has no live of this id.
     */
    public LiveInfo getLiveInfoById(String liveId) {
        for (LiveInfo info : liveInfos) {
            // getLiveId is never null (optString), so equals is safe; a null liveId matches
            // nothing, and the first match wins.
            if (info.getLiveId().equals(liveId)) {
                return info;
            }
        }
        return null;
    }
}
