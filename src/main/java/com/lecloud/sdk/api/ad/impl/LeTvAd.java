/*
 * Loads a list of ad elements, asks a combine service to merge their media, and then follows
 * playback of the result to report per-ad events. init checks the required asset files and then
 * sets up the ad SDK on a background task. getAdData stores the host and scheme and starts
 * requestAdElementMime, whose result feeds requestCombineData; that step keeps only the ads the
 * combine reply accepted and reports event 7003 to the inherited adListener. During playback the
 * player passes positions to adTime, which maps each one to an ad by cumulative duration and swaps
 * the AdStatusManager that receives start, progress, completion, pause, resume and click calls.
 * Failures of the element and combine requests are reported through failure() with status 80001.
 */
package com.lecloud.sdk.api.ad.impl;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.lecloud.sdk.api.ad.ILeTvAd;
import com.lecloud.sdk.api.ad.ILeTvAdContext;
import com.lecloud.sdk.api.ad.device.DeviceIdCompat;
import com.lecloud.sdk.api.ad.device.DeviceIdHelper;
import com.lecloud.sdk.api.ad.request.AdCombineRequest;
import com.lecloud.sdk.api.ad.request.AdElementRequest;
import com.lecloud.sdk.api.ad.entity.AdCombineInfo;
import com.lecloud.sdk.http.request.HttpRequest;
import com.letv.ads.AdSDKManagerProxy;
import com.letv.ads.bean.AdElementMime;
import com.letv.ads.bean.AdInfo;
import com.letv.ads.client.IAdServiceListener;
import com.letv.plugin.pluginloader.util.JarUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class LeTvAd extends Ad implements ILeTvAd {
    private final String TAG = "LeTvAd";

    private ILeTvAdContext mLeTvAdContext;
    private ArrayList<AdElementMime> mBaseAdElements;
    private ArrayList<String> mClickThrough;
    /**
     * Sum of the durations of the ads kept by the combine step; getAdData zeroes it, the combine
     * callback adds to it, and it is then sent as adDuration.
     */
    private int adDuration = 0;
    private AdStatusManager mAdStatusManager;

    /**
     * -1 never equals a getAdIndex result, which runs from 0 to size, so the first adTime call
     * always counts as a change of ad.
     */
    private int index = -1;
    /**
     * Host and scheme for the combine request, read from the mark and scheme_type keys passed to
     * getAdData.
     */
    private String authority;
    private String schemeType;

    /**
     * Latest element request, kept so that onAdDestroy can detach its listener.
     */
    AdElementRequest mAdElementRequest = null;

    public LeTvAd(ILeTvAdContext leTvAdContext) {
        super(leTvAdContext);
        this.mLeTvAdContext = leTvAdContext;
    }

    /**
     * Reports that no ad is available under the given event code, with status 80001; callers pass
     * 7001 (no ad context), 7000 (element request empty or failed) and 7003 (combine failed).
     */
    private void failure(int what) {
        Bundle result = new Bundle();
        result.putInt("status_code", 80001);
        result.putString("error_msg", "NO AD EXISTS");
        adListener.onAdEvent(what, result);
    }

    /********************************************** public api ************************************************/

    @TargetApi(11)
    @Override
    public void init(final Context context, final Bundle bundle) throws Exception {
        //首先判断广告包需要的文件是否存在，这里文件均在demo的assets目录下
        if (!hasAdAssetsFile(context)) {
            // Thrown before any background work starts, so a missing asset means the SDK is never
            // set up; hasAdAssetsFile has then left isPlayable unchanged.
            throw new Exception("Some Assets Files are missed, please check demo app");
        }

        // SDK setup runs off the calling thread; the task always returns null and catches any
        // Exception, so init returns before setup finishes and reports no outcome.
        AsyncTask<String, String, String> initAdTask = new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                try {
                    JarUtil.initJars(context);
                    // A null bundle makes this throw; the catch below absorbs it and the rest of
                    // the setup is skipped.
                    String versionName = bundle.getString("version_name");
                    HashMap<String, String> mapParams = new HashMap<>();
                    mapParams.put("cuid", DeviceIdHelper.getDeviceId(context));
                    mapParams.put("p1", "3");
                    mapParams.put("p2", "32");
                    mapParams.put("p3", "322");
                    mapParams.put("pv", versionName);
                    mapParams.put("pcode", "010510000");
                    mapParams.put("isTest", "0");
                    mapParams.put("isDebug", "1");
                    // The same MAC value is sent for both mac and wmac.
                    mapParams.put("mac",  DeviceIdCompat.getMacAddress(context));
                    mapParams.put("wmac", DeviceIdCompat.getMacAddress(context));
                    mapParams.put("im",   DeviceIdCompat.getImei(context));
                    mapParams.put("imsi", DeviceIdCompat.getImsi(context));


                    //初始化广告SDK
                    AdSDKManagerProxy.getInstance(context.getApplicationContext()).initAd(context, mapParams);
                    //初始化广告设置是否广告播放
                    AdSDKManagerProxy.getInstance(context.getApplicationContext()).setShowAd(true);
                    // These calls use the same application-context singleton after initAd, turning
                    // ad display on for a non-VIP user.
                    AdSDKManagerProxy.getInstance(context.getApplicationContext()).setIsVip(false);

                } catch (Exception e) {
                }
                return null;
            }
        };
        initAdTask.execute();
    }

    //如果广告请求出错
    @Override
    public void onAdLoadError() {
        // mAdStatusManager exists only after adTime has mapped a position to an ad, so this and
        // the other forwarding callbacks do nothing before then.
        if (mAdStatusManager != null)
            mAdStatusManager.onAdLoadError();
    }

    //如果广告播放过程意外停止
    @Override
    public void onAdPlayStoppedAbnormal() {
    }

    @Override
    public void onAdPlayComplete() {
        if (mAdStatusManager != null)
            mAdStatusManager.onAdPlayComplete();
    }

    //开始播放广告
    @Override
    public void onAdPlayStart() {
        if (mAdStatusManager != null)
            mAdStatusManager.onAdPlayStart();
    }

    //暂停广告，
    @Override
    public void onAdPaused() {
        if (mAdStatusManager != null)
            mAdStatusManager.onAdPaused();
    }

    //恢复广告,请参考广告的暂停，
    @Override
    public void onAdResumed() {
        if (mAdStatusManager != null)
            mAdStatusManager.onAdResumed();
    }

    //广告正片中相对时间
    @Override
    public void onAdPlayProgress(int currentPosition) {
        if (mAdStatusManager != null) {
            mAdStatusManager.onAdPlayProgress(currentPosition);
        }
    }

    //如果这个video是一个广告
    @Override
    public void onAdBlockStart() {
    }

    //如果这个video不是一个广告
    @Override
    public void onAdBlockEnd() {
    }

    //退出播放器时调用，清除广告请求的监听
    @Override
    public void onAdDestroy() {
        // Detaching the element request's listener stops a response that arrives after exit from
        // going on to the combine step.
        if(mAdElementRequest != null){
            mAdElementRequest.clearAdListener();
        }
    }

    //点击广告
    @Override
    public void clickAd() {
        // Before any adTime call, index is -1 and no manager exists, so nothing happens; once the
        // position is past the last ad, index equals size and clicks are ignored.
        if (mBaseAdElements != null) {
            if (index < mBaseAdElements.size())
                onAdClicked(mLeTvAdContext.getContext());
        }
    }

    //传入时间，自动向客户端反馈广告播放是否完毕事件
    @Override
    public void adTime(int currentPosition) {
        // Example with durations 5 and 10: position 3 gives index 0, so ad 0 starts with progress
        // 3. Position 8 gives index 1, so ad 0 completes, ad 1 starts and progress is 8-5=3.
        // Position 16 gives index 2, so ad 1 completes, no ad starts, and progress 1 still goes to
        // ad 1's manager.
        if (mBaseAdElements != null) {
            if (index != getAdIndex(currentPosition)) {
                index = getAdIndex(currentPosition);
                if (mAdStatusManager != null) {
                    // Only for an ad strictly between the first and the last is the current
                    // manager replaced by one for the preceding element, and completion is then
                    // reported on that manager.
                    if (index > 0 && index < mBaseAdElements.size() - 1)
                        mAdStatusManager = new AdStatusManager(mLeTvAdContext.getContext(), mBaseAdElements.get(index - 1));
                    onAdPlayComplete();
                }

                // getAdIndex returns size() once the position is past all ads; then no new manager
                // is made and no ad starts.
                if (index < mBaseAdElements.size()) {
                    mAdStatusManager = new AdStatusManager(mLeTvAdContext.getContext(), mBaseAdElements.get(index));
                    onAdPlayStart();
                }
            }
            // Position 0 sends no progress; any other position sends the time into the current ad
            // rather than into the merged stream.
            if (currentPosition > 0)
                onAdPlayProgress(getAdPlayedTime(currentPosition, index));
        }
    }


    /**
     * Succeeds only when the asset root has arkapsconf.json, sdkconfig.xml and an ad_jars folder,
     * and ad_jars holds ad_jarsconfig.xml and the ad apk; the nested scans make listing order
     * irrelevant. Only success sets isPlayable, and an IOException from AssetManager.list
     * propagates to init.
     */
    private boolean hasAdAssetsFile(Context context) throws Exception {
        boolean isHasAdAssets = false;
        AssetManager assets = context.getAssets();
        String[] names = assets.list("");
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals("arkapsconf.json")) {
                for (int j = 0; j < names.length; j++) {
                    if (names[j].equals("sdkconfig.xml")) {
                        for (int k = 0; k < names.length; k++) {
                            if (names[k].equals("ad_jars")) {
                                String[] jarNames = assets.list(names[k]);
                                for (int l = 0; l < jarNames.length; l++) {
                                    if (jarNames[l].equals("ad_jarsconfig.xml")) {
                                        for (int m = 0; m < jarNames.length; m++) {
                                            if (jarNames[m].equals("Letv_Ads.apk")) {
                                                isPlayable = true;
                                                isHasAdAssets = true;
                                                return isHasAdAssets;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return isHasAdAssets;
    }

    @Override
    public void getAdData(Bundle data) {
        // Cleared first because the combine callback adds each kept ad's duration to it.
        adDuration = 0;
        // Without an ad context no request is made, and event 7001 reports that no ad exists.
        if (mLeTvAdContext == null) {
            failure(7001);
            return;
        }

        // With null data, the host and scheme from the previous call are reused.
        if (data != null) {
            authority = data.getString("mark");
            schemeType = data.getString("scheme_type");
        }
        requestAdElementMime();
    }

    //发起广告播放请求
    public void requestAdElementMime() {
        // Each call builds a new request and replaces the field, so onAdDestroy reaches only the
        // latest one.
        mAdElementRequest = new AdElementRequest();
        mAdElementRequest.setAdContext(mLeTvAdContext);

        //广告包中的事件回调
        mAdElementRequest.setListener(new IAdServiceListener() {
            // SDK data callbacks are accepted and ignored.
            @Override
            public void onAdDataReturn(String input, String rating, long cTimeMillis, String action) {
            }
        });

        //http请求返回的广告数据，用于合并广告
        mAdElementRequest.setOnResultListener(new HttpRequest.OnResultListener() {
            @Override
            public void OnRequestResult(HttpRequest request, Object result) {
                // Only an AdInfo with at least one element moves on to combining; anything else
                // ends with event 7000.
                if (result != null && result instanceof AdInfo) {
                    ArrayList<AdElementMime> list = ((AdInfo) result).adLists;
                    if (list.size() > 0)
                        requestCombineData(list);
                    else
                        failure(7000);
                } else
                    failure(7000);
            }

        });

        mAdElementRequest.executeOnPoolExecutor();
    }

    /**
     * Appends the fixed suffix to each element's mediaFileUrl and puts '|' between entries, in
     * list order. For example, urls a and b give a&m3v=1&tss=ios|b&m3v=1&tss=ios.
     */
    private String getAhl(ArrayList<AdElementMime> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0, size = list.size(); i < size; i++) {
            sb.append(list.get(i).mediaFileUrl);
            sb.append("&m3v=1&tss=ios");
            if (i < list.size() - 1)
                sb.append("|");
        }
        return sb.toString();
    }

    //发起广告合并请求
    public void requestCombineData(final ArrayList<AdElementMime> adLists) {
        // The combine reply is matched back to adLists by position, so the list passed here must
        // keep the order used to build ahl.
        AdCombineRequest mAdCombineRequest = new AdCombineRequest();

        String ahl = getAhl(adLists);
        mAdCombineRequest.setHost(authority);
        mAdCombineRequest.setScheme(schemeType);
        mAdCombineRequest.setAhl(ahl);
        mAdCombineRequest.prepareParams();
        mAdCombineRequest.setVideoUrl(mLeTvAdContext.getVideoUrl());
        mAdCombineRequest.setRequestMethod(1);
        mAdCombineRequest.setOnResultListener(new HttpRequest.OnResultListener() {
            @Override
            public void OnRequestResult(HttpRequest request, Object result) {
                if (result != null) {
                    // ahs carries one code per element in adLists order, so entry i decides
                    // element i. For example, 1,0,1 for three ads keeps ads 0 and 2, and
                    // adDuration becomes the sum of their two durations.
                    String ahs = ((AdCombineInfo) result).ahs;
                    if (!TextUtils.isEmpty(ahs)) {
                        String[] ah = ahs.split(",");
                        // Each reply builds fresh lists, so a later combine result replaces the
                        // ads kept from an earlier one.
                        mBaseAdElements = new ArrayList<>();
                        mClickThrough = new ArrayList<>();
                        int count = 0;
                        for (int i = 0; i < ah.length; i++) {
                            // 0表示失败，>0表示成功
                            if (ah[i] != null && Integer.valueOf(ah[i]) > 0) {
                                mBaseAdElements.add(adLists.get(i));
                                mClickThrough.add(adLists.get(i).getClickThrough());
                                count++;
                                adDuration += adLists.get(i).duration;
                            } else
                                new StringBuilder("Ad Combine failed").append(adLists.get(i).getShortPath());
                        }
                        // Success and failure share event 7003, and the listener tells them apart
                        // by status_code 80000 or 80001; on success, adUrl is the reply's muri.
                        if (count > 0) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("status_code", 80000);
                            bundle.putString("error_msg", "");
                            bundle.putInt("adDuration", adDuration);
                            bundle.putSerializable("adElements", mBaseAdElements);
                            bundle.putString("adUrl", ((AdCombineInfo) result).muri);
                            adListener.onAdEvent(7003, bundle);
                        } else
                            failure(7003);
                    } else
                        failure(7003);
                } else
                    failure(7003);
            }
        });

        mAdCombineRequest.executeOnPoolExecutor();
    }


    /**
     * Subtracts the durations of all ads before index, giving the time into the current ad; with
     * index 0 or no ads, the position is returned unchanged.
     */
    private int getAdPlayedTime(int currentPosition, int index) {
        if (mBaseAdElements != null && mBaseAdElements.size() > 0 && index > 0) {
            int durationAd = 0;
            for (int i = 0; i < index; i++) {
                durationAd += mBaseAdElements.get(i).duration;
            }
            return currentPosition - durationAd;
        } else {
            return currentPosition;
        }

    }

    /**
     * Returns the first ad whose cumulative end is at or after the position, so a boundary belongs
     * to the earlier ad. With durations 5 and 10, position 5 maps to 0, 6 to 1 and 16 to 2, which
     * equals size; a null list gives 0.
     */
    private int getAdIndex(int currentPosition) {
        if (mBaseAdElements != null) {
            int durationAd = 0;
            for (int i = 0; i < mBaseAdElements.size(); i++) {
                durationAd += mBaseAdElements.get(i).duration;
                if (currentPosition <= durationAd) {
                    return i;
                }
            }
            return mBaseAdElements.size();
        } else {
            return 0;
        }
    }

    /********************************************** interface ************************************************/
    /**
     * 点击广告
     */
    private void onAdClicked(Context context) {
        // The click goes to the manager of the ad chosen by the last adTime call.
        if (mAdStatusManager != null) {
            mAdStatusManager.onAdClicked();
        }
    }
}
