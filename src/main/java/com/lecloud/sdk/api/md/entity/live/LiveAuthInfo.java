package com.lecloud.sdk.api.md.entity.live;

import android.os.Parcel;

import com.lecloud.sdk.api.md.entity.JsonEntity;

import org.json.JSONObject;

import java.util.List;

/**
 * The live auth (play info) answer: {errCode ("" or "200" ok), errMsg, liveId, playType (1 RTMP, 2 HLS), streams:
 * [{rateType, streamUrl}]}. Parcelled as its JSON text.
 */
public class LiveAuthInfo extends JsonEntity {
    private final List<Stream> streams;

    private LiveAuthInfo(JSONObject json) {
        super(json);
        // Parsed once here; an empty list when "streams" is absent.
        streams = Stream.listOf(json.optJSONArray("streams"));
    }

    public static LiveAuthInfo fromJson(JSONObject json) {
        return new LiveAuthInfo(json);
    }

    public String getErrCode() {
        // Gives "" when absent, which counts as ok, just like "200".
        return json.optString("errCode");
    }

    public String getErrMsg() {
        return json.optString("errMsg");
    }

    public String getLiveId() {
        return json.optString("liveId");
    }

    public List<Stream> getStreams() {
        return streams;
    }

    /**
     * HLS when the server's play type is 2; the requested type when it names none.
     */
    public boolean playTypeHls(boolean requested) {
        // For example, {"playType":1} gives false whatever was requested; with no playType the
        // requested value is returned.
        return json.has("playType") ? json.optInt("playType") == 2 : requested;
    }

    public static final Creator<LiveAuthInfo> CREATOR = new Creator<LiveAuthInfo>() {
        @Override
        public LiveAuthInfo createFromParcel(Parcel in) {
            // The streams are parsed again from the JSON, so nothing else needs to be parcelled.
            return new LiveAuthInfo(readJson(in));
        }

        @Override
        public LiveAuthInfo[] newArray(int size) {
            return new LiveAuthInfo[size];
        }
    };
}
