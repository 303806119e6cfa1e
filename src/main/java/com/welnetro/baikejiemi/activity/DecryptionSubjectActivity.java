/*
 * Shows one topic: a header with its image, description and follow state, followed by a paged list
 * of its articles, all loaded through a single callback that both builds the screen and appends
 * pages. onCreate reads the topic id, wires the list, header and share popup, then requests page
 * 1. subjectCallback fills the header on its first success, adds each returned page to the adapter
 * and advances page, while load-more and the need_refresh event re-enter loadData. The follow
 * button sends a toggle request whose callback flips the local follow flag and broadcasts it, and
 * other screens' read/like events update matching rows in place.
 */
package com.welnetro.baikejiemi.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.welnetro.baikejiemi.MyApplication;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.adapter.ArticleMultiAdapter;
import com.welnetro.baikejiemi.net.ResultCallback;
import com.welnetro.baikejiemi.net.RetrofitClient;
import com.welnetro.baikejiemi.bean.AntistopBean;
import com.welnetro.baikejiemi.bean.ArticleReadOrPlayAndLike;
import com.welnetro.baikejiemi.bean.EventBusFollow;
import com.welnetro.baikejiemi.bean.result.DecryptionSubjectResult;
import com.welnetro.baikejiemi.bean.result.FollowResult;
import com.welnetro.baikejiemi.utils.CommonUtils;
import com.welnetro.baikejiemi.utils.UrlUtils;
import com.welnetro.baikejiemi.utils.ToastUtils;
import com.welnetro.baikejiemi.view.DividerDecoration;
import com.welnetro.baikejiemi.view.SharePopup;
import com.weavey.loading.lib.LoadingLayout;

import java.util.List;
import java.util.regex.Pattern;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 专题页面，文章分类列表
 */
