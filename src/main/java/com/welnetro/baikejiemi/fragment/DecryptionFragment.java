/*
 * Shows the home list of columns, articles and videos, refreshes it from the server, pages
 * further, and falls back to locally stored rows. A refresh asks for page 1 with the stored update
 * time. Newer server data replaces the list and is saved locally; otherwise the shown or locally
 * loaded rows get fresh per-article counts, then recommendations, and the last step resets paging
 * to page 2 and ends the loading state. Local queries answer through MessageHandler, and event-bus
 * messages scroll to the top or patch one item's counts. Requests are enqueued with the fragment
 * so that cancelRequests(this) can drop them together.
 */
package com.welnetro.baikejiemi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.google.gson.internal.LinkedTreeMap;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.adapter.ColumnMultiItemAdapter;
import com.welnetro.baikejiemi.activity.ColumnDetailActivity;
import com.welnetro.baikejiemi.activity.DecryptionDetailActivity;
import com.welnetro.baikejiemi.activity.VideoActivity;
import com.welnetro.baikejiemi.net.ResultCallback;
import com.welnetro.baikejiemi.net.RetrofitClient;
import com.welnetro.baikejiemi.bean.ArticleReadOrPlayAndLike;
import com.welnetro.baikejiemi.bean.ColumnBean;
import com.welnetro.baikejiemi.bean.result.DecryptionRecommendResult;
import com.welnetro.baikejiemi.bean.result.DecryptionResult;
import com.welnetro.baikejiemi.db.ArticleListDBHelper;
import com.welnetro.baikejiemi.utils.AnimatedItemAnimator;
import com.welnetro.baikejiemi.utils.CommonUtils;
import com.welnetro.baikejiemi.utils.PreferenceUtil;
import com.welnetro.baikejiemi.utils.ToastUtils;
import com.welnetro.baikejiemi.view.DividerDecoration;
import com.welnetro.baikejiemi.view.MyLoadingLayout;
import com.weavey.loading.lib.LoadingLayout;
import com.welnetro.baikejiemi.view.PullRefreshLayout;
import com.welnetro.baikejiemi.view.RefreshAnimationDrawable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 解密页面
 */
