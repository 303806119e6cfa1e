/*
 * Checks the article cache and the home-feed cache through their helpers, which post each answer
 * as a message to a handler on the main looper. The handler stores the message object and sets a
 * flag. await then runs the main looper until that flag is set and clears it, so each query
 * consumes exactly one answer. Writes finish asynchronously, so each check repeats its query until
 * the expected state shows up, and it fails with the last value seen.
 */
package com.welnetro.baikejiemi.db;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.welnetro.baikejiemi.bean.ColumnBean;
import com.welnetro.baikejiemi.bean.result.ArticleResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The article cache and the home-feed cache on the app's SQLite, through their handlers.
 */
@RunWith(RobolectricTestRunner.class)
public class CachesTest {

    /**
     * The handler writes these and await reads them. Both run on the test thread, because the
     * handler only runs while await idles the main looper.
     */
    private Object answer;
    private boolean answered;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            answer = msg.obj;
            answered = true;
        }
    };

    /** Waits for the helper's worker thread to hand its answer to the main looper. */
    private Object await() throws InterruptedException {
        // Gives up after 200 rounds of at least 10 ms each. If nothing arrives, the flag is still
        // false and the previous answer is returned again.
        for (int i = 0; i < 200 && !answered; i++) {
            Thread.sleep(10);
            // Idling runs the messages queued on the main looper, so handleMessage runs here on
            // the test thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Cleared so the next call waits for a new message rather than returning at once.
        answered = false;
        return answer;
    }

    private static <T> T json(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    /** Asks the cache for article 5 until its title is the expected one (null: no row). */
    private void awaitTitle(ArticleDBHelper helper, String title) throws InterruptedException {
        Object article = null;
        for (int i = 0; i < 50; i++) {
            helper.query(5, 0);
            article = await();
            // A null title means the row must be gone; otherwise the answer is cast to
            // ArticleResult and its title compared.
            if (title == null ? article == null : article != null && title.equals(((ArticleResult) article).getArticle_title())) {
                return;
            }
            Thread.sleep(20);
        }
        // Reached only after 50 failed tries; the assertion reports the last title seen, or null.
        assertEquals(title, article == null ? null : ((ArticleResult) article).getArticle_title());
    }

    @Test
    public void articleCacheStoresUpdatesAndDeletes() throws Exception {
        ArticleDBHelper helper = new ArticleDBHelper(handler);
        // Both updates use id 5, so the second must replace the first: the query must answer "B",
        // not "A".
        helper.update(json("{\"article_id\":5,\"article_title\":\"A\"}", ArticleResult.class));
        awaitTitle(helper, "A");
        helper.update(json("{\"article_id\":5,\"article_title\":\"B\"}", ArticleResult.class));
        awaitTitle(helper, "B");
        // The delete carries only the id, yet the row must disappear, so the delete matches on
        // article_id.
        helper.delete(json("{\"article_id\":5}", ArticleResult.class));
        awaitTitle(helper, null);
    }

    /** Asks the feed cache for a page until it holds the expected ids. */
    private void awaitIds(ArticleListDBHelper helper, int after, List<Integer> expected) throws InterruptedException {
        List<Integer> ids = null;
        // Stops as soon as the page equals the expected ids; a null page never equals them.
        for (int i = 0; i < 50 && !expected.equals(ids); i++) {
            // An after of -1 asks for the first page; the expected list's size is the page size
            // asked for.
            helper.query(after, expected.size(), 0);
            Object page = await();
            ids = page == null ? null : ids(page);
            Thread.sleep(20);
        }
        assertEquals(expected, ids);
    }

    @Test
    public void feedCacheGivesNewestFirstThenPagesOnById() throws Exception {
        ArticleListDBHelper helper = new ArticleListDBHelper(handler);
        helper.updateOrInsert(Arrays.asList(
                json("{\"type\":3,\"article_id\":1,\"push_at\":30}", ColumnBean.class),
                json("{\"type\":3,\"article_id\":2,\"push_at\":10}", ColumnBean.class),
                json("{\"type\":3,\"article_id\":3,\"push_at\":20}", ColumnBean.class)));
        // Ids 1, 2 and 3 are pushed with push_at 30, 10 and 20, but the first two rows must be 3
        // then 2. The expected order is by id, highest first, not by push_at.
        awaitIds(helper, -1, Arrays.asList(3, 2));
        // Raising id 2's push_at to 40 must not move it or add a row: below id 3 the page is still
        // 2 then 1.
        helper.updateOrInsert(json("{\"type\":3,\"article_id\":2,\"push_at\":40}", ColumnBean.class));
        awaitIds(helper, 3, Arrays.asList(2, 1));

        // An id twice in one batch is stored once, with the rest of the batch; pages follow the first page's order.
        helper.updateOrInsert(Arrays.asList(
                json("{\"type\":3,\"article_id\":4,\"push_at\":5}", ColumnBean.class),
                json("{\"type\":3,\"article_id\":4,\"push_at\":5}", ColumnBean.class),
                json("{\"type\":3,\"article_id\":5,\"push_at\":1}", ColumnBean.class)));
        awaitIds(helper, -1, Arrays.asList(5, 4, 3));
        // After id 5 the page continues downward by id, so it holds the four older rows, 4 to 1.
        awaitIds(helper, 5, Arrays.asList(4, 3, 2, 1));
    }

    /**
     * The answer arrives as an Object, so this unchecked cast assumes each page is a
     * List<ColumnBean>.
     */
    @SuppressWarnings("unchecked")
    private static List<Integer> ids(Object columns) {
        List<Integer> ids = new ArrayList<>();
        for (ColumnBean column : (List<ColumnBean>) columns) {
            ids.add(column.getArticle_id());
        }
        return ids;
    }
}
