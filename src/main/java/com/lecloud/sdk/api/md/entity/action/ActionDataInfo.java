/*
 * Parses an activity's data object into its three parts. Each part is built only when its key
 * holds a JSON object, so a missing or non-object part makes its getter return null.
 */
package com.lecloud.sdk.api.md.entity.action;

import org.json.JSONObject;

/**
 * An activity's info: {lvInfo: {activityState (1 available), beginTime}, playInfo, playConfig}; absent parts are
 * null.
 */
public class ActionDataInfo {
    private final LvInfo lvInfo;
    private final ActionPlayInfo playInfo;
    private final ActionPlayConfig playConfig;

    ActionDataInfo(JSONObject json) {
        JSONObject lv = json.optJSONObject("lvInfo");
        JSONObject play = json.optJSONObject("playInfo");
        JSONObject config = json.optJSONObject("playConfig");
        lvInfo = lv == null ? null : new LvInfo(lv);
        playInfo = play == null ? null : new ActionPlayInfo(play);
        playConfig = config == null ? null : new ActionPlayConfig(config);
    }

    public LvInfo getLvInfo() {
        return lvInfo;
    }

    public ActionPlayInfo getActionPlayInfo() {
        return playInfo;
    }

    public ActionPlayConfig getActionLiveConfig() {
        return playConfig;
    }

    public static final class LvInfo {
        private final int activityState;
        private final String beginTime;

        LvInfo(JSONObject json) {
            // Absent fields read as 0 and "", so a missing activityState is never 1.
            activityState = json.optInt("activityState");
            beginTime = json.optString("beginTime");
        }

        public int getActivityState() {
            return activityState;
        }

        /**
         * The begin time is kept as the server's text, unparsed.
         */
        public String getActivityBeginTime() {
            return beginTime;
        }
    }
}
