package com.welnetro.baikejiemi.net;

import com.welnetro.baikejiemi.bean.ArticleListResult;
import com.welnetro.baikejiemi.bean.BaseBean;
import com.welnetro.baikejiemi.bean.User;
import com.welnetro.baikejiemi.bean.result.ArticleResult;
import com.welnetro.baikejiemi.support.Server;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's Retrofit clients and callbacks against the replacement server: the account flow and
 * the error paths the callbacks check.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {

    private static final String PASSWORD = "e10adc3949ba59abbe56e057f20f883e";

    private ApiServer server;
    private final List<String> seen = new ArrayList<>();

    @Before
    public void setUp() {
        server = Server.start();
    }

    private <T extends BaseBean> BaseBeanCallback<T> record(final String name) {
        return new BaseBeanCallback<T>() {
            @Override
            public void onSuccess(T result) {
                seen.add(name + " ok");
            }

            @Override
            public void onError(int error, String message) {
                seen.add(name + " " + message);
            }

            @Override
            public void onSessionExpired() {
                seen.add(name + " expired");
            }
        };
    }

    private void awaitSeen(final int count) throws Exception {
        Server.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return seen.size() >= count;
            }
        });
    }

    private static Map<String, String> form(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void registerThenLoginThenLogoutEndsTheSession() throws Exception {
        ApiService api = RetrofitClient.getApiService();
        api.sendSms(form("phone", "13800000001", "type", "1")).enqueue(record("sms"));
        awaitSeen(1);
        api.register(form("phone", "13800000001", "code", "000000", "password", PASSWORD, "imei", "x"))
                .enqueue(record("wrong code"));
        awaitSeen(2);
        api.register(form("phone", "13800000001", "code", server.smsCode("13800000001"), "password", PASSWORD, "imei", "x"))
                .enqueue(record("register"));
        awaitSeen(3);

        BaseBean<User> login = api.login("13800000001", "bad", "x").blockingFirst();
        assertEquals(0, login.getStatus());
        String token = api.login("13800000001", PASSWORD, "x").blockingFirst().getResult().getToken();
        api.logout(token).enqueue(record("logout"));
        awaitSeen(4);
        api.getLikedArticles(1, 10, token).enqueue(this.<BaseBean<ArticleListResult>>record("likes"));
        awaitSeen(5);
        assertEquals("[sms ok, wrong code 验证码错误, register ok, logout ok, likes expired]", seen.toString());
    }

    @Test
    public void emptyFieldIsRefusedWithAMessage() throws Exception {
        RetrofitClient.getApiService().sendSms(form("phone", "", "type", "1")).enqueue(record("sms"));
        awaitSeen(1);
        assertTrue(seen.toString(), seen.get(0).startsWith("sms ") && !seen.get(0).equals("sms ok"));
    }

    @Test
    public void sharedCallsCancelledByTheirTagReachNoCallback() throws Exception {
        Object tag = new Object();
        ResultCallback<ArticleResult> callback = new ResultCallback<ArticleResult>() {
            @Override
            public void onSuccess(ArticleResult result) {
                seen.add("article");
            }

            @Override
            public void onFinish() {
                seen.add("finish");
            }
        };
        Call<com.welnetro.baikejiemi.bean.result.Result<ArticleResult>> call =
                RetrofitClient.getSharedApiService().getArticle(1, 0, null);
        call.enqueue(tag, callback);
        RetrofitClient.cancelRequests(tag);
        RetrofitClient.getSharedApiService().getArticle(1, 0, null).enqueue(new Object(), callback);
        awaitSeen(2);
        Thread.sleep(200);
        assertTrue(call.isCanceled());
        assertEquals("[article, finish]", seen.toString());
    }
}
