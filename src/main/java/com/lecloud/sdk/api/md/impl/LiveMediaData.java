/*
 * Fetches live-stream media data in two network steps and turns each reply into a player event.
 * requestLive sends the live auth request. Its reply stores the auth info, refreshes the usehls
 * flag, attaches the returned streams to liveInfo and reports event 6001. requestGSLB queries a
 * scheduling URL and reports event 6002 with the node list or an error. findUrlByRate later reads
 * liveInfo's streams and the usehls flag to build a play URL. Result Bundles are filled through
 * ResultBuilder, and nothing is reported once cancel has run.
 */
package com.lecloud.sdk.api.md.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lecloud.sdk.api.md.ILiveMediaData;
import com.lecloud.sdk.api.md.request.GslbRequest;
import com.lecloud.sdk.api.md.request.LiveAuthRequest;
import com.lecloud.sdk.api.md.entity.action.ActionDataInfo;
import com.lecloud.sdk.api.md.entity.action.ActionLiveAuthInfo;
import com.lecloud.sdk.api.md.entity.action.LiveInfo;
import com.lecloud.sdk.api.md.entity.live.LiveAuthInfo;
import com.lecloud.sdk.api.md.entity.live.NodeInfoList;
import com.lecloud.sdk.api.md.entity.live.Stream;
import com.lecloud.sdk.http.logutils.LeLog;
import com.lecloud.sdk.http.request.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveMediaData extends MediaData implements ILiveMediaData {
	protected final static String TAG = "LiveMediaData";

	/**
	 * Set by every live auth reply, an error reply included, and cleared by cancel.
	 */
	protected LiveAuthInfo liveAuthInfo;
	/**
	 * Holds the streams findUrlByRate searches; replaced by a successful auth reply or by
	 * resetLiveInfo.
	 */
	protected LiveInfo liveInfo;
	protected String activityBeginTime;
	protected ActionLiveAuthInfo actionAuthInfo;
	/**
	 * When non-null, requestLive takes liveInfo from its play info instead of building one from
	 * the live ID.
	 */
	protected ActionDataInfo actionDataInfo;

	/**
	 * Created on the first requestLive and reused by every later one, so all live auth replies go
	 * through the same callback.
	 */
	private HttpRequest.OnResultListener resultListener;

	public LiveMediaData(Context ctx) {
		super(ctx);
	}

	@Override
	public void cancel() {
		super.cancel();
		// A reply already in flight can still store new auth info after this, but its event is
		// dropped because the cancelled flag is checked before notifying.
		liveAuthInfo = null;
	}

	// Builds the stream URL for the given rate type; the scheme switches to HLS when "usehls" is set
	@Override
	public String findUrlByRate(String rateType) {
		String params = "";
		// Fixed query parameters appended to every URL this method returns; only the scheme value
		// may change.
		Map<String, String> map = new HashMap<String, String>();
		map.put("tag", "live");
		map.put("platid", "10");
		map.put("splatid", "1080");
		map.put("format", "1");
		map.put("expect", "3");
		map.put("scheme", "rtmp");
		map.put("ext", "m3u8");
		Uri.Builder builder = new Uri.Builder();
		for (String key : map.keySet()) {
			builder.appendQueryParameter(key, map.get(key));
		}
		// Uri.Builder renders query-only parameters as "?k=v&..."; substring(1) drops the "?" so a
		// "&" can lead instead, e.g. "&tag=live&scheme=rtmp&...". HashMap iteration order is
		// unspecified, so parameter order may vary.
		params += "&" + builder.build().toString().substring(1);
		
		if (liveInfo != null) {
			List<Stream> streams = liveInfo.getStreams();
			if (streams != null && streams.size() > 0) {
				for (Stream stream : streams) {
					// The first stream whose rate type equals rateType wins; with no match, no
					// streams or no liveInfo the method returns null.
					if (stream.getRateType().equals(rateType)) {
						String baseURI = stream.getStreamUrl();
						if (mediaDataParams.getBoolean("usehls", false)) {
							// Among the fixed keys and values only "rtmp" contains this text, so
							// this turns scheme=rtmp into scheme=hls and leaves the stream's own
							// URL untouched.
							params = params.replace("rtmp", "hls");
						}
						// The stream URL is followed directly by the "&"-led params, e.g.
						// "U&tag=live&...&scheme=hls" for stream URL "U".
						return baseURI + params;
					}
				}
			}
		}
		return null;
	}

	@Override
	public String getUserId() {
		String customerId = null;
		if (mediaDataParams != null) {
			// Null when setMediaDataParams has not been called.
			customerId = mediaDataParams.getString("customerId");
		}
		return customerId;
	}

	@Override
	public String getVideoId() {
		String liveId = null;
		if (liveInfo != null) {
			liveId = liveInfo.getLiveId();
		}
		return liveId;
	}

	@Override
	public String getActivityBeginTime() {
		return activityBeginTime;
	}

	@Override
	public void requestGSLB(String baseURL) {
		// A cancelled object sends no more scheduling requests.
		if (isCancelled()) {
			return;
		}

		// recordGslbEnd in the callback closes this timing, which getGslbUseTime then reports.
		recordGslbStart();
		setActive(true);
		LeLog.dPrint(TAG, "\u5f00\u59cb\u8bbf\u95ee\u8c03\u5ea6\u670d\u52a1\u5668" + baseURL);
		GslbRequest request = new GslbRequest();
		request.setUrl(baseURL);
		request.setContext(context);
		request.setOnResultListener(new HttpRequest.OnResultListener() {
			@Override
			public void OnRequestResult(HttpRequest req, Object entry) {
				NodeInfoList nodeInfoList = null;
				recordGslbEnd();
				setActive(false);
				Bundle bundle = new Bundle();
				// result wraps this same bundle, so the builder calls below fill the Bundle that
				// is finally sent.
				result = new ResultBuilder(bundle, req);
				if (entry != null) {
					nodeInfoList = (NodeInfoList) entry;
					if (nodeInfoList.isError()) {
						// Code "444" only adds an extra log line; it still takes the same error
						// path as any other server error.
						if ("444".equals(nodeInfoList.getErcode())) {
							LeLog.ePrint(TAG, "CDN\u8fc7\u8f7d\u4fdd\u62a4 ,\u76f4\u64ad\u65e0\u6cd5\u64ad\u653e");
						}

						// Server-reported error: status 600003 with stats code 473. ec is the
						// request's base ec followed by "0000", and the server's error code
						// doubles as subcode.
						bundle = result.setStatusCode(600003)
								.setStatsCode(473)
								.setErrorCode(nodeInfoList.getErcode())
								.setErrorMsg(nodeInfoList.getErrinfo())
								.setEc(req.getBaseEc() + "0000")
								.setSubcode(nodeInfoList.getErcode())
								.setLogContent(req.getLogContent())
								.build();
						logHttpResult("\u8bf7\u6c42\u8c03\u5ea6error", req.getHttpCode(), nodeInfoList.getErcode(), nodeInfoList.getErrinfo());
					} else {
						// The success path skips ResultBuilder.build, so no errSectionName,
						// errSectionVersion or http_code keys are added.
						bundle.putInt("status_code", 600001);
						bundle.putParcelable("data", nodeInfoList);
					}
				} else {
					logHttpResult("\u8bf7\u6c42\u8c03\u5ea6error", req.getHttpCode(), null, null);
					// No parsed body: status 600004, with ec built from the base ec and the
					// request's status code.
					bundle = result.setStatusCode(600004)
							.setEc(req.getBaseEc() + req.getStatusCode())
							.setSubcode(req.getHttpCode())
							.setLogContent(req.getLogContent())
							.build();
				}
				// The listener is told only if it is set and cancel has not run meanwhile.
				if (mediaDataListener != null && !isCancelled()) {
					mediaDataListener.onMediaDataEvent(6002, bundle);
				}
			}
		});
		request.executeOnPoolExecutor();
	}

	@Override
	public void requestLive() {
		if (isCancelled()) {
			return;
		}

		// Starts the clock that recordMzTime in the callback reads to fill getMzUseTime.
		recordStartTime();
		logParams();

		LiveAuthRequest request = new LiveAuthRequest();
		// The request reads this same Bundle, so a usehls value written back by an earlier reply
		// sets this request's playType.
		request.setParams(mediaDataParams);
		request.setContext(context);
		// Built once and kept; it reads the object's fields when a reply arrives, not when it was
		// created.
		if (resultListener == null) {
			resultListener = new HttpRequest.OnResultListener() {
				@Override
				public void OnRequestResult(HttpRequest req, Object entry) {
					recordMzTime();
					setActive(false);

					Bundle bundle = new Bundle();
					result = new ResultBuilder(bundle, req);
					if (entry != null) {
						List<Stream> streams;
						// Stored before the error check, so even an error reply replaces the
						// previous auth info.
						liveAuthInfo = (LiveAuthInfo) entry;
						String errorCode = liveAuthInfo.getErrCode();
						// As for the activity info, an empty error code counts as success, same as
						// "200"; any other code is a server error (600003) and leaves the streams.
						if (!TextUtils.isEmpty(errorCode) && !"200".equals(errorCode)) {
							bundle = result.setStatusCode(600003)
									.setErrorCode(errorCode)
									.setErrorMsg(liveAuthInfo.getErrMsg())
									.setEc(req.getBaseEc() + "0000")
									.setSubcode(errorCode)
									.setLogContent(req.getLogContent())
									.build();
							logHttpResult("live auth", req.getHttpCode(), errorCode, liveAuthInfo.getErrMsg());
						} else {
							// The auth reply decides the new usehls flag, given the current one.
							// findUrlByRate and the next request's playType both read it.
							mediaDataParams.putBoolean("usehls", liveAuthInfo.playTypeHls(mediaDataParams.getBoolean("usehls", false)));
							streams = liveAuthInfo.getStreams();
							if (actionDataInfo != null) {
								// Live info is replaced only when action data exists.
								// getActionPlayInfo is assumed to be non-null.
								liveInfo = actionDataInfo.getActionPlayInfo().getLiveInfoById(liveAuthInfo.getLiveId());
							} else if (liveInfo == null || !liveInfo.getLiveId().equals(liveAuthInfo.getLiveId())) {
								// A live without an activity has no live info until its auth;
								// without one findUrlByRate finds no URL. One of the same live is kept.
								liveInfo = new LiveInfo(liveAuthInfo.getLiveId());
							}
							// Guards the case where the lookup above yields no live info.
							if (liveInfo != null) {
								liveInfo.setStreams(streams);
							}
							// A success reply carries the live ID and the auth info itself.
							bundle.putInt("status_code", 600001);
							bundle.putString("liveId", liveAuthInfo.getLiveId());
							bundle.putParcelable("data", liveAuthInfo);
						}
					} else {
						// No parsed auth info: status 600004, as in requestGSLB.
						bundle = result.setStatusCode(600004)
								.setEc(req.getBaseEc() + req.getStatusCode())
								.setSubcode(req.getHttpCode())
								.setLogContent(req.getLogContent())
								.build();
					}
					if (mediaDataListener != null && !isCancelled()) {
						mediaDataListener.onMediaDataEvent(6001, bundle);
					}
				}
			};
		}
		request.setOnResultListener(resultListener);
		request.executeOnPoolExecutor();
	}

	@Override
	public void requestLive(String liveid) {
		// Requires setMediaDataParams first. LiveAuthRequest sends liveid in preference to any
		// streamid in the same Bundle.
		mediaDataParams.putString("liveid", liveid);
		requestLive();
	}

	@Override
	public void resetLiveInfo(LiveInfo info) {
		// These streams stay in use until the next successful auth reply sets new ones.
		this.liveInfo = info;
	}
}
