/*
 * Shows the daily-test history as a paged list, fetching pageSize items per request and appending
 * each non-empty page to the adapter. pageIndex is the next page to fetch and advances only after
 * a non-empty page, so load-more, reload and a retry after a failed page all ask for the same page
 * again. Pull-to-refresh cancels the pending request, clears the list and starts again from page
 * 1. The first page's outcome drives the full-screen loading layout, while later pages report
 * through the adapter's load-more footer.
 */
package com.welnetro.baikejiemi.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.adapter.DailyTestAdapter;
import com.welnetro.baikejiemi.net.ApiService;
import com.welnetro.baikejiemi.net.BaseBeanCallback;
import com.welnetro.baikejiemi.net.RetrofitClient;
import com.welnetro.baikejiemi.bean.BaseBean;
import com.welnetro.baikejiemi.bean.TestBean;
import com.welnetro.baikejiemi.bean.TestResult;
import com.welnetro.baikejiemi.utils.CommonUtils;
import com.welnetro.baikejiemi.utils.ToastUtils;
import com.welnetro.baikejiemi.view.PullRefreshLayout;
import com.welnetro.baikejiemi.view.RefreshAnimationDrawable;
import com.weavey.loading.lib.LoadingLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 每日一测历史列表页面
 */
public class TestListActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, PullRefreshLayout.OnRefreshListener {
    @BindView(R.id.test_recyclerview)
    RecyclerView testRecyclerview;

    private DailyTestAdapter testAdapter;
    private List<TestBean> testList = new ArrayList<>();
    @BindView(R.id.swipeLayout)
    PullRefreshLayout swipeLayout;
    @BindView(R.id.loading_layout)
    LoadingLayout loadingLayout;
    private Gson gson;
    /**
     * 1-based; after two full pages it is 3.
     */
    private int pageIndex = 1;
    private final int pageSize = 10;
    /**
     * The most recent request, kept so onRefresh and onDestroy can cancel it. Each loadTests call
     * replaces it.
     */
    Call<BaseBean<TestResult>> requestCall;
    @BindView(R.id.app_bar)
    AppBarLayout appBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_list);
        initViews();
        loadTests();
    }

    private void initViews() {
        ButterKnife.bind(this);
        gson = new Gson();
        initTitleBar("每日一解", true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appBar.setElevation(0.0F);
        }
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setRefreshDrawable(new RefreshAnimationDrawable(this, swipeLayout));
        // The screen stays in the loading state until the first page answers.
        loadingLayout.setStatus(LoadingLayout.Loading);

        testAdapter = new DailyTestAdapter(this, R.layout.test_item_layout, testList);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        testRecyclerview.setLayoutManager(llm);

        testRecyclerview.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(getResources().getColor(R.color.color_f5f5f5)).size(CommonUtils.dpToPx(10.0F)).build());
        testRecyclerview.setAdapter(testAdapter);

        // Scrolling to the end calls onLoadMoreRequested, which fetches the current pageIndex.
        testAdapter.setOnLoadMoreListener(this, testRecyclerview);

        // Reload from the error or no-network screen asks for the same pageIndex again.
        loadingLayout.setOnReloadListener(new LoadingLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                loadingLayout.setStatus(LoadingLayout.Loading);
                loadTests();
            }
        });
    }

    /**
     * 加载测试
     */
    private void loadTests() {
        requestCall = RetrofitClient.createService(ApiService.class).getDailyTests(pageIndex, pageSize);
        requestCall.enqueue(new BaseBeanCallback<BaseBean<TestResult>>(){
            @Override
            public void onSuccess(BaseBean<TestResult> response) {
                swipeLayout.setRefreshing(false);
                TestResult testResult = response.getResult();
                List<TestBean> list = testResult.getList();
                // An empty or missing list on page 1 shows the error screen. On a later page it
                // ends load-more, which is how the end of the history is detected.
                if(list == null || list.size() == 0) {
                    if (pageIndex == 1) {
                        //问题列表为空
                        loadingLayout.setStatus(LoadingLayout.Error);
                    } else {
                        testAdapter.loadMoreEnd();
                    }
                } else {
                    testAdapter.addData(list);
                    testAdapter.loadMoreComplete();
                    // Advanced only here: page 1 returning 10 items makes the next request page 2.
                    pageIndex ++;
                    loadingLayout.setStatus(LoadingLayout.Success);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                swipeLayout.setRefreshing(false);
                // Errors after the first page keep the list and mark load-more failed, so a tap on
                // the footer retries the same page.
                if (pageIndex == 1) loadingLayout.setStatus(LoadingLayout.Error);
                else testAdapter.loadMoreFail();
                ToastUtils.show(errorMsg);
            }
            @Override
            public void onConnectionFailure() {
                super.onConnectionFailure();
                swipeLayout.setRefreshing(false);
                // A connection failure switches to the no-network screen whichever page was being
                // fetched.
                loadingLayout.setStatus(LoadingLayout.No_Network);
            }
        });
    }

    @Override
    public void onRefresh() {
        // The pending request is cancelled so that only the new page-1 request is in flight when
        // the list restarts. openLoadMore re-arms the footer after an earlier loadMoreEnd.
        requestCall.cancel();
        testList.clear();
        pageIndex = 1;
        testAdapter.openLoadMore();
        loadTests();
    }

    @Override
    public void onLoadMoreRequested() {
        loadTests();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestCall.cancel();
    }
}
