/*
 * Base screen for the app's activities, adding swipe-back from its parent. It registers each
 * instance with AppManager in onCreate and removes it in onDestroy, and it pairs the analytics and
 * push onResume and onPause calls. It also supplies a back-arrow click handler, title bar setup,
 * shortcuts for starting other screens with extras, and a network check. Subclasses call
 * initTitleBar after setContentView and call super.onClick to keep the back arrow working.
 */
package com.welnetro.baikejiemi.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.aitangba.swipeback.SwipeBackActivity;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.bean.Event;
import com.welnetro.baikejiemi.utils.AppManager;
import com.welnetro.baikejiemi.utils.CommonUtils;
import com.welnetro.baikejiemi.utils.EventBusHelper;
import com.umeng.analytics.MobclickAgent;

import org.simple.eventbus.Subscriber;

/**
 * activity的基类
 */

public class BaseActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Simple name of the runtime subclass, for example "AppSettingActivity" when that screen is
     * running.
     */
    protected final String className = getClass().getSimpleName();

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //添加当前activity到管理器中
        AppManager.getInstance().addActivity(this);
        CommonUtils.setStatusBarDarkMode(getWindow(), true);
        // isEventBusEnabled is private and returns false, so this registration and the matching
        // unregister never run here, and onEventBusCome receives events only if something else
        // registers the instance.
        if (isEventBusEnabled()) {
            EventBusHelper.register(this);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each analytics and push onResume call here has a matching onPause call in onPause.
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }

    /**
     * 响应点击事件
     */
    @Override
    public void onClick(View view) {
        // Only the back arrow is handled: the title bar listener and the subclasses' onClick
        // overrides route it here through super.
        switch (view.getId()) {
            case R.id.iv_title_left://返回箭头
                finish();
                break;
        }
    }

    /**
     * 是否注册eventbus
     */
    private boolean isEventBusEnabled() {
        return false;
    }

    @Subscriber
    public void onEventBusCome(Event event) {
        // Null events are dropped, so handleEvent never sees null from this path.
        if (event != null) {
            handleEvent(event);
        }
    }

    /**
     * 用于接收eventbus消息，子类只要重写下面的方法，就能轻松接收消息了
     */
    public void handleEvent(Event event) {

    }


    /**
     * 快速开启新的activity
     */
    public void openActivity(Class<?> cls) {
        openActivityWithBundle(cls, null);
    }

    /**
     * 打开activity
     */
    public void openActivityWithBundle(Class<?> cls, Bundle extras) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        // A null bundle adds no extras; openActivity relies on this when it passes null.
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    /**
     * 打开activity,并且返回结果
     */
    public void openActivityForResult(Class<?> cls, Bundle extras, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, requestCode);
    }

    public void openActivityWithIntExtra(Class<?> cls, String key, int extra) {
        Intent intent = new Intent(this, cls);
        intent.putExtra(key, extra);
        startActivity(intent);
    }

    public void openActivityWithStringExtra(Class<?> cls, String key, String extra) {
        Intent intent = new Intent(this, cls);
        intent.putExtra(key, extra);
        startActivity(intent);
    }


    /**
     * 初始化标题栏
     */
    public void initTitleBar(String title, boolean isleftVisible) {
        // Both views are looked up in the current content view and skipped when missing, so
        // layouts without a title bar are accepted; this must run after setContentView.
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        ImageView ivTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        if (isleftVisible) {
            if (ivTitleLeft != null) {
                ivTitleLeft.setVisibility(View.VISIBLE);
                // Registers this activity as the listener, so the arrow's clicks go to onClick,
                // whether the base version or a subclass override.
                ivTitleLeft.setOnClickListener(this);
            }
        } else {
            if (ivTitleLeft != null) {
                // INVISIBLE rather than GONE keeps the arrow's space, so the title does not shift.
                ivTitleLeft.setVisibility(View.INVISIBLE);
            }
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        //结束Activity&从管理器中移除该Activity
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
        if (isEventBusEnabled()) {
            EventBusHelper.unregister(this);
        }

    }

    /**
     * 判断网络是否可用
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager mgr =
                (ConnectivityManager) getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mgr.getActiveNetworkInfo();
        // No active network gives null and so false; otherwise the result is the network's
        // isAvailable flag.
        return info != null ? info.isAvailable() : false;
    }
}
