/*
 * Base media-data object holding the request Bundle, the event listener and the Android context,
 * plus two timings and an active/cancelled state for subclasses such as LiveMediaData. Subclasses
 * call recordStartTime/recordMzTime and recordGslbStart/recordGslbEnd around their requests. They
 * check isCancelled before starting and before notifying, and use ResultBuilder to fill result
 * Bundles. The request-specific methods here return null or do nothing.
 */
package com.lecloud.sdk.api.md.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lecloud.sdk.api.md.IMediaData;
import com.lecloud.sdk.http.logutils.LeLog;
import com.lecloud.sdk.http.request.HttpRequest;
import com.lecloud.sdk.listener.MediaDataListener;

public class MediaData implements IMediaData {
	protected Bundle mediaDataParams;
	protected MediaDataListener mediaDataListener;
	protected Context context;
	/**
	 * Replaced on each response by the subclass callback; it wraps that response's Bundle.
	 */
	protected ResultBuilder result;
	private long gslbStartTime;
	private long startTime;
	private long mzUseTime;
	private long gslbUseTime;
	/**
	 * Starts true and is set true again by setMediaDataParams; subclasses clear it when a reply
	 * arrives.
	 */
	private boolean active = true;
	/**
	 * Only cancel sets it and nothing in this class clears it, so cancellation lasts for the
	 * object's life.
	 */
	private boolean cancelled;

	public MediaData(Context ctx) {
		context = ctx;
	}

	/**
	 * Same log line with the int code turned into text, e.g. 404 becomes "404".
	 */
	protected static void logHttpResult(String msg, String httpCode, int errCode, String errMsg) {
		logHttpResult(msg, httpCode, String.valueOf(errCode), errMsg);
	}

	protected static void logHttpResult(String msg, String httpCode, String errCode, String errMsg) {
		StringBuilder sb = new StringBuilder();
		if (msg == null) {
			msg = "";
		}
		sb.append(msg);
		sb.append(" http request result:");
		// httpCode is always written, a null one as "null"; code and msg appear only when
		// non-empty.
		sb.append("httpCode:").append(httpCode);
		if (!TextUtils.isEmpty(errCode)) {
			sb.append(" code:").append(errCode);
		}
		if (!TextUtils.isEmpty(errMsg)) {
			sb.append(" msg:" + errMsg);
		}
		LeLog.dPrint("MediaData", sb.toString());
	}

	protected final void setActive(boolean val) {
		this.active = val;
	}

	protected final boolean isCancelled() {
		return cancelled;
	}

	protected final void recordStartTime() {
		startTime = System.currentTimeMillis();
	}

	protected final void recordMzTime() {
		// If recordStartTime never ran, startTime is 0 and this stores the whole current time in
		// milliseconds.
		mzUseTime = System.currentTimeMillis() - startTime;
	}

	@Override
	public void cancel() {
		cancelled = true;
	}

	protected final void recordGslbStart() {
		gslbStartTime = System.currentTimeMillis();
	}

	protected final void recordGslbEnd() {
		// Same pattern as recordMzTime: it needs recordGslbStart to have run first.
		gslbUseTime = System.currentTimeMillis() - gslbStartTime;
	}

	protected final void logParams() {
		if (mediaDataParams != null) {
			StringBuilder sb = new StringBuilder();
			sb.append("\u5a92\u8d44\u8bf7\u6c42\u53c2\u6570:");
			for (String key : mediaDataParams.keySet()) {
				// the user token is kept out of the log
				Object value = "utoken".equals(key) ? "***" : mediaDataParams.get(key);
				sb.append(key).append("=").append(value).append(" ");
			}
			LeLog.dPrint("MediaData", sb.toString());
		}
	}

	@Override
	public String findUrlByRate(String rateType) {
		return null;
	}

	@Override
	public long getGslbUseTime() {
		return gslbUseTime;
	}

	@Override
	public Bundle getMediaDataParams() {
		return this.mediaDataParams;
	}

	@Override
	public long getMzUseTime() {
		return mzUseTime;
	}

	@Override
	public String getUserId() {
		return null;
	}

	@Override
	public String getVideoId() {
		return null;
	}

	@Override
	public boolean isActive() {
		// A cancelled object is never active, whatever the active flag says.
		return cancelled ? false : active;
	}

	@Override
	public void requestAction() {
	}

	@Override
	public void setMediaDataListener(MediaDataListener listener) {
		this.mediaDataListener = listener;
	}

	@Override
	public void setMediaDataParams(Bundle bundle) {
		// New params mark the object active again but do not undo cancel.
		active = true;
		this.mediaDataParams = bundle;
	}

	/**
	 * Writes result keys into the Bundle it was given and returns that same Bundle from build, so
	 * the caller and the builder share one object.
	 */
	public static final class ResultBuilder {
		private HttpRequest request;
		private Bundle bundle;

		public ResultBuilder(Bundle bundle, HttpRequest request) {
			this.bundle = bundle;
			this.request = request;
		}

		public final Bundle build() {
			// Without a request, only the keys set so far are returned.
			if (request != null) {
				bundle.putString("errSectionName", request.getRequestTag());
				bundle.putString("errSectionVersion", request.getRequestVer());
				bundle.putString("http_code", request.getHttpCode());
			}
			return bundle;
		}

		public final ResultBuilder setStatusCode(int val) {
			bundle.putInt("status_code", val);
			return this;
		}

		public final ResultBuilder setErrorCode(String val) {
			bundle.putString("error_code", val);
			return this;
		}

		public final ResultBuilder setStatsCode(int val) {
			bundle.putInt("stats_code", val);
			return this;
		}

		public final ResultBuilder setErrorMsg(String val) {
			bundle.putString("error_msg", val);
			return this;
		}

		public final ResultBuilder setEc(String val) {
			bundle.putString("ec", val);
			return this;
		}

		public final ResultBuilder setSubcode(String val) {
			bundle.putString("subcode", val);
			return this;
		}

		public final ResultBuilder setLogContent(String val) {
			bundle.putString("logcontent", val);
			return this;
		}
	}
}
