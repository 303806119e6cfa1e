/*
 * Shows the edit-profile layout and nothing more, with no bound views or handlers.
 */
package com.welnetro.baikejiemi.activity;

import android.os.Bundle;

import com.welnetro.baikejiemi.R;

/**
 * 编辑资料界面
 */
public class EditDataActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_data);

    }

}
