/*
 * Requests on-demand video info with VideoInfoRequest and reports the parsed Video to
 * mediaDataListener as event 6000 with status 600001, 600003 or 600004. Each request carries a
 * seconds-based timestamp as ran. A reply with code 10071 swaps in the server's timestamp and
 * resends, at most twice per parameter set. Once a Video is stored, findUrlByRate, getVideoId and
 * getUserId read from it.
 */
package com.lecloud.sdk.api.md.impl;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import com.lecloud.sdk.api.md.IVodMediaData;
import com.lecloud.sdk.api.md.request.VideoInfoRequest;
import com.lecloud.sdk.api.md.entity.vod.cloud.MediaEntity;
import com.lecloud.sdk.api.md.entity.vod.cloud.Video;
import com.lecloud.sdk.http.logutils.LeLog;
import com.lecloud.sdk.http.request.HttpRequest;

import java.nio.charset.Charset;

/**
 * 点播媒体数据解析
 */
public final class VodMediaData extends MediaData implements IVodMediaData {
    /**
     * Epoch seconds as text at construction, so 12345678 ms becomes 12345; a retry replaces it
     * with the server's value.
     */
    private String timestamp;
    /**
     * Counts timestamp retries; only setMediaDataParams resets it, so repeated requestVod calls
     * with the same params share the limit of two.
     */
    private int retryCount = 0;

    private Video video;
    public VodMediaData(Context context) {
        super(context);
        timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
    }

    @Override
    public final void setMediaDataParams(Bundle mediaDataParams) {
        super.setMediaDataParams(mediaDataParams);
        // New params start with a fresh retry budget.
        retryCount = 0;
    }

    /**
     * @desc 请求点播
     *
     */
    @Override
    public final void requestVod() {
        if (!isCancelled()) {
            logParams();
            recordStartTime();
            VideoInfoRequest request = new VideoInfoRequest();
            // ran is rewritten from timestamp on every attempt, so a retry sends the
            // server-supplied value.
            mediaDataParams.putString("ran", timestamp);
            request.setParams(mediaDataParams);
            request.setContext(context);
            request.setOnResultListener(new HttpRequest.OnResultListener() {
                @Override
                public final void OnRequestResult(HttpRequest request, Object result) {
                    // A reply that arrives after cancellation is dropped without marking the
                    // instance inactive or emitting an event.
                    if (!isCancelled()) {
                        recordMzTime();
                        setActive(false);
                        Bundle bundle = new Bundle();
                        VodMediaData.this.result = new ResultBuilder(bundle, request);
                        if (result != null) {
                            VodMediaData.this.video = (Video) result;
                            // uu and vu are copied from the request params onto the parsed Video.
                            VodMediaData.this.video.setUu(mediaDataParams.getString("uuid"));
                            VodMediaData.this.video.setVu(mediaDataParams.getString("vuid"));
                            // 时间戳错误时使用服务器时间戳重试
                            if (10071 == VodMediaData.this.video.getCode() && retryCount < 2) {
                                // The retry returns before any event is sent; once two retries are
                                // spent, a third 10071 reply falls through and is handled below
                                // like any other.
                                timestamp = VodMediaData.this.video.getTimestamp();
                                retryCount++;
                                LeLog.ePrint("LeVodMediaData", "TIMESTEMP_ERROR,Retry...");
                                requestVod();
                                return;
                            }
                            // isError gives status 600003 with stats code 153 and an ec made of
                            // the base ec plus 0000; otherwise status 600001 carries the Video.
                            if (VodMediaData.this.video.isError()) {
                                logHttpResult("gpc", request.getHttpCode(), video.getCode(), video.getMessage());
                                bundle = VodMediaData.this.result.setStatusCode(600003).setStatsCode(153)
                                        .setErrorCode("" + video.getCode()).setErrorMsg(video.getMessage()).setEc(request.getBaseEc()
                                                + "0000").setSubcode("" + video.getCode()).setLogContent(request.getLogContent()).build();
                            } else {
                                LeLog.ePrint("LeVodMediaData", "MEDIADATA_SUCCESS!!");
                                logHttpResult("gpc", request.getHttpCode(), video.getCode(), video.getMessage());
                                bundle.putInt("status_code", 600001);
                                bundle.putParcelable("data", VodMediaData.this.video);
                            }
                        } else {
                            // A reply that did not parse gives status 600004, with an ec made of
                            // the base ec plus the request status code.
                            logHttpResult("gpc", request.getHttpCode(), null, null);
                            bundle = VodMediaData.this.result.setStatusCode(600004).setEc(request.getBaseEc() + request.getStatusCode()).setSubcode(request.getHttpCode()).setLogContent(request.getLogContent()).build();
                        }

                        if (mediaDataListener != null)
                            mediaDataListener.onMediaDataEvent(6000, bundle);
                    }
                }
            });
            request.executeOnPoolExecutor();
        }
    }

    /**
     * @param format
     * @return url
     * 根据视频格式算出视频地址
     */
    @Override
    public final String findUrlByRate(String format) {
        // Needs a stored Video, which is read without null checks. The first media whose vtype
        // equals format wins, and its main URL is Base64-decoded as UTF-8; a decode failure or no
        // match gives null.
        for (MediaEntity media : video.getData().getVideoInfo().getMedia()) {
            if (!media.getVtype().equals(format))
                continue;
            String playUrl = media.getMain_url();
            LeLog.ePrint("LeVodMediaData", "findUrlByRate, url=" + playUrl);
            String url;
            try {
                url = new String(Base64.decode(playUrl, Base64.DEFAULT), Charset.forName("UTF-8"));
            } catch (Exception e) {
                url = null;
            }
            return url;
        }
        return null;
    }

    @Override
    public final String getVideoId() {
        // Null when the Video, its data or its video info is missing.
        return video != null ? (video.getData() != null ? (video.getData().getVideoInfo() != null ?
                video.getData().getVideoInfo().getVideoId() : null) : null) : null;
    }

    @Override
    public final String getUserId() {
        // Follows the same null chain as getVideoId, but through the user info.
        return video != null ? (video.getData() != null ? (video.getData().getUserInfo() != null ?
                video.getData().getUserInfo().getUserId() : null) : null) : null;
    }

}
