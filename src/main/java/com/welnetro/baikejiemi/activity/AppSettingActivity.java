/*
 * Settings screen that copies two stored preferences, push on or off and day or night theme, onto
 * switches and writes each change back before applying it. Clicks from the bound views arrive in
 * onClick, which opens other screens, runs the update check, or shows one of two confirmation
 * dialogs that are built on first use. Confirming clear-cache wipes the caches and tells listeners
 * to refresh. Confirming logout calls the server when a token exists, then clears the local
 * session and closes the screen.
 */
package com.welnetro.baikejiemi.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.welnetro.baikejiemi.MyApplication;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.bean.BaseBean;
import com.welnetro.baikejiemi.net.ApiService;
import com.welnetro.baikejiemi.net.BaseBeanCallback;
import com.welnetro.baikejiemi.net.RetrofitClient;
import com.welnetro.baikejiemi.utils.CacheUtils;
import com.welnetro.baikejiemi.utils.CommonUtils;
import com.welnetro.baikejiemi.utils.PreferenceUtil;
import com.welnetro.baikejiemi.utils.ToastUtils;
import com.welnetro.baikejiemi.utils.UpdateChecker;
import com.welnetro.baikejiemi.view.ExitDialog;
import com.umeng.analytics.MobclickAgent;

import org.simple.eventbus.EventBus;

public class AppSettingActivity extends BaseActivity {

    @BindView(R.id.iv_title_left)
    ImageView ivTitleLeft;
    @BindView(R.id.switch_push)
    SwitchCompat switchPush;
    @BindView(R.id.switch_day_night)
    SwitchCompat switchDayNight;
    @BindView(R.id.tv_cache_size)
    TextView tvCacheSize;
    @BindView(R.id.fl_clear_cache)
    FrameLayout rlClearCache;
    @BindView(R.id.tv_privacy)
    TextView tvPrivacy;
    @BindView(R.id.tv_about)
    TextView tvAbout;
    @BindView(R.id.btn_logout)
    TextView btnLogout;
    @BindView(R.id.tv_feedback)
    TextView tvFeedback;
    @BindView(R.id.rl_mode)
    RelativeLayout rlMode;
    @BindView(R.id.ll_logout)
    LinearLayout llLogout;

