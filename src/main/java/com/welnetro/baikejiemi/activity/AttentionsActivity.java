/*
 * Shows the "my attentions" list by placing one KeywordsFragment in the container under a flat app
 * bar, with a right-hand icon that opens MyFeaturesActivity. On a fresh start the fragment is
 * created with a "flag" argument. After a restore the fragment manager has already brought it
 * back, so it is only shown. Back and right-icon clicks are recorded as analytics events.
 */
package com.welnetro.baikejiemi.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.fragment.KeywordsFragment;
import com.welnetro.baikejiemi.utils.CommonUtils;

import java.util.List;

public class AttentionsActivity extends BaseActivity {
    @BindView(R.id.image_right)
    ImageView ivRight;
    @BindView(R.id.app_bar)
    AppBarLayout appBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attentions);
        ButterKnife.bind(this);

        initTitleBar("我的关注", true);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(R.drawable.icon_subject);
        // setElevation exists only from Lollipop onward, so on older versions the bar keeps its
        // default shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appBar.setElevation(0.0f);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // After a restore the earlier fragment is already in the manager, and adding a new one
        // would stack a duplicate, so the first KeywordsFragment found is shown instead.
        // getFragments() is checked for null and empty before the loop.
        if (savedInstanceState != null) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null && fragments.size() > 0) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof KeywordsFragment) {
                        transaction.show(fragment);
                        break;
                    }
                }
            }
        } else {
            KeywordsFragment fragment = new KeywordsFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("flag", 1103);
            fragment.setArguments(bundle);
            transaction.add(R.id.container, fragment);
        }
        // Committed in both branches; if a restore finds no KeywordsFragment, the transaction is
        // empty.
        transaction.commit();
    }

    @OnClick
    @Override
    public void onClick(View view) {
        // super already finishes on the back arrow; the case below finishes again and adds the
        // analytics event.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_title_left://返回
                finish();
                CommonUtils.trackEvent("my_focus_back");
                break;
            case R.id.image_right://跳转二级关注页面
                openActivity(MyFeaturesActivity.class);
                CommonUtils.trackEvent("my_focus_right_click");
                break;

        }
    }
}
