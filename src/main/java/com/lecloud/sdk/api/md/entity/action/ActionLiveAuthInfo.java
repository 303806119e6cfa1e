/*
 * Wraps the activity info answer, keeping its JSON for the error fields and parsing data once into
 * an ActionDataInfo. The cover and the online-count flag are not in that JSON: they are set after
 * parsing and travel only through the parcel. writeToParcel and CREATOR must use the same order:
 * the JSON text, then the CoverConfig as a Serializable, then the flag as an int.
 */
package com.lecloud.sdk.api.md.entity.action;

import android.os.Parcel;

import com.lecloud.sdk.api.md.entity.JsonEntity;

import org.json.JSONObject;

/**
 * The activity info answer: {errCode ("" or "200" ok), errMsg, data}. The media data adds the cover and whether the
 * online count shows, from the activity's player settings. Parcelled as its JSON text with those two.
 */
public class ActionLiveAuthInfo extends JsonEntity {
    private final ActionDataInfo data;
    private CoverConfig coverConfig;
    private boolean showOnlinePeople;

    private ActionLiveAuthInfo(JSONObject json) {
        super(json);
        JSONObject d = json.optJSONObject("data");
        // optJSONObject yields null for a missing or non-object data, so getData may return null.
        data = d == null ? null : new ActionDataInfo(d);
    }

    public static ActionLiveAuthInfo fromJson(JSONObject json) {
        return new ActionLiveAuthInfo(json);
    }

    public String getErrCode() {
        return json.optString("errCode");
    }

    public String getErrMsg() {
        return json.optString("errMsg");
    }

    public ActionDataInfo getData() {
        return data;
    }

    public CoverConfig getCoverConfig() {
        return coverConfig;
    }

    public void setCoverConfig(CoverConfig coverConfig) {
        this.coverConfig = coverConfig;
    }

    public boolean isShowOnlinePeople() {
        return showOnlinePeople;
    }

    public void setShowOnlinePeople(boolean showOnlinePeople) {
        this.showOnlinePeople = showOnlinePeople;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // May be null: writeSerializable accepts null, and readSerializable then returns null.
        dest.writeSerializable(coverConfig);
        dest.writeInt(showOnlinePeople ? 1 : 0);
    }

    public static final Creator<ActionLiveAuthInfo> CREATOR = new Creator<ActionLiveAuthInfo>() {
        @Override
        public ActionLiveAuthInfo createFromParcel(Parcel in) {
            ActionLiveAuthInfo info = new ActionLiveAuthInfo(readJson(in));
            info.coverConfig = (CoverConfig) in.readSerializable();
            // Any int other than 1 reads as false; the writer only writes 0 or 1.
            info.showOnlinePeople = in.readInt() == 1;
            return info;
        }

        @Override
        public ActionLiveAuthInfo[] newArray(int size) {
            return new ActionLiveAuthInfo[size];
        }
    };
}
