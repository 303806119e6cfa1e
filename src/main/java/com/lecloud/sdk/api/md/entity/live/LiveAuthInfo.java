package com.lecloud.sdk.api.md.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The live auth (play info) answer: {errCode ("" or "200" ok), errMsg, liveId, playType (1 RTMP, 2 HLS), streams:
 * [{rateType, streamUrl}]}. Parcelled as its JSON text.
 */
public class LiveAuthInfo implements Parcelable {
    private final JSONObject json;
    private final List<Stream> streams;

    private LiveAuthInfo(JSONObject json) {
        this.json = json;
        streams = Stream.listOf(json.optJSONArray("streams"));
    }

    public static LiveAuthInfo fromJson(JSONObject json) {
        return new LiveAuthInfo(json);
    }

    public String getErrCode() {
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
        return json.has("playType") ? json.optInt("playType") == 2 : requested;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json.toString());
    }

    public static final Creator<LiveAuthInfo> CREATOR = new Creator<LiveAuthInfo>() {
        @Override
        public LiveAuthInfo createFromParcel(Parcel in) {
            try {
                return new LiveAuthInfo(new JSONObject(in.readString()));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        public LiveAuthInfo[] newArray(int size) {
            return new LiveAuthInfo[size];
        }
    };
}
