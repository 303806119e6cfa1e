/*
 * Drives the registration, login, password recovery and profile screens against the stub server.
 * The screens are built with Robolectric, and the AccountUi helpers are used for typing, clicking,
 * toasts, started intents and sub-screens. Each test starts logged out with the needed permissions
 * granted, and a fresh phone number keeps registrations apart. The server supplies the SMS code it
 * issued, and a second login through it checks what was saved. Location is set through the amap
 * system properties, which tearDown clears along with the picked image.
 */
package com.welnetro.baikejiemi.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.welnetro.baikejiemi.MyApplication;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.bean.CityBean;
import com.welnetro.baikejiemi.bean.User;
import com.welnetro.baikejiemi.support.Server;
import com.welnetro.baikejiemi.utils.CommonUtils;
import com.welnetro.baikejiemi.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer;

import static com.welnetro.baikejiemi.activity.AccountUi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Registering with an SMS code, logging in, resetting the password and completing the profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private ApiServer server;
    /**
     * A new recorder per test, so its toString lists only the events sent during that test.
     */
    private Events events;
    /**
     * Shared with tearDown, which deselects it after the profile test selected it.
     */
    private final ImageItem picture = new ImageItem();

    @Before
    public void setUp() {
        server = Server.start();
        // Logging out first makes every test start with isLoggedIn false.
        CommonUtils.logout();
        events = new Events();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        events.stop();
        // Passing false undoes the selection made with true in the profile test, so no later test
        // sees a picked image.
        ImagePicker.getInstance().addSelectedImageItem(0, picture, false);
        System.clearProperty("amap.city");
        System.clearProperty("amap.adcode");
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void registerWithTheSmsCodeSignsInAndOpensCompleteData() throws Exception {
        String phone = freshPhone();
        final RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        final TextView getCode = find(screen, R.id.tv_getcode);
        type(screen, R.id.et_phone, phone);
        click(getCode);
        // "59s" shows that the countdown started and ticked once after the code request.
        Server.await(() -> "59s".equals(getCode.getText().toString()));
        type(screen, R.id.et_password, PASSWORD);
        ((CheckBox) find(screen, R.id.checkbox)).setChecked(true);
        // A wrong code gives the wrong-code toast and leaves the user logged out.
        type(screen, R.id.et_checkcode, "abc");
        click(screen.findViewById(R.id.btn_register));
        Server.await(() -> "验证码错误".equals(toast()));
        assertFalse(MyApplication.isLoggedIn);

        // The real code is the one the server issued for this phone.
        type(screen, R.id.et_checkcode, server.smsCode(phone));
        click(screen.findViewById(R.id.btn_register));
        Server.await(screen::isFinishing);
        User user = started(screen, CompleteDataActivity.class).getParcelableExtra("user");
        assertEquals(user.getToken(), MyApplication.userToken);
        assertTrue(MyApplication.isLoggedIn && PreferenceUtil.getString("user_info_key").contains(user.getToken()));
        // Registration sends only the update event, with no refresh event.
        assertEquals("[update_myfragment]", events.toString());
    }

    @Test
    public void registerChecksPasswordAndTermsAndTheCountdownRunsOnce() throws Exception {
        final RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        final TextView getCode = find(screen, R.id.tv_getcode);
        // A five-digit number keeps the code button disabled.
        type(screen, R.id.et_phone, "12345");
        assertFalse(getCode.isEnabled());
        type(screen, R.id.et_phone, freshPhone());
        click(getCode);
        Server.await(() -> "60s".equals(getCode.getText().toString()));
        type(screen, R.id.et_checkcode, "1");
        // Typing into the code field does not re-enable the button while the countdown runs.
        assertFalse(getCode.isEnabled());
        java.lang.reflect.Field seconds = RegisterActivity.class.getDeclaredField("countdownSeconds");
        seconds.setAccessible(true);
        // Setting the remaining countdown to 1 second lets the test see the button re-enabled with
        // its original label without waiting a full minute.
        seconds.setInt(screen, 1);
        Server.await(() -> getCode.isEnabled() && "获取验证码".equals(getCode.getText().toString()));
        click(getCode);
        // A second request restarts the countdown at 60 s.
        Server.await(() -> "60s".equals(getCode.getText().toString()));

        type(screen, R.id.et_password, "12345");
        click(screen.findViewById(R.id.btn_register));
        // The password length is checked before the terms box, so a five-character password is
        // refused even with the terms unchecked.
        assertEquals("密码长度不符合要求", toast());
        type(screen, R.id.et_password, PASSWORD);
        click(screen.findViewById(R.id.btn_register));
        assertEquals("请同意使用协议", toast());
    }

    @Test
    public void loginRefusesEmptyAndWrongPasswordsThenStoresTheUser() throws Exception {
        String phone = freshPhone();
        register(phone);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("flag", 3);
        final LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(screen, R.id.et_phone, phone);
        // With a phone number but no password, the login button stays disabled.
        assertFalse(screen.findViewById(R.id.btn_login).isEnabled());
        type(screen, R.id.et_password, "654321");
        click(screen.findViewById(R.id.btn_login));
        Server.await(() -> "手机号或密码错误".equals(toast()));
        assertFalse(MyApplication.isLoggedIn || screen.isFinishing());

        type(screen, R.id.et_password, PASSWORD);
        click(screen.findViewById(R.id.btn_login));
        Server.await(screen::isFinishing);
        User stored = new Gson().fromJson(PreferenceUtil.getString("user_info_key"), User.class);
        assertTrue(MyApplication.isLoggedIn);
        assertEquals(stored.getToken(), MyApplication.userToken);
        // The small avatar is the avatar URL with _180 inserted before .png; for example, a.png
        // becomes a_180.png.
        assertEquals(stored.getAvatar().replace(".png", "_180.png"), stored.getSmallAvater());
        assertEquals("[update_myfragment, need_refresh 0]", events.toString());
    }

    @Test
    public void passwordIsResetWithACodeFromTheLoginScreen() throws Exception {
        String phone = freshPhone();
        register(phone);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.tv_recover_psw));
        final RecoverPswActivity screen = Robolectric.buildActivity(RecoverPswActivity.class,
                started(login, RecoverPswActivity.class)).setup().get();
        type(screen, R.id.et_phone, phone);
        click(screen.findViewById(R.id.tv_getcode));
        Server.await(() -> !screen.findViewById(R.id.tv_getcode).isEnabled());
        type(screen, R.id.et_checkcode, server.smsCode(phone));
        type(screen, R.id.et_password, "abcdef");
        click(screen.findViewById(R.id.btn_recover));
        Server.await(screen::isFinishing);
        assertEquals("密码重置成功,请重新登录", toast());
        // After the reset, logging in with the old password returns status 0 and with the new one
        // status 1.
        assertEquals(0, login(phone, PASSWORD).getStatus());
        assertEquals(1, login(phone, "abcdef").getStatus());
    }

    private static RecyclerView cities(Activity screen) throws Exception {
        // Waits until the adapter has rows, because the city list is filled asynchronously.
        final RecyclerView list = find(screen, R.id.city_recyclerview);
        Server.await(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    /**
     * Returns the index of the first row with this district name, or fails with the name.
     */
    private static int row(RecyclerView list, String name) {
        List<?> rows = ((BaseQuickAdapter) list.getAdapter()).getData();
        for (int i = 0; i < rows.size(); i++) {
            if (name.equals(((CityBean) rows.get(i)).getDistrict_name())) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void profileEditsAreSavedToTheServer() throws Exception {
        String phone = freshPhone();
        final User user = signIn(phone);
        // Makes the device appear located in this city, with this area code, for the city picker
        // below.
        System.setProperty("amap.city", "南京市");
        System.setProperty("amap.adcode", "320105");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompleteDataActivity.class)
                .putExtra("user", user).putExtra("flag", 1);
        CompleteDataActivity screen = Robolectric.buildActivity(CompleteDataActivity.class, intent).setup().get();

        File file = new File(screen.getCacheDir(), "me.png");
        // A tiny file that starts with the PNG signature serves as the picked avatar.
        Files.write(file.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        picture.path = file.getPath();
        ImagePicker.getInstance().addSelectedImageItem(0, picture, true);
        click(screen.findViewById(R.id.rl_avater));
        answer(screen, ImageGridActivity.class, grid -> { });
        // Waits until the stored user no longer holds the old avatar URL, which shows the upload
        // replaced it.
        Server.await(() -> !PreferenceUtil.getString("user_info_key").contains(user.getAvatar()));

        long now = SystemClock.uptimeMillis();
        // The nick editor opens on a touch down on the field, so a touch event is dispatched
        // instead of a click.
        screen.findViewById(R.id.et_nick).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        answer(screen, EditNickActivity.class, nick -> {
            assertEquals(user.getNick(), text(nick, R.id.et_nick));
            type(nick, R.id.et_nick, "abc");
            click(nick.findViewById(R.id.tv_right));
            // Three Latin letters are refused with the length toast; the name "新名字" that follows
            // is accepted.
            assertEquals("昵称长度为4到16个字符", toast());
            type(nick, R.id.et_nick, "新名字");
            click(nick.findViewById(R.id.tv_right));
        });
        assertEquals("新名字", text(screen, R.id.et_nick));

        click(screen.findViewById(R.id.ll_sex));
        ArrayList<View> buttons = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(buttons, "女", View.FIND_VIEWS_WITH_TEXT);
        click(buttons.get(0));
        assertEquals("女", text(screen, R.id.tv_sex));

        click(screen.findViewById(R.id.ll_birth));
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup wheels = (ViewGroup) picker.findViewById(R.id.timepicker);
        ((NumberPicker) wheels.getChildAt(0)).setValue(1990);
        ((NumberPicker) wheels.getChildAt(1)).setValue(5);
        ((NumberPicker) wheels.getChildAt(2)).setValue(17);
        click(picker.findViewById(R.id.tv_finish));
        assertEquals("1990-05-17 金牛座", text(screen, R.id.tv_brith) + " " + text(screen, R.id.tv_constellation));

        click(screen.findViewById(R.id.ll_city));
        answer(screen, SelectCityActivity.class, select -> {
            RecyclerView list = cities(select);
            // Row 1 is the location row; it shows 南京, the located 南京市 without its trailing 市.
            assertEquals(1, row(list, "南京"));
            tap(list, row(list, "江苏"));
            // Picking the province opens its city list, and tapping 苏州 there returns the city to
            // the profile.
            answer(select, CitysActivity.class, citys -> tap(cities(citys), row(cities(citys), "苏州")));
        });
        assertEquals("苏州", text(screen, R.id.tv_city));

        click(screen.findViewById(R.id.btn_submit));
        Server.await(screen::isFinishing);
        assertEquals("修改成功", toast());
        String avatar = new Gson().fromJson(PreferenceUtil.getString("user_info_key"), User.class).getAvatar();
        User held = login(phone, PASSWORD).getResult();
        // The saved profile holds gender 2 for 女 and city id 320500 for 苏州, along with the new
        // nick, birthday and uploaded avatar.
        assertEquals("新名字 2 320500 苏州 1990-05-17 " + avatar, held.getNick() + " " + held.getGender()
                + " " + held.getCity() + " " + held.getCity_name() + " " + held.getBirthday() + " " + held.getAvatar());
    }

    @Test
    public void locationRowReturnsTheLocatedCityOnlyWhenLocated() throws Exception {
        System.setProperty("amap.city", "北京市");
        System.setProperty("amap.adcode", "110105");
        SelectCityActivity select = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        // Tapping the location row returns 北京 with id 110000, even though the area code was
        // 110105.
        tap(cities(select), 1);
        CityBean city = shadowOf(select).getResultIntent().getParcelableExtra("city");
        assertEquals("北京 110000", city.getDistrict_name() + " " + city.getDistrict_id());

        System.clearProperty("amap.city");
        select = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        RecyclerView list = cities(select);
        assertEquals(1, row(list, "定位失败"));
        tap(list, 1);
        // Without a located city, row 1 reads 定位失败, and tapping it leaves the screen open.
        assertFalse(select.isFinishing());
    }

    @Test
    public void withoutTheCityDatabaseTheListStillShowsTheLocationRow() throws Exception {
        // A file where the databases folder should be: the city database can be neither opened nor copied.
        File databases = RuntimeEnvironment.getApplication().getDatabasePath("jiemi_city.db").getParentFile();
        for (File file : databases.listFiles()) {
            file.delete();
        }
        // The databases folder is emptied and deleted, then replaced by a plain file of the same
        // name.
        assertTrue(databases.delete() && databases.createNewFile());
        SelectCityActivity select = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        // Only three rows remain, and the location row is still at index 1.
        assertEquals(3, cities(select).getAdapter().getItemCount());
        assertEquals(1, row(cities(select), "定位失败"));
    }

    @Test
    public void registrationModeNeedsANickAndCanBeSkipped() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompleteDataActivity.class)
                .putExtra("user", signIn(freshPhone()));
        CompleteDataActivity screen = Robolectric.buildActivity(CompleteDataActivity.class, intent).setup().get();
        // Without the flag extra, the screen opens in registration mode, titled 完善资料.
        assertEquals("完善资料", text(screen, R.id.tv_title));
        type(screen, R.id.et_nick, "");
        click(screen.findViewById(R.id.btn_submit));
        assertEquals("请填写用户昵称", toast());
        // In registration mode, the right title button skips the profile, opening MainActivity and
        // finishing this screen.
        click(screen.findViewById(R.id.tv_right));
        started(screen, MainActivity.class);
        assertTrue(screen.isFinishing());
    }
}
