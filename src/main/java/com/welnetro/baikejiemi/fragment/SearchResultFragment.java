/*
 * Shows paged keyword-search results in a list with load-more. search either saves the keyword
 * until the view exists or starts a fresh search: it adds the keyword to the activity's history,
 * resets paging and the data, and calls loadPage. Each successful page appends its items and
 * advances page. The adapter's load-more callback calls loadPage again with the same keyword.
 * Failures change the whole-screen status on the first page and only the load-more footer on later
 * pages.
 */
package com.welnetro.baikejiemi.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.adapter.ArticleMultiAdapter;
import com.welnetro.baikejiemi.activity.SearchActivity;
import com.welnetro.baikejiemi.bean.AntistopBean;
import com.welnetro.baikejiemi.bean.ArticleListResult;
import com.welnetro.baikejiemi.bean.BaseBean;
import com.welnetro.baikejiemi.net.BaseBeanCallback;
import com.welnetro.baikejiemi.net.RetrofitClient;
import com.welnetro.baikejiemi.utils.ToastUtils;
import com.weavey.loading.lib.LoadingLayout;

import java.util.List;

import retrofit2.Call;

public class SearchResultFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerViewResult;
    @BindView(R.id.loading_layout)
    LoadingLayout loadingLayout;
    /**
     * The next page to request, starting at 1. It advances only after a non-empty response, so it
     * still names the failed page during error handling.
     */
    private int page = 1;
    private ArticleMultiAdapter adapter;
    /**
     * A keyword handed to search before the view was created. onCreateView runs it once and then
     * clears it.
     */
    private String pendingKeyword;
    private String keyword;
    /**
     * The request in flight, kept so that a new search can cancel it.
     */
    private Call<BaseBean<ArticleListResult>> call;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_search_result, container, false);
            ButterKnife.bind(this, rootView);
            recyclerViewResult.setLayoutManager(new LinearLayoutManager(getActivity()));
            loadingLayout.setStatus(LoadingLayout.Loading);
            // The shared discovery header is reused with its label group and its "change" row's
            // parent hidden, so only the rest of it shows above the results.
            View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.discovery_item_layout_header, null, false);
            headerView.findViewById(R.id.label_group_view).setVisibility(View.GONE);
            View changeView = headerView.findViewById(R.id.ll_change);
            ((View) changeView.getParent()).setVisibility(View.GONE);
            // The adapter starts with no items; data only arrives through setNewData and addData.
            adapter = new ArticleMultiAdapter(null);
            adapter.addHeaderView(headerView);
            adapter.setOnLoadMoreListener(this);
            recyclerViewResult.setAdapter(adapter);
            if (!TextUtils.isEmpty(pendingKeyword)) {
                search(pendingKeyword);
                pendingKeyword = null;
            }
        }
        return rootView;
    }

    public void search(String keyword) {
        // the view is not created yet: remember the keyword until onCreateView
        if (rootView == null) {
            pendingKeyword = keyword;
        } else {
            ((SearchActivity) getActivity()).addToHistory(keyword);
            loadingLayout.setStatus(LoadingLayout.Loading);
            if (call != null) {
                call.cancel();
            }
            this.keyword = keyword;
            page = 1;
            // Clears the old results before page 1 of the new keyword is requested.
            adapter.setNewData(null);
            loadPage();
        }
    }

    // the keyword search of the keyword list screen (KeywordsFragment), 10 a page
    private void loadPage() {
        call = RetrofitClient.getApiService().searchKeywordList(keyword, page, 10);
        call.enqueue(new BaseBeanCallback<BaseBean<ArticleListResult>>() {
            @Override
            public void onSuccess(BaseBean<ArticleListResult> result) {
                // An empty result on page 1 shows the empty state, while on later pages it only
                // ends load-more.
                List<AntistopBean> list = result.getResult().getKeyword_article_list();
                if (list == null || list.isEmpty()) {
                    if (page == 1) {
                        loadingLayout.setStatus(LoadingLayout.Empty);
                    } else {
                        adapter.loadMoreEnd();
                    }
                    return;
                }
                adapter.addData(list);
                // Fewer than 10 items means the last page. For example, 10 items on page 1 leave
                // load-more enabled and page becomes 2, and then 4 items on page 2 end it with
                // page at 3.
                if (list.size() < 10) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
                page++;
                loadingLayout.setStatus(LoadingLayout.Success);
            }

            @Override
            public void onError(int error, String message) {
                ToastUtils.show(message);
                fail(LoadingLayout.Error);
            }

            @Override
            public void onConnectionFailure() {
                fail(LoadingLayout.No_Network);
            }
        });
    }

    /**
     * Uses page to tell a first-load failure, shown as the given status over the whole screen,
     * from a load-more failure, shown on the adapter's footer.
     */
    private void fail(int status) {
        if (page == 1) {
            loadingLayout.setStatus(status);
        } else {
            adapter.loadMoreFail();
        }
    }

    /**
     * The adapter asks for the next page, and loadPage reuses the current keyword and page.
     */
    @Override
    public void onLoadMoreRequested() {
        loadPage();
    }
}
