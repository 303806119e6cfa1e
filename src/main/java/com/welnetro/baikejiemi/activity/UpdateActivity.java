/*
 * Shows a new-version prompt filled from the launch intent's "version_name" and "message" extras.
 * Update opens the intent's "url" with whatever app handles ACTION_VIEW, and cancel closes the
 * prompt. When "force_update" is true, the cancel button is hidden and back exits the whole app,
 * so the prompt cannot be skipped.
 */
package com.welnetro.baikejiemi.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.utils.AppManager;

/**
 * 新版本提示：显示版本与更新内容，更新时用浏览器下载安装包；强制更新时不能跳过
 */
public class UpdateActivity extends BaseActivity {

    /**
     * Read once in onCreate; it is false when the extra is absent.
     */
    private boolean forceUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        Intent intent = getIntent();
        forceUpdate = intent.getBooleanExtra("force_update", false);
        ((TextView) findViewById(R.id.tv_version)).setText("发现新版本 " + intent.getStringExtra("version_name"));
        ((TextView) findViewById(R.id.tv_content)).setText(intent.getStringExtra("message"));
        findViewById(R.id.btn_update).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_update:
                // The prompt stays open after the download link opens, so returning to the app
                // still shows it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("url"))));
                break;
            case R.id.btn_cancel:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (forceUpdate) {
            // With a forced update, back goes through AppManager.appExit instead of closing only
            // this screen.
            AppManager.getInstance().appExit(this);
        } else {
            super.onBackPressed();
        }
    }
}
