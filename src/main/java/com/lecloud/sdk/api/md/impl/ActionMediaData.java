/*
 * Extends the live media data flow with an activity lookup that runs before a live stream is
 * requested. requestAction sends the current mediaDataParams. Its callback stores the reply in the
 * inherited actionAuthInfo, actionDataInfo and liveInfo, writes the chosen live id and the HLS
 * flag back into mediaDataParams, and reports event 6003 with status 600001, 600003 or 600004.
 * requestLive later reads the same action data to set the HLS flag before the parent class builds
 * the live request. That flag is set only if requestAction or resetActionInfo has stored action
 * data.
 */
package com.lecloud.sdk.api.md.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lecloud.sdk.api.md.IActionMediaData;
import com.lecloud.sdk.api.md.request.ActionInfoRequest;
import com.lecloud.sdk.api.md.entity.action.ActionLiveAuthInfo;
import com.lecloud.sdk.api.md.entity.action.ActionPlayConfig;
import com.lecloud.sdk.api.md.entity.action.ActionPlayInfo;
import com.lecloud.sdk.api.md.entity.action.CoverConfig;
import com.lecloud.sdk.api.md.entity.action.LiveInfo;
import com.lecloud.sdk.http.logutils.LeLog;
import com.lecloud.sdk.http.request.HttpRequest;

import java.util.Iterator;

public class ActionMediaData extends LiveMediaData implements IActionMediaData {

    private static final String TAG = ActionMediaData.class.getSimpleName();

    /**
     * Mirrors the usehls value last written by putPlayTypeHls; it stays false until action play
     * info has been seen.
     */
    private boolean playTypeHls;

    /**
     * Built on the first requestAction and reused by later calls; it reads the fields when each
     * reply arrives.
     */
    private HttpRequest.OnResultListener actionResultListener;

    public ActionMediaData(Context context) {
        super(context);
    }

    /**
     * @return
     * @desc 活动状态是否可用
     */
    @Override
    public boolean actionIsAvailable() {

        // True only when the activity state is 1; missing activity data or live info counts as
        // unavailable.
        if (actionDataInfo != null && actionDataInfo.getLvInfo() != null) {
            return actionDataInfo.getLvInfo().getActivityState() == 1 ? true : false;
        }

        return false;
    }


    /**
     * @param actionAuthInfo data
     * @desc 从直播列表中查找可以用的直播流。
     */
    @Override
    public LiveInfo getFirstEnableLive(ActionLiveAuthInfo actionAuthInfo) {
        // Returns the first entry with status 1. If no entry has that status, the last entry
        // scanned is returned instead; the result is null only when the list is empty or the auth
        // info or its data is missing.
        LiveInfo liveInfo = null;

        if (actionAuthInfo != null && actionAuthInfo.getData() != null) {
            Iterator<LiveInfo> iterator = actionAuthInfo.getData().getActionPlayInfo().getLiveInfos().iterator();
            while (iterator.hasNext()) {
                liveInfo = iterator.next();
                if (liveInfo.getStatus() == 1) {
                    return liveInfo;
                }
            }
        }
        return liveInfo;
    }

    @Override
    public boolean getPlayTypeHls() {
        return playTypeHls;
    }

    /**
     * 机位的直播是否正常
     *
     * @return
     */
    @Override
    public boolean machineIsAvailable() {
        // The stored liveInfo is checked again because getFirstEnableLive can return an entry
        // whose status is not 1.
        return liveInfo != null && liveInfo.getStatus() == 1 ? true : false;
    }

    //当clone的时候重新设置这个值
    @Override
    public void resetActionInfo(ActionLiveAuthInfo actionInfo){
        // A null argument leaves the previous action info in place.
        if(actionInfo!= null){
            actionAuthInfo = actionInfo;
            actionDataInfo = actionAuthInfo.getData();
            LeLog.dPrint(TAG,"clone媒资 重新设置ActionInfo is null "+ (actionInfo == null));
        }
    }