public class DecryptionFragment extends BaseFragment implements BaseQuickAdapter
        .RequestLoadMoreListener, MyLoadingLayout
                .ReloadListener, PullRefreshLayout.OnRefreshListener {

    /**
     * Filled by the generated binding when ButterKnife.bind runs in initViews.
     */
    @BindView(R.id.decrytion_recyclerview)
    public RecyclerView recyclerViewDecryption;

    @BindView(R.id.swipeLayout)
    PullRefreshLayout pullRefreshLayout;

    @BindView(R.id.loading_layout)
    MyLoadingLayout loadingLayout;

    /**
     * Holds the whole list shown. The callbacks treat a data size of zero as nothing on screen and
     * then choose the empty, error or local-store path instead of keeping rows.
     */
    private ColumnMultiItemAdapter adapter;
    private LinearLayoutManager layoutManager;
    /*页数默认从1开始*/
    private int pageIndex = 1;

    /**
     * Receives local-store query results and runs the delayed header removal. It is created before
     * ArticleListDBHelper, which is given it.
     */
    private MessageHandler messageHandler;

    /**
     * Divider drawing is switched off while the recommendation header is shown, and back on when
     * the item animator reports an animation end.
     */
    private DividerDecoration itemDivider;
    /**
     * Server update time of the rows last taken, persisted under update_download_key. A refresh
     * only replaces the list when the server reports a later time.
     */
    private long updateTime;
    /**
     * Inflated once without a parent, so getParent() being null is how the callbacks tell that it
     * is not currently attached.
     */
    private TextView recommendHeadView;

    /**
     * Article ids of the shown list, each followed by a bar; for example, ids 12 and 15 give
     * "12|15|". It is sent as the single argument of both the counts request and the
     * recommendation request.
     */
    private StringBuilder articleIdBuilder = new StringBuilder();

    private ArticleListDBHelper articleListDBHelper;
    /**
     * Number of recommended items at the head of the list from the last recommendation reply, so
     * the next reply can drop them. It is reset to 0 when the server sends newer data.
     */
    private int recommendOffset;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // The root view is kept across view recreation, so setup, the handler, the helper and the
        // first load run only for the first view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_decryption, container, false);
            initViews();
            messageHandler = new MessageHandler(this);

            /*初始化数据库操作帮助类*/
            articleListDBHelper = new ArticleListDBHelper(messageHandler);

            // Read before loadFirstPage, which sends it to the server.
            updateTime = PreferenceUtil.getLong("update_download_key");

            /*加载第一页*/
            loadFirstPage();
        } else {
            // onDestroyView unregistered; a view made again from the kept root registers again.
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    private void initViews() {
        ButterKnife.bind(this, rootView);
        // Registering here covers the first view; later views register in the else branch of
        // onCreateView.
        EventBus.getDefault().register(this);
        pullRefreshLayout.setRefreshDrawable(new RefreshAnimationDrawable(getActivity(),
                pullRefreshLayout));
        pullRefreshLayout.setOnRefreshListener(this);
        // Starts with no data; setNewData and addData fill it later.
        adapter = new ColumnMultiItemAdapter(null);

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
                false);

        recyclerViewDecryption.setLayoutManager(layoutManager);
        itemDivider = new DividerDecoration(recyclerViewDecryption.getContext(),
                0, R.drawable
                .recycler_view_list_divider_decryption_subject);
        itemDivider.setDrawLastDivider(false);
        recyclerViewDecryption.addItemDecoration(itemDivider);

        AnimatedItemAnimator animator = new AnimatedItemAnimator();
        animator.setAnimationEndListener(new AnimatedItemAnimator.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                itemDivider.setDrawDivider(true);
            }
        });
        recyclerViewDecryption.setItemAnimator(animator);

        recyclerViewDecryption.setAdapter(adapter);
        recyclerViewDecryption.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads this fragment's adapter rather than the listener's parameter, and ignores
                // positions past the data list.
                List<ColumnBean> list = DecryptionFragment.this.adapter.getData();
                if (list == null || position >= list.size()) {
                    return;
                }
                int itemType = list.get(position).getType();
                // Type 2 is a column entry, opened by its id and date. Type 3 is content, opened
                // as a video or as an article depending on its content type.
                if (itemType == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", list.get(position).getZhuanlan_id());
                    bundle.putString("date", list.get(position).getZhuanlan_date());
                    openActivityWithBundle(ColumnDetailActivity.class, bundle);
                    CommonUtils.trackEvent("lanmu_view");

                } else if (itemType == 3) {
                    Intent intent;
                    if (list.get(position).getArticle_content_type() == ColumnBean.DECRYPTION_ITEM_VIDEO) {
                        intent = new Intent(getActivity(), VideoActivity.class);
                        intent.putExtra("video_id", list.get(position).getArticle_id());
                    } else {
                        intent = new Intent(getActivity(),
                                DecryptionDetailActivity.class);
                        intent.putExtra("article_id", list.get(position).getArticle_id());
                        intent.putExtra("index", position);
                    }
                    intent.putExtra("source_text", "首页");
                    startActivity(intent);
                }
            }
        });
        loadingLayout.setOnReloadListener(this);
        // Load more is turned off at each refresh and turned on again when the refresh sequence
        // ends.
        adapter.setOnLoadMoreListener(this, recyclerViewDecryption);
        recommendHeadView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout
                .decryption_recommend_head, null);
    }

    @Override
    public void onReload(View v) {
        // Shows the loading state before retrying from page 1.
        loadingLayout.setStatus(LoadingLayout.Loading);
        loadFirstPage();
    }

    /**
     * 加载第一页数据
     */
    private void loadFirstPage() {
        // Cancels this fragment's pending requests before starting over, and blocks load more
        // until the refresh sequence enables it again.
        RetrofitClient.cancelRequests(this);
        adapter.setEnableLoadMore(false);
        // Always asks for page 1. The stored update time lets the reply's time be compared with
        // the data already held.
        RetrofitClient.getSharedApiService().getHomeIndex(1, 10, updateTime)
                .enqueue(this, refreshCallback);
    }

    /**
     * 加载文章阅读或点赞数
     */
    private void loadArticleCounts() {
        // Uses the id string built from the current list, so that string must be filled before
        // this runs.
        RetrofitClient.getSharedApiService().getArticleStats(articleIdBuilder.toString())
                .enqueue(this, countCallback);
    }

    /*加载推荐数据*/
    private void loadRecommendations() {
        RetrofitClient.getSharedApiService().getRecommendations(articleIdBuilder.toString())
                .enqueue(this, recommendCallback);
    }

    private ResultCallback<DecryptionResult> refreshCallback = new ResultCallback
            <DecryptionResult>() {
        @Override
        public void onSuccess(@NonNull DecryptionResult decryptionResult) {
            long serverUpdateTime = decryptionResult.getUpdate_time();
            // Only a strictly later server time counts as new data. Otherwise an empty list is
            // filled from the local store through MessageHandler, while rows already shown are
            // kept and get fresh counts.
            if (serverUpdateTime > updateTime) {
                updateTime = serverUpdateTime;
                // New server data has no recommended head, so the next recommendation reply has
                // nothing to drop.
                recommendOffset = 0;
                PreferenceUtil.putLong("update_download_key", updateTime);
                List<ColumnBean> data = decryptionResult.getList();
                // Empty reply with nothing on screen shows the empty state; an empty reply while
                // data is shown keeps that data and refreshes its counts.
                if ((data == null || data.size() == 0) && adapter.getData().size() == 0) {
                    loadingLayout.setStatus(LoadingLayout.Empty);
                } else if (data == null || data.size() == 0) {
                    loadArticleCounts();
                } else {
                    // Saves the new rows locally, rebuilds the id string from them alone, and
                    // replaces the list.
                    articleListDBHelper.updateOrInsert(data);
                    articleIdBuilder.setLength(0);
                    for (ColumnBean columnBean : data) {
                        articleIdBuilder.append(columnBean.getArticle_id()).append("|");
                    }
                    adapter.setNewData(data);
                    // The header reports the server's update count, not the list size.
                    recommendHeadView.setText("成功为你推荐" + decryptionResult
                            .getUpdate_count() + "条内容");
                    // If the header is still attached from an earlier reply, only its text changes
                    // and no second removal is scheduled. Otherwise it is shown and removed after
                    // 1000 ms.
                    if (recommendHeadView.getParent() == null) {
                        itemDivider.setDrawDivider(false);
                        adapter.addHeaderView(recommendHeadView);
                        messageHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adapter.removeHeaderView(recommendHeadView);
                            }
                        }, 1000);
                    }
                    /*当成功进行刷新之后，下次加载应该是加载第2页，所以这里应该把
                    pageIndex置为2*/
                    pageIndex = 2;
                    // If content was already shown, only the pull spinner stops; otherwise the
                    // loading layout switches to content.
                    if (loadingLayout.getStatus() == LoadingLayout.Success) {
                        pullRefreshLayout.setRefreshing(false);
                    } else {
                        loadingLayout.setStatus(LoadingLayout.Success);
                    }
                }
            } else if (adapter.getData().size() == 0) {
                /*adapter中没有数据则查询本地数据*/
                articleListDBHelper.query(-1, 10, 0);
            } else {
                // The counts request leads on to recommendations, whose onFinish ends the refresh.
                loadArticleCounts();
            }
        }

        @Override
        public void showError(@NonNull String error) {
            ToastUtils.show(error);
            // With nothing on screen, a server error shows the error state. With rows shown, it
            // only ends the refresh and re-enables load more.
            if (adapter.getData().size() == 0) {
                loadingLayout.setStatus(LoadingLayout.Error);
            } else {
                pullRefreshLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
            }
        }

        @Override
        public void showConnectionError(@NonNull String error) {
            ToastUtils.show(error);
            if (adapter.getData().size() == 0) {
                // A connection failure with nothing on screen loads stored rows instead, and the
                // answer arrives through MessageHandler.
                articleListDBHelper.query(-1, 10, 1);
            } else {
                pullRefreshLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
            }
        }
    };

    /**
     * Matches the reply's article-id keys to the shown items and copies their counts in. Numbers
     * arrive as Double in Gson's LinkedTreeMap and are cut to int, so 12.0 becomes 12.
     */
    private ResultCallback<HashMap<String, LinkedTreeMap<String, Double>>> countCallback = new
            ResultCallback<HashMap<String, LinkedTreeMap<String, Double>>>() {

                @Override
                public void onSuccess(@NonNull HashMap<String, LinkedTreeMap<String, Double>>
                                              map) {
                    List<ColumnBean> beans = adapter.getData();
                    LinkedTreeMap<String, Double> value;
                    Double countNumber;
                    for (ColumnBean bean : beans) {
                        value = map.get(String.valueOf(bean.getArticle_id()));
                        // Items missing from the reply, and counts missing from an entry, keep
                        // their old values.
                        if (value == null) {
                            continue;
                        }
                        countNumber = value.get("like_count");
                        if (countNumber != null) {
                            bean.setLike_count(countNumber.intValue());
                        }
                        // Videos take their play count.
                        if (bean.getArticle_content_type() == ColumnBean.DECRYPTION_ITEM_VIDEO) {
                            countNumber = value.get("play_count");
                            if (countNumber != null) {
                                bean.setPlay_count(countNumber.intValue());
                            }
                        } else {
                            countNumber = value.get("read_count");
                            if (countNumber != null) {
                                bean.setRead_count(countNumber.intValue());
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // The updated counts are saved locally before recommendations are requested
                    // with the same id string.
                    articleListDBHelper.updateOrInsert(beans);
                    loadRecommendations();
                }

                @Override
                public void showError(@NonNull String error) {
                    // A failed count request still goes on to recommendations.
                    loadRecommendations();
                }

                @Override
                public void showConnectionError(@NonNull String error) {
                    // On connection loss the sequence stops here without recommendations, and ends
                    // the refresh the same way recommendCallback.onFinish does.
                    pageIndex = 2;
                    adapter.setEnableLoadMore(true);
                    if (loadingLayout.getStatus() == LoadingLayout.Success) {
                        pullRefreshLayout.setRefreshing(false);
                    } else {
                        loadingLayout.setStatus(LoadingLayout.Success);
                    }
                }
            };

    /**
     * Puts the recommended items in front of the kept rows and shows how many came.
     */
    private ResultCallback<DecryptionRecommendResult> recommendCallback = new
            ResultCallback<DecryptionRecommendResult>() {
                @Override
                public void onSuccess(@NonNull DecryptionRecommendResult
                                              decryptionRecommendResult) {
                    List<ColumnBean> beans = decryptionRecommendResult.getList();
                    if (beans != null && beans.size() > 0) {
                        int recommendSize = beans.size();
                        recommendHeadView.setText("成功为你推荐" + recommendSize + "条内容");
                        // While the header from an earlier reply is still attached, the list is
                        // not changed; only the header text updates.
                        if (recommendHeadView.getParent() == null) {
                            /*把原列表中上次推荐之后的数据接在新推荐数据后面*/
                            int oldCount = adapter.getData().size();
                            // Drops the previous recommended head and keeps the rest. With 10 rows
                            // and offset 0, 3 recommendations give 3+10=13 rows and offset 3; a
                            // next reply of 2 keeps rows 3 to 12, giving 2+10=12 rows and offset
                            // 2. The clamp keeps at least the last row: with 5 rows and offset 7,
                            // only row 4 is kept. With 0 rows the offset becomes -1, but no
                            // sublist is taken.
                            if (recommendOffset >= oldCount) {
                                recommendOffset = oldCount - 1;
                            }
                            if (oldCount != 0) {
                                // Appends into the list returned in the reply.
                                beans.addAll(adapter.getData().subList(recommendOffset,
                                        oldCount));
                            }
                            recommendOffset = recommendSize;
                            adapter.setNewData(beans);

                            itemDivider.setDrawDivider(false);
                            adapter.addHeaderView(recommendHeadView);
                            messageHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.removeHeaderView(recommendHeadView);
                                }
                            }, 1000);
                        }
                    }
                }

                @Override
                public void onFinish() {
                    // Ends the refresh sequence: the next load more asks for page 2, load more is
                    // re-enabled, and either the spinner or the loading state is closed.
                    pageIndex = 2;
                    adapter.setEnableLoadMore(true);
                    if (loadingLayout.getStatus() == LoadingLayout.Success) {
                        pullRefreshLayout.setRefreshing(false);
                    } else {
                        loadingLayout.setStatus(LoadingLayout.Success);
                    }
                }
            };


    @Override
    public void onLoadMoreRequested() {
        // Sends the current page with the same stored update time as the refresh.
        RetrofitClient.getSharedApiService().getHomeIndex(pageIndex, 10, updateTime)
                .enqueue(this, loadMoreCallback);
    }

    private ResultCallback<DecryptionResult> loadMoreCallback = new ResultCallback<DecryptionResult>
            () {
        @Override
        public void onSuccess(@NonNull DecryptionResult decryptionResult) {
            // Replies that arrive while a pull refresh runs are dropped, because the refresh
            // replaces the list and resets paging.
            if (pullRefreshLayout.isRefreshing()) {
                return;
            }
            List<ColumnBean> data = decryptionResult.getList();
            if (data == null || data.size() == 0) {
                // An empty page marks the end of the list. pageIndex only advances on a non-empty
                // page.
                adapter.loadMoreEnd();
            } else {
                articleListDBHelper.updateOrInsert(data);
                pageIndex++;
                adapter.addData(data);
                adapter.loadMoreComplete();
            }

        }

        @Override
        public void showError(@NonNull String error) {
            if (pullRefreshLayout.isRefreshing()) {
                return;
            }
            ToastUtils.show(error);
            adapter.loadMoreFail();
        }

        @Override
        public void showConnectionError(@NonNull String error) {
            if (pullRefreshLayout.isRefreshing()) {
                return;
            }
            ToastUtils.show(error);
            // The offline fallback reads stored rows keyed on the id of the last shown item.
            articleListDBHelper.query(adapter.getData().get(adapter.getData().size() - 1)
                    .getArticle_id(), 10, 1);
        }

        @Override
        public void onSessionExpired() {
            CommonUtils.goToLogin(DecryptionFragment.this.getActivity());
        }
    };

    @Override
    public void onRefresh() {
        /*界面底部上拉加载更多的过程中刷新，需要调用adapter.setEnableLoadMore(false);*/
        loadFirstPage();
    }

    @Subscriber(tag = "swipe_decryption_page")
    private void refreshPage(String s) {
        // Only acts when content is shown: it scrolls to the top and shows the pull spinner.
        if (loadingLayout.getStatus() == LoadingLayout.Success) {
            recyclerViewDecryption.scrollToPosition(0);
            pullRefreshLayout.setRefreshing(true);
        }
    }

    @Subscriber(tag = "article_read_or_like")
    private void articleReadOrLike(ArticleReadOrPlayAndLike articleReadOrLike) {
        // Events sent with this fragment as their tag are ignored.
        if (articleReadOrLike.getTag() == this) {
            return;
        }
        List<ColumnBean> list = adapter.getData();
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            ColumnBean bean = list.get(i);
            if (articleReadOrLike.getArticleId() == bean.getArticle_id()) {
                // For videos the event's count becomes the play count; for everything else it
                // becomes the read count.
                if (bean.getArticle_content_type() == ColumnBean.DECRYPTION_ITEM_VIDEO) {
                    bean.setPlay_count(articleReadOrLike.getReadOrPlayCount());
                } else {
                    bean.setRead_count(articleReadOrLike.getReadOrPlayCount());
                }
                bean.setLike_count(articleReadOrLike.getLikeCount());
                bean.setArticle_is_like(articleReadOrLike.getArticle_is_like());
                // Persists the change so the stored rows match the list. The notify position adds
                // the header count, because an attached header shifts adapter positions.
                articleListDBHelper.updateOrInsert(bean);
                /*更新阅读数和点赞数*/
                adapter.notifyItemChanged(i + adapter.getHeaderLayoutCount());
                // Stops at the first item with that id.
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending requests of this fragment are cancelled along with the view.
        EventBus.getDefault().unregister(this);
        RetrofitClient.cancelRequests(this);
    }

    /**
     * Holds the fragment only through a weak reference; once the fragment is collected, messages
     * are ignored.
     */
    private static class MessageHandler extends Handler {

        private final WeakReference<DecryptionFragment> fragmentRef;

        public MessageHandler(DecryptionFragment fragment) {
            super();
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (fragmentRef.get() == null) {
                return;
            }
            DecryptionFragment theFragment = fragmentRef.get();
            List<ColumnBean> list;
            // For what 0 with no rows and nothing shown, the stored update time is reset to 0, so
            // the next refresh treats any server time as newer, and the error state shows. With
            // rows already shown, the list is marked as ended.
            if (msg.what == 0) {
                if (msg.obj == null) {
                    if (theFragment.adapter.getData().size() == 0) {
                        theFragment.updateTime = 0;
                        PreferenceUtil.putLong("update_download_key",
                                theFragment.updateTime);
                        theFragment.loadingLayout.setStatus(LoadingLayout.Error);
                    } else {
                        theFragment.adapter.loadMoreEnd();
                    }
                } else {
                    // Stored rows arriving on an empty list become the list and get fresh counts,
                    // which lead on to recommendations and the paging reset. Otherwise they are
                    // appended as the next page.
                    list = (List<ColumnBean>) msg.obj;
                    if (theFragment.adapter.getData().size() == 0) {
                        for (ColumnBean columnBean : list) {
                            theFragment.articleIdBuilder.append(columnBean.getArticle_id())
                                    .append("|");
                        }
                        theFragment.adapter.setNewData(list);
                        theFragment.loadArticleCounts();
                    } else {
                        theFragment.adapter.addData(list);
                        theFragment.adapter.loadMoreComplete();
                    }
                }
            } else if (msg.what == 1) {
                // For what 1 with no rows, the no-network state shows when nothing is on screen;
                // otherwise the list is marked as ended.
                if (msg.obj == null) {
                    if (theFragment.adapter.getData().size() == 0) {
                        theFragment.loadingLayout.setStatus(LoadingLayout.No_Network);
                    } else {
                        theFragment.adapter.loadMoreEnd();
                    }
                } else {
                    list = (List<ColumnBean>) msg.obj;
                    if (theFragment.adapter.getData().size() == 0) {
                        for (ColumnBean columnBean : list) {
                            theFragment.articleIdBuilder.append(columnBean.getArticle_id())
                                    .append("|");
                        }
                        theFragment.adapter.setNewData(list);
                        // The local rows stand for the first page, so the next page is 2.
                        theFragment.pageIndex = 2;
                        theFragment.loadingLayout.setStatus(LoadingLayout.Success);
                    } else {
                        theFragment.adapter.addData(list);
                        theFragment.adapter.loadMoreComplete();
                    }
                }
            }
        }
    }
}
