/*
 * Submits the answer picked for one daily test and shows the returned question and explanation,
 * with a share popup filled from the same answer. The test id and answer index come from the
 * intent, and the request carries MyApplication.userToken; reload from the error screen sends the
 * same submission again. A successful answer posts its id under the "need_refresh" tag on
 * EventBus. Analytics events carry a label built from the source_text extra, and leaving by either
 * back path returns RESULT_OK.
 */
package com.welnetro.baikejiemi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.welnetro.baikejiemi.MyApplication;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.net.ApiService;
import com.welnetro.baikejiemi.net.BaseBeanCallback;
import com.welnetro.baikejiemi.net.RetrofitClient;
import com.welnetro.baikejiemi.bean.AnswerResult;
import com.welnetro.baikejiemi.bean.BaseBean;
import com.welnetro.baikejiemi.bean.TestAnswerBean;
import com.welnetro.baikejiemi.utils.CommonUtils;
import com.welnetro.baikejiemi.utils.UrlUtils;
import com.welnetro.baikejiemi.view.SharePopup;
import com.weavey.loading.lib.LoadingLayout;

import org.simple.eventbus.EventBus;

/**
 * 每日一测测试结果页面
 */
public class TestResultActivity extends BaseActivity {

    @BindView(R.id.ll)
    LinearLayout ll;
    @BindView(R.id.tv_topic)
    TextView tvTopic;
    @BindView(R.id.tv_explain)
    TextView tvExplain;
    @BindView(R.id.loading_layout)
    LoadingLayout loadingLayout;
    @BindView(R.id.image_right)
    ImageView ivRight;
    @BindView(R.id.tv_more)
    TextView tvMore;

    private int testId;
    private int answerIndex; //答案序号
    private Gson gson;
    private SharePopup sharePopup;
    private String eventLabel;
    /**
     * Set after the first onPostResume, so the view event is sent once per instance and not on
     * every return to the screen.
     */
    private boolean reported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_result);
        String source_text = getIntent().getStringExtra("source_text");
        // Built before initViews because the share popup receives this label there. A missing
        // extra gives a label ending in null.
        eventLabel = "每日一解结果_"+source_text;
        initViews();
        loadAnswer();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if(!reported) {
            CommonUtils.trackEventWithSource("dailytest_result_view",eventLabel);
            reported = true;
        }
    }

    private void initViews() {
        ButterKnife.bind(this);
        getIntent().getIntExtra("flag", 0);
        testId = getIntent().getIntExtra("test_id",0);
        // Both default to 0 when the extras are absent.
        answerIndex = getIntent().getIntExtra("index",0);
        gson = new Gson();
        initTitleBar("每日一解", true);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(R.drawable.icon_share_selector);
        sharePopup = new SharePopup(this);
        sharePopup.setEventTags(eventLabel,"dailytest_result_share_sns_click","dailytest_result_share_copylink_click","dailytest_result_share_cancel_click");
        loadingLayout.setOnReloadListener(new LoadingLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                loadingLayout.setStatus(LoadingLayout.Loading);
                loadAnswer();
            }
        });
    }

    private void loadAnswer() {
        // Submitting is also how the result is fetched. The answer bean supplies the share URL
        // (built from its id and answer index), the share title and text, and the on-screen
        // question and explanation.
        RetrofitClient.createService(ApiService.class).submitAnswer(testId, answerIndex, MyApplication.userToken).enqueue(new BaseBeanCallback<BaseBean<AnswerResult>>(){
            @Override
            public void onSuccess(BaseBean<AnswerResult> response) {
                AnswerResult answerResult = response.getResult();
                TestAnswerBean answerBean = answerResult.getAnswer();
                sharePopup.setShareContent(UrlUtils.dtDetailUrl(answerBean.getId()
                        ,answerBean.getTest_answer_index()),answerBean.getQuestion(),answerBean.getTest_answer(),null);
                tvTopic.setText(answerBean.getQuestion());
                tvExplain.setText(answerBean.getTest_answer());
                // Subscribers to the need_refresh tag receive the answer id.
                EventBus.getDefault().post(answerBean.getId(), "need_refresh");
                loadingLayout.setStatus(LoadingLayout.Success);
            }

            @Override
            public void onError(int code, String errorMsg) {
                // Any server error shows the error screen, and its reload submits again.
                loadingLayout.setStatus(LoadingLayout.Error);
            }

            @Override
            public void onConnectionFailure() {
                super.onConnectionFailure();
                loadingLayout.setStatus(LoadingLayout.No_Network);
            }
        });
    }


    @Override
    @OnClick({R.id.iv_title_left, R.id.tv_more, R.id.image_right})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left://返回
                CommonUtils.trackEventWithSource("dailytest_result_back",eventLabel);
                // The title back button and onBackPressed log the same back event and both return
                // RESULT_OK with no data.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_more://更多测试
                // Opens the history list on top, and this screen stays in the back stack beneath
                // it.
                openActivity(TestListActivity.class);
                break;
            case R.id.image_right://分享
                CommonUtils.trackEventWithSource("dailytest_result_share_click",eventLabel);
                // Shown over the root layout ll at offset 0,0.
                sharePopup.showAtLocation(ll, Gravity.NO_GRAVITY, 0, 0);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        CommonUtils.trackEventWithSource("dailytest_result_back",eventLabel);
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the share popup, whatever the request code.
        sharePopup.onActivityResult(requestCode, resultCode, data);
    }
}
