/*
 * Drives the Discover tab. One request loads the daily test card, the hot labels and the hot
 * article list into a single RecyclerView, whose header holds the labels and the daily test card.
 * loadDiscovery is the one entry point for that request: pull refresh, the reload button and
 * EventBus events all go through it, and it cancels requests tagged with this fragment before
 * enqueuing a new one. The dataLoaded flag decides whether a failure replaces the page with an
 * error status or only shows a toast. Tapping a label runs a keyword search that opens either one
 * article or a keyword list, and "article_read_or_like" events patch the counts in rows already
 * shown.
 */
package com.welnetro.baikejiemi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.welnetro.baikejiemi.MyApplication;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.adapter.ArticleMultiAdapter;
import com.welnetro.baikejiemi.activity.DailyTestActivity;
import com.welnetro.baikejiemi.activity.DecryptionDetailActivity;
import com.welnetro.baikejiemi.activity.KeywordsActivity;
import com.welnetro.baikejiemi.activity.TestListActivity;
import com.welnetro.baikejiemi.activity.VideoActivity;
import com.welnetro.baikejiemi.net.ResultCallback;
import com.welnetro.baikejiemi.net.RetrofitClient;
import com.welnetro.baikejiemi.bean.AntistopBean;
import com.welnetro.baikejiemi.bean.ArticleReadOrPlayAndLike;
import com.welnetro.baikejiemi.bean.result.DailyTestBean;
import com.welnetro.baikejiemi.bean.result.DiscoveryResult;
import com.welnetro.baikejiemi.bean.result.KeywordResult;
import com.welnetro.baikejiemi.bean.result.LabelResult;
import com.welnetro.baikejiemi.utils.CommonUtils;
import com.welnetro.baikejiemi.utils.ToastUtils;
import com.welnetro.baikejiemi.view.DividerDecoration;
import com.welnetro.baikejiemi.view.LabelGroupView;
import com.welnetro.baikejiemi.view.LoadingDialog;
import com.welnetro.baikejiemi.view.MyLoadingLayout;
import com.weavey.loading.lib.LoadingLayout;
import com.welnetro.baikejiemi.view.PullRefreshLayout;
import com.welnetro.baikejiemi.view.RefreshAnimationDrawable;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * onClick is wired only to the label change button and onLabelClick only to the label group. The
 * pull gesture uses its own listener, which, like onRefresh, just calls loadDiscovery.
 */