public class DecryptionSubjectActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.fl_toolbar)
    FrameLayout flToolbar;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_share)
    View ivShare;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.loading_layout)
    LoadingLayout loadingLayout;
    @BindView(R.id.tv_article_title)
    TextView tvArticleTitle;
    @BindView(R.id.tv_sign)
    TextView tvSign;

    // region 头部控件
    private TextView topicDescView;
    private ImageView topicImage;
    private LinearLayout followLayout;
    private TextView followedView;
    // endregion

    private ArticleMultiAdapter articleAdapter;
    private SharePopup sharePopup;

    /**
     * Set once from the intent in onCreate; -1 marks a missing extra and ends the activity.
     */
    private int topicId;
    /**
     * Next page number to request, starting at 1. Each successful response increments it and
     * need_refresh resets it to 1, so page == 1 inside the callback means a first page, and page >
     * 1 in the error handlers means at least one page is already shown.
     */
    private int page = 1;
    /**
     * Null until the first successful response. That null check decides whether the header, title
     * decoration and divider still need to be set up, and the follow toggle reads and flips this
     * object's follow flag.
     */
    private DecryptionSubjectResult subjectResult;
    /**
     * True while a follow toggle request is in flight; followCallback.onFinish resets it, so taps
     * in between are ignored.
     */
    private boolean isFollowing;
    private String statsTag;
    /**
     * Limits the view event in onPostResume to one report per activity instance.
     */
    private boolean hasReported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing topic_id extra yields the -1 default; the activity then shows an error and
        // finishes before registering with EventBus or inflating its layout.
        topicId = getIntent().getIntExtra("topic_id", -1);
        if (topicId == -1) {
            ToastUtils.showError("专题id为空");
            finish();
            return;
        }
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_decryption_subject);
        ButterKnife.bind(this);
        // The stats tag is a fixed prefix plus the caller's source_text extra; Java string
        // concatenation turns an absent extra into the text null.
        statsTag = "\u5206\u7c7b\u6587\u7ae0\u5217\u8868_" + getIntent().getStringExtra("source_text");

        loadingLayout.setLoadingPage(R.layout.custom_center_loading_layout);
        // Retrying from the error or no-network page shows the loading page again and repeats the
        // request for the current page.
        loadingLayout.setOnReloadListener(new LoadingLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                loadingLayout.setStatus(LoadingLayout.Loading);
                loadData();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnItemTouchListener(itemClickListener);
        // The adapter starts with no data and rows arrive only through addData in subjectCallback;
        // the load-more listener makes the adapter call onLoadMoreRequested for further pages.
        articleAdapter = new ArticleMultiAdapter(null);
        articleAdapter.setShowHead(false);
        recyclerView.setAdapter(articleAdapter);
        articleAdapter.setOnLoadMoreListener(this);

        // region 头部
        View headerView = LayoutInflater.from(this).inflate(R.layout.decryption_subject_layout_header, null, false);
        // The header is added as an adapter header view, so it sits at adapter position 0 and
        // shifts every article row by getHeaderLayoutCount. Both the follow area and the followed
        // label route to this activity's onClick.
        topicDescView = (TextView) headerView.findViewById(R.id.tv_topic_desc);
        topicImage = (ImageView) headerView.findViewById(R.id.iv_topic_img);
        followLayout = (LinearLayout) headerView.findViewById(R.id.ll_follow);
        followedView = (TextView) headerView.findViewById(R.id.tv_followed);
        followLayout.setOnClickListener(this);
        followedView.setOnClickListener(this);
        articleAdapter.addHeaderView(headerView);
        // endregion

        sharePopup = new SharePopup(this);
        // Share events are tagged with the same stats tag as the list view event.
        sharePopup.setEventTags(statsTag, "class_share_sns_click", "class_share_copylink_click", "class_share_cancel_click");

        // 4：加载中
        loadingLayout.setStatus(LoadingLayout.Loading);
        loadData();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (!hasReported) {
            CommonUtils.trackEventWithSource("class_article_list_view", statsTag);
            hasReported = true;
        }
    }

    private void loadData() {
        // Requests the current page with a page size of 10 and the stored user token. The activity
        // is passed as the first enqueue argument, the same object later given to
        // RetrofitClient.cancelRequests in needRefresh and onDestroy.
        RetrofitClient.getSharedApiService().getTopic(topicId, page, 10, MyApplication.userToken)
                .enqueue(this, subjectCallback);
    }

    // region 点击事件监听
    @Override
    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // The back button and onBackPressed both finish with RESULT_OK, so the caller sees
                // the same result either way.
                setResult(RESULT_OK);
                finish();
                break;

            case R.id.iv_share:
                CommonUtils.trackEventWithSource("class_share_click", statsTag);
                // The popup is anchored on the header's topic image at offset 0,0 with no gravity.
                sharePopup.showAtLocation(topicImage, Gravity.NO_GRAVITY, 0, 0);
                break;

            case R.id.tv_followed:
            case R.id.ll_follow:
                // A tap while a toggle is pending is ignored, and a user without a token is sent
                // to login instead of sending a request.
                if (isFollowing) {
                    return;
                }
                if (TextUtils.isEmpty(MyApplication.userToken)) {
                    CommonUtils.goToLogin(this);
                    return;
                }
                isFollowing = true;
                // XOR with 1 flips the current flag, so 0 requests a follow and 1 an unfollow. The
                // local flag itself changes only when followCallback succeeds.
                RetrofitClient.getSharedApiService().toggleTopicFollow(topicId, subjectResult.getTopic_is_follows() ^ 1, MyApplication.userToken)
                        .enqueue(this, followCallback);
                break;
        }
    }
    // endregion

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    // region 加载更多
    @Override
    public void onLoadMoreRequested() {
        loadData();
    }
    // endregion

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also handed to the share popup.
        sharePopup.onActivityResult(requestCode, resultCode, data);
    }

    //region 接受到事件之后的方法
    @Subscriber(tag = "need_refresh")
    private void needRefresh(int event) {
        // Cancelling first keeps an older in-flight response from being appended after the list is
        // cleared. The page then restarts at 1 and the adapter is emptied, while subjectResult
        // stays set, so the next success takes the callback's else branch and replaces the header
        // data there.
        RetrofitClient.cancelRequests(this);
        loadingLayout.setStatus(LoadingLayout.Loading);
        page = 1;
        articleAdapter.setNewData(null);
        loadData();
    }

    @Subscriber(tag = "article_read_or_like")
    private void articleReadOrLike(ArticleReadOrPlayAndLike event) {
        // For events from other senders, only the first row with a matching article id is updated:
        // video rows take the play count and other rows take the read count.
        if (event.getTag() != this) {            // 判断不是自己发的
            List<AntistopBean> articleLists = articleAdapter.getData();
            for (int i = 0; i < articleLists.size(); i++) {
                AntistopBean bean = articleLists.get(i);
                if (bean.getArticle_id() == event.getArticleId()) {
                    if (bean.getArticle_content_type() == AntistopBean.VIDEO_TYPE) {
                        bean.setPlay_count(event.getReadOrPlayCount());
                    } else {
                        bean.setRead_count(event.getReadOrPlayCount());
                    }
                    bean.setLike_count(event.getLikeCount());
                    bean.setArticle_is_like(event.getArticle_is_like());
                    // Adapter positions count the header, so the data index is offset: with one
                    // header, data index 2 is notified at position 3.
                    articleAdapter.notifyItemChanged(i + articleAdapter.getHeaderLayoutCount());
                    break;
                }
            }
        }
    }
    //endregion

    // 列表中item的点击事件
    private SimpleClickListener itemClickListener = new SimpleClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // The position is used directly as an index into adapter.getData(). Video rows open
            // VideoActivity with video_id, and all other rows open the detail screen with
            // article_id.
            AntistopBean data = ((List<AntistopBean>) adapter.getData()).get(position);
            Intent intent;
            if (data.getArticle_content_type() == AntistopBean.VIDEO_TYPE) {
                intent = new Intent(DecryptionSubjectActivity.this, VideoActivity.class);
                intent.putExtra("video_id", data.getArticle_id());
            } else {
                intent = new Intent(DecryptionSubjectActivity.this, DecryptionDetailActivity.class);
                intent.putExtra("article_id", data.getArticle_id());
            }
            // The source_text passed on is the same escaped text used as this screen's stats tag
            // prefix, minus the trailing underscore.
            intent.putExtra("source_text", "\u5206\u7c7b\u6587\u7ae0\u5217\u8868");
            startActivity(intent);
        }
    };

    // 专题信息及文章列表的回调
    private ResultCallback<DecryptionSubjectResult> subjectCallback = new ResultCallback<DecryptionSubjectResult>() {
        @Override
        public void onSuccess(@NonNull DecryptionSubjectResult result) {
            List<AntistopBean> list;
            // The first successful response sets up the header, title decoration and divider;
            // later pages only supply more articles, so decorations are not added again. A
            // refresh's first page replaces the topic state the header and share data show.
            if (subjectResult == null) {
                subjectResult = result;
                // The topic image is loaded as a center-cropped bitmap with a colour placeholder.
                // Both listener methods return false, so Glide still delivers the bitmap into
                // topicImage itself.
                Glide.with(DecryptionSubjectActivity.this).load(subjectResult.getTopic_img()).asBitmap().centerCrop()
                        .placeholder(R.color.black_overlay)
                        .listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                Canvas canvas = new Canvas(Bitmap.createBitmap(resource.getWidth(), resource.getHeight(), Bitmap.Config.ARGB_8888));
                                Paint paint = new Paint();
                                paint.setFlags(Paint.FILTER_BITMAP_FLAG);
                                canvas.drawBitmap(resource, 0, 0, paint);
                                jp.wasabeef.glide.transformations.internal.FastBlur.blur(resource, 10, true);
                                return false;
                            }
                        }).into(topicImage);
                topicDescView.setText(subjectResult.getTopic_desc());
                // The followed label is visible only when the follow flag is exactly 1; otherwise
                // it is INVISIBLE, so it keeps its space and the header size does not change.
                followedView.setVisibility(subjectResult.getTopic_is_follows() == 1 ? View.VISIBLE : View.INVISIBLE);

                list = subjectResult.getTopic_article_list();
                final String topicName = subjectResult.getTopic_name();
                // Draws the topic name over the toolbar, shrinking it from the title's text size
                // to the sign's as the header scrolls. Once the header has scrolled the full
                // distance, it also fills the toolbar with a translucent mask.
                recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    private Paint titlePaint = new Paint(tvArticleTitle.getPaint());
                    private int maskColor = Color.parseColor("#99000000");

                    @Override
                    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                        super.onDrawOver(c, parent, state);
                        // dis is the vertical gap from tvSign down to tvArticleTitle. dealtDis is
                        // how far the header has scrolled, taken as the full dis when the header
                        // is not the first visible child.
                        int dis = tvArticleTitle.getTop() - tvSign.getTop();
                        int dealtDis = dis;
                        // Position 0 is the header, so the negated top of the first child is the
                        // scrolled distance.
                        if (parent.getChildAdapterPosition(parent.getChildAt(0)) == 0) {
                            dealtDis = -parent.getChildAt(0).getTop();
                        }
                        // Once the scroll reaches dis, the mask is drawn and dealtDis is clamped
                        // to dis, fixing the text at its smallest size and final position.
                        if (dealtDis >= dis) {
                            titlePaint.setStyle(Paint.Style.FILL);
                            titlePaint.setColor(maskColor);
                            c.drawRect(flToolbar.getLeft(), flToolbar.getTop(), flToolbar.getRight(), flToolbar.getBottom(), titlePaint);
                            dealtDis = dis;
                        }

                        // Text size interpolates linearly: with a title size of 40, a sign size of
                        // 20, dis of 100 and 50 scrolled, the size is 40 - 20 * 50 / 100 = 30.
                        titlePaint.setTextSize(tvArticleTitle.getTextSize() - (tvArticleTitle.getTextSize() - tvSign.getTextSize()) * dealtDis / dis);
                        titlePaint.setColor(Color.WHITE);
                        // The text is centred on the title's left edge. Its baseline moves from
                        // the title's baseline toward the sign's in proportion to the scroll,
                        // minus the scroll itself, and that baseline term uses integer division.
                        c.drawText(topicName, tvArticleTitle.getLeft() - titlePaint.measureText(topicName) / 2,
                                tvArticleTitle.getTop() + tvArticleTitle.getBaseline() - (tvArticleTitle.getBaseline() - tvSign.getBaseline()) * dealtDis / dis - dealtDis, titlePaint);
                    }
                });

                // Dividers are drawn between article rows only, with the first and last omitted.
                DividerDecoration divider = new DividerDecoration(recyclerView.getContext(), 0, R.drawable.recycler_view_list_divider_decryption_subject);
                divider.setDrawLastDivider(false);
                divider.setDrawFirstDivider(false);
                recyclerView.addItemDecoration(divider);
            } else {
                list = result.getTopic_article_list();
                if (page == 1) {
                    subjectResult = result;
                    topicDescView.setText(subjectResult.getTopic_desc());
                    followedView.setVisibility(subjectResult.getTopic_is_follows() == 1 ? View.VISIBLE : View.INVISIBLE);
                }
            }

            // A non-empty page is appended and the adapter is told more may follow; an empty or
            // null list marks the end, so load-more stops.
            if (list != null && list.size() > 0) {
                articleAdapter.addData(list);
                articleAdapter.loadMoreComplete();
            } else {
                articleAdapter.loadMoreEnd();
            }

            if (page == 1) {
                String topicImg = subjectResult.getTopic_img();
                if (!TextUtils.isEmpty(topicImg)) {
                    // For a first page the share image is the topic image; when it matches either
                    // of the two URL patterns, _140 is inserted before the last dot, so a/b.jpg
                    // becomes a/b_140.jpg.
                    if (Pattern.compile(UrlUtils.imageUrlPatterns[2]).matcher(topicImg).matches() ||
                            Pattern.compile(UrlUtils.imageUrlPatterns[3]).matcher(topicImg).matches()) {
                        int index = topicImg.lastIndexOf(".");
                        topicImg = topicImg.substring(0, index) + "_140" + topicImg.substring(index);
                    }
                }
                sharePopup.setShareContent(UrlUtils.topicUrl(topicId), subjectResult.getTopic_name(), subjectResult.getTopic_desc(), topicImg);
                // Only after a first page succeeds does the toolbar switch to the back icon
                // selector, the share button appear and the status bar leave dark mode.
                ivBack.setImageResource(R.drawable.icon_back_normal_selector);
                ivShare.setVisibility(View.VISIBLE);
                CommonUtils.setStatusBarDarkMode(getWindow(), false);
                // 0：加载成功
                loadingLayout.setStatus(LoadingLayout.Success);
            }
            // page advances on every success, including empty pages.
            page++;
        }

        @Override
        public void showError(@NonNull String errorInfo) {
            // 2：加载失败; a later page keeps the list and lets load-more retry
            if (page > 1) {
                articleAdapter.loadMoreFail();
            } else {
                loadingLayout.setStatus(LoadingLayout.Error);
            }
            ToastUtils.showError(errorInfo);
        }

        @Override
        public void showConnectionError(@NonNull String error) {
            // 3：网络异常
            if (page > 1) {
                articleAdapter.loadMoreFail();
            } else {
                loadingLayout.setStatus(LoadingLayout.No_Network);
            }
        }

        @Override
        public void onSessionExpired() {
            // An expired session on the list request sends the user to login.
            CommonUtils.goToLogin(DecryptionSubjectActivity.this);
        }
    };

    // 关注/取关的回调
    private ResultCallback<FollowResult> followCallback = new ResultCallback<FollowResult>() {
        @Override
        public void onSuccess(@NonNull FollowResult result) {
            // A response for another topic id is ignored. Otherwise the flag is flipped, the new
            // value is posted on EventBus with the follow tag, and the followed label is updated.
            if (result.getTopic_id() == topicId) {
                subjectResult.setTopic_is_follows(subjectResult.getTopic_is_follows() ^ 1);
                EventBus.getDefault().post(new EventBusFollow(topicId, subjectResult.getTopic_is_follows()), "follow");
                followedView.setVisibility(subjectResult.getTopic_is_follows() == 1 ? View.VISIBLE : View.INVISIBLE);
            }
        }

        @Override
        public void showError(@NonNull String errorInfo) {
            ToastUtils.showError(errorInfo);
        }

        @Override
        public void onFinish() {
            // Clears the in-flight flag so the follow button accepts taps again.
            isFollowing = false;
        }

        @Override
        public void onSessionExpired() {
            CommonUtils.goToLogin(DecryptionSubjectActivity.this);
        }
    };

    @Override
    protected void onDestroy() {
        // Cancels requests enqueued with this activity before dropping the EventBus registration
        // made in onCreate.
        RetrofitClient.cancelRequests(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
