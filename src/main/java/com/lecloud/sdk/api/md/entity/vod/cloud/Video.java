/*
 * Wraps a VOD info answer. The constructor parses data, video_info and user_info into nested
 * holders, while most video fields are read from the kept video_info JSON only when asked. isError
 * is false only for code 0 with a video_info object. The VideoHolder getters read data.videoInfo
 * directly, so they need that non-error state. uu and vu are not in the JSON: they are set after
 * parsing and carried only by the parcel, written after the JSON text and read back in the same
 * order.
 */
package com.lecloud.sdk.api.md.entity.vod.cloud;

import android.os.Parcel;

import com.lecloud.sdk.api.md.entity.JsonEntity;
import com.lecloud.sdk.api.md.entity.action.CoverConfig;
import com.lecloud.sdk.api.md.entity.vod.VideoHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The video cloud's VOD info (GPC): {code, message, timestamp, data: {video_info: {video_id, title, default_vtype,
 * needbuy, trylook, cover, logo, media: [{vtype, definition, main_url}]}, user_info: {user_id}}}. It is the
 * VideoHolder the player view reads, and is parcelled as its JSON text.
 */
public class Video extends JsonEntity implements VideoHolder {
    private final Data data;
    private String uu;
    private String vu;

    private Video(JSONObject json) {
        super(json);
        JSONObject d = json.optJSONObject("data");
        data = d == null ? null : new Data(d);
    }

    public static Video fromJson(JSONObject json) {
        return new Video(json);
    }

    public int getCode() {
        // Gives -1 when code is absent, so a missing code makes isError true.
        return json.optInt("code", -1);
    }

    public String getMessage() {
        return json.optString("message");
    }

    /**
     * The server's time in seconds, for a retry after code 10071.
     */
    public String getTimestamp() {
        return json.optString("timestamp");
    }

    public boolean isError() {
        // Example: {code:0,data:{}} is an error because video_info is missing, while
        // {code:0,data:{video_info:{}}} is not.
        return getCode() != 0 || data == null || data.videoInfo == null;
    }

    public Data getData() {
        return data;
    }

    public void setUu(String uu) {
        this.uu = uu;
    }

    public void setVu(String vu) {
        this.vu = vu;
    }

    @Override
    public LinkedHashMap<String, String> getVtypes() {
        // A LinkedHashMap keeps the media list's order; a repeated vtype keeps its first position
        // but takes the later definition.
        LinkedHashMap<String, String> vtypes = new LinkedHashMap<String, String>();
        for (MediaEntity media : data.videoInfo.media) {
            vtypes.put(media.getVtype(), media.getDefinition());
        }
        return vtypes;
    }

    @Override
    public String getTitle() {
        return data.videoInfo.json.optString("title");
    }

    @Override
    public String getDefaultVtype() {
        return data.videoInfo.json.optString("default_vtype");
    }

    @Override
    public CoverConfig getCoverConfig() {
        JSONObject info = data.videoInfo.json;
        // Builds a new CoverConfig on each call; the null fallbacks leave an absent cover or logo
        // as null, not "".
        return new CoverConfig(info.optString("cover", null), info.optString("logo", null));
    }

    @Override
    public int getNeedbuy() {
        return data.videoInfo.json.optInt("needbuy");
    }

    @Override
    public long getTryLookTime() {
        // Gives 0 seconds when trylook is absent or not a number.
        return data.videoInfo.json.optLong("trylook");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(uu);
        dest.writeString(vu);
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            // Must read in writeToParcel's order: the JSON text, then uu, then vu; either of the
            // last two may be null.
            Video video = new Video(readJson(in));
            video.uu = in.readString();
            video.vu = in.readString();
            return video;
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    public static final class Data {
        private final VideoInfo videoInfo;
        private final UserInfo userInfo;

        Data(JSONObject json) {
            JSONObject info = json.optJSONObject("video_info");
            JSONObject user = json.optJSONObject("user_info");
            videoInfo = info == null ? null : new VideoInfo(info);
            userInfo = user == null ? null : new UserInfo(user);
        }

        public VideoInfo getVideoInfo() {
            return videoInfo;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }
    }

    public static final class VideoInfo {
        /**
         * Kept whole so that the title, cover and other fields are read when asked rather than
         * copied at parse time.
         */
        private final JSONObject json;
        private final List<MediaEntity> media = new ArrayList<MediaEntity>();

        VideoInfo(JSONObject json) {
            this.json = json;
            JSONArray list = json.optJSONArray("media");
            // Non-object entries are skipped; a missing media array leaves the list empty, so
            // getVtypes then returns an empty map.
            for (int i = 0; list != null && i < list.length(); i++) {
                if (list.optJSONObject(i) != null) {
                    media.add(new MediaEntity(list.optJSONObject(i)));
                }
            }
        }

        public List<MediaEntity> getMedia() {
            return media;
        }

        public String getVideoId() {
            return json.optString("video_id");
        }
    }

    public static final class UserInfo {
        private final String userId;

        UserInfo(JSONObject json) {
            userId = json.optString("user_id");
        }

        public String getUserId() {
            return userId;
        }
    }
}
