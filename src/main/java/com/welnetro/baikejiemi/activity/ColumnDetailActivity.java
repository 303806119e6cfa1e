/*
 * Shows one column for one date: a head row built from the column's fields, followed by its
 * articles, loaded from getColumn with the id and date extras. The first load, a reload after an
 * error and a pull to refresh all go through loadData, whose callbacks end the refresh spinner and
 * set the loading layout's state. Taps open a video or article screen depending on the row type.
 * Leaving by the title's back button or the back key returns RESULT_OK.
 */
package com.welnetro.baikejiemi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.adapter.DecryptionAdapter;
import com.welnetro.baikejiemi.bean.BaseBean;
import com.welnetro.baikejiemi.bean.ColumnListResult;
import com.welnetro.baikejiemi.bean.DecryptionBean;
import com.welnetro.baikejiemi.net.BaseBeanCallback;
import com.welnetro.baikejiemi.net.RetrofitClient;
import com.welnetro.baikejiemi.utils.ToastUtils;
import com.welnetro.baikejiemi.view.MyLoadingLayout;
import com.weavey.loading.lib.LoadingLayout;
import com.welnetro.baikejiemi.view.PullRefreshLayout;
import com.welnetro.baikejiemi.view.RefreshAnimationDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * 专栏详情：某一天的专栏头部和它的文章列表
 */
public class ColumnDetailActivity extends BaseActivity implements PullRefreshLayout.OnRefreshListener {

    private MyLoadingLayout loadingLayout;
    private PullRefreshLayout swipeLayout;
    private DecryptionAdapter adapter;
    private int columnId;
    private String columnDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_column_detail);
        initTitleBar("专栏", true);
        // Missing extras give id 0 and a null date, and both are passed to getColumn as they are.
        columnId = getIntent().getIntExtra("id", 0);
        columnDate = getIntent().getStringExtra("date");
        loadingLayout = (MyLoadingLayout) findViewById(R.id.loading_layout);
        swipeLayout = (PullRefreshLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setRefreshDrawable(new RefreshAnimationDrawable(this, swipeLayout));
        loadingLayout.setEmptyText("专栏还没有文章");
        loadingLayout.setOnReloadListener(new MyLoadingLayout.ReloadListener() {
            @Override
            public void onReload(View v) {
                // Reload shows the loading state again before the request, since the error or
                // no-network view was showing.
                loadingLayout.setStatus(LoadingLayout.Loading);
                loadData();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DecryptionAdapter(new ArrayList<DecryptionBean>());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DecryptionBean bean = (DecryptionBean) adapter.getData().get(position);
                // The head row opens nothing; videos open the video list, articles the article.
                if (bean.getItemType() == 0) {
                    return;
                }
                // Type 6 rows open VideoActivity with video_id; other non-head rows open
                // DecryptionDetailActivity with article_id. Both carry the row's article id and
                // this screen as the source.
                Intent intent = new Intent(ColumnDetailActivity.this, bean.getItemType() == 6 ? VideoActivity.class
                        : DecryptionDetailActivity.class);
                intent.putExtra(bean.getItemType() == 6 ? "video_id" : "article_id", bean.getArticle_id());
                intent.putExtra("source_text", "专栏详情");
                startActivity(intent);
            }
        });
        loadingLayout.setStatus(LoadingLayout.Loading);
        loadData();
    }

    private void loadData() {
        RetrofitClient.getApiService().getColumn(columnId, columnDate, 0).enqueue(new BaseBeanCallback<BaseBean<ColumnListResult>>() {
            @Override
            public void onSuccess(BaseBean<ColumnListResult> response) {
                // Each outcome stops the refresh spinner first, so a pull to refresh never stays
                // spinning.
                swipeLayout.setRefreshing(false);
                ColumnListResult column = response.getResult();
                // The title bar switches from the generic label to the column's own title once
                // data arrives.
                initTitleBar(column.getZhuanlan_title(), true);
                List<DecryptionBean> rows = new ArrayList<>();
                // The head row always comes first, so it is row 0 and the tap handler skips it;
                // the article list may be null.
                rows.add(new DecryptionBean(column.getZhuanlan_id(), column.getZhuanlan_date(), column.getZhuanlan_article_count()));
                if (column.getArticle_list() != null) {
                    rows.addAll(column.getArticle_list());
                }
                // Every load replaces the whole list, so a refresh and a reload both rebuild the
                // rows from scratch.
                adapter.setNewData(rows);
                // Success needs at least one article besides the head row; a column with none
                // shows the empty text set in onCreate.
                loadingLayout.setStatus(rows.size() > 1 ? LoadingLayout.Success : LoadingLayout.Empty);
            }

            @Override
            public void onError(int error, String message) {
                swipeLayout.setRefreshing(false);
                // A server error shows the error state with its reload button and toasts the
                // message.
                loadingLayout.setStatus(LoadingLayout.Error);
                ToastUtils.show(message);
            }

            @Override
            public void onConnectionFailure() {
                swipeLayout.setRefreshing(false);
                // A connection failure shows the no-network state instead.
                loadingLayout.setStatus(LoadingLayout.No_Network);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Refreshing leaves the loading layout as it is; only the pull spinner shows progress.
        loadData();
    }

    @Override
    public void onClick(View view) {
        // Returning OK lets a screen opened from a push go on to the main screen.
        if (view.getId() == R.id.iv_title_left) {
            setResult(RESULT_OK);
        }
        super.onClick(view);
    }

    @Override
    public void onBackPressed() {
        // Back also returns OK, matching the title's back button.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
