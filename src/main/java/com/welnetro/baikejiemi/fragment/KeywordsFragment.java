/*
 * Shows a paged article list whose source is chosen by the "flag" argument: 1101 for articles
 * matching a keyword, 1102 for the user's liked articles and 1103 for articles from followed
 * topics. initView reads the arguments once. loadArticles then sends the matching request for the
 * current page of 10, appends the results and advances page. A pull refresh or a "follow" event
 * clears the list and starts again from page 1, and "article_read_or_like" events update or remove
 * rows in place. The articles list is the one handed to the adapter, and the click and event
 * handlers index into it directly.
 */
package com.welnetro.baikejiemi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.google.gson.Gson;
import com.welnetro.baikejiemi.MyApplication;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.adapter.ArticleMultiAdapter;
import com.welnetro.baikejiemi.activity.DecryptionDetailActivity;
import com.welnetro.baikejiemi.activity.VideoActivity;
import com.welnetro.baikejiemi.net.ApiService;
import com.welnetro.baikejiemi.net.BaseBeanCallback;
import com.welnetro.baikejiemi.net.RetrofitClient;
import com.welnetro.baikejiemi.bean.AntistopBean;
import com.welnetro.baikejiemi.bean.ArticleListResult;
import com.welnetro.baikejiemi.bean.ArticleReadOrPlayAndLike;
import com.welnetro.baikejiemi.bean.BaseBean;
import com.welnetro.baikejiemi.bean.EventBusFollow;
import com.welnetro.baikejiemi.utils.CommonUtils;
import com.welnetro.baikejiemi.utils.ToastUtils;
import com.welnetro.baikejiemi.view.MyLoadingLayout;
import com.weavey.loading.lib.LoadingLayout;
import com.welnetro.baikejiemi.view.PullRefreshLayout;
import com.welnetro.baikejiemi.view.RefreshAnimationDrawable;
import com.orhanobut.logger.Logger;
import com.wx.goodview.GoodView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

/**
 * 关键词、我的喜欢、我的关注的文章列表
 */