public class DiscoveryFragment extends BaseFragment implements View.OnClickListener, LabelGroupView.OnLabelClickListener,
        PullRefreshLayout.OnRefreshListener {
    @BindView(R.id.loading_layout) MyLoadingLayout loadingLayout;
    @BindView(R.id.swipeLayout) PullRefreshLayout pullRefreshLayout;
    @BindView(R.id.recycler_view_discovery) public RecyclerView recyclerViewDiscovery;
    private View noLabelView;
    private LabelGroupView labelGroupView;
    private ArticleMultiAdapter articleAdapter;
    private boolean dataLoaded;
    /**
     * Latest daily test from a successful load; needRefresh compares its id with an event's id to
     * decide whether the page must reload.
     */
    private DailyTestBean dailyTest;
    /**
     * Each stub is inflated at most once, when first needed. The matching View field stays null
     * until then and is reused afterwards, because a ViewStub cannot be inflated a second time.
     */
    private ViewStub dailyTestNotDoStub;
    private View dailyTestNotDoView;
    private TextView dailyTestQuestionView;
    private ViewStub dailyTestDoneStub;
    private View dailyTestDoneView;
    private TextView moreTestView;
    /**
     * Shown while a label keyword search runs and dismissed in that search's onFinish.
     */
    private LoadingDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered each time a view is requested and unregistered in onDestroyView, so
        // registration follows the view's lifetime even though rootView itself is kept and reused.
        EventBus.getDefault().register(this);
        //根布局只在第一次创建时初始化并加载数据
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_discovery, container, false);
            ButterKnife.bind(this, rootView);
            // The whole page stays in the loading status until the first response arrives.
            loadingLayout.setStatus(LoadingLayout.Loading);
            // A pull refresh reloads without switching to the loading status, so the current
            // content stays visible while the request runs.
            pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadDiscovery();
                }
            });
            loadingDialog = LoadingDialog.create(getActivity());
            pullRefreshLayout.setRefreshDrawable(new RefreshAnimationDrawable(pullRefreshLayout.getContext(), pullRefreshLayout));
            recyclerViewDiscovery.setLayoutManager(new LinearLayoutManager(getActivity()));
            DividerDecoration dividerDecoration = new DividerDecoration(recyclerViewDiscovery.getContext(), 0, 1,
                    getResources().getColor(R.color.line_color));
            dividerDecoration.setDrawFirstDivider(false);
            dividerDecoration.setDrawLastDivider(false);
            dividerDecoration.setDividerMargin((int) getResources().getDimension(R.dimen.normal_margin));
            recyclerViewDiscovery.addItemDecoration(dividerDecoration);
            // The header carries the no-label placeholder, the label group, the change button and
            // the two daily test stubs. It is added as an adapter header, so it scrolls with the
            // articles and shifts every article's adapter position by the header count.
            View discoverHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.discovery_item_layout_header, null, false);
            noLabelView = discoverHeaderView.findViewById(R.id.view_no_label);
            labelGroupView = discoverHeaderView.findViewById(R.id.label_group_view);
            labelGroupView.setOnLabelClickListener(this);
            discoverHeaderView.findViewById(R.id.ll_change).setOnClickListener(this);
            dailyTestNotDoStub = discoverHeaderView.findViewById(R.id.view_stub_daily_test_not_do);
            dailyTestDoneStub = discoverHeaderView.findViewById(R.id.view_stub_daily_test_done);
            // Starts with no data; each successful load replaces the list through setNewData.
            articleAdapter = new ArticleMultiAdapter(null);
            articleAdapter.addHeaderView(discoverHeaderView);
            recyclerViewDiscovery.setAdapter(articleAdapter);
            recyclerViewDiscovery.addOnItemTouchListener(new SimpleClickListener() {

                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    AntistopBean article = (AntistopBean) articleAdapter.getData().get(position);
                    Intent intent;
                    // Videos open the video screen with their id under "video_id"; every other
                    // content type opens the article detail with "article_id".
                    if (article.getArticle_content_type() == AntistopBean.VIDEO_TYPE) {
                        intent = new Intent(getActivity(), VideoActivity.class);
                        intent.putExtra("video_id", article.getArticle_id());
                    } else {
                        intent = new Intent(getActivity(), DecryptionDetailActivity.class);
                        intent.putExtra("article_id", article.getArticle_id());
                    }
                    intent.putExtra("source_text", "发现");
                    startActivity(intent);
                }
            });
            // The reload button on the error or no-network page returns to the loading status
            // before retrying.
            loadingLayout.setOnReloadListener(new MyLoadingLayout.ReloadListener() {
                @Override
                public void onReload(View v) {
                    loadingLayout.setStatus(LoadingLayout.Loading);
                    loadDiscovery();
                }
            });
            loadDiscovery();
        }
        return rootView;
    }

    @Override
    public void onRefresh() {
        loadDiscovery();
    }

    /**
     * Cancels every request tagged with this fragment before enqueuing, so only the newest
     * discovery request can reach discoveryCallback. The request always asks for page 1 with 10
     * articles and the current user token.
     */
    private void loadDiscovery() {
        RetrofitClient.cancelRequests(this);
        RetrofitClient.getSharedApiService().getDiscoveries(1, 10, MyApplication.userToken).enqueue(this, discoveryCallback);
    }

    private ResultCallback<DiscoveryResult> discoveryCallback = new ResultCallback<DiscoveryResult>() {
        @Override
        public void onSuccess(@NonNull DiscoveryResult discoveryResult) {
            // Replaces the whole page: the daily test card, the labels and the article list are
            // each taken from the new result and never merged with what was shown.
            dailyTest = discoveryResult.getDaily_test();
            showDailyTest(dailyTest);
            List<String> hotLabels = discoveryResult.getHot_keyword_list();
            // A null or empty label list shows the placeholder, and that list is still passed to
            // setLabels below.
            if (hotLabels == null || hotLabels.size() == 0) {
                noLabelView.setVisibility(View.VISIBLE);
            } else {
                noLabelView.setVisibility(View.GONE);
            }
            labelGroupView.setLabels(hotLabels);
            articleAdapter.setNewData(discoveryResult.getHot_article_list());
            loadingLayout.setStatus(LoadingLayout.Success);
            // While true, later errors only toast and leave the loaded content on screen instead of
            // switching to an error status; a reload that hides the content sets it back to false.
            dataLoaded = true;
        }

        @Override
        public void showError(@NonNull String errorInfo) {
            ToastUtils.show(errorInfo);
            if (!dataLoaded) {
                loadingLayout.setStatus(LoadingLayout.Error);
            }
        }

        @Override
        public void showConnectionError(@NonNull String errorInfo) {
            ToastUtils.show(errorInfo);
            if (!dataLoaded) {
                loadingLayout.setStatus(LoadingLayout.No_Network);
            }
        }

        @Override
        public void onSessionExpired() {
            CommonUtils.goToLogin(getActivity());
        }

        @Override
        public void onFinish() {
            pullRefreshLayout.setRefreshing(false);
        }
    };

    //更换标签
    @Override
    public void onClick(View view) {
        CommonUtils.trackEventWithSource("faxian_hottag_change_click", "发现_热门标签_换一换点击");
        // Fetches a fresh set of hot labels with the plain enqueue, without the fragment tag the
        // other requests use, and updates only the label area.
        RetrofitClient.getSharedApiService().getHotLabels().enqueue(labelCallback);
    }

    //请求到换一换标签
    private ResultCallback<LabelResult> labelCallback = new ResultCallback<LabelResult>() {
        @Override
        public void onSuccess(@NonNull LabelResult labelResult) {
            List<String> hotLabels = labelResult.getHot_keyword_list();
            // Same empty-list handling as a full load, but the articles and the daily test card
            // are left as they are.
            if (hotLabels == null || hotLabels.size() == 0) {
                noLabelView.setVisibility(View.VISIBLE);
            } else {
                noLabelView.setVisibility(View.GONE);
            }
            labelGroupView.setLabels(hotLabels);
        }

        @Override
        public void showError(@NonNull String errorInfo) {
            ToastUtils.show(errorInfo);
        }

        @Override
        public void onSessionExpired() {
            CommonUtils.goToLogin(getActivity());
        }
    };

    //点击热门标签
    @Override
    public void onLabelClick(int index, String keyword) {
        CommonUtils.trackEventWithSource("faxian_hottag_keyword_click", "发现_热门标签_关键词点击");
        // The dialog covers the page until keywordCallback's onFinish dismisses it; the search
        // asks for page 1 with 8 results.
        loadingDialog.show();
        // Tagged with this fragment, so a later loadDiscovery or onDestroyView cancels it; a
        // cancelled call reaches no onFinish, and the dialog is then left to the back key.
        RetrofitClient.getSharedApiService().searchKeyword(1, 8, keyword, MyApplication.userToken).enqueue(this, keywordCallback);
    }

    private ResultCallback<KeywordResult> keywordCallback = new ResultCallback<KeywordResult>() {
        @Override
        public void onSuccess(@NonNull KeywordResult keywordResult) {
            List<AntistopBean> articles = keywordResult.getKeyword_article_list();
            // Null or empty results open nothing. A list of 1 opens DecryptionDetailActivity with
            // that article's id. A list of 2 or more opens KeywordsActivity with the keyword
            // echoed back in the result, not the label text that was tapped.
            if (articles != null && articles.size() != 0) {
                Intent intent;
                if (articles.size() == 1) {
                    intent = new Intent(getActivity(), DecryptionDetailActivity.class);
                    intent.putExtra("article_id", articles.get(0).getArticle_id());
                    intent.putExtra("source_text", "发现_关键词");
                } else {
                    intent = new Intent(getActivity(), KeywordsActivity.class);
                    intent.putExtra("keyword", keywordResult.getKeyword());
                }
                getActivity().startActivity(intent);
            }
        }

        @Override
        public void onFinish() {
            // Dismisses the dialog shown in onLabelClick once the search call ends.
            loadingDialog.dismiss();
        }

        @Override
        public void onSessionExpired() {
            CommonUtils.goToLogin(getActivity());
        }
    };

    @Override
    public void onLabelsCleared() {

    }

    private void showDailyTest(final DailyTestBean dailyTest) {
        // An is_choice of 0 means the test is not done yet and shows the question card; any other
        // value shows the done card with its link to more tests. Whichever card is shown hides the
        // other one if it was ever inflated. The method expects a non-null test.
        if (dailyTest.getIs_choice() == 0) {
            if (dailyTestNotDoView == null) {
                dailyTestNotDoView = dailyTestNotDoStub.inflate();
                dailyTestQuestionView = dailyTestNotDoView.findViewById(R.id.tv_question);
            }
            dailyTestQuestionView.setText(dailyTest.getTest_question());
            // The listener is set again on every load, so it captures the latest test and not the
            // one from the first inflate.
            dailyTestNotDoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The card opens only while the list's top edge sits at 0 within its parent;
                    // at any other offset the tap does nothing.
                    if (recyclerViewDiscovery.getTop() == 0) {
                        CommonUtils.trackEventWithSource("faxian_dailytest_zhankai", "发现_每日一解_展开");
                        int[] outLocation = new int[2];
                        // Passes the card's on-screen y coordinate as "top", together with the
                        // test bean under "decryption".
                        dailyTestNotDoView.getLocationOnScreen(outLocation);
                        Intent intent = new Intent(getActivity(), DailyTestActivity.class);
                        intent.putExtra("decryption", dailyTest);
                        intent.putExtra("top", outLocation[1]);
                        startActivity(intent);
                    }
                }
            });
            dailyTestNotDoView.setVisibility(View.VISIBLE);
            if (dailyTestDoneView != null) {
                dailyTestDoneView.setVisibility(View.GONE);
            }
        } else {
            if (dailyTestDoneView == null) {
                dailyTestDoneView = dailyTestDoneStub.inflate();
                moreTestView = dailyTestDoneView.findViewById(R.id.tv_more);
            }
            moreTestView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a user token the link leads to login instead of the test list.
                    if (TextUtils.isEmpty(MyApplication.userToken)) {
                        CommonUtils.goToLogin(getActivity());
                    } else {
                        CommonUtils.trackEventWithSource("faxian_dailytest_moretest", "发现_每日一解_查看更多测试");
                        startActivity(new Intent(getActivity(), TestListActivity.class));
                    }
                }
            });
            dailyTestDoneView.setVisibility(View.VISIBLE);
            if (dailyTestNotDoView != null) {
                dailyTestNotDoView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles "need_refresh" events by test id. With a shown test id of 42: 42 reloads the whole
     * page, and 0 always reloads it. -1 scrolls to the top and shows the refresh spinner, but only
     * while content is displayed. Any other id, such as 7, is ignored.
     */
    @Subscriber(tag = "need_refresh")
    private void needRefresh(int testId) {
        if (testId != 0 && dailyTest != null && dailyTest.getTest_id() == testId) {
            reloadDiscovery();
        } else if (testId == 0) {
            reloadDiscovery();
        } else if (testId == -1 && loadingLayout.getStatus() == LoadingLayout.Success) {
            recyclerViewDiscovery.scrollToPosition(0);
            pullRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * Ignores events this fragment posted itself. Finds the first row with the same article id and
     * updates the play count for videos or the read count otherwise, plus the like count and like
     * flag, then stops. An id not in the list changes nothing.
     */
    @Subscriber(tag = "article_read_or_like")
    private void articleReadOrLike(ArticleReadOrPlayAndLike articleReadOrPlayAndLike) {
        if (articleReadOrPlayAndLike.getTag() == this) {
            return;
        }
        List<AntistopBean> articles = articleAdapter.getData();
        for (int i = 0; i < articles.size(); i++) {
            AntistopBean article = articles.get(i);
            if (article.getArticle_id() == articleReadOrPlayAndLike.getArticleId()) {
                if (article.getArticle_content_type() == AntistopBean.VIDEO_TYPE) {
                    article.setPlay_count(articleReadOrPlayAndLike.getReadOrPlayCount());
                } else {
                    article.setRead_count(articleReadOrPlayAndLike.getReadOrPlayCount());
                }
                article.setLike_count(articleReadOrPlayAndLike.getLikeCount());
                article.setArticle_is_like(articleReadOrPlayAndLike.getArticle_is_like());
                // The data index i is shifted by the header count because adapter positions
                // include the header row; with one header, article 0 is adapter position 1.
                articleAdapter.notifyItemChanged(i + articleAdapter.getHeaderLayoutCount());
                break;
            }
        }
    }

    //重新加载界面
    private void reloadDiscovery() {
        RetrofitClient.cancelRequests(this);
        // Unlike a pull refresh, this puts the whole page back into the loading state, so a
        // failure must show its error page.
        loadingLayout.setStatus(LoadingLayout.Loading);
        dataLoaded = false;
        loadDiscovery();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels tagged requests so no callback touches this view after it is destroyed, and
        // unregisters to match the registration in onCreateView.
        RetrofitClient.cancelRequests(this);
        EventBus.getDefault().unregister(this);
    }

}
