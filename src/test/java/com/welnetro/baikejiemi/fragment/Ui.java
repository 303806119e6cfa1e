package com.welnetro.baikejiemi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welnetro.baikejiemi.MyApplication;
import com.welnetro.baikejiemi.activity.MainActivity;
import com.welnetro.baikejiemi.net.RetrofitClient;
import com.welnetro.baikejiemi.support.Server;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import retrofit2.Retrofit;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the main-screen tests share: accounts, tabs, list rows and the screens opened. */
public class Ui {

    /**
     * Every screen launched since the last closeAll. It is static, so closeAll must run after each
     * test or the screens pile up across tests.
     */
    private static final List<ActivityController<?>> launched = new ArrayList<>();

    /** Builds and shows a screen, to be ended by closeAll. */
    public static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        launched.add(screen);
        return screen;
    }

    /** Ends the screens a test launched, so that none of them takes the next tests' events. */
    public static void closeAll() throws Exception {
        for (ActivityController<?> screen : launched) {
            // Screens a test already destroyed itself are skipped.
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        launched.clear();
        // A reply still on its way would be handed to the main looper after it is reset for the
        // next test, and touch this test's views there: the replies are taken here.
        Field field = RetrofitClient.class.getDeclaredField("retrofit");
        field.setAccessible(true);
        // Retrofit may hold a client other than the shared one, since network(false) swaps the
        // shared holder, so both dispatchers are drained.
        Dispatcher first = ((OkHttpClient) ((Retrofit) field.get(null)).callFactory()).dispatcher();
        Dispatcher shared = RetrofitClient.getHttpClient().dispatcher();
        Server.await(() -> first.runningCallsCount() + shared.runningCallsCount() == 0);
        // The replies' main-looper callbacks then run while this test's views still exist.
        idle(0);
    }

    public static void signOut() {
        MyApplication.userToken = null;
        MyApplication.isLoggedIn = false;
    }

    public static void idle(long ms) {
        // idle(0) runs only what is due now; a larger value moves the looper clock on and runs the
        // delayed posts too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Clicks a tab of the main screen and returns the page it shows. */
    public static View tab(MainActivity main, int tab, Class<? extends Fragment> page) {
        main.findViewById(tab).performClick();
        idle(0);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView();
            }
        }
        // null when no fragment of that class is in the manager after the click.
        return null;
    }

    /** Takes the page's view down and makes it again, as leaving it for the back stack and coming back does. */
    public static void remakeView(MainActivity main, Class<? extends Fragment> page) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                // Detaching and attaching destroys and rebuilds the view but keeps the same
                // fragment instance. commitNow makes both happen before this returns. With no
                // match, nothing happens.
                main.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
                main.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
                return;
            }
        }
    }

    /** What a loading layout shows: its content or a status page. */
    public static View shown(ViewGroup loading) {
        // The first shown child wins. There is no end test: with no shown child, getChildAt gives
        // null past the last child and the call throws NullPointerException.
        for (int i = 0; ; i++) {
            if (loading.getChildAt(i).isShown()) {
                return loading.getChildAt(i);
            }
        }
    }

    public static String ids(RecyclerView list) throws Exception {
        List<Object> ids = new ArrayList<>();
        for (Object bean : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            // This works by reflection, so any row bean with getArticle_id will do; one without it
            // throws NoSuchMethodException.
            ids.add(bean.getClass().getMethod("getArticle_id").invoke(bean));
        }
        return ids.toString();
    }

    /** Scrolls the row at this adapter position into view and taps its middle. */
    public static void tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // The scroll needs a layout pass; findViewByPosition gives null for a row that is not laid
        // out.
        idle(50);
        View row = list.getLayoutManager().findViewByPosition(position);
        // getX and getY are relative to the list, which is the frame the list's dispatchTouchEvent
        // expects.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, well under the long-press timeout, so it counts as a
        // tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Waits for the app to start a screen, which must be of this class. */
    public static Intent opened(Class<?> screen) throws Exception {
        Server.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Taking the intent off the queue means each call checks the next started screen; if none
        // starts, the await fails first.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }
}
