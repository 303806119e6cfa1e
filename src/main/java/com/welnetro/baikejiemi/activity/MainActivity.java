/*
 * Hosts the three-tab home screen: a RadioGroup picks which of three fragments is shown in one
 * container, each created on first selection and then hidden and shown rather than replaced.
 * Switching tabs or pressing back first animates a partly collapsed app bar open by feeding nested
 * pre-scroll deltas to the visible fragment's list, and all touches are swallowed while that
 * animation runs. An EventBus registration made in onCreate and dropped in onDestroy lets other
 * screens drive the third tab's red dot and the night-mode switch. Back must be pressed twice
 * within two seconds to leave.
 */
package com.welnetro.baikejiemi.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnetro.baikejiemi.MyApplication;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.fragment.DecryptionFragment;
import com.welnetro.baikejiemi.fragment.DiscoveryFragment;
import com.welnetro.baikejiemi.fragment.MyFragment;
import com.welnetro.baikejiemi.utils.AppManager;
import com.welnetro.baikejiemi.utils.UpdateChecker;
import com.welnetro.baikejiemi.utils.PreferenceUtil;
import com.welnetro.baikejiemi.utils.ToastUtils;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MainActivity extends BaseActivity {

    @BindView(R.id.tab_rg_menu)
    RadioGroup rg;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.image_right)
    ImageView imageRight;
    @BindView(R.id.tab_rb_1)
    RadioButton tabRb1;
    @BindView(R.id.app_bar)
    AppBarLayout appBar;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.iv_title_center)
    ImageView ivTitleCenter;
    @BindView(R.id.reddot)
    View reddot;
    @BindView(R.id.tab_rb_2)
    RadioButton tabRb2;
    /**
     * Kept across tab switches so each tab's fragment is added only once; after recreation they
     * are refilled from the fragment manager instead.
     */
    private DecryptionFragment decryptionFragment;
    private MyFragment myFragment;
    private DiscoveryFragment discoveryFragment;
    /**
     * App-bar offset already dispatched by the running animation; each frame sends only the
     * difference from it, and it goes back to 0 when the animation ends.
     */
    private int lastAppBarOffset;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding must come before any use of the @BindView fields below.
        ButterKnife.bind(this);
        ivTitleCenter.setVisibility(View.VISIBLE);
        EventBus.getDefault().register(this);

        rg.setOnCheckedChangeListener(onCheckedChangeListener);
        // Re-tapping the tab that is already checked posts an event instead of switching. The
        // check runs on ACTION_DOWN, before the button's own handling could change the selection,
        // and returning false leaves the touch to that normal handling.
        tabRb1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (rg.getCheckedRadioButtonId() == R.id.tab_rb_1) {
                        EventBus.getDefault().post("", "swipe_decryption_page");
                    }
                }
                return false;
            }
        });
        tabRb2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (rg.getCheckedRadioButtonId() == R.id.tab_rb_2) {
                        EventBus.getDefault().post(-1, "need_refresh");
                    }
                }
                return false;
            }
        });

        // On a fresh start, checking the first tab fires onCheckedChangeListener, which adds the
        // first fragment. After recreation, such as the night-mode switch below, the fragment
        // manager has already restored the fragments, so only the references are recovered;
        // leaving them null would make the next tab selection add a second copy to the container.
        if (savedInstanceState == null) {
            rg.check(R.id.tab_rb_1);
        } else {//fragment重建
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof DecryptionFragment) {
                        decryptionFragment = (DecryptionFragment) fragment;
                    } else if (fragment instanceof DiscoveryFragment) {
                        discoveryFragment = (DiscoveryFragment) fragment;
                    } else if (fragment instanceof MyFragment) {
                        myFragment = (MyFragment) fragment;
                    }
                }
            }
        }

        UpdateChecker.checkUpdate(this, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The red dot mirrors whether the 'jipush_my_key' preference holds a non-empty string; it
        // is only refreshed here when logged in, otherwise it keeps its current visibility.
        if (MyApplication.isLoggedIn) {
            String isMyChanged = PreferenceUtil.getString("jipush_my_key");
            Logger.d(isMyChanged);
            if (TextUtils.isEmpty(isMyChanged)) {
                reddot.setVisibility(View.GONE);
            } else {
                reddot.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When this existing activity receives a new intent, it asks subscribers of
        // 'update_myfragment' to refresh.
        EventBus.getDefault().post("", "update_myfragment");
    }

    /*隐藏所有fragment*/
    private void hideAllFragments() {
        // Hides every visible fragment in one transaction; the checked-change listener then shows
        // or adds the selected one in a second transaction.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (this.decryptionFragment != null && this.decryptionFragment.isVisible()) {
            fragmentTransaction.hide(this.decryptionFragment);
        }
        if (this.discoveryFragment != null && this.discoveryFragment.isVisible()) {
            fragmentTransaction.hide(this.discoveryFragment);
        }
        if (this.myFragment != null && this.myFragment.isVisible()) {
            fragmentTransaction.hide(this.myFragment);
        }
        fragmentTransaction.commit();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the app-bar expansion is animating, every touch is consumed so a drag cannot start
        // a competing nested scroll.
        if (appBarAnimator != null && appBarAnimator.isRunning()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Stays null until the first expansion starts; dispatchTouchEvent reads it to block input
     * during the animation.
     */
    private ValueAnimator appBarAnimator;

    /*展开顶部标题栏*/
    private boolean expandAppBar() {
        // Returns true whenever the app bar's top is not 0, that is, the bar is partly or fully
        // collapsed, even when neither list fragment is visible and nothing animates, as on the
        // third tab. Returns false when the bar is fully open; in that case any nested scroll
        // still running on the visible list is stopped.
        boolean isNeedScroll = false;
        if (appBar.getTop() == 0) {
            if (decryptionFragment != null && decryptionFragment.isVisible()) {//解密fragment可见
                decryptionFragment.recyclerViewDecryption.stopNestedScroll();
            } else if (discoveryFragment != null && discoveryFragment.isVisible()) {
                discoveryFragment.recyclerViewDiscovery.stopNestedScroll();
            }
        } else {
            isNeedScroll = true;
            if (decryptionFragment != null && decryptionFragment.isVisible()) {//解密fragment可见
                // A vertical nested scroll must be started on the list for its
                // dispatchNestedPreScroll calls below to reach a nested-scrolling parent; the end
                // listener stops it again.
                decryptionFragment.recyclerViewDecryption.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                // The animator runs from 0 to the bar's current top, for example -120; frames at
                // -30, -70 and -120 dispatch dy of -30, -40 and -50, which add up to the full
                // -120.
                appBarAnimator = ValueAnimator.ofInt(0, appBar.getTop());
                appBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        decryptionFragment.recyclerViewDecryption.dispatchNestedPreScroll(0, (int) animation.getAnimatedValue() - lastAppBarOffset, null, null);
                        lastAppBarOffset = (int) animation.getAnimatedValue();
                    }
                });
                appBarAnimator.addListener(new ValueAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Reset so the next expansion starts its deltas from 0 again.
                        lastAppBarOffset = 0;
                        decryptionFragment.recyclerViewDecryption.stopNestedScroll();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                appBarAnimator.start();
            } else if (discoveryFragment != null && discoveryFragment.isVisible()) {
                // Same animation as above, driven through the discovery list instead.
                discoveryFragment.recyclerViewDiscovery.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                appBarAnimator = ValueAnimator.ofInt(0, appBar.getTop());
                appBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        discoveryFragment.recyclerViewDiscovery.dispatchNestedPreScroll(0, (int) animation.getAnimatedValue() - lastAppBarOffset, null, null);
                        lastAppBarOffset = (int) animation.getAnimatedValue();
                    }
                });
                appBarAnimator.addListener(new ValueAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        lastAppBarOffset = 0;
                        discoveryFragment.recyclerViewDiscovery.stopNestedScroll();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                appBarAnimator.start();
            }
        }
        return isNeedScroll;
    }

    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The expansion runs before the hide, while the outgoing fragment is still visible, so
            // that fragment's list is the one used to animate the bar open.
            expandAppBar();
            hideAllFragments();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            switch (checkedId) {
                case R.id.tab_rb_1:
                    // Each tab sets up the title bar its own way: a centred logo for the first,
                    // text titles for the others, and the right icon and divider only where that
                    // tab uses them.
                    tvTitle.setText("");
                    ivTitleCenter.setVisibility(View.VISIBLE);
                    imageRight.setVisibility(View.GONE);
                    line.setVisibility(View.VISIBLE);
                    // An existing fragment is shown again; a missing one is created and added to
                    // home_container, inside the transaction begun after hideAllFragments.
                    if (decryptionFragment != null) {
                        fragmentTransaction.show(decryptionFragment);
                    } else {
                        decryptionFragment = new DecryptionFragment();
                        fragmentTransaction.add(R.id.home_container, decryptionFragment);
                    }
                    fragmentTransaction.commit();
                    break;
                case R.id.tab_rb_2:
                    tvTitle.setText("发现");
                    ivTitleCenter.setVisibility(View.GONE);
                    imageRight.setVisibility(View.GONE);
                    line.setVisibility(View.VISIBLE);
                    if (discoveryFragment != null) {
                        fragmentTransaction.show(discoveryFragment);
                    } else {
                        discoveryFragment = new DiscoveryFragment();
                        fragmentTransaction.add(R.id.home_container, discoveryFragment);
                    }
                    fragmentTransaction.commit();
                    break;
                case R.id.tab_rb_3:
                    // Opening the third tab counts as seeing the pending notice: the preference
                    // flag and the dot are cleared together so onResume does not bring the dot
                    // back.
                    if (MyApplication.isLoggedIn && reddot.getVisibility() == View.VISIBLE) {
                        PreferenceUtil.remove("jipush_my_key");
                        reddot.setVisibility(View.GONE);
                    }
                    tvTitle.setText("我");
                    ivTitleCenter.setVisibility(View.GONE);
                    imageRight.setVisibility(View.VISIBLE);
                    line.setVisibility(View.GONE);
                    imageRight.setImageResource(R.drawable.icon_setting_selector);
                    if (myFragment != null) {
                        fragmentTransaction.show(myFragment);
                    } else {
                        myFragment = new MyFragment();
                        fragmentTransaction.add(R.id.home_container, myFragment);
                    }
                    fragmentTransaction.commit();
                    break;
            }
        }
    };

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    private long lastBackPressTime;

    @Override
    public void onBackPressed() {
        // A press that brings a partly collapsed app bar back does not count toward leaving.
        if (!expandAppBar()) {
            exitApp();
        }
    }

    public void exitApp() {
        // Two presses within 2000 ms exit. A press at 10000 ms with the last at 0 shows the toast
        // and records 10000; a press at 11500 ms is only 1500 ms later and calls appExit. Because
        // lastBackPressTime starts at 0, the first press always shows the toast.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtils.show("再按一次退出应用");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            AppManager.getInstance().appExit(this);
        }
    }

    @Subscriber(tag = "update_message_dot")
    private void updateMessage(String message) {
        // MessageActivity posts this tag after it clears the push keys; unlike onResume, this
        // refreshes the dot whether or not the user is logged in.
        String isMyChanged = PreferenceUtil.getString("jipush_my_key");
        Logger.d(isMyChanged);
        if (TextUtils.isEmpty(isMyChanged)) {
            reddot.setVisibility(View.GONE);
        } else {
            reddot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @OnClick
    public void onClick(View v) {
        // On the third tab the right icon opens settings and logs an analytics event; on any other
        // tab it opens search.
        switch (v.getId()) {
            case R.id.image_right:
                if (rg.getCheckedRadioButtonId() == R.id.tab_rb_3) {
                    openActivity(AppSettingActivity.class);
                    MobclickAgent.onEvent(this, "notlogin_setting");
                } else {
                    openActivity(SearchActivity.class);
                }
                break;
        }
    }

    @Subscriber(tag = "update_thememode")
    private void updateThememode(int mode) {
        Logger.d("mode:" + mode);
        // Mode 0 selects day and any other value selects night; recreate() rebuilds the activity
        // so the new default mode takes effect, and the rebuild goes through the restoring branch
        // of onCreate.
        if (mode == 0) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
        recreate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops delivering to this destroyed
        // instance.
        EventBus.getDefault().unregister(this);
    }

}
