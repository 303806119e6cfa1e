/*
 * Shows one article, taken from the article_id extra, by combining a copy cached in the local
 * database with a fresh server copy and writing it into a local HTML page through JavaScript
 * calls. Startup runs in order: the database result arrives through ActivityHandler as what 0,
 * loadArticle asks the server using the cached update time, and articleCallback picks the newer
 * content, stores it and binds it. The page is filled only after the article is known and the page
 * has called load(). The page then calls loadSuccess, which shows the controls and fetches related
 * articles. Like and read counts stay in step with other screens through article_read_or_like
 * EventBus events.
 */
package com.welnetro.baikejiemi.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.welnetro.baikejiemi.MyApplication;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.adapter.ArticleMultiAdapter;
import com.welnetro.baikejiemi.net.ResultCallback;
import com.welnetro.baikejiemi.net.RetrofitClient;
import com.welnetro.baikejiemi.bean.AntistopBean;
import com.welnetro.baikejiemi.bean.ArticleReadOrPlayAndLike;
import com.welnetro.baikejiemi.bean.result.ArticleOtherResult;
import com.welnetro.baikejiemi.bean.result.ArticleResult;
import com.welnetro.baikejiemi.bean.result.KeywordResult;
import com.welnetro.baikejiemi.bean.result.LikeResult;
import com.welnetro.baikejiemi.db.ArticleDBHelper;
import com.welnetro.baikejiemi.utils.CommonUtils;
import com.welnetro.baikejiemi.utils.UrlUtils;
import com.welnetro.baikejiemi.utils.ToastUtils;
import com.welnetro.baikejiemi.view.AutoLinearLayoutManager;
import com.welnetro.baikejiemi.view.DividerDecoration;
import com.welnetro.baikejiemi.view.LabelGroupView;
import com.welnetro.baikejiemi.view.MyLoadingLayout;
import com.weavey.loading.lib.LoadingLayout;
import com.welnetro.baikejiemi.view.SharePopup;
import com.orhanobut.logger.Logger;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.wx.goodview.GoodView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.regex.Pattern;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Acts as the label click listener for the keyword view and as the reload listener for the loading
 * layout. Also acts as the JavaScript bridge object for the page.
 */
public class DecryptionDetailActivity extends BaseActivity implements LabelGroupView.OnLabelClickListener, MyLoadingLayout.ReloadListener {

