/*
 * Gives the account tests their shared steps: random phone numbers, registering and signing in
 * through Server with one fixed password, and logging in through the Retrofit API service. Taps
 * run the main looper afterwards, so work posted by the click handler is done before the test
 * asserts. answer() takes the caller's pending for-result request, builds that screen, lets the
 * test act on it, then hands the screen's result code and intent back to the caller. Events stays
 * registered on the default bus from construction until stop().
 */
package com.welnetro.baikejiemi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welnetro.baikejiemi.bean.BaseBean;
import com.welnetro.baikejiemi.bean.User;
import com.welnetro.baikejiemi.net.RetrofitClient;
import com.welnetro.baikejiemi.support.Server;
import com.welnetro.baikejiemi.utils.CommonUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps the account tests share: accounts, taps, results handed back, the events the screens post. */
final class AccountUi {

    /**
     * Used by register and signIn, so an account made here can be signed in again; login takes its
     * own password instead.
     */
    static final String PASSWORD = "123456";
    private static final Random RANDOM = new Random();

    static String freshPhone() {
        // nextInt(100000000) gives 0 to 99999999, padded to eight digits, so the number always has
        // eleven digits; for example 4521 gives "13700004521".
        return "137" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    static User register(String phone) throws Exception {
        return Server.register(phone, PASSWORD);
    }

    static User signIn(String phone) throws Exception {
        return Server.signIn(phone, PASSWORD);
    }

    static BaseBean<User> login(String phone, String password) {
        // The password is hashed with CommonUtils.md5 before sending, and blockingFirst waits on
        // the calling thread for the first emitted response.
        return RetrofitClient.getApiService().login(phone, CommonUtils.md5(password), "x").blockingFirst();
    }

    /** A tap, and the main looper run after it. */
    static void click(View view) throws Exception {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The cast is unchecked, so a wrong type fails with ClassCastException at the caller's
     * assignment rather than here.
     */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void tap(RecyclerView list, int position) {
        // Scrolling and then idling lays the row out; without it findViewByPosition returns null
        // and the next line throws.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        // Left and top are in the list's coordinates, so x and y are the row's centre as the
        // list's touch handling sees it.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up come 50 ms apart at the same point, which reads as a tap rather than a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent started(Activity from, Class<?> target) {
        // getNextStartedActivity removes the intent from the queue, so a second call sees the next
        // start; if nothing was started the intent is null and this throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Runs the screen the caller started for a result and hands its answer back to the caller. */
    static <T extends Activity> void answer(Activity caller, Class<T> target, Steps<T> steps) throws Exception {
        // Consumes the request, so a later call reads the following one.
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(target.getName(), request.intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(target, request.intent).setup().get();
        steps.run(screen);
        // The request intent identifies which pending request the result answers.
        shadowOf(caller).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    interface Steps<T> {
        /**
         * Throwing Exception lets the steps call the helpers above, which declare checked
         * exceptions.
         */
        void run(T screen) throws Exception;
    }

    /** The app-wide events posted while listening, as "tag value". */
    static final class Events extends ArrayList<String> {

        Events() {
            // The private subscriber methods are found by their tags; no event is recorded before
            // this.
            EventBus.getDefault().register(this);
        }

        void stop() {
            // Without this the default bus keeps the instance and posts from later tests still
            // land in it.
            EventBus.getDefault().unregister(this);
        }

        @Subscriber(tag = "update_myfragment")
        private void onUpdate(String value) {
            add("update_myfragment");
        }

        @Subscriber(tag = "update_message_dot")
        private void onDot(String value) {
            add("dot");
        }

        @Subscriber(tag = "need_refresh")
        private void onRefresh(int value) {
            // For example post(7, "need_refresh") records "need_refresh 7"; the two String
            // handlers record only their tag.
            add("need_refresh " + value);
        }

        @Subscriber(tag = "update_thememode")
        private void onTheme(int value) {
            add("theme " + value);
        }
    }
}
