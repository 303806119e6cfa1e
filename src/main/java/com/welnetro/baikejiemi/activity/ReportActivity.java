/*
 * Shows a report form with a set of radio options and a submit button. On submit it checks the
 * network and that an option is chosen, then shows a success toast and closes. No request is made
 * in this code.
 */
package com.welnetro.baikejiemi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.utils.ToastUtils;

/**
 * 用户举报界面
 */

public class ReportActivity extends BaseActivity {
    private Button submitButton;
    private RadioGroup feedbackGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        initView();
    }

    private void initView() {
        initTitleBar("举报具体问题", true);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNetworkAvailable()) {
                    ToastUtils.show("网络错误");
                    return;
                }
                int radioButtonId = feedbackGroup.getCheckedRadioButtonId();
                // getCheckedRadioButtonId returns -1 when no option is selected.
                if (radioButtonId == -1) {
                    ToastUtils.show("请选择举报内容");
                    return;
                }

                ToastUtils.show("举报成功");
                finish();
            }
        });
        // This is assigned after the listener is set. That is fine because the listener only reads
        // it on a later click.
        feedbackGroup = (RadioGroup) findViewById(R.id.rg_feedback);
    }
}
