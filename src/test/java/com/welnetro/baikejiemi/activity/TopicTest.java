/*
 * Checks the topic page, the followed topics and their articles against Server, using
 * ArticleTest's helpers for the screens and direct Retrofit calls for the server's side. Follow
 * state is read back through followed(), so each assertion compares what the UI did with what the
 * server now holds. Paging is checked through footer(), which scrolls to the last adapter position
 * and reads the footer's text. need_refresh events and the pull-to-refresh layout drive the
 * reloads.
 */
package com.welnetro.baikejiemi.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welnetro.baikejiemi.MyApplication;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.bean.FeatureBean;
import com.welnetro.baikejiemi.fragment.Ui;
import com.welnetro.baikejiemi.net.RetrofitClient;
import com.welnetro.baikejiemi.support.Server;
import com.welnetro.baikejiemi.view.PullRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.simple.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import static com.welnetro.baikejiemi.activity.ArticleTest.*;
import static org.junit.Assert.assertEquals;

/**
 * The topic page, the followed topics (MyFeatures) and the followed topics' articles (Attentions).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TopicTest {

    @Before
    public void setUp() {
        Server.start();
        // Clears any token left by an earlier test, so screens start signed out until signIn.
        MyApplication.userToken = null;
    }

    private static List<Integer> followed(String token) throws Exception {
        // Reads page 1, size 10, of followed topics straight from the server, so the checks
        // compare the UI with the server's state.
        List<Integer> ids = new ArrayList<>();
        for (FeatureBean bean : RetrofitClient.getApiService().getFollowedTopics(1, 10, token).execute()
                .body().getResult().getFeatureBeanList()) {
            ids.add(bean.getTopic_id());
        }
        return ids;
    }

    private static String footer(RecyclerView rv) {
        // Scrolling to the last adapter position lays out the footer; a last view that is not a
        // TextView gives "", so a wait on the footer's text is not yet met.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        idle(100);
        View last = rv.getLayoutManager().findViewByPosition(rv.getAdapter().getItemCount() - 1);
        return last instanceof TextView ? ((TextView) last).getText().toString() : "";
    }

    @Test
    public void topicShowsItsHeaderAndArticlesLoadsMoreRefreshesAndFollows() throws Exception {
        String token = signIn();
        DecryptionSubjectActivity a = start(DecryptionSubjectActivity.class, new Intent().putExtra("topic_id", 2));
        RecyclerView rv = view(a, R.id.recycler_view);
        Server.await(() -> status(a) == 0);
        assertEquals("动物、植物与人体里的秘密", text(a, R.id.tv_topic_desc));
        assertEquals(4, data(rv).size());
        View followed = a.findViewById(R.id.tv_followed);
        View follow = a.findViewById(R.id.ll_follow);
        // The footer reaching 没有更多数据 with the rows still at 4 shows that the later page added
        // nothing.
        Server.await(() -> footer(rv).equals("没有更多数据"));
        assertEquals(4, data(rv).size());

        EventBus.getDefault().post(0, "need_refresh");
        Server.await(() -> status(a) == 0 && data(rv).size() == 4);

        // Before following, tv_followed is INVISIBLE; following shows it, and tapping it
        // unfollows.
        assertEquals(View.INVISIBLE, followed.getVisibility());
        follow.performClick();
        Server.await(() -> followed.getVisibility() == View.VISIBLE);
        assertEquals("[2]", followed(token).toString());
        followed.performClick();
        Server.await(() -> followed.getVisibility() == View.INVISIBLE);
        assertEquals("[]", followed(token).toString());
        // followed elsewhere: the refresh shows the server's state in the header
        RetrofitClient.getApiService().followTopic(2, 1, token).execute();
        EventBus.getDefault().post(0, "need_refresh");
        Server.await(() -> status(a) == 0 && data(rv).size() == 4);
        assertEquals(View.VISIBLE, followed.getVisibility());

        Activity missing = start(DecryptionSubjectActivity.class, new Intent().putExtra("topic_id", 999));
        // An unknown topic id ends in status 2.
        Server.await(() -> status(missing) == 2);
    }

    @Test
    public void aFailedLaterPageKeepsTheListAndRetriesFromTheFooter() throws Exception {
        DecryptionSubjectActivity a = start(DecryptionSubjectActivity.class, new Intent().putExtra("topic_id", 2));
        RecyclerView rv = view(a, R.id.recycler_view);
        Server.await(() -> status(a) == 0);
        // The network goes off after the first page arrived, so the later page fails while the
        // list keeps status 0.
        Server.network(false);
        try {
            Server.await(() -> footer(rv).equals("加载失败，请点我重试"));
            assertEquals(0, status(a));
        } finally {
            // Restored in finally so a failed wait leaves the network on for later tests.
            Server.network(true);
        }
        // Tapping the footer retries the later page, which now ends in 没有更多数据.
        rv.getLayoutManager().findViewByPosition(rv.getAdapter().getItemCount() - 1).performClick();
        Server.await(() -> footer(rv).equals("没有更多数据"));
    }

    @Test
    public void followedTopicsListTheirArticlesAndUnfollowRemovesThem() throws Exception {
        String token = signIn();
        for (int topic : new int[]{1, 3}) {
            RetrofitClient.getApiService().followTopic(topic, 1, token).execute();
        }
        AttentionsActivity attentions = start(AttentionsActivity.class, new Intent());
        RecyclerView articles = view(attentions, R.id.keywords_recyclerview);
        // Topics 1 and 3 give 8 articles together.
        Server.await(() -> data(articles).size() == 8);
        attentions.findViewById(R.id.image_right).performClick();
        MyFeaturesActivity a = start(MyFeaturesActivity.class, next());
        RecyclerView rv = view(a, R.id.feature_recyclerview);
        Server.await(() -> data(rv).size() == 2);
        // Topic 3, followed last, comes first.
        assertEquals(3, ((FeatureBean) data(rv).get(0)).getTopic_id());
        Server.await(() -> footer(rv).equals("没有更多数据"));
        for (int left = 1; left >= 0; left--) {
            tap(rv, 0, R.id.ll_follow);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
            // A copy is needed because the lambda requires an effectively final value and left
            // changes.
            int size = left;
            Server.await(() -> data(rv).size() == size);
            assertEquals(left == 1 ? "[1]" : "[]", followed(token).toString());
        }
        // With no followed topics left, the screen shows status 1.
        assertEquals(1, status(a));
    }

    @Test
    public void aRefreshThatEndsInLoginLeavesNoOldRows() throws Exception {
        String token = signIn();
        RetrofitClient.getApiService().followTopic(1, 1, token).execute();
        MyFeaturesActivity a = start(MyFeaturesActivity.class, new Intent());
        RecyclerView rv = view(a, R.id.feature_recyclerview);
        Server.await(() -> footer(rv).equals("没有更多数据"));
        // Logging the token out on the server makes the next refresh end in the login screen.
        RetrofitClient.getApiService().logout(token).execute();
        ((PullRefreshLayout) view(a, R.id.swipeLayout)).setRefreshing(true);
        Ui.opened(LoginActivity.class);
        idle(100);
        // No rows are left drawn once login opens.
        assertEquals(0, rv.getChildCount());
    }
}
