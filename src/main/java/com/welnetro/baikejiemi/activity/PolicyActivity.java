/*
 * Shows the privacy policy or the usage agreement screen, using the int flag extra only to choose
 * the title.
 */
package com.welnetro.baikejiemi.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnetro.baikejiemi.R;

/**
 * 隐私条款/使用协议页面
 */
public class PolicyActivity extends BaseActivity {

	@BindView(R.id.app_bar)
	AppBarLayout appBar;
    int policyType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_policy);
		ButterKnife.bind(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			appBar.setElevation(0f);
		}
		// A missing flag defaults to 0, the privacy title; 1 gives the agreement title, and any
		// other value sets no title.
		policyType=getIntent().getIntExtra("flag",0);
        if (policyType==0){
            initTitleBar("隐私条款",true);
        }else if (policyType==1){
            initTitleBar("使用协议",true);
        }
	}

}
