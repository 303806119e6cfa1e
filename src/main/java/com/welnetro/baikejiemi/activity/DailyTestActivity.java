/*
 * Shows a daily quiz question in a panel that slides down from a vertical offset given by the
 * caller, lets the user pick one answer, and passes the chosen answer to TestResultActivity.
 * onCreate checks the intent extra, builds one radio button per choice, and starts the opening
 * slide once layout has given the panel a height. Back press, the arrow button and a tap above or
 * below the container all go through closePanel, which slides the panel up and then finishes. The
 * shared slideAnimator field makes that close run at most once, and any return from the result
 * screen also finishes this activity.
 */
package com.welnetro.baikejiemi.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnetro.baikejiemi.MyApplication;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.bean.ChoiceBean;
import com.welnetro.baikejiemi.bean.result.DailyTestBean;
import com.welnetro.baikejiemi.utils.CommonUtils;
import com.welnetro.baikejiemi.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 每日一解
 */
public class DailyTestActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.ll)
    LinearLayout ll;
    @BindView(R.id.ll_decryption)
    LinearLayout llDecryption;
    @BindView(R.id.rg_decryption)
    RadioGroup radioGroup;
    @BindView(R.id.tv_question)
    TextView tvQuestion;
    @BindView(R.id.iv_spread)
    ImageView ivSpread;

    /**
     * Quiz data from the "decryption" extra; the order of its choice list sets the radio button
     * ids.
     */
    private DailyTestBean dailyTest;
    /**
     * Id of the last checked radio button, which is also its index in the choice list because each
     * button's id is set to its position.
     */
    private int checkedId;
    /**
     * Stays null until closing starts; once set, it blocks further closePanel calls and
     * outside-tap handling.
     */
    private ValueAnimator slideAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        dailyTest = getIntent().getParcelableExtra("decryption");
        // With no choice list there is nothing to show, so leave at once, again with no transition
        // animation.
        if (dailyTest == null || dailyTest.getTest_choice_list() == null) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }
        setContentView(R.layout.activity_daily_test);
        ButterKnife.bind(this);

        // The caller's offset includes the status bar, so its height is subtracted and the result
        // clamped at zero. Example: top 300 with a 72 px status bar gives a margin of 228; top 50
        // gives -22, which becomes 0.
        int top = getIntent().getIntExtra("top", 0);
        int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightId > 0) {
            top -= getResources().getDimensionPixelSize(statusBarHeightId);
        }
        if (top < 0) {
            top = 0;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ll.getLayoutParams();
        layoutParams.topMargin = top;
        ll.setLayoutParams(layoutParams);

        radioGroup.setOnCheckedChangeListener(this);
        RadioGroup.LayoutParams choiceParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        choiceParams.setMargins(0, CommonUtils.dpToPx(3), 0, CommonUtils.dpToPx(3));
        for (int i = 0; i < dailyTest.getTest_choice_list().size(); i++) {
            // Inflating with a null parent drops the layout's own params, so choiceParams supplies
            // full width and 3dp vertical margins instead.
            RadioButton rb = (RadioButton) LayoutInflater.from(this).inflate(R.layout.testlist_radiobutton, null);
            // Using the loop index as the id lets onClick find the chosen item with get(checkedId)
            // directly.
            rb.setId(i);
            rb.setText(dailyTest.getTest_choice_list().get(i).getContent());
            radioGroup.addView(rb, choiceParams);
        }

        tvQuestion.setText(dailyTest.getTest_question());

        // Posted so it runs after layout, when llDecryption.getHeight() is real. Starting the top
        // margin at minus that height hides the panel just above its slot, and animating it to 0
        // over 300 ms slides it into view.
        radioGroup.post(new Runnable() {
            @Override
            public void run() {
                ValueAnimator openAnimator = ValueAnimator.ofInt(-llDecryption.getHeight(), 0);
                openAnimator.setDuration(300);
                openAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) llDecryption.getLayoutParams();
                        layoutParams.topMargin = (int) valueAnimator.getAnimatedValue();
                        llDecryption.requestLayout();
                    }
                });
                openAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The up arrow marks the panel as fully open.
                        ivSpread.setImageResource(R.drawable.icon_top_arrow);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                openAnimator.start();
            }
        });
    }

    @Override
    public void onBackPressed() {
        closePanel();
    }

    private void closePanel() {
        // A repeat call during or after the slide would restart it from 0 and finish twice, so a
        // non-null animator turns the call into a no-op.
        if (slideAnimator != null) {
            return;
        }
        // Reverses the opening: the top margin goes from 0 to minus the panel height, hiding the
        // panel upward.
        slideAnimator = ValueAnimator.ofInt(0, -llDecryption.getHeight());
        slideAnimator.setDuration(300);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) llDecryption.getLayoutParams();
                layoutParams.topMargin = (int) valueAnimator.getAnimatedValue();
                llDecryption.requestLayout();
            }
        });
        slideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                ivSpread.setImageResource(R.drawable.icon_bottom_arrow);
                finish();
                overridePendingTransition(0, R.anim.alpha_anim);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        slideAnimator.start();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
        // Only stored here; submit asks radioGroup itself whether anything is selected.
        this.checkedId = checkedId;
    }


    @Override
    @OnClick({R.id.iv_spread, R.id.tv_submit})
    public void onClick(View view) {
        super.onClick(view);
        Map<String, String> map = new HashMap<>();
        switch (view.getId()) {
            case R.id.iv_spread:
                map.put("page_source", "发现_每日一解_收起");
                MobclickAgent.onEvent(this, "faxian_dailytest_shouqi", map);
                closePanel();
                break;
            case R.id.tv_submit:
                // Without a user token the user is sent to login and no analytics event is logged.
                if (TextUtils.isEmpty(MyApplication.userToken)) {
                    CommonUtils.goToLogin(this);
                } else {
                    map.put("page_source", "发现_每日一解_展开_提交");
                    MobclickAgent.onEvent(this, "faxian_dailytest_zhankai_tijiao", map);
                    // RadioGroup returns -1 when no button is checked.
                    if (radioGroup.getCheckedRadioButtonId() == -1) {
                        ToastUtils.showToast("请选择一个答案");
                    } else {
                        Intent intent = new Intent(this, TestResultActivity.class);
                        intent.putExtra("test_id", dailyTest.getTest_id());
                        // Sends the choice's own index value, not the button position.
                        intent.putExtra("index", dailyTest.getTest_choice_list().get(checkedId).getIndex());
                        intent.putExtra("source_text", "发现_每日一解");
                        startActivityForResult(intent, 0);
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes no matter the request or result code, so leaving the result screen by any route
        // also closes this screen.
        finish();
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger lift above or below the vertical span of ll counts as an outside tap, and
        // it is ignored once closing has started.
        if (event.getAction() == MotionEvent.ACTION_UP && slideAnimator == null
                && (event.getY() >= ll.getBottom() || event.getY() <= ll.getTop())) {
            closePanel();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }
}
