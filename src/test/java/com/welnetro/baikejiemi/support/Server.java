package com.welnetro.baikejiemi.support;

import android.os.Looper;

import com.google.gson.Gson;
import com.welnetro.baikejiemi.MyApplication;
import com.welnetro.baikejiemi.bean.User;
import com.welnetro.baikejiemi.net.ApiService;
import com.welnetro.baikejiemi.net.RetrofitClient;
import com.welnetro.baikejiemi.utils.CommonUtils;
import com.welnetro.baikejiemi.utils.PreferenceUtil;

import java.lang.reflect.Field;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import butterknife.internal.DebouncingOnClickListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import stubserver.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The replacement API server for a test, accounts on it, and waiting on the main looper for what
 * the app's callbacks deliver there.
 */
public class Server {

    /**
     * Holds the client that network(false) replaced until network(true) puts it back; it is null
     * while the network is on.
     */
    private static OkHttpClient online;

    public static ApiServer start() {
        try {
            // ButterKnife re-arms clicks from a main-looper post, which the looper reset between
            // tests drops; without this a test's first click could be ignored.
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return ApiServer.ensureStarted();
    }

    /** The device's connection: without it the app's requests fail as having no route to the host. */
    public static void network(boolean on) throws Exception {
        Field field = Class.forName(RetrofitClient.class.getName() + "$ClientHolder").getDeclaredField("httpClient");
        field.setAccessible(true);
        // network(true) with nothing saved changes nothing.
        if (on && online != null) {
            field.set(null, online);
            online = null;
        } else if (!on) {
            online = RetrofitClient.getHttpClient();
            // newBuilder keeps the client's settings; the added interceptor fails every call
            // before anything is sent.
            field.set(null, online.newBuilder().addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws UnknownHostException {
                    throw new UnknownHostException();
                }
            }).build());
        }
    }

    /** Runs the main looper until the condition holds, or fails after five seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // 500 rounds of 10 ms give about five seconds of wall time. Each round runs whatever is
        // due on the looper without moving its clock.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more, so a condition met on the last round still passes.
        assertTrue("timed out", condition.call());
    }

    /** A new account through the API, with the SMS code the server's log shows. */
    public static User register(String phone, String password) throws Exception {
        ApiService api = RetrofitClient.getApiService();
        Map<String, String> form = new HashMap<>();
        form.put("phone", phone);
        form.put("type", "1");
        api.sendSms(form).execute();
        // The code is read from the server's log, so sendSms must run first.
        form.put("code", start().smsCode(phone));
        // The API takes the password's MD5, as the app sends it.
        form.put("password", CommonUtils.md5(password));
        form.put("imei", "x");
        return api.register(form).execute().body().getResult();
    }

    /** Registers and stores the user as the app does on signing in. */
    public static User signIn(String phone, String password) throws Exception {
        User user = register(phone, password);
        PreferenceUtil.putString("user_info_key", new Gson().toJson(user));
        MyApplication.userToken = user.getToken();
        MyApplication.isLoggedIn = true;
        return user;
    }

    /** A new account, signed in. */
    public static User signIn() throws Exception {
        // 139 plus eight zero-padded digits of the microsecond clock. For example, nanoTime
        // 123456789012345 gives 123456789012 % 100000000 = 56789012, so the phone is 13956789012.
        return signIn(String.format("139%08d", System.nanoTime() / 1000 % 100000000), "123456");
    }
}