public class KeywordsFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, PullRefreshLayout.OnRefreshListener {
    /**
     * Next page to request, starting at 1. It advances only after a non-empty page arrives and
     * returns to 1 on refresh. Being on page 1 also decides whether an empty or failed response
     * shows a full-page status.
     */
    private int page = 1;
    @BindView(R.id.keywords_recyclerview)
    RecyclerView keywordsRecyclerview;
    @BindView(R.id.swipeLayout)
    PullRefreshLayout swipeLayout;
    @BindView(R.id.loading_layout)
    MyLoadingLayout loadingLayout;
    private String keyword;
    private String sourceText;
    private String sourceName;
    private String listTag;
    private String articleUrl;
    /**
     * One of 1101, 1102 or 1103; with no arguments or any other value, none of the source fields
     * are set.
     */
    private int flag;
    private GoodView goodView;
    private Gson gson;
    private List<AntistopBean> articles = new ArrayList<>();
    private ArticleMultiAdapter articleAdapter;
    /**
     * The latest request, kept so onRefresh and onDestroy can cancel it; each loadArticles
     * replaces it.
     */
    Call<BaseBean<ArticleListResult>> call;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Like the view, initialisation and the first load run only once; later calls return the
        // kept rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_keywords, container, false);
            ButterKnife.bind(this, rootView);
            initView();
            loadArticles();
        }
        return rootView;
    }

    private void initView() {
        Bundle bundle = getArguments();
        // Registered only with the first view and unregistered in onDestroy, so registration
        // follows the fragment rather than each view.
        EventBus.getDefault().register(this);
        if (bundle != null) {
            flag = bundle.getInt("flag", 0);
            // The two personal lists set their own empty-page text; only the keyword flag reads
            // "source_name" and "keyword" from the arguments.
            if (flag == 1103) {
                sourceName = "我";
                loadingLayout.setEmptyText("没有关注的文章");
                listTag = "my_focus_topic_article_list";
                articleUrl = "http://service.example/api/v2/follow/my/topic/article";
                sourceText = "我的关注";
            } else if (flag == 1102) {
                sourceName = "我";
                loadingLayout.setEmptyText("没有喜欢的文章");
                listTag = "my_like_article_list";
                articleUrl = "http://service.example/api/v2/like/my/article";
                sourceText = "我的喜欢";
            } else if (flag == 1101) {
                listTag = "keyword_article_list";
                sourceName = bundle.getString("source_name");
                keyword = bundle.getString("keyword");
                articleUrl = "http://service.example/api/v2/home/keyword";
                sourceText = "关键词列表";
            }
        }
        goodView = new GoodView(getActivity());
        gson = new Gson();
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setRefreshDrawable(new RefreshAnimationDrawable(getActivity(), swipeLayout));
        // Sets the loading layout through the static config rather than on this instance, before
        // the status is first set.
        MyLoadingLayout.getConfig().setLoadingLayoutId(R.layout.custom_loading_layout);
        loadingLayout.setStatus(LoadingLayout.Loading);
        articleAdapter = new ArticleMultiAdapter(articles);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        keywordsRecyclerview.setLayoutManager(linearLayoutManager);
        keywordsRecyclerview.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).
                color(getResources().getColor(R.color.line_color))
                .sizeResId(R.dimen.divider).marginResId(R.dimen.leftmargin, R.dimen.rightmargin).build());
        keywordsRecyclerview.setAdapter(articleAdapter);
        keywordsRecyclerview.addOnItemTouchListener(itemClickListener);
        // The adapter calls onLoadMoreRequested as the list nears its end, and loadArticles then
        // fetches the current page.
        articleAdapter.setOnLoadMoreListener(this, keywordsRecyclerview);
        loadingLayout.setOnReloadListener(new MyLoadingLayout.ReloadListener() {
            @Override
            public void onReload(View v) {
                loadingLayout.setStatus(LoadingLayout.Loading);
                loadArticles();
            }
        });
    }

    SimpleClickListener itemClickListener = new SimpleClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            Intent intent;
            // Videos open the video screen. Articles open the detail page and also pass their row
            // position as "index", the value articleReadOrLike uses directly when an event carries
            // it.
            if (articles.get(position).getArticle_content_type() == AntistopBean.VIDEO_TYPE) {
                intent = new Intent(getActivity(), VideoActivity.class);
                intent.putExtra("video_id", articles.get(position).getArticle_id());
            } else {
                intent = new Intent(getActivity(), DecryptionDetailActivity.class);
                intent.putExtra("article_id", articles.get(position).getArticle_id());
                intent.putExtra("index", position);
            }
            intent.putExtra("source_text", sourceText);
            getActivity().startActivity(intent);
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            if (view == null) {
                Logger.d("view is null");
            }
        }
    };

    private void loadArticles() {
        // A new service is built for each load. The keyword request sends no user token, while
        // both personal lists do.
        ApiService service = RetrofitClient.createService(ApiService.class);
        if (flag == 1101) {
            call = service.searchKeywordList(keyword, page, 10);
        } else if (flag == 1102) {
            call = service.getLikedArticles(page, 10, MyApplication.userToken);
        } else if (flag == 1103) {
            call = service.getFollowedTopicArticles(page, 10, MyApplication.userToken);
        }
        call.enqueue(new BaseBeanCallback<BaseBean<ArticleListResult>>() {
            @Override
            public void onSuccess(BaseBean<ArticleListResult> baseBean) {
                swipeLayout.setRefreshing(false);
                List<AntistopBean> pageArticles = null;
                if (flag == 1101) {
                    pageArticles = baseBean.getResult().getKeyword_article_list();
                } else if (flag == 1103) {
                    pageArticles = baseBean.getResult().getMy_focus_topic_article_list();
                } else if (flag == 1102) {
                    pageArticles = baseBean.getResult().getMy_like_article_list();
                }
                // An empty first page shows the empty status; an empty later page only ends
                // load-more, so the rows already shown stay.
                if (pageArticles == null || pageArticles.size() == 0) {
                    if (page == 1) {
                        loadingLayout.setStatus(LoadingLayout.Empty);
                    } else {
                        articleAdapter.loadMoreEnd();
                    }
                } else {
                    // A short page, such as 7 of 10, means no more data, so load-more is ended.
                    articleAdapter.addData(pageArticles);
                    if (pageArticles.size() < 10) {
                        articleAdapter.loadMoreEnd();
                    } else {
                        articleAdapter.loadMoreComplete();
                    }
                    // Advanced only after rows were added, so the next load-more asks for the
                    // following page; the Success status is set on every non-empty page.
                    page++;
                    loadingLayout.setStatus(LoadingLayout.Success);
                }
            }

            @Override
            public void onError(int code, String msg) {
                swipeLayout.setRefreshing(false);
                // A failure on page 1 replaces the page with the error status, while a failed
                // later page keeps its rows; the toast shows in both cases.
                if (page == 1) {
                    loadingLayout.setStatus(LoadingLayout.Error);
                }
                ToastUtils.show(msg);
            }

            @Override
            public void onConnectionFailure() {
                super.onConnectionFailure();
                // Unlike onError, a connection failure switches to the no-network status whatever
                // page was being loaded.
                loadingLayout.setStatus(LoadingLayout.No_Network);
            }

            @Override
            public void onSessionExpired() {
                super.onSessionExpired();
                CommonUtils.goToLogin(getActivity());
                ToastUtils.show("token已经过期");
            }
        });
    }

    @Override
    public void onRefresh() {
        // Cancels the pending request first, so Retrofit delivers no success for an old page after
        // the reset. page must be 1 before loadArticles reads it, and the list is cleared and the
        // adapter notified so the old rows disappear at once.
        call.cancel();
        page = 1;
        articles.clear();
        articleAdapter.notifyDataSetChanged();
        loadArticles();
    }

    @Override
    public void onLoadMoreRequested() {
        // Loads the current value of page, which the last success already advanced.
        loadArticles();
    }

    @Subscriber(tag = "follow")
    private void updateAttention(EventBusFollow eventBusFollow) {
        // A follow change reloads from page 1, the same as a pull refresh.
        onRefresh();
    }

    @Subscriber(tag = "article_read_or_like")
    private void articleReadOrLike(ArticleReadOrPlayAndLike articleReadOrPlayAndLike) {
        // Skips events this fragment posted. The event's index is used as it is unless it is -1,
        // in which case the first article with the same id is looked up; no match leaves the list
        // untouched.
        if (articleReadOrPlayAndLike.getTag() == this) {
            return;
        }
        int index = articleReadOrPlayAndLike.getIndex();
        if (index == -1) {
            for (int i = 0; i < articles.size(); i++) {
                if (articleReadOrPlayAndLike.getArticleId() == articles.get(i).getArticle_id()) {
                    index = i;
                    break;
                }
            }
        }
        if (index == -1) {
            return;
        }
        // In the liked list an unlike removes the row: with 3 liked articles, an event for index 1
        // with is_like 0 leaves 2. When none remain, the empty status shows with its own text.
        // Other changes there only trigger a redraw, while the other lists copy the counts and
        // like flag into the row.
        if (flag == 1102) {
            if (articleReadOrPlayAndLike.getArticle_is_like() == 0) {
                articles.remove(index);
            }
            articleAdapter.notifyDataSetChanged();
            if (articles.size() == 0) {
                loadingLayout.setEmptyText("没有喜欢的文章了");
                loadingLayout.setStatus(LoadingLayout.Empty);
            }
        } else {
            AntistopBean article = articles.get(index);
            if (article.getArticle_content_type() == AntistopBean.VIDEO_TYPE) {
                article.setPlay_count(articleReadOrPlayAndLike.getReadOrPlayCount());
            } else {
                article.setRead_count(articleReadOrPlayAndLike.getReadOrPlayCount());
            }
            article.setLike_count(articleReadOrPlayAndLike.getLikeCount());
            article.setArticle_is_like(articleReadOrPlayAndLike.getArticle_is_like());
            // No header is added to this adapter, so the data index is also the adapter position.
            articleAdapter.notifyItemChanged(index);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the latest request and unregisters to match the registration in initView.
        call.cancel();
        EventBus.getDefault().unregister(this);
    }
}