    /**
     * Built on the first click of its row and reused after that; set back to null in onDestroy.
     */
    ExitDialog clearCacheDialog;
    ExitDialog logoutDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_setting);
        ButterKnife.bind(this);
        initView();
    }


    private void initView() {
        ButterKnife.bind(this);
        initTitleBar("设置", true);
        // The switch state is set before its listener is attached, so restoring it here does not
        // call resumePush or stopPush; "jpush_state" defaults to true, so a fresh install shows
        // push on.
        if (PreferenceUtil.getBoolean("jpush_state", true)) {
            switchPush.setChecked(true);
        } else {
            switchPush.setChecked(false);
        }
        switchPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isOpen) {
                // The preference is written before the push service call, so the stored state
                // follows the switch even if that call does nothing.
                PreferenceUtil.putBoolean("jpush_state", isOpen);
                if (isOpen) {
                    JPushInterface.resumePush(getApplicationContext());
                } else {
                    JPushInterface.stopPush(getApplicationContext());
                }

            }
        });
        // A stored "app_theme_mode" of 0 means day (switch off); any other value means night. As
        // with push, this runs before the listener exists, so it does not trigger a theme change.
        if (PreferenceUtil.getInt("app_theme_mode", 0) == 0) {
            switchDayNight.setChecked(false);
        } else {
            switchDayNight.setChecked(true);
        }

        switchDayNight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isOpen) {
                // The new mode is worked out from the stored preference, not from isOpen. For
                // example, a stored 0 selects MODE_NIGHT_YES and stores 1, while a stored 1
                // selects MODE_NIGHT_NO and stores 0.
                int mode = 1;
                if (PreferenceUtil.getInt("app_theme_mode", 0) == 0) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    mode = 0;
                }
                PreferenceUtil.putInt("app_theme_mode", mode);
                // The fade animation is set just before recreate(), which rebuilds this screen so
                // the new night mode takes effect. The same 0 or 1 is then posted under
                // "update_thememode" for other subscribers.
                getWindow().setWindowAnimations(R.style.WindowAnimationFadeInOut);
                recreate();
                EventBus.getDefault().post(mode, "update_thememode");
            }
        });

        // If the size cannot be computed, the stack trace is printed and the label keeps its
        // layout text.
        try {
            String cacheSize = CacheUtils.getTotalCacheSize(MyApplication.getInstance());
            tvCacheSize.setText(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The logout row is shown only while MyApplication.isLoggedIn is set.
        if (MyApplication.isLoggedIn) {
            llLogout.setVisibility(View.VISIBLE);
        } else {
            llLogout.setVisibility(View.GONE);
        }
    }


    /**
     * Calls super first, which also finishes on the back arrow. The check-update row has no field
     * here and reaches this method only through the listener that the binding class attaches.
     */
    @OnClick
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.fl_clear_cache://清除缓存
                //弹出对话框
                if (clearCacheDialog == null) {
                    createClearCacheDialog();
                }
                clearCacheDialog.show();
                break;
            case R.id.tv_check_update://检查更新
                UpdateChecker.checkUpdate(this, true);
                break;
            case R.id.tv_privacy://应用隐私
                openActivity(PolicyActivity.class);
                //友盟事件统计
                MobclickAgent.onEvent(this, "app_privacy");
                break;
            case R.id.tv_feedback://应用反馈
                FeedbackAPI.openFeedbackActivity();
                break;
            case R.id.tv_about://关于我们
                openActivity(AboutusActivity.class);
                MobclickAgent.onEvent(this, "about_us");
                break;
            case R.id.btn_logout://退出登陆

                if (logoutDialog == null) {
                    createLogoutDialog();
                }
                logoutDialog.show();
                break;
            case R.id.iv_title_left://返回
                finish();
                break;
        }
    }

    /**
     * Confirming runs the onExit callback: it records the analytics event, clears the file cache
     * and the article cache, and removes the "update_download_key" preference. The label is then
     * set to "0k" without measuring the cache again.
     */
    private void createClearCacheDialog() {
        clearCacheDialog =
                new ExitDialog(this, R.style.CustomProgressDialog, "确定要清除本地缓存吗?", "确定", "取消");
        clearCacheDialog.setCancelable(true);
        clearCacheDialog.setExitListener(new ExitDialog.ExitListener() {
            @Override
            public void onExit() {
                MobclickAgent.onEvent(AppSettingActivity.this, "clear_cache");
                CacheUtils.clearCache(MyApplication.getInstance());
                CommonUtils.clearArticleCache();

                PreferenceUtil.remove("update_download_key");
                tvCacheSize.setText("0k");
                // Listeners on "need_refresh" reload their content.
                EventBus.getDefault().post(0, "need_refresh");
            }
        });
    }

    /**
     * Confirming runs logout(), and the dialog can be dismissed with back because it is
     * cancelable.
     */
    private void createLogoutDialog() {
        logoutDialog =
                new ExitDialog(this, R.style.CustomProgressDialog, "确定要退出当前账号吗?", "确定", "取消");
        logoutDialog.setCancelable(true);
        logoutDialog.setExitListener(new ExitDialog.ExitListener() {
            @Override
            public void onExit() {
                logout();
            }
        });
    }


    /**
     * With no stored token there is nothing to end on the server, so the local logout runs at
     * once. Otherwise the server call decides the outcome: success or an expired session both
     * clear locally and close the screen, while any other error only shows a toast and leaves the
     * user logged in.
     */
    private void logout() {
        // 退出登录
        if (TextUtils.isEmpty(MyApplication.userToken)) {
            exitAfterLogout();
            return;
        }
        RetrofitClient.createService(ApiService.class)
                .logout(MyApplication.userToken)
                .enqueue(new BaseBeanCallback<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        exitAfterLogout();
                    }

                    @Override
                    public void onError(int statusCode, String error) {
                        ToastUtils.showToast(error);
                    }

                    @Override
                    public void onSessionExpired() {
                        exitAfterLogout();
                    }
                });
    }

    /**
     * Shared end of every completed logout path: CommonUtils.logout() runs first, then the event
     * is recorded and this screen closes.
     */
    private void exitAfterLogout() {
        CommonUtils.logout();
        MobclickAgent.onEvent(this, "logout_click");
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the dialog references so they do not outlive this destroyed instance; a recreated
        // screen builds new ones on demand.
        clearCacheDialog = null;
        logoutDialog = null;
    }

}
