/*
 * Lists the topics the signed-in user follows, fetched page by page, and lets each be unfollowed.
 * loadData asks for page pageIndex of pageSize entries with the stored user token; a non-empty
 * page is appended and advances pageIndex, an empty first page shows the empty state, and an empty
 * later page ends load-more. Pull-to-refresh resets to page 1 and clears the list, and scrolling
 * to the end asks for the next page. Tapping a row opens its topic, while its follow control opens
 * a confirm dialog whose acceptance calls the follow API with 0, posts a follow event and removes
 * the row.
 */
package com.welnetro.baikejiemi.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.google.gson.Gson;
import com.welnetro.baikejiemi.MyApplication;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.adapter.FeatureAdapter;
import com.welnetro.baikejiemi.bean.BaseBean;
import com.welnetro.baikejiemi.bean.EventBusFollow;
import com.welnetro.baikejiemi.bean.FeatureBean;
import com.welnetro.baikejiemi.bean.FeatureList;
import com.welnetro.baikejiemi.net.ApiService;
import com.welnetro.baikejiemi.net.BaseBeanCallback;
import com.welnetro.baikejiemi.net.RetrofitClient;
import com.welnetro.baikejiemi.utils.CommonUtils;
import com.welnetro.baikejiemi.utils.ToastUtils;
import com.welnetro.baikejiemi.view.ExitDialog;
import com.welnetro.baikejiemi.view.LoadingDialog;
import com.welnetro.baikejiemi.view.MyLoadingLayout;
import com.weavey.loading.lib.LoadingLayout;
import com.welnetro.baikejiemi.view.PullRefreshLayout;
import com.welnetro.baikejiemi.view.RefreshAnimationDrawable;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

import retrofit2.Call;

/**
 * 我的关注页
 */
public class MyFeaturesActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, PullRefreshLayout.OnRefreshListener {

    @BindView(R.id.feature_recyclerview)
    RecyclerView featureRecyclerview;
    @BindView(R.id.swipeLayout)
    PullRefreshLayout swipeLayout;
    @BindView(R.id.loading_layout)
    MyLoadingLayout loadingLayout;
    @BindView(R.id.app_bar)
    AppBarLayout appBar;

    /**
     * Page to request next, starting at 1; it advances only after a non-empty page, so a failed or
     * empty response leaves the same page to be asked for again.
     */
    private int pageIndex = 1;
    private final int pageSize = 10;
    /**
     * Row whose follow control was tapped last; the dialog's confirm reads it when pressed, not
     * when the dialog is built.
     */
    private int clickedPosition;