    /**
     * 请求直播
     */
    @Override
    public void requestAction() {
        // A cancelled instance sends nothing and emits no event.
        if (!isCancelled()) {
            logParams();
            //设置播放参数,向服务器发送参数
            ActionInfoRequest request = new ActionInfoRequest();
            request.setParams(mediaDataParams);
            request.setContext(context);
            if (actionResultListener == null) {
                actionResultListener = new HttpRequest.OnResultListener() {
                    @Override
                    public void OnRequestResult(HttpRequest request, Object result) {
                        Bundle bundle = new Bundle();
                        // A new ResultBuilder wraps this reply's bundle and request for the error
                        // branches.
                        ActionMediaData.this.result = new ResultBuilder(bundle, request);
                        if (result != null) {
                            actionAuthInfo = (ActionLiveAuthInfo) result;
                            actionDataInfo = actionAuthInfo.getData();
                            liveInfo = getFirstEnableLive(actionAuthInfo);
                            if (liveInfo != null && liveInfo.getStreams() != null && liveInfo.getStreams().size() > 0) {
                                // The live id is written only when the chosen live has streams;
                                // otherwise any earlier liveid stays in the params.
                                mediaDataParams.putString("liveid", liveInfo.getLiveId());
                            }
                            if (actionDataInfo != null && actionDataInfo.getLvInfo() != null) {
                                activityBeginTime = actionDataInfo.getLvInfo().getActivityBeginTime();
                            }
                            String errorCode = actionAuthInfo.getErrCode();
                            String errorMsg = actionAuthInfo.getErrMsg();
                            // An empty error code or 200 counts as success. Any other code gives
                            // status 600003 with the server's code and message, and an ec made of
                            // the base ec plus 0000.
                            if (!TextUtils.isEmpty(errorCode) && !"200".equals(errorCode)) {
                                bundle = ActionMediaData.this.result.setStatusCode(600003)
                                        .setStatsCode(60).setErrorCode(errorCode).setErrorMsg(errorMsg).setEc(request.getBaseEc() + "0000").setSubcode(errorCode).setLogContent(request.getLogContent()).build();
                                logHttpResult("Action MediaData", request.getHttpCode(), actionAuthInfo.getErrCode(), actionAuthInfo.getErrMsg());
                            } else {
                                // 这里需要解析 appConfig
                                if (null != actionDataInfo && null != actionDataInfo.getActionLiveConfig()) {
                                    ActionPlayConfig actionLiveConfig = actionDataInfo.getActionLiveConfig();
                                    CoverConfig config = CoverConfig.fromActionLiveConfig(actionLiveConfig);
                                    actionAuthInfo.setCoverConfig(config);
                                    actionAuthInfo.setShowOnlinePeople(actionLiveConfig.getPersonNumStatus() == 1);
                                }
                                // Success without player settings is still a success (no cover).
                                putPlayTypeHls();
                                bundle.putInt("status_code", 600001);
                                bundle.putParcelable("data", actionAuthInfo);
                            }
                        } else {
                            logHttpResult("Action MediaData", request.getHttpCode(), null, null);
                            // A reply that did not parse gives status 600004, with an ec made of
                            // the base ec plus the request status code.
                            bundle = ActionMediaData.this.result.setStatusCode(600004).setEc(request.getBaseEc() + request.getStatusCode()).setSubcode(request.getHttpCode()).setLogContent(request.getLogContent()).build();
                        }
                        // The instance is marked inactive in every branch, and the state above is
                        // already stored even when cancellation suppresses the event.
                        setActive(false);
                        if (mediaDataListener != null && !isCancelled())
                            mediaDataListener.onMediaDataEvent(6003, bundle);
                    }
                };
            }
            request.setOnResultListener(actionResultListener);
            request.executeOnPoolExecutor();
        }
    }

    /**
     * 请求直播
     */
    @Override
    public void requestLive(String liveId) {
        // Sets usehls from the stored action data before the parent builds the live request;
        // without action data the parameter is left as it was.
        putPlayTypeHls();
        super.requestLive(liveId);
    }

    /**
     * Writes the flag into both mediaDataParams and playTypeHls, so getPlayTypeHls matches what
     * was sent.
     */
    final void putPlayTypeHls() {
        if (actionDataInfo != null) {
            ActionPlayInfo actionPlayInfo = actionDataInfo.getActionPlayInfo();
            if (actionPlayInfo != null) {
                mediaDataParams.putBoolean("usehls", actionPlayInfo.playTypeHls());
                playTypeHls = actionPlayInfo.playTypeHls();
            }
        }
    }

}
