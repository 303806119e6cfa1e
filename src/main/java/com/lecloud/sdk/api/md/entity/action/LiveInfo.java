package com.lecloud.sdk.api.md.entity.action;

import com.lecloud.sdk.api.md.entity.live.Stream;

import org.json.JSONObject;

import java.util.List;

/**
 * One live (camera position) of an activity: its id, status (1 on air) and streams; the live auth replaces the
 * streams with the ones it grants.
 */
public class LiveInfo {
    private final String liveId;
    private final int status;
    /**
     * Not final: the live auth replaces the streams.
     */
    private List<Stream> streams;

    LiveInfo(JSONObject json) {
        liveId = json.optString("liveId");
        status = json.optInt("status");
        // An empty list, not null, when the JSON has no streams.
        streams = Stream.listOf(json.optJSONArray("streams"));
    }

    /**
     * A live on its own, without an activity: on air, streams to come from its auth.
     */
    public LiveInfo(String liveId) {
        this.liveId = liveId;
        // On air (1); streams stay null until setStreams is called.
        status = 1;
    }

    public String getLiveId() {
        return liveId;
    }

    public int getStatus() {
        return status;
    }

    public List<Stream> getStreams() {
        return streams;
    }

    public void setStreams(List<Stream> streams) {
        this.streams = streams;
    }
}