    FeatureAdapter featureAdapter;
    /**
     * Refresh and unfollow edit this list and then notify the adapter; row clicks index into it by
     * adapter position.
     */
    List<FeatureBean> featureList = new ArrayList<>();
    /**
     * The latest page request, replaced on each loadData and kept so onDestroy can cancel it.
     */
    Call<BaseBean<FeatureList>> request;
    private LoadingDialog loadingDialog;
    private Gson gson;
    ExitDialog cancelDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_features);
        initViews();
        loadData();
    }

    /**
     * 初始化视图控件
     */
    private void initViews() {
        ButterKnife.bind(this);
        initTitleBar("我的关注", true);
        gson = new Gson();
        // setElevation exists from Lollipop (API 21) on, so older versions keep the app bar's
        // default look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appBar.setElevation(0f);
        }
        loadingLayout.setEmptyText("没有关注的专题");
        loadingLayout.setStatus(LoadingLayout.Loading); // 加载中
        loadingDialog = LoadingDialog.create(this);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setRefreshDrawable(new RefreshAnimationDrawable(this, swipeLayout));

        featureAdapter = new FeatureAdapter(R.layout.feature_item_layout, featureList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        featureRecyclerview.setLayoutManager(layoutManager);
        featureRecyclerview.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(getResources().getColor(R.color.line_color))
                .sizeResId(R.dimen.divider)
                .marginResId(R.dimen.leftmargin, R.dimen.rightmargin)
                .build());
        featureRecyclerview.setAdapter(featureAdapter);
        featureRecyclerview.addOnItemTouchListener(itemClickListener);
        featureAdapter.setOnLoadMoreListener(this, featureRecyclerview);

        loadingLayout.setOnReloadListener(new MyLoadingLayout.ReloadListener() {
            @Override
            public void onReload(View v) {
                loadingLayout.setStatus(LoadingLayout.Loading); // 加载中
                loadData();
            }
        });
    }

    private void initCancelDialog() {
        cancelDialog = new ExitDialog(this, R.style.CustomProgressDialog, "确定要取消关注吗?", "确定", "取消");
        cancelDialog.setCancelable(true);
        cancelDialog.setExitListener(new ExitDialog.ExitListener() {
            @Override
            public void onExit() {
                // Reads clickedPosition at confirm time and takes both the topic id and the index
                // to remove from that row.
                cancelFollow(featureList.get(clickedPosition).getTopic_id(),clickedPosition);
            }
        });
    }

    /**
     * 根据页码加载数据
     */
    private void loadData() {
        request = RetrofitClient.createService(ApiService.class).getFollowedTopics(pageIndex, pageSize, MyApplication.userToken);
        request.enqueue(new BaseBeanCallback<BaseBean<FeatureList>>() {
            @Override
            public void onSuccess(BaseBean<FeatureList> response) {
                // Stops the refresh spinner whether or not the page has data.
                swipeLayout.setRefreshing(false);
                List<FeatureBean> newList = response.getResult().getFeatureBeanList();
                if (newList == null || newList.size() == 0) {
                    // An empty first page means nothing is followed; an empty later page only ends
                    // load-more, e.g. with 10 topics, page 1 comes back full and page 2 empty,
                    // which ends paging.
                    if (pageIndex == 1) {
                        loadingLayout.setStatus(LoadingLayout.Empty); // 无数据
                    } else {
                        featureAdapter.loadMoreEnd();
                    }
                } else {
                    featureAdapter.addData(newList);
                    featureAdapter.loadMoreComplete();
                    // Page 1 succeeding sets pageIndex to 2, which the next load-more requests.
                    pageIndex++;
                    loadingLayout.setStatus(LoadingLayout.Success); // 加载成功
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                swipeLayout.setRefreshing(false);
                // Only a failing first page replaces the list with the error state; later failures
                // keep the shown rows and just show the message.
                if (pageIndex == 1) {
                    loadingLayout.setStatus(LoadingLayout.Error); // 加载失败
                }
                ToastUtils.showToast(msg);
            }

            @Override
            public void onSessionExpired() {
                super.onSessionExpired();
                // An expired session sends the user to the login screen and tells them why.
                CommonUtils.goToLogin(MyFeaturesActivity.this);
                ToastUtils.showLongToast("token已经过期");
            }

            @Override
            public void onConnectionFailure() {
                super.onConnectionFailure();
                // A connection failure shows the no-network state whatever page was being loaded.
                loadingLayout.setStatus(LoadingLayout.No_Network); // 网络异常
            }
        });


    }

    @Override
    public void onRefresh() {
        // Going back to page 1 and emptying the list before fetching makes the response take the
        // page-1 branches again, so an empty result shows the empty state.
        pageIndex = 1;
        featureList.clear();
        featureAdapter.notifyDataSetChanged();
        loadData();
    }

    @Override
    public void onLoadMoreRequested() {
        loadData();
    }

    /**
     * 关注item点击监听
     */
    SimpleClickListener itemClickListener = new SimpleClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            Intent intent = new Intent(MyFeaturesActivity.this, DecryptionSubjectActivity.class);
            intent.putExtra("topic_id",featureList.get(position).getTopic_id());
            intent.putExtra("source_text","我的关注_分类");
            startActivity(intent);
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Only the follow control inside a row opens the dialog; other child clicks are
            // ignored.
            if (view.getId() == R.id.ll_follow) {
                if (cancelDialog == null) {
                    initCancelDialog();
                }
                cancelDialog.show();
                // Set right after show; the dialog's confirm runs later on user input, so the
                // value is in place by then.
                clickedPosition = position;
            }
        }
    };

    private void cancelFollow(final int topicId, final int position){
        // The second argument 0 is the value this screen sends to unfollow the topic.
        RetrofitClient.createService(ApiService.class).followTopic(topicId, 0, MyApplication.userToken)
                .enqueue(new BaseBeanCallback<BaseBean<FeatureBean>>() {
                    @Override
                    public void onSuccess(BaseBean<FeatureBean> response) {
                        CommonUtils.trackEvent("class_focus_cancel");
                        // Posts the topic id with 0 under the follow tag so subscribers learn of
                        // the change, then removes the row locally instead of reloading and shows
                        // the empty state once the last row is gone.
                        EventBus.getDefault().post(new EventBusFollow(topicId, 0), "follow");
                        featureList.remove(position);
                        featureAdapter.notifyItemRemoved(position);
                        if (featureList.size() == 0){
                            loadingLayout.setStatus(LoadingLayout.Empty); // 无数据
                        }
                    }
                    @Override
                    public void onError(int errorCode, String msg) {
                        ToastUtils.showToast(msg);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Back from the title bar and the system back key both record the same event.
            case R.id.iv_title_left:
                CommonUtils.trackEvent("class_list_back");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        CommonUtils.trackEvent("class_list_back");
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the most recent page request; loadData in onCreate makes sure request is set by
        // now.
        request.cancel();
    }

}
