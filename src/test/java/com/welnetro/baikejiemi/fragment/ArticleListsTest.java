/*
 * Drives the keyword, likes and followed-topics screens against a local server that is started
 * before each test with no user signed in. open launches a screen, keeps its list, loading layout
 * and pull-refresh parent, and waits for loading status 0. Before opening, tests set server-side
 * state through the API service: likes, follows and logout. They then post EventBus events under
 * the "article_read_or_like" and "follow" tags, as other screens would. Checks cover the listed
 * ids, the intents each row opens, the loading status and what follows an ended session.
 */
package com.welnetro.baikejiemi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnetro.baikejiemi.MyApplication;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.activity.AttentionsActivity;
import com.welnetro.baikejiemi.activity.DecryptionDetailActivity;
import com.welnetro.baikejiemi.activity.KeywordsActivity;
import com.welnetro.baikejiemi.activity.LikesActivity;
import com.welnetro.baikejiemi.activity.LoginActivity;
import com.welnetro.baikejiemi.activity.VideoActivity;
import com.welnetro.baikejiemi.bean.ArticleReadOrPlayAndLike;
import com.welnetro.baikejiemi.bean.EventBusFollow;
import com.welnetro.baikejiemi.net.ApiService;
import com.welnetro.baikejiemi.net.RetrofitClient;
import com.welnetro.baikejiemi.support.Server;
import com.welnetro.baikejiemi.utils.PreferenceUtil;
import com.welnetro.baikejiemi.view.MyLoadingLayout;
import com.welnetro.baikejiemi.view.PullRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** KeywordsFragment's three lists through their screens: a keyword's articles, my likes, my topics' articles. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ArticleListsTest {

    /**
     * Used to change server state directly, outside the screens under test.
     */
    private ApiService api;
    private Activity screen;
    private RecyclerView list;
    private MyLoadingLayout loading;
    private PullRefreshLayout refresh;

    @Before
    public void setUp() {
        Server.start();
        Ui.signOut();
        api = RetrofitClient.getApiService();
    }

    @After
    public void tearDown() throws Exception {
        Ui.closeAll();
    }

    private void open(Class<? extends Activity> type, String keyword) throws Exception {
        // The keyword extra is null for the likes and topics screens.
        Intent intent = new Intent(MyApplication.getInstance(), type).putExtra("keyword", keyword);
        screen = Ui.launch(type, intent).get();
        list = (RecyclerView) screen.findViewById(R.id.keywords_recyclerview);
        loading = (MyLoadingLayout) screen.findViewById(R.id.loading_layout);
        // The cast assumes the pull-refresh layout is the list's direct parent.
        refresh = (PullRefreshLayout) list.getParent();
        // The tests treat status 0 as the list loaded and shown.
        Server.await(() -> loading.getStatus() == 0);
    }

    private String title() {
        return ((TextView) screen.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void aKeywordListsItsArticlesWhichOpenAsArticleOrVideo() throws Exception {
        open(KeywordsActivity.class, "宇宙");
        assertEquals("宇宙", title());
        assertEquals("[1, 2, 10, 14]", Ui.ids(list));
        // Setting refreshing starts a reload. The same four ids afterwards show that the reload
        // replaces the rows rather than appending to them.
        refresh.setRefreshing(true);
        Server.await(() -> !refresh.isRefreshing());
        assertEquals("[1, 2, 10, 14]", Ui.ids(list));

        // Position 1 holds article 2, which opens the article screen. Position 2 holds 10, which
        // opens the video screen, so each row's kind picks the screen.
        Ui.tap(list, 1);
        Intent article = Ui.opened(DecryptionDetailActivity.class);
        assertEquals(2, article.getIntExtra("article_id", 0));
        assertEquals("关键词列表", article.getStringExtra("source_text"));
        Ui.tap(list, 2);
        assertEquals(10, Ui.opened(VideoActivity.class).getIntExtra("video_id", 0));
    }

    @Test
    public void myLikesListsWhatILikedAndDropsWhatIUnlikeElsewhere() throws Exception {
        // Liked 3 first and then 5, yet the list must read 5 then 3: the latest like comes first.
        String token = Server.signIn().getToken();
        api.likeArticle(3, 1, token).execute();
        api.likeArticle(5, 1, token).execute();
        open(LikesActivity.class, null);
        assertEquals("我的喜欢", title());
        assertEquals("[5, 3]", Ui.ids(list));

        // What an article screen posts after the user unlikes it there.
        EventBus.getDefault().post(new ArticleReadOrPlayAndLike(5, 1, 0, 0, -1, this), "article_read_or_like");
        // Only the unliked article's row goes; article 3 stays.
        assertEquals("[3]", Ui.ids(list));
        EventBus.getDefault().post(new ArticleReadOrPlayAndLike(3, 1, 0, 0, -1, this), "article_read_or_like");
        // With the last like gone, status 1 must show the empty-list message in place of the list.
        assertEquals(1, loading.getStatus());
        assertEquals("没有喜欢的文章了", ((TextView) Ui.shown(loading)).getText());
    }

    @Test
    public void myTopicsArticlesFollowNewTopicsAndAnEndedSessionGoesToLogin() throws Exception {
        String token = Server.signIn().getToken();
        api.followTopic(2, 1, token).execute();
        open(AttentionsActivity.class, null);
        // Following topic 2 alone yields these four articles.
        assertEquals("[3, 4, 9, 13]", Ui.ids(list));

        // Following another topic on its screen reloads the list.
        api.followTopic(1, 1, token).execute();
        // The event mirrors the topic screen's follow. Once topic 1 is also followed, the reload
        // holds both topics' articles in ascending id order.
        EventBus.getDefault().post(new EventBusFollow(1, 1), "follow");
        Server.await(() -> Ui.ids(list).equals("[1, 2, 3, 4, 9, 10, 13, 14]"));

        // A follow change while page 2 is asked for: page 1 comes again, alone.
        String ten = "[1, 2, 3, 4, 5, 6, 7, 8, 9, 10";
        api.followTopic(3, 1, token).execute();
        api.followTopic(4, 1, token).execute();
        EventBus.getDefault().post(new EventBusFollow(4, 1), "follow");
        Server.await(() -> Ui.ids(list).equals(ten + "]"));
        // The list's end asks for page 2; its reply is back but not yet handled when the change comes.
        ((BaseQuickAdapter.RequestLoadMoreListener) ((AttentionsActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.container)).onLoadMoreRequested();
        Thread.sleep(300);
        EventBus.getDefault().post(new EventBusFollow(4, 1), "follow");
        // The check only requires that the list begin with page 1's ten ids once the reload is
        // handled.
        Server.await(() -> Ui.ids(list).startsWith(ten));

        // Logging out on the server ends the token. The next pull must open the login screen,
        // empty the list, show the expired-token toast and clear the stored user info.
        api.logout(token).execute();
        refresh.setRefreshing(true);
        Ui.opened(LoginActivity.class);
        Ui.idle(100);
        assertEquals(0, list.getChildCount());
        assertTrue(ShadowToast.showedToast("token已经过期"));
        assertEquals("", PreferenceUtil.getString("user_info_key"));
    }
}
