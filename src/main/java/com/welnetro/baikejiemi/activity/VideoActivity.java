/*
 * Shows a vertical list of videos that autoplay as the user scrolls, with one TrialVodVideoView
 * moved into whichever row is chosen. onCreate reads the video id and wires up the list, the share
 * popup and a Wi-Fi receiver. It then either initializes the LeCloud player SDK or, if a stored
 * flag says that already succeeded, loads the list straight away. The first load fills the
 * adapter; later loads, triggered by the need_refresh event, only copy like state into the rows
 * already shown. Play and like counts go out to other screens as article_read_or_like events, and
 * the player follows the activity through forwarded lifecycle and configuration calls.
 */
package com.welnetro.baikejiemi.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnetro.baikejiemi.MyApplication;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.adapter.VideoAdapter;
import com.welnetro.baikejiemi.bean.ArticleReadOrPlayAndLike;
import com.welnetro.baikejiemi.bean.VideoBean;
import com.welnetro.baikejiemi.bean.result.VideoPlayResult;
import com.welnetro.baikejiemi.bean.result.VideoResult;
import com.welnetro.baikejiemi.net.ResultCallback;
import com.welnetro.baikejiemi.net.RetrofitClient;
import com.welnetro.baikejiemi.utils.CommonUtils;
import com.welnetro.baikejiemi.utils.PreferenceUtil;
import com.welnetro.baikejiemi.utils.ToastUtils;
import com.welnetro.baikejiemi.utils.UrlUtils;
import com.welnetro.baikejiemi.view.SharePopup;
import com.welnetro.baikejiemi.view.VideoListItemView;
import com.lecloud.sdk.config.LeCloudPlayerConfig;
import com.lecloud.sdk.listener.OnInitCmfListener;
import com.lecloud.sdk.videoview.VideoViewListener;
import com.lecloud.skin.vod.view.TrialVodVideoView;
import com.weavey.loading.lib.LoadingLayout;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class VideoActivity extends BaseActivity implements VideoViewListener, TrialVodVideoView.VideoStateListener {

    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.iv_title_left)
    ImageView ivBack;
    @BindView(R.id.loading_layout)
    LoadingLayout loadingLayout;
    @BindView(R.id.recycler_view_video)
    RecyclerView recyclerViewVideo;

    /**
     * Registered in onCreate after the video-id check, so it stays null when that check finishes
     * the activity early; onDestroy tests for that.
     */
    private NetworkConnectChangedReceiver networkReceiver;
    /**
     * One instance for the whole list: playItem detaches it from its old parent before a row takes
     * it, and onRotateChanged puts it back into the current row after full screen.
     */
    private TrialVodVideoView player;//视频播放器
    private VideoAdapter adapter;
    private LinearLayoutManager layoutManager;

    private int videoId;//当前视频Id
    /**
     * Built as 视频列表_ plus the source_text extra, and passed to the adapter, the share popup and
     * every tracked event.
     */
    private String sourceName;//统计事件的来源
    private int currentPosition;
    /**
     * Compared by reference in the scroll listener to detect a change of row; onRotateChanged also
     * dereferences it, so it must be set before full screen is left.
     */
    private VideoListItemView currentItemView;//当前播放的Item
    private SharePopup sharePopup;//分享弹窗
    /**
     * Cleared by the first playItem call, which is the only call that starts playback and posts
     * the read event.
     */
    private boolean isFirstPlay = true;//是否是第一次播放视频


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // -1 marks a missing extra; the activity then finishes before setting a layout or
        // registering anything.
        videoId = intent.getIntExtra("video_id", -1);
        if (videoId == -1) {
            ToastUtils.show("缺少视频ID");
            finish();
            return;
        }
        sourceName = "视频列表_" + intent.getStringExtra("source_text");
        setContentView(R.layout.activity_video);
        // Registered so needRefresh receives need_refresh events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        initTitleBar("", true);


        player = new TrialVodVideoView(this);
        player.setVideoViewListener(this);
        player.setVideoStateListener(this);

        sharePopup = new SharePopup(this);
        // Rotation is switched off while the popup is shown (see onClick) and back on here when it
        // closes.
        sharePopup.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                player.setRotate(true);

            }
        });
        sharePopup.setEventTags(sourceName, "video_list_more_sns_click",
                "video_list_more_copylink_click", "video_list_more_cancel_click");


        // Starts with no data; videoListCallback fills it on the first successful load.
        adapter = new VideoAdapter(null, this, sourceName);
        layoutManager = new LinearLayoutManager(this);
        recyclerViewVideo.setLayoutManager(layoutManager);
        recyclerViewVideo.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                VideoListItemView itemView;
                int position;
                // Nothing to choose from until rows are laid out (an empty list has none).
                if (layoutManager.getChildCount() == 0) {
                    return;
                }
                // With exactly two rows, the second is chosen only once it is fully visible;
                // otherwise the first is.
                if (adapter.getData().size() == 2) {
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == 1) {
                        itemView = (VideoListItemView) layoutManager.findViewByPosition(1);
                        position = 1;
                    } else {
                        itemView = (VideoListItemView) layoutManager.findViewByPosition(0);
                        position = 0;
                    }
                } else {
                    // For other sizes, if the last visible row is the final one it is chosen
                    // unless more than a third of it lies below the list. For example, height 600,
                    // top 1500 and list bottom 1800 give 1500 + 600/3*2 = 1900 > 1800, so the row
                    // before it is taken. The integer division makes the threshold round down.
                    position = layoutManager.findLastVisibleItemPosition();
                    if (position == layoutManager.getItemCount() - 1) {
                        itemView = (VideoListItemView) layoutManager.findViewByPosition(layoutManager.getItemCount() - 1);
                        if (itemView.getTop() + itemView.getMeasuredHeight() / 3 * 2 > recyclerView.getBottom()) {
                            position--;
                            itemView = (VideoListItemView) layoutManager.findViewByPosition(position);
                        }
                    } else {
                        // Otherwise the first visible row is chosen unless more than a third of it
                        // has scrolled above the top. For example, height 600 and top -250 give
                        // -250 + 200 = -50 < 0, so the next row is taken.
                        position = layoutManager.findFirstVisibleItemPosition();
                        itemView = (VideoListItemView) layoutManager.findViewByPosition(position);
                        if (itemView.getTop() + itemView.getMeasuredHeight() / 3 < 0) {
                            position++;
                            itemView = (VideoListItemView) layoutManager.findViewByPosition(position);
                        }
                    }
                }
                // Only a change of row swaps playback, so repeated scroll events over the same row
                // do nothing; the first row clears the title and every other row shows 更多视频.
                if (itemView != currentItemView) {
                    // Looked up in the title bar: the rows, laid out before it, have a tv_title too.
                    ((TextView) rlTitle.findViewById(R.id.tv_title)).setText(position == 0 ? "" : "更多视频");

                    if (currentItemView != null) {
                        // The old row gets its cover back; moving the player itself is left to
                        // playItem.
                        releaseItem(currentItemView);
                    }
                    playItem(itemView);
                    currentItemView = itemView;
                    currentPosition = position;
                }
            }
        });
        recyclerViewVideo.setAdapter(adapter);
        loadingLayout.setOnReloadListener(new LoadingLayout.OnReloadListener() {
            @Override
            public void onReload(View view) {
                loadVideoList();
            }
        });


        networkReceiver = new NetworkConnectChangedReceiver();
        // Only Wi-Fi state broadcasts are received; see NetworkConnectChangedReceiver.
        IntentFilter filter = new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED");
        registerReceiver(networkReceiver, filter);

        Log.d("LeCloudPlayerConfig", "VideoActivity " + PreferenceUtil.getBoolean("letv_init_success", false));
        // The flag is written by the SDK callbacks below, so once a start has succeeded, later
        // visits skip initialization and load the list at once.
        if (!PreferenceUtil.getBoolean("letv_init_success", false)) {
            try {
                PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                // Declared final so onCmfDisconnected can reinitialize with the same parameters.
                final LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                params.put("hostType", "1");
                params.put("logOutPut", "3");
                params.put("cdePort", "false");
                params.put("schemeType", "0");
                params.put("appVersionName", pinfo.versionName);
                params.put("appVersionCode", pinfo.versionCode + "");
                params.put("appPackageName", getPackageName());
                params.put("appName", getResources().getString(R.string.app_name));
                Log.d("LeCloudPlayerConfig", "VideoActivity init");
                // The listener is set before init is called. Only a successful CDE start loads the
                // list; a failed start clears the flag and loads nothing, so the next visit tries
                // initialization again.
                LeCloudPlayerConfig.setInitCmfListener(new OnInitCmfListener() {
                    @Override
                    public void onCdeStartSuccess() {
                        Log.d("LeCloudPlayerConfig", "onCdeStartSuccess");
                        PreferenceUtil.putBoolean("letv_init_success", true);
                        loadVideoList();
                    }

                    @Override
                    public void onCdeStartFail() {
                        Log.d("LeCloudPlayerConfig", "onCdeStartFail");
                        PreferenceUtil.putBoolean("letv_init_success", false);
                    }

                    @Override
                    public void onCmfCoreInitSuccess() {
                        Log.d("LeCloudPlayerConfig", "onCmfCoreInitSuccess");
                    }

                    @Override
                    public void onCmfCoreInitFail() {
                        Log.d("LeCloudPlayerConfig", "onCmfCoreInitFail");
                    }

                    @Override
                    public void onCmfDisconnected() {
                        Log.d("LeCloudPlayerConfig", "onCmfDisconnected");
                        try {
                            Log.d("LeCloudPlayerConfig", "Application reInit");
                            LeCloudPlayerConfig.init(getApplicationContext(), params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                LeCloudPlayerConfig.init(this, params);
            } catch (Exception e) {
                e.printStackTrace();
                // Nothing will load the list now, so the error page offers the retry.
                rlTitle.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                ivBack.setImageResource(R.drawable.icon_back_selector);
                loadingLayout.setStatus(LoadingLayout.Error);
            }
        } else {
            loadVideoList();
        }
    }

    /**
     * 加载视频列表
     */
    private void loadVideoList() {
        // Both the first load and refreshes go through here, and every outcome lands in
        // videoListCallback.
        RetrofitClient.getSharedApiService().getArticleVideos(videoId, MyApplication.userToken).enqueue(this, videoListCallback);
    }

    /**
     * Each outcome also styles the title bar. Empty, error and no-network states get a solid
     * colorPrimary bar with icon_back_selector, and success gets a transparent bar with the normal
     * back icon over the videos.
     */
    private ResultCallback<VideoResult> videoListCallback = new ResultCallback<VideoResult>() {
        @Override
        public void onSuccess(@NonNull VideoResult result) {
            List<VideoBean> list = result.getList();
            if (list == null || list.size() == 0) {
                rlTitle.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                ivBack.setImageResource(R.drawable.icon_back_selector);
                loadingLayout.setStatus(LoadingLayout.Empty);
            } else {
                // An empty adapter means this is the first load, so the whole list is taken.
                if (adapter.getData().size() == 0) {
                    adapter.setNewData(list);
                } else {
                    // On a refresh only article_is_like is copied into the beans already held,
                    // matched by article id. The adapter's list itself is not replaced, so the
                    // rows and the playing item stay where they are.
                    for (VideoBean beanOrigin : adapter.getData()) {
                        for (VideoBean beanNew : list) {
                            if (beanOrigin.getArticle_id() == beanNew.getArticle_id()) {
                                beanOrigin.setArticle_is_like(beanNew.getArticle_is_like());
                            }
                        }
                    }

                    // Only rows currently attached to the RecyclerView are redrawn here.
                    for (int i = 0; i < recyclerViewVideo.getChildCount(); i++) {
                        View view = recyclerViewVideo.getChildAt(i);
                        if (view instanceof VideoListItemView) {
                            ((VideoListItemView) view).refreshLikeIcon();
                        }
                    }
                }
                rlTitle.setBackground(null);
                ivBack.setImageResource(R.drawable.icon_back_normal_selector);
                loadingLayout.setStatus(LoadingLayout.Success);
            }
        }

        @Override
        public void showError(@NonNull String errorMsg) {
            ToastUtils.show(errorMsg);
            rlTitle.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            ivBack.setImageResource(R.drawable.icon_back_selector);
            loadingLayout.setStatus(LoadingLayout.Error);
        }

        @Override
        public void showConnectionError(@NonNull String errorMsg) {
            ToastUtils.show(errorMsg);
            rlTitle.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            ivBack.setImageResource(R.drawable.icon_back_selector);
            loadingLayout.setStatus(LoadingLayout.No_Network);
        }
    };


    @Override
    public void onClick(View v) {
        // Shared click handler for the more button, the back button and the rows; for iv_more, the
        // view's tag must hold the row's VideoBean.
        switch (v.getId()) {
            case R.id.iv_more:
                CommonUtils.trackEventWithSource("video_list_more_click", sourceName);
                VideoBean bean = (VideoBean) v.getTag();
                sharePopup.setShareContent(UrlUtils.videoUrl(bean.getArticle_id()), bean.getArticle_title(), null, bean.getArticle_img());
                sharePopup.showAtLocation(loadingLayout, Gravity.NO_GRAVITY, 0, 0);
                // Rotation stays off until the popup's dismiss listener turns it back on.
                player.setRotate(false);
                break;
            case R.id.iv_title_left:
                CommonUtils.trackEventWithSource("video_list_back_click", sourceName);
                // RESULT_OK is returned both here and on system back in portrait.
                setResult(RESULT_OK);
                finish();
                break;
            default:
                if (v instanceof VideoListItemView)
                    ((VideoListItemView) v).playVideo(player);
                break;
        }
    }


    //播放视频
    private void playItem(VideoListItemView item) {
        // Detaching and resetting first frees the player from the row it was in before the new row
        // takes it.
        player.detachFromParent();
        player.resetPlayer();
        item.hideCover();
        // Only the first call starts playback, after posting an article_read_or_like event with
        // the first bean's current play and like counts; later calls just hide the cover.
        if (isFirstPlay) {
            isFirstPlay = false;
            VideoBean bean = adapter.getData().get(0);
            EventBus.getDefault().post(new ArticleReadOrPlayAndLike(bean.getArticle_id(), bean.getPlay_count(), bean.getLike_count(), bean.getArticle_is_like(), -1, this), "article_read_or_like");
            item.playVideo(player);
        }
    }

    //释放视频
    private void releaseItem(VideoListItemView item) {
        item.showCover();
    }

    /**
     * 需要刷新数据
     */
    @Subscriber(tag = "need_refresh")
    private void needRefresh(int key) {
        // Ignored unless the list is showing. Otherwise the player is paused, the Loading page is
        // shown, and the reload's result is merged by videoListCallback.
        if (loadingLayout.getStatus() == LoadingLayout.Success) {
            if (player != null && player.isPlaying()) {
                player.onPause();
            }
            rlTitle.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            ivBack.setImageResource(R.drawable.icon_back_selector);
            loadingLayout.setStatus(LoadingLayout.Loading);
            loadVideoList();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to the share popup after the base handling.
        sharePopup.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onStateResult(int event, Bundle bundle) {
        switch (event) {
            case 206:
                if (bundle.getInt("status_code") == 500006) {

                }
                break;
            case 208:
                player.onStart();
                break;
        }
    }

    @Override
    public String onGetVideoRateList(LinkedHashMap<String, String> newData) {
        //选出高清码流的标识，没有则返回空字符

        for (Map.Entry<String, String> entry : newData.entrySet()) {
            if (entry.getValue().equals("高清")) {
                return entry.getKey();
            }
        }
        return "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player is resumed and paused together with the activity.
        player.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The null checks cover onCreate finishing early on a missing video id, when neither the
        // receiver nor the player is created.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        if (player != null) {
            player.onDestroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (player != null) {
            player.onConfigurationChanged(newConfig);
        }
    }

    /**
     * When the player leaves full screen it is put back as the first child of the current row's
     * holder.
     */
    @Override
    public void onRotateChanged(boolean isFull) {
        if (!isFull) {
            ViewGroup flHolder = (ViewGroup) currentItemView.findViewById(R.id.fl_holder);
            flHolder.addView(player, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onFirstStart(int videoId) {
        // Called by the player on its first start; the play is recorded on the server and
        // playCallback passes the new count on.
        RetrofitClient.getSharedApiService().recordVideoPlay(videoId).enqueue(this, playCallback);
    }

    @Override
    public void onBackPressed() {
        // While landscape is requested, back returns the player to portrait instead of leaving the
        // screen.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            player.uiListener.onRequestOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            CommonUtils.trackEventWithSource("video_list_back_click", sourceName);
            setResult(RESULT_OK);
            super.onBackPressed();
        }
    }

    private ResultCallback<VideoPlayResult> playCallback = new ResultCallback<VideoPlayResult>() {
        @Override
        public void onSuccess(@NonNull VideoPlayResult result) {
            // Posts only when the result is for the first bean's article, combining the server's
            // play count with the bean's like count and like state.
            VideoBean bean = adapter.getData().get(0);
            if (result.getArticle_id() == bean.getArticle_id()) {
                EventBus.getDefault().post(new ArticleReadOrPlayAndLike(bean.getArticle_id(), result.getPlay_count(), bean.getLike_count(), bean.getArticle_is_like(), -1, this), "article_read_or_like");
            }
        }
    };


    /**
     * Posts true under the wifi tag each time Wi-Fi becomes enabled; all other states are ignored.
     */
    public class NetworkConnectChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing extra reads as 0, which is not WIFI_STATE_ENABLED, so nothing is posted.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            Log.e("aa", "wifiState" + wifiState);

            switch (wifiState) {
                case WifiManager.WIFI_STATE_ENABLED:
                    EventBus.getDefault().post(true, "wifi");
                    break;
            }
        }
    }
}