    @BindView(R.id.ll_like)
    LinearLayout llLike;
    @BindView(R.id.iv_like)
    ImageView ivLike;
    @BindView(R.id.tv_like_count)
    TextView tvLikeCount;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.label_group_view)
    LabelGroupView labelGroupView;
    /**
     * Holds the related articles section, which stays hidden unless the related request returns at
     * least one item.
     */
    @BindView(R.id.ll_others)
    View tvOthers;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.btn_enter_subject)
    Button tvEnterSubject;
    @BindView(R.id.web_view)
    WebView webView;
    @BindView(R.id.tv_read)
    TextView tvRead;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.loading_layout)
    MyLoadingLayout loadingLayout;

    /**
     * Its share content is filled in bindArticle, and it needs activity results forwarded to it in
     * onActivityResult.
     */
    private SharePopup sharePopup;
    private ArticleMultiAdapter adapter;

    private ActivityHandler handler;

    /**
     * Moves database results, page callbacks and rendering steps onto the main thread, where it is
     * created in onCreate. It holds the activity only weakly, so queued messages such as the
     * delayed what 2 do not keep a finished activity in memory.
     */
    private static class ActivityHandler extends Handler {
        private final WeakReference<DecryptionDetailActivity> activityRef;

        public ActivityHandler(DecryptionDetailActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the activity has been collected, any message still in the queue is dropped.
            if (activityRef.get() != null) {
                DecryptionDetailActivity activity = activityRef.get();
                switch (msg.what) {
                    case 0: { // 数据库查询结果返回后请求服务器数据
                        // A null object means nothing is cached, and loadArticle then sends 0 as
                        // the update time.
                        activity.cachedArticle = (ArticleResult) msg.obj;
                        activity.loadArticle();
                        break;
                    }
                    case 1: // 将文章内容填充到网页
                        // Builds a call to the page's load function with five single-quoted
                        // arguments in this order: title, author, avatar, formatted read count and
                        // content. Every string except the read count goes through escapeJs, so a
                        // quote or newline cannot end the literal early.
                        StringBuilder content = new StringBuilder("javascript:load('");
                        ArticleResult currentArticle = activity.currentArticle;
                        content.append(escapeJs(currentArticle.getArticle_title()))
                                .append("', '").append(escapeJs(currentArticle.getArticle_author()))
                                .append("', '").append(escapeJs(currentArticle.getArticle_author_avatar()))
                                .append("', '").append(CommonUtils.formatCount(currentArticle.getRead_count()))
                                .append("', '").append(escapeJs(currentArticle.getArticle_content()))
                                .append("')");
                        Logger.d(content.toString());
                        // A javascript: URL runs in the page that is already loaded, so the page
                        // must have defined load first. That is why message 1 is sent only once
                        // pageLoaded is true.
                        activity.webView.loadUrl(content.toString());
                        break;
                    case 2:
                        // Runs 500 ms after the page reports loadSuccess. It shows the like state
                        // and the bottom bar, then asks for related articles, so those are fetched
                        // only after the content is on screen.
                        activity.tvLikeCount.setText("" + activity.currentArticle.getLike_count());
                        activity.ivLike.setImageResource(activity.currentArticle.getArticle_is_like() == 1 ?
                                R.drawable.icon_like_checked : R.drawable.icon_like);
                        activity.ivMore.setVisibility(View.VISIBLE);
                        activity.loadingLayout.setStatus(LoadingLayout.Success);
                        activity.llBottom.setVisibility(View.VISIBLE);
                        // 相关文章
                        RetrofitClient.getSharedApiService().getArticleExtra(activity.articleId, MyApplication.userToken)
                                .enqueue(activity, activity.relatedCallback);
                        break;
                    case 3:
                        // 图片浏览
                        String url = msg.obj.toString();
                        // Removes a size marker so the preview gets the full image. For example,
                        // cutting the first "_s" from photo_s.jpg leaves photo.jpg. URLs that
                        // match none of the four patterns are passed on unchanged.
                        if (Pattern.compile(UrlUtils.imageUrlPatterns[0]).matcher(url).matches() || Pattern.compile(UrlUtils.imageUrlPatterns[1]).matcher(url).matches()) {
                            int index = url.indexOf("_s");
                            url = url.substring(0, index) + url.substring(index + "_s".length());
                        } else if (Pattern.compile(UrlUtils.imageUrlPatterns[4]).matcher(url).matches() || Pattern.compile(UrlUtils.imageUrlPatterns[5]).matcher(url).matches()) {
                            int index = url.indexOf("_02_640_360");
                            url = url.substring(0, index) + url.substring(index + "_02_640_360".length());
                        }
                        activity.openActivityWithStringExtra(PreviewImageActivity.class, "url", url);
                        break;
                    default:
                }
            }
        }
    }

    /**
     * True from a need_refresh event until that request finishes. While it is set, a failed
     * request deletes the cached copy instead of falling back to it.
     */
    private boolean refreshPending;
    /**
     * -1 stands for a missing extra, and the activity then closes at once.
     */
    private int articleId;
    private ArticleDBHelper dbHelper;
    /**
     * The copy on screen. It is null until the first success or cache fallback, and again after
     * need_refresh. loadArticle uses null to choose between a server request and rendering again.
     */
    private ArticleResult currentArticle;
    /**
     * The database copy. Its update time goes to the server, and each server reply overwrites its
     * like and read counts.
     */
    private ArticleResult cachedArticle;
    /**
     * Ensures the article_view event is tracked only once per activity instance, even across
     * resumes.
     */
    private boolean viewCounted;
    /**
     * Kept so articleReadOrLike can find a related item and refresh its row.
     */
    private List<AntistopBean> relatedArticles;

    /**
     * "文章详情_" plus the source_text extra. It is attached to every tracking and share event from
     * this screen.
     */
    private String pageTag;
    /**
     * Shows the floating +1 or -1 above the like count.
     */
    private GoodView goodView;
    /**
     * Set once, on the main thread, when temp.html calls load().
     */
    private boolean pageLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        articleId = getIntent().getIntExtra("article_id", -1);
        if (articleId == -1) {
            finish();
            return;
        }
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Registration happens only on API 17 and above, matching the unregister in onDestroy. On
        // older versions this screen gets no need_refresh or article_read_or_like events.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.activity_decryption_detail);
        ButterKnife.bind(this);

        pageTag = "文章详情_" + getIntent().getStringExtra("source_text");
        findViewById(R.id.iv_title_left).setOnClickListener(this);
        labelGroupView.setOnLabelClickListener(this);
        goodView = new GoodView(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);  // 不使用内置缩放控件
        webSettings.setSupportZoom(false);  // 不支持缩放
        webSettings.setDisplayZoomControls(false);  // 不显示webview缩放按钮

        // Exposes this activity's @JavascriptInterface methods to page script under the name
        // android.
        webView.addJavascriptInterface(this, "android");

        webView.setWebChromeClient(new WebChromeClient());

        // 拦截所有链接跳转
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Returning true stops every navigation the page starts, so the WebView stays on
                // temp.html.
                return true;
            }
        });

        // Starts empty; relatedCallback adds the related articles.
        adapter = new ArticleMultiAdapter(null);
        DividerDecoration dividerDecoration = new DividerDecoration(recyclerView.getContext(), 0,
                 1, getResources().getColor(R.color.line_color));
        dividerDecoration.setDrawLastDivider(false);
        dividerDecoration.setDividerMargin((int) getResources().getDimension(R.dimen.normal_margin));
        recyclerView.addItemDecoration(dividerDecoration);
        recyclerView.setLayoutManager(new AutoLinearLayoutManager(this));
        recyclerView.addOnItemTouchListener(itemClickListener);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        loadingLayout.setOnReloadListener(this);
        sharePopup = new SharePopup(this);
        sharePopup.setEventTags(pageTag, "article_share_sns_click",
                "article_share_copylink_click", "article_share_cancel_click");

        // The handler must exist before ArticleDBHelper, which reports through it. The database
        // query and the page load then run side by side, and either may finish first. That is why
        // load() and bindArticle each check for the other.
        handler = new ActivityHandler(this);
        dbHelper = new ArticleDBHelper(handler);
        dbHelper.query(articleId, 0);
        webView.loadUrl("file:///android_asset/temp.html");
    }

    /**
     * Cancelling first stops an older reply from this page from overwriting a newer state. With no
     * article on screen, the server is asked with the cached update time, or 0 when nothing is
     * cached. Otherwise the shown copy is rendered again without any network call.
     */
    private void loadArticle() {
        // 取消此页面未完成的请求
        RetrofitClient.cancelRequests(this);
        if (currentArticle == null) {
            RetrofitClient.getSharedApiService()
                    .getArticle(articleId,
                            cachedArticle == null ? 0L : cachedArticle.getArticle_update_time(),
                            MyApplication.userToken)
                    .enqueue(this, articleCallback);
        } else {
            renderPage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the share popup can receive the results of share screens it started.
        sharePopup.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.iv_title_left, R.id.iv_more, R.id.iv_share, R.id.ll_like, R.id.btn_enter_subject})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                CommonUtils.trackEventWithSource("article_back_click", pageTag);
                // The caller gets RESULT_OK on both the title-bar back button and the system back
                // key.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.iv_share:
            case R.id.iv_more:
                CommonUtils.trackEventWithSource("article_share_click", pageTag);
                sharePopup.showAtLocation(loadingLayout, Gravity.NO_GRAVITY, 0, 0);
                break;
            case R.id.ll_like:
                CommonUtils.trackEventWithSource("article_like_click", pageTag);
                if (TextUtils.isEmpty(MyApplication.userToken)) {
                    CommonUtils.goToLogin(this);
                } else {
                    // The like area stays disabled until likeCallback.onFinish, so repeated taps
                    // cannot send overlapping requests. XOR with 1 flips the state: 1 sends 0
                    // (unlike) and 0 sends 1 (like).
                    llLike.setClickable(false);
                    RetrofitClient.getSharedApiService().likeArticle(articleId, currentArticle.getArticle_is_like() ^ 1, MyApplication.userToken)
                            .enqueue(this, likeCallback);
                }
                break;
            case R.id.btn_enter_subject:
                // Opens the subject screen for the category of the article shown.
                Intent intent = new Intent(this, DecryptionSubjectActivity.class);
                intent.putExtra("topic_id", currentArticle.getArticle_topic_id());
                intent.putExtra("source_text", "文章详情");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        CommonUtils.trackEventWithSource("article_back_click", pageTag);
        super.onBackPressed();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (!viewCounted) {
            CommonUtils.trackEventWithSource("article_view", pageTag);
            viewCounted = true; // 当activity再次唤醒时不会再次发送统计计数
        }
    }

    private SimpleClickListener itemClickListener = new SimpleClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Video items open VideoActivity with video_id. All other items open another instance
            // of this screen with article_id.
            Intent intent;
            AntistopBean bean = (AntistopBean) adapter.getData().get(position);
            if (bean.getArticle_content_type() == AntistopBean.VIDEO_TYPE) {
                intent = new Intent(DecryptionDetailActivity.this, VideoActivity.class);
                intent.putExtra("video_id", bean.getArticle_id());
            } else {
                intent = new Intent(DecryptionDetailActivity.this, DecryptionDetailActivity.class);
                intent.putExtra("article_id", bean.getArticle_id());
            }
            intent.putExtra("source_text", "文章详情");
            startActivity(intent);
        }
    };

    @Override
    public void onLabelClick(int position, String label) {
        CommonUtils.trackEventWithSource("article_keyword_click", pageTag);
        // Asks for page 1 with up to 10 results. keywordCallback chooses where to go from the
        // result.
        RetrofitClient.getSharedApiService().searchKeyword(1, 10, label, MyApplication.userToken).enqueue(this, keywordCallback);
    }

    @Override
    public void onLabelsCleared() {
        // Mode 0 is set when the labels are cleared; bindArticle sets mode 1 when keywords exist.
        labelGroupView.setMode(0);
    }

    /**
     * Fills the share popup, keyword labels, subject button and read count from currentArticle. It
     * renders only when the page is ready; otherwise load() renders later.
     */
    private void bindArticle() {
        String imgUrl = currentArticle.getArticle_img();
        // For patterns 2 and 3, the share image gets "_140" before its last extension. For
        // example, a.jpg becomes a_140.jpg.
        if (!TextUtils.isEmpty(imgUrl) && (Pattern.compile(UrlUtils.imageUrlPatterns[2]).matcher(imgUrl).matches()
                || Pattern.compile(UrlUtils.imageUrlPatterns[3]).matcher(imgUrl).matches())) {
            int index = imgUrl.lastIndexOf(".");
            imgUrl = imgUrl.substring(0, index) + "_140" + imgUrl.substring(index);
        }
        sharePopup.setShareContent(UrlUtils.articleUrl(currentArticle.getArticle_id()), currentArticle.getArticle_title(),
                currentArticle.getArticle_summary(), imgUrl);
        List<String> keywordList = currentArticle.getKeyword_list();
        // When there are no keywords, the label view keeps its previous mode and labels.
        if (keywordList != null && keywordList.size() > 0) {
            labelGroupView.setMode(1);
            labelGroupView.setLabels(keywordList);
        }
        tvEnterSubject.setText("进入解密" + currentArticle.getArticle_topic_name() + "分类");
        tvRead.setText(CommonUtils.formatCount(currentArticle.getRead_count()) + "阅读");
        if (pageLoaded) {
            renderPage();
        }
    }

    @JavascriptInterface
    public void onImgClick(String imgSrc) {
        handler.sendMessage(handler.obtainMessage(3, imgSrc));
    }

    @JavascriptInterface
    public void loadSuccess() {
        Logger.d("JS通知内容填充成功 ....");
        handler.sendEmptyMessageDelayed(2, 500);
    }

    @JavascriptInterface
    public void load() {
        // Handed to the main thread, where currentArticle is set, so exactly one side renders.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (pageLoaded) {
                    return;
                }
                pageLoaded = true;
                if (currentArticle != null) {
                    renderPage();
                }
            }
        });
    }

    /**
     * Always goes through message 1, so loadUrl runs on the handler's thread after any messages
     * already queued.
     */
    private void renderPage() {
        handler.sendEmptyMessage(1);
    }

    // 转义后才能放进 javascript: 的单引号字符串
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || (c >= 0x80 && c != 0x2028 && c != 0x2029)) {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.toString();
    }

    private ResultCallback<KeywordResult> keywordCallback = new ResultCallback<KeywordResult>() {
        @Override
        public void onSuccess(@NonNull KeywordResult result) {
            List<AntistopBean> articleList = result.getKeyword_article_list();
            if (articleList == null || articleList.size() == 0) {
                return;
            }
            Intent intent;
            if (articleList.size() == 1) {
                intent = new Intent(DecryptionDetailActivity.this, DecryptionDetailActivity.class);
                intent.putExtra("article_id", articleList.get(0).getArticle_id());
                intent.putExtra("source_text", "文章详情");
            } else {
                intent = new Intent(DecryptionDetailActivity.this, KeywordsActivity.class);
                intent.putExtra("keyword", result.getKeyword());
            }
            startActivity(intent);
        }

        @Override
        public void onSessionExpired() {
            CommonUtils.goToLogin(DecryptionDetailActivity.this);
        }
    };

    private ResultCallback<ArticleResult> articleCallback = new ResultCallback<ArticleResult>() {
        @Override
        public void onSuccess(@NonNull ArticleResult result) {
            // The event carries this activity as its tag, so articleReadOrLike here ignores it
            // while other screens update their counts.
            EventBus.getDefault().post(new ArticleReadOrPlayAndLike(articleId,
                    result.getRead_count(), result.getLike_count(), result.getArticle_is_like(), -1, DecryptionDetailActivity.this), "article_read_or_like");
            // When nothing is cached, the avatar for patterns 2 and 3 is changed to its "_90" size
            // before the first insert. For example, b.png becomes b_90.png. An absent avatar is
            // kept as it is.
            if (cachedArticle == null) {
                String imgUrl = result.getArticle_author_avatar();
                if (!TextUtils.isEmpty(imgUrl) && (Pattern.compile(UrlUtils.imageUrlPatterns[2]).matcher(imgUrl).matches()
                        || Pattern.compile(UrlUtils.imageUrlPatterns[3]).matcher(imgUrl).matches())) {
                    int index = imgUrl.lastIndexOf(".");
                    result.setArticle_author_avatar(imgUrl.substring(0, index) + "_90" + imgUrl.substring(index));
                }
                dbHelper.insert(result);
                cachedArticle = result;
            } else {
                // Counts always come from the server. The server content replaces the cached
                // content only if its update time is strictly newer. For example, with both at
                // 100, the cached copy is kept with the new counts, then written back.
                cachedArticle.setArticle_is_like(result.getArticle_is_like());
                cachedArticle.setLike_count(result.getLike_count());
                cachedArticle.setRead_count(result.getRead_count());
                if (result.getArticle_update_time() <= cachedArticle.getArticle_update_time()) {
                    result = cachedArticle;
                }
                dbHelper.update(result);
            }
            currentArticle = result;
            bindArticle();
        }

        @Override
        public void showError(@NonNull String errMsg) {
            ToastUtils.show(errMsg);
            // During a refresh the cached copy is deleted and cleared, so the error state appears
            // instead of the old content.
            if (refreshPending) {
                dbHelper.delete(cachedArticle);
                cachedArticle = null;
            }
            if (cachedArticle != null) { // 此时本地数据获取到了,使用本地的
                currentArticle = cachedArticle;
                bindArticle();
            } else {
                loadingLayout.setStatus(LoadingLayout.Error);
            }
        }

        @Override
        public void showConnectionError(@NonNull String msg) {
            ToastUtils.show(msg);
            if (refreshPending) {
                dbHelper.delete(cachedArticle);
                cachedArticle = null;
            }
            if (cachedArticle != null) { // 此时本地数据获取到了,使用本地的
                currentArticle = cachedArticle;
                bindArticle();
            } else {
                loadingLayout.setStatus(LoadingLayout.No_Network);
            }
        }

        @Override
        public void onSessionExpired() {
            if (!isFinishing()) { // 该API可能会在页面结束后返回
                CommonUtils.goToLogin(DecryptionDetailActivity.this);
            }
        }

        @Override
        public void onFinish() {
            // Clears the refresh flag when the request ends, whatever the outcome.
            refreshPending = false;
        }
    };

    private ResultCallback<ArticleOtherResult> relatedCallback = new ResultCallback<ArticleOtherResult>() {
        @Override
        public void onSuccess(@NonNull ArticleOtherResult result) {
            // The field is set even to an empty list, but only a non-empty list shows the section
            // and fills the adapter.
            if ((relatedArticles = result.getRelated_article_list()) != null && relatedArticles.size() > 0) {
                tvOthers.setVisibility(View.VISIBLE);
                adapter.addData(relatedArticles);
            }
        }

        @Override
        public void showError(@NonNull String errMsg) {}

        @Override
        public void onSessionExpired() {
            CommonUtils.goToLogin(DecryptionDetailActivity.this);
        }

        @Override
        public void onFinish() {
            // The subject button appears once the related request ends, whether it succeeded or
            // not.
            tvEnterSubject.setVisibility(View.VISIBLE);
        }
    };

    private ResultCallback<LikeResult> likeCallback = new ResultCallback<LikeResult>() {
        @Override
        public void onSuccess(@NonNull LikeResult result) {
            // A reply for a different article is treated as a failure.
            if (result.getArticle_id() == articleId) {
                // The new state is flipped from the local state, and the count moves by one: 5
                // liked becomes 4 unliked. The change is then broadcast with this activity as the
                // tag.
                if (currentArticle.getArticle_is_like() == 0) {
                    currentArticle.setArticle_is_like(1);
                    ivLike.setImageResource(R.drawable.icon_like_checked);
                    currentArticle.setLike_count(currentArticle.getLike_count() + 1);
                    goodView.setText("+1");
                    goodView.show(tvLikeCount);
                } else {
                    currentArticle.setArticle_is_like(0);
                    ivLike.setImageResource(R.drawable.icon_like);
                    currentArticle.setLike_count(currentArticle.getLike_count() - 1);
                    goodView.setText("-1");
                    goodView.show(tvLikeCount);
                }
                Logger.d("i:"+articleId);
                tvLikeCount.setText("" + currentArticle.getLike_count());
                EventBus.getDefault()
                        .post(new ArticleReadOrPlayAndLike(articleId, currentArticle.getRead_count(),
                                currentArticle.getLike_count(), currentArticle.getArticle_is_like(), -1, DecryptionDetailActivity.this),
                                "article_read_or_like");
            } else {
                ToastUtils.show("操作失败");
            }
        }

        @Override
        public void showError(@NonNull String errMsg) {
            ToastUtils.show(errMsg);
        }

        @Override
        public void onSessionExpired() {
            CommonUtils.goToLogin(DecryptionDetailActivity.this);
        }

        @Override
        public void onFinish() {
            // Re-enables the like area once the request ends, whatever the outcome.
            llLike.setClickable(true);
        }
    };

    @Override
    public void onReload(View view) {
        // Shows the loading state, then retries through the same path as the first load.
        loadingLayout.setStatus(LoadingLayout.Loading);
        loadArticle();
    }

    @Subscriber(tag = "need_refresh")
    private void needRefresh(int event) {
        // Cancels pending requests and clears currentArticle, so loadArticle goes back to the
        // server with the cached update time. The related list is cleared too, because message 2
        // fetches it again after rendering.
        RetrofitClient.cancelRequests(this);
        refreshPending = true; // 标记正在刷新, 请求失败时删除本地缓存
        loadingLayout.setStatus(LoadingLayout.Loading);
        currentArticle = null;
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        loadArticle();
    }

    @Subscriber(tag = "article_read_or_like")
    private void articleReadOrLike(ArticleReadOrPlayAndLike event) {
        // Events this activity posted itself are skipped.
        if (event.getTag() == this) {
            return;
        }
        // Another screen of this article may post before this one has loaded (or while it reloads).
        if (event.getArticleId() == articleId && currentArticle != null) {
            // The page read count is patched only when it differs.
            if (currentArticle.getRead_count() != event.getReadOrPlayCount()) {
                webView.loadUrl("javascript:refreshReadCount('" + event.getReadOrPlayCount() + "')");
            }
            tvLikeCount.setText("" + event.getLikeCount());
            ivLike.setImageResource(event.getArticle_is_like() == 1 ? R.drawable.icon_like_checked : R.drawable.icon_like);
            currentArticle.setRead_count(event.getReadOrPlayCount());
            currentArticle.setLike_count(event.getLikeCount());
            currentArticle.setArticle_is_like(event.getArticle_is_like());
        } else if (relatedArticles != null) {  // 遍历相关文章
            for (int i = 0; i < relatedArticles.size(); i++) {
                AntistopBean bean = relatedArticles.get(i);
                if (bean.getArticle_id() == event.getArticleId()) {
                    bean.setRead_count(event.getReadOrPlayCount());
                    bean.setLike_count(event.getLikeCount());
                    bean.setArticle_is_like(event.getArticle_is_like());
                    adapter.notifyItemChanged(i + adapter.getHeaderLayoutCount());
                    break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Unregisters under the same API check as the registration.
            EventBus.getDefault().unregister(this);
        }
        // Cancels requests so no callback touches views after they are destroyed.
        RetrofitClient.cancelRequests(this);
        // The WebView is null when onCreate finished early, before views were bound.
        if (webView != null) {
            // 释放WebView占用的资源
            webView.stopLoading();
            // JavaScript is turned off before destroy, so the page script stops running.
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }
}
