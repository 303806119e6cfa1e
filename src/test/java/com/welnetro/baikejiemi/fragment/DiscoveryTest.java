/*
 * Opens the main screen on its second tab and waits for the discovery page to load, then reads the
 * page's label group and lists. labels() collects the label texts in child order. clickLabel
 * presses the change button at least once and until the wanted label appears, checking each time
 * for six new labels, then clicks that label. One test follows the hot labels, articles and
 * daily-test card to the screens they open. The other answers today's test and sends
 * "need_refresh" events to check the card, the more button and the error page. tearDown turns the
 * network back on after a test that cut it.
 */
package com.welnetro.baikejiemi.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welnetro.baikejiemi.MyApplication;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.activity.DailyTestActivity;
import com.welnetro.baikejiemi.activity.DecryptionDetailActivity;
import com.welnetro.baikejiemi.activity.KeywordsActivity;
import com.welnetro.baikejiemi.activity.LoginActivity;
import com.welnetro.baikejiemi.activity.MainActivity;
import com.welnetro.baikejiemi.activity.TestListActivity;
import com.welnetro.baikejiemi.bean.result.DailyTestBean;
import com.welnetro.baikejiemi.net.RetrofitClient;
import com.welnetro.baikejiemi.support.Server;
import com.welnetro.baikejiemi.view.LabelGroupView;
import com.welnetro.baikejiemi.view.MyLoadingLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.simple.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The discovery tab: hot labels and articles, "换一换", a label's search and the daily-test card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DiscoveryTest {

    /**
     * Set by open: the fragment's view and its loading layout.
     */
    private View page;
    private MyLoadingLayout loading;

    @Before
    public void setUp() {
        Server.start();
        Ui.signOut();
    }

    @After
    public void tearDown() throws Exception {
        // Restored here so a test that cut the network cannot leave the next one offline.
        Server.network(true);
        Ui.closeAll();
    }

    private void open() throws Exception {
        page = Ui.tab(Ui.launch(MainActivity.class, null).get(), R.id.tab_rb_2, DiscoveryFragment.class);
        loading = (MyLoadingLayout) page.findViewById(R.id.loading_layout);
        Server.await(() -> loading.getStatus() == 0);
    }

    private List<String> labels() {
        Ui.idle(20);
        LabelGroupView group = (LabelGroupView) page.findViewById(R.id.label_group_view);
        List<String> texts = new ArrayList<>();
        // Each child of the label group is a TextView holding one label.
        for (int i = 0; i < group.getChildCount(); i++) {
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /** Presses "换一换" once and until the label shows, each press bringing six other labels; clicks it. */
    private void clickLabel(String label) throws Exception {
        // i == 0 forces one press. More presses follow only while the label is absent, with at
        // most three in all. If it never shows, indexOf gives -1, getChildAt returns null and the
        // click throws.
        for (int i = 0; i < 3 && (i == 0 || !labels().contains(label)); i++) {
            List<String> before = labels();
            page.findViewById(R.id.ll_change).performClick();
            // Waits for the set to change from before the press, then requires a full six again.
            Server.await(() -> !labels().equals(before));
            assertEquals(6, labels().size());
        }
        ((LabelGroupView) page.findViewById(R.id.label_group_view)).getChildAt(labels().indexOf(label)).performClick();
    }

    @Test
    public void labelsArticlesAndTheOpenTestShowAndLeadOn() throws Exception {
        open();
        assertEquals(6, labels().size());
        // The list's ids come as one comma-separated string, so ten parts means ten articles.
        assertEquals(10, Ui.ids((RecyclerView) page.findViewById(R.id.recycler_view_discovery)).split(",").length);
        TextView question = (TextView) page.findViewById(R.id.tv_question);
        assertEquals("在高原上烧水，水的沸点会怎样？", question.getText());
        ((View) question.getParent()).performClick();
        Intent test = Ui.opened(DailyTestActivity.class);
        // The test travels as a parcelable DailyTestBean under "decryption", with the "top" extra
        // also set.
        assertEquals(5, ((DailyTestBean) test.getParcelableExtra("decryption")).getTest_id());
        assertTrue(test.hasExtra("top"));

        // One article found for a label opens it, more open the label's list.
        clickLabel("章鱼");
        // "章鱼" matches one article, 3, which opens directly and carries the discovery-keyword
        // source text.
        Intent article = Ui.opened(DecryptionDetailActivity.class);
        assertEquals(3, article.getIntExtra("article_id", 0));
        assertEquals("发现_关键词", article.getStringExtra("source_text"));
        clickLabel("宇宙");
        // "宇宙" matches several, so its keyword opens the keyword list.
        assertEquals("宇宙", Ui.opened(KeywordsActivity.class).getStringExtra("keyword"));
    }

    @Test
    public void onceTodaysTestIsAnsweredTheCardLeadsToTheTestList() throws Exception {
        Server.signIn();
        open();
        View card = (View) page.findViewById(R.id.tv_question).getParent();
        // Today's test, 5, is answered on the server with the signed-in token before the page
        // hears of it.
        RetrofitClient.getApiService().submitAnswer(5, 1, MyApplication.userToken).execute();
        // What the result screen posts; another test's id changes nothing.
        EventBus.getDefault().post(3, "need_refresh");
        // Right after the event for 3, status is still 0: no reload began.
        assertEquals(0, loading.getStatus());
        EventBus.getDefault().post(5, "need_refresh");
        // After the event for 5 the reloaded page must hide the card.
        Server.await(() -> card.getVisibility() == View.GONE && loading.getStatus() == 0);
        View more = page.findViewById(R.id.tv_more);
        // Signed in, "more" opens the test list; after signing out the same view opens login.
        more.performClick();
        Ui.opened(TestListActivity.class);
        Ui.signOut();
        more.performClick();
        Ui.opened(LoginActivity.class);
        // The sign-out reloads the page first.
        Server.await(() -> loading.getStatus() == 0);

        // A reload that fails shows its error page, not the loading one.
        Server.network(false);
        EventBus.getDefault().post(0, "need_refresh");
        // Status 3 is the error page, reached without settling on the loading page.
        Server.await(() -> loading.getStatus() == 3);
    }
}
