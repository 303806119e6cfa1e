/*
 * Exercises the article detail screen against a local server started before each test, signed out.
 * The article body goes through a WebView: opening loads the temp.html asset, and showPage plays
 * the calls the page's script would make so the screen pushes the article into the page as a
 * javascript: URL. Helpers start activities from intents, wait on conditions through Server.await,
 * read the loading layout's status, adapter data and started intents, and tap RecyclerView rows
 * with raw touch events. CollectionTest and ColumnTest import these static helpers.
 */
package com.welnetro.baikejiemi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnetro.baikejiemi.MyApplication;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.bean.AntistopBean;
import com.welnetro.baikejiemi.db.ArticleDBDao;
import com.welnetro.baikejiemi.net.RetrofitClient;
import com.welnetro.baikejiemi.support.Server;
import com.weavey.loading.lib.LoadingLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The article screen: content through temp.html, the article cache, related list, like, keywords, pictures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ArticleTest {

    @Before
    public void setUp() {
        Server.start();
        // The static token is cleared, so a test is only signed in once it calls signIn.
        MyApplication.userToken = null;
    }

    static String signIn() throws Exception {
        return Server.signIn().getToken();
    }

    static void idle(long ms) {
        // Advances the main looper's clock by ms and runs the tasks that come due; idle(0) runs
        // only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setClass changes the passed intent itself, so an intent taken from next() is retargeted
        // and reused; setup runs the lifecycle through resume.
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T view(Activity a, int id) {
        return (T) a.findViewById(id);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int status(Activity a) {
        return ((LoadingLayout) a.findViewById(R.id.loading_layout)).getStatus();
    }

    static List data(RecyclerView rv) {
        return ((BaseQuickAdapter) rv.getAdapter()).getData();
    }

    static Intent peek() {
        // peek leaves the intent queued and next removes it; the tests peek inside a wait and then
        // call next to read it.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A tap on the row at the data position (or on its child view), as the user's finger gives it. */
    static void tap(RecyclerView rv, int position, int childId) {
        // The idle lets pending layout run, so the view holder exists.
        idle(100);
        int header = ((BaseQuickAdapter) rv.getAdapter()).getHeaderLayoutCount();
        // Data positions sit after the adapter's headers: with one header, data position 0 is
        // adapter position 1.
        View v = rv.findViewHolderForAdapterPosition(position + header).itemView;
        // A childId of 0 taps the row itself.
        v = childId == 0 ? v : v.findViewById(childId);
        int[] at = new int[2];
        int[] origin = new int[2];
        v.getLocationInWindow(at);
        rv.getLocationInWindow(origin);
        // Both locations are in window coordinates, so their difference is the view's offset
        // inside the list; a view at window x 40 in a list at 0, 100 wide, gives x = 40 - 0 + 50 =
        // 90.
        float x = at[0] - origin[0] + v.getWidth() / 2f;
        float y = at[1] - origin[1] + v.getHeight() / 2f;
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // No idle follows, so whatever the tap posts runs at the caller's next idle or wait.
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    static DecryptionDetailActivity open(int id) throws Exception {
        DecryptionDetailActivity a = start(DecryptionDetailActivity.class, new Intent().putExtra("article_id", id));
        // Returns once the read count is filled or the loading status has moved off 4.
        Server.await(() -> !text(a, R.id.tv_read).isEmpty() || status(a) != 4);
        return a;
    }

    static boolean cached(int id) {
        return MyApplication.getInstance().getDaoSession().getArticleDBDao().queryBuilder()
                .where(ArticleDBDao.Properties.ArticleId.eq(id)).count() == 1;
    }

    private static String page(DecryptionDetailActivity a) {
        ViewGroup web = view(a, R.id.web_view);
        // The WebView is the first child of the web_view container; its last URL is either the
        // asset page or the latest javascript: call.
        return shadowOf((android.webkit.WebView) web.getChildAt(0)).getLastLoadedUrl();
    }

    /** The page as temp.html runs it: ready (load), filled (loadSuccess), then the 500 ms wait. */
    private static void showPage(DecryptionDetailActivity a) {
        a.load();
        // Runs what load() posted before loadSuccess() arrives.
        idle(0);
        a.loadSuccess();
        idle(500);
    }

    @Test
    public void articleShowsItsContentThroughThePageAndItsRelatedList() throws Exception {
        String html = new Scanner(RuntimeEnvironment.getApplication().getAssets().open("temp.html"), "UTF-8")
                .useDelimiter("\\A").next();
        // Checks that the page defines and calls the bridge functions that showPage stands in for.
        for (String part : new String[]{"function load(title, author, avatar, readCount, content)",
                "function refreshReadCount(", "android.load()", "android.loadSuccess()", "android.onImgClick("}) {
            assertTrue(part, html.contains(part));
        }
        DecryptionDetailActivity a = open(2);
        // Before showPage only the asset is loaded; the article arrives after the page reports
        // ready.
        assertEquals("file:///android_asset/temp.html", page(a));
        showPage(a);
        // The arguments arrive escaped inside the javascript: URL, so the match is on the escaped
        // form.
        assertTrue(page(a), page(a).startsWith("javascript:load('黑洞真的会吞噬一切吗？', '星河', 'http\\u003a"));
        assertTrue(page(a).contains("\\u005f90\\u002epng'") && page(a).contains("霍金辐射"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_bottom).getVisibility());
        RecyclerView related = view(a, R.id.recycler_view);
        // The related list loads separately from the article, so it gets its own wait.
        Server.await(() -> !data(related).isEmpty());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_others).getVisibility());
        assertEquals("宇宙探秘", ((AntistopBean) data(related).get(0)).getArticle_topic_name());
        assertEquals("进入解密宇宙探秘分类", text(a, R.id.btn_enter_subject));
        Server.await(() -> cached(2));
    }

    @Test
    public void offlineTheArticleOpensFromTheCacheAndOtherwiseShowsNoNetwork() throws Exception {
        // A first online open fills the cache for article 3.
        open(3);
        Server.await(() -> cached(3));
        Server.network(false);
        // The finally block turns the network back on even when an assertion fails.
        try {
            DecryptionDetailActivity a = open(3);
            showPage(a);
            assertTrue(page(a), page(a).startsWith("javascript:load('章鱼有几颗心脏？'"));
            assertEquals(0, status(a));
            // Article 4 was never cached, so offline it stays off status 0.
            assertEquals(3, status(open(4)));
        } finally {
            Server.network(true);
        }
    }

    @Test
    public void likeGoesToLoginWithoutAnAccountAndOtherwiseTogglesOnTheServer() throws Exception {
        DecryptionDetailActivity a = open(5);
        showPage(a);
        a.findViewById(R.id.ll_like).performClick();
        // With no token the like opens the login screen instead.
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

        String token = signIn();
        a = open(5);
        showPage(a);
        int likes = Integer.parseInt(text(a, R.id.tv_like_count));
        // The first pass likes: the count is the baseline plus 1 and the server's list has one
        // article; the second pass unlikes: back to the baseline and an empty list.
        for (int liked = 1; liked >= 0; liked--) {
            // b is an effectively final copy for the lambda.
            DecryptionDetailActivity b = a;
            String expected = "" + (likes + liked);
            b.findViewById(R.id.ll_like).performClick();
            // Also waits for the like button to be clickable again, so the next pass's click is
            // not lost while the request is pending.
            Server.await(() -> text(b, R.id.tv_like_count).equals(expected) && b.findViewById(R.id.ll_like).isClickable());
            // A synchronous call that checks the server's own state, not the screen.
            List<AntistopBean> mine = RetrofitClient.getApiService().getLikedArticles(1, 10, token).execute()
                    .body().getResult().getMy_like_article_list();
            assertEquals(liked, mine.size());
        }
    }

    @Test
    public void keywordLabelOpensTheArticleOrTheKeywordList() throws Exception {
        DecryptionDetailActivity a = open(1);
        showPage(a);
        ViewGroup labels = view(a, R.id.label_group_view);
        assertEquals("奥伯斯佯谬", ((TextView) labels.getChildAt(2)).getText().toString());
        // This label opens an article, whose id is read from the started intent.
        labels.getChildAt(2).performClick();
        Server.await(() -> peek() != null);
        assertEquals(1, next().getIntExtra("article_id", 0));

        // The first label opens the keyword list, started here from the same intent.
        labels.getChildAt(0).performClick();
        Server.await(() -> peek() != null);
        KeywordsActivity list = start(KeywordsActivity.class, next());
        assertEquals("宇宙", text(list, R.id.tv_title));
        RecyclerView rv = view(list, R.id.keywords_recyclerview);
        Server.await(() -> data(rv).size() == 4);
    }

    @Test
    public void pictureTapOpensTheFullPictureInThePreview() throws Exception {
        DecryptionDetailActivity a = open(2);
        // The server's address comes from the baikejiemi.server system property.
        String base = System.getProperty("baikejiemi.server") + "/upload/images/article/01/02/a2";
        a.onImgClick(base + "_s.png");
        idle(0);
        Intent intent = next();
        // The preview receives the tapped URL without its "_s" suffix: base + "_s.png" becomes
        // base + ".png".
        assertEquals(base + ".png", intent.getStringExtra("url"));
        PreviewImageActivity preview = start(PreviewImageActivity.class, intent);
        assertEquals("查看大图", text(preview, R.id.tv_title));
        // putExtra changes the same intent, so this preview is started with flag 1.
        assertEquals("个人头像", text(start(PreviewImageActivity.class, intent.putExtra("flag", 1)), R.id.tv_title));
    }
}
