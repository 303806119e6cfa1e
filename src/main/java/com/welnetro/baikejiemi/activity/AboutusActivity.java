/*
 * Shows the about screen: a titled bar with a back arrow and a label holding
 * MyApplication.versionName, prefixed by the version caption.
 */
package com.welnetro.baikejiemi.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.welnetro.baikejiemi.MyApplication;
import com.welnetro.baikejiemi.R;

public class AboutusActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        initTitleBar("关于我们",true);
        TextView appname_aboutus = (TextView) findViewById(R.id.appname_aboutus);
        appname_aboutus.setText("版本号："+MyApplication.versionName);
    }

}
