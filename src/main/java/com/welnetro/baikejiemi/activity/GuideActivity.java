/*
 * Shows the guide screen. Tapping the start button records the current version name under
 * "guide_page_flag", opens MainActivity and finishes, so back does not return to the guide.
 */
package com.welnetro.baikejiemi.activity;

import android.os.Bundle;
import android.view.View;

import com.welnetro.baikejiemi.MyApplication;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.utils.PreferenceUtil;

/**
 * 引导页：每个版本第一次启动时显示一次
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.btn_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Base click handling runs first; only the start button is then matched by its id.
        super.onClick(view);
        if (view.getId() == R.id.btn_start) {
            PreferenceUtil.putString("guide_page_flag", MyApplication.versionName);
            openActivity(MainActivity.class);
            finish();
        }
    }
}
