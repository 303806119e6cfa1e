/*
 * Robolectric tests of the page behind the main screen's third tab, run once with no user and once
 * with an account registered on the stub server and stored as the app stores it. Each test starts
 * the server and clears the signed-in state first. tearDown ends every launched screen and waits
 * for running calls to finish, so no test sees another's screens or replies. The helpers read the
 * page view that open() found. click() takes the next started screen off the queue, so each
 * click's check sees only the screen it opened.
 */
package com.welnetro.baikejiemi.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welnetro.baikejiemi.MyApplication;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.activity.AttentionsActivity;
import com.welnetro.baikejiemi.activity.CompleteDataActivity;
import com.welnetro.baikejiemi.activity.LikesActivity;
import com.welnetro.baikejiemi.activity.LoginActivity;
import com.welnetro.baikejiemi.activity.MainActivity;
import com.welnetro.baikejiemi.activity.MessageActivity;
import com.welnetro.baikejiemi.activity.PreviewImageActivity;
import com.welnetro.baikejiemi.activity.RegisterActivity;
import com.welnetro.baikejiemi.bean.User;
import com.welnetro.baikejiemi.net.RetrofitClient;
import com.welnetro.baikejiemi.support.Server;
import com.welnetro.baikejiemi.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The my tab: the stored user's profile and where its entries lead. */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {

    private ActivityController<MainActivity> main;
    private View page;

    @Before
    public void setUp() {
        Server.start();
        Ui.signOut();
    }

    @After
    public void tearDown() throws Exception {
        Ui.closeAll();
    }

    /**
     * Launches MainActivity with no intent and keeps the view shown after clicking the third tab;
     * page is null if no MyFragment is attached then.
     */
    private void open() {
        main = Ui.launch(MainActivity.class, null);
        page = Ui.tab(main.get(), R.id.tab_rb_3, MyFragment.class);
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private int shown(int id) {
        return page.findViewById(id).getVisibility();
    }

    /**
     * Clicks, runs the main looper's due tasks, then waits up to five seconds for a started
     * screen, asserts its class and returns its intent.
     */
    private Intent click(int id, Class<?> screen) throws Exception {
        page.findViewById(id).performClick();
        Ui.idle(0);
        return Ui.opened(screen);
    }

    @Test
    public void signedOutItOffersRegisterAndLogin() throws Exception {
        open();
        assertEquals(View.VISIBLE, shown(R.id.ll_no_login));
        assertEquals(View.GONE, shown(R.id.ll_login));
        click(R.id.tv_register, RegisterActivity.class);

        // The login screen is expected to get the int extra flag set to 3; a missing extra would
        // read as the default 0.
        assertEquals(3, click(R.id.tv_login, LoginActivity.class).getIntExtra("flag", 0));
    }

    @Test
    public void theStoredUserIsShownAndItsEntriesOpenTheirScreens() throws Exception {
        User user = Server.signIn();
        // The token is cleared while the stored user stays in preferences, so the next assertion
        // passes only if opening the page restores the token from that stored user.
        MyApplication.userToken = null;
        open();
        assertEquals(user.getToken(), MyApplication.userToken);
        // A freshly registered account has no city or sex, so the city reads the fixed text and
        // the sex view is hidden.
        assertEquals("保密", text(R.id.tv_city));
        assertEquals(View.GONE, shown(R.id.tv_sex));
        assertEquals(View.GONE, shown(R.id.reddot));

        // page still holds the view found by open(), and the checks below read through it after
        // the fragment's view is taken down and made again.
        Ui.remakeView(main.get(), MyFragment.class);

        // The profile edited elsewhere, a pushed message, then the main screen brought back.
        Map<String, String> form = new HashMap<>();
        form.put("token", user.getToken());
        form.put("sex", "2");
        form.put("city", "310000");
        form.put("birthday", "1990-05-01");
        // The assertions below expect sex 2, city code 310000 and 1 May 1990 to show as 女, 上海 and
        // 金牛座, the sign that runs from about 20 April to 20 May.
        user = RetrofitClient.getApiService().updateProfile(form).execute().body().getResult();
        PreferenceUtil.putString("user_info_key", new Gson().toJson(user));
        // A stored push message is what the red dot's check expects to make it visible.
        PreferenceUtil.putString("jipush_key", "新消息");
        // Delivering a new intent to the running MainActivity is the only step between writing
        // preferences and the checks, so the page must refresh from it.
        main.newIntent(new Intent(main.get(), MainActivity.class));
        assertEquals("上海", text(R.id.tv_city));
        assertEquals("女", text(R.id.tv_sex));
        assertEquals("金牛座", text(R.id.tv_constellation));
        assertEquals(View.VISIBLE, shown(R.id.reddot));

        // The edit screen gets flag 1 and the user as a Parcelable, and only the nickname is
        // compared.
        Intent edit = click(R.id.tv_edit, CompleteDataActivity.class);
        assertEquals(1, edit.getIntExtra("flag", 0));
        assertEquals(user.getNick(), ((User) edit.getParcelableExtra("user")).getNick());
        Intent avatar = click(R.id.iv_circle, PreviewImageActivity.class);
        assertEquals(user.getAvatar(), avatar.getStringExtra("url"));
        assertEquals(1, avatar.getIntExtra("flag", 0));
        click(R.id.tv_like, LikesActivity.class);
        click(R.id.tv_attention, AttentionsActivity.class);
        click(R.id.rl_message, MessageActivity.class);
    }
}
