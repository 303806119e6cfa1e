/*
 * Unit tests hand parsed JSON envelopes and network exceptions straight to the app's two callback
 * kinds and log each callback they receive into seen, so one string comparison checks the whole
 * order of calls. BaseBeanCallback reports every failure through onError with a numeric code.
 * ResultCallback separates server errors from connection errors and calls onFinish after every
 * outcome. A third test enqueues two calls on the shared API service against the stub server and
 * cancels one by its tag. The last checks how the form request decodes a body that names no
 * charset.
 */
package com.welnetro.baikejiemi.net;

import com.android.volley.NetworkResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnetro.baikejiemi.bean.BaseBean;
import com.welnetro.baikejiemi.bean.User;
import com.welnetro.baikejiemi.bean.result.ArticleResult;
import com.welnetro.baikejiemi.bean.result.Result;
import com.welnetro.baikejiemi.support.Server;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The envelope rules every screen rests on: success, session expiry and errors of both callbacks, shared calls
 * cancelled by their tag, and the form request's reading of a reply.
 */
@RunWith(RobolectricTestRunner.class)
public class CallbacksTest {

    /**
     * JUnit makes a new instance for each test, so seen starts empty in every test.
     */
    private final List<String> seen = new ArrayList<>();

    private BaseBeanCallback<BaseBean<User>> baseBeanCallback = new BaseBeanCallback<BaseBean<User>>() {
        @Override
        public void onSuccess(BaseBean<User> result) {
            seen.add("success " + result.getResult().getToken());
        }

        @Override
        public void onError(int error, String message) {
            seen.add("error " + error + " " + message);
        }

        @Override
        public void onSessionExpired() {
            seen.add("expired");
        }
    };

    private ResultCallback<User> resultCallback = new ResultCallback<User>() {
        @Override
        public void onSuccess(User result) {
            seen.add("success " + result.getToken());
        }

        @Override
        public void showError(String error) {
            seen.add("error " + error);
        }

        @Override
        public void showConnectionError(String error) {
            seen.add("connection " + error);
        }

        @Override
        public void onSessionExpired() {
            seen.add("expired");
        }

        @Override
        public void onFinish() {
            seen.add("finish");
        }
    };

    private static <T> T parse(String json, TypeToken<T> type) {
        return new Gson().fromJson(json, type.getType());
    }

    private void base(String json) {
        // The call argument is null, so the success path must not touch the call.
        baseBeanCallback.onResponse(null, Response.success(parse(json, new TypeToken<BaseBean<User>>() {})));
    }

    private void result(String json) {
        resultCallback.onResponse(null, Response.success(parse(json, new TypeToken<Result<User>>() {})));
    }

    @Test
    public void baseBeanCallbackSortsSuccessExpiryAndErrors() {
        base("{\"status\":1,\"result\":{\"token\":\"t\"}}");
        // Code 2104 is expected to reach only onSessionExpired, while 2009 on the next line
        // reaches onError as 1109 with the server's msg.
        base("{\"status\":0,\"error\":{\"code\":2104,\"msg\":\"x\"}}");
        base("{\"status\":0,\"error\":{\"code\":2009,\"msg\":\"验证码错误\"}}");
        // Both constructor arguments are null and isCanceled is fixed at false, as only the
        // failure path is run.
        Call.TagCall<BaseBean<User>> call = new Call.TagCall<BaseBean<User>>(null, null) {
            @Override
            public boolean isCanceled() {
                return false;
            }
        };
        // A timeout is expected as error 1108 with a fixed text, and a refused connection as 1109
        // carrying the exception's own message.
        baseBeanCallback.onFailure(call, new SocketTimeoutException());
        baseBeanCallback.onFailure(call, new ConnectException("refused"));
        assertEquals("[success t, expired, error 1109 验证码错误, error 1108 请求超时, error 1109 refused]", seen.toString());
    }

    @Test
    public void resultCallbackSortsSuccessExpiryAndErrors() {
        result("{\"status\":1,\"result\":{\"token\":\"t\"}}");
        // With an empty msg, code 2103 is expected to give onSessionExpired, then showError with a
        // fixed text, then onFinish.
        result("{\"status\":0,\"error\":{\"code\":2103,\"msg\":\"\"}}");
        // With no msg at all the text comes from the code alone, 手机号已注册 in the expected list;
        // status 1 with no result on the next line gives 未知错误.
        result("{\"status\":0,\"error\":{\"code\":2006}}");
        result("{\"status\":1}");
        Call.TagCall<Result<User>> call = new Call.TagCall<Result<User>>(null, null) {
            @Override
            public boolean isCanceled() {
                return false;
            }
        };
        // UnknownHostException is expected at showConnectionError, while a ConnectException with
        // no message goes to showError with a fixed text; onFinish follows each.
        resultCallback.onFailure(call, new UnknownHostException());
        resultCallback.onFailure(call, new ConnectException());
        assertEquals("[success t, finish, expired, error 登录过期, finish, error 手机号已注册, finish, "
                + "error 未知错误, finish, connection 网络断开, finish, error 网络错误, finish]", seen.toString());
    }

    @Test
    public void sharedCallsCancelledByTheirTagReachNoCallback() throws Exception {
        Server.start();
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
        // The first call is cancelled right after enqueue, so only the second, under a fresh tag,
        // may reach the callback.
        Call<Result<ArticleResult>> call = RetrofitClient.getSharedApiService().getArticle(1, 0, null);
        call.enqueue(tag, callback);
        RetrofitClient.cancelRequests(tag);
        RetrofitClient.getSharedApiService().getArticle(1, 0, null).enqueue(new Object(), callback);
        // Waits until the second call has logged both its entries; any delivery for the cancelled
        // call would make the list longer than two.
        Server.await(() -> seen.size() >= 2);
        Thread.sleep(200);
        assertTrue(call.isCanceled());
        assertEquals("[article, finish]", seen.toString());
    }

    @Test
    public void formRequestReadsAReplyWithoutCharsetAsUtf8() throws Exception {
        // Method 0 is Volley's GET, and the listeners are null because parseNetworkResponse is
        // called directly.
        MapJsonRequest request = new MapJsonRequest(0, "http://127.0.0.1/", null, null, null);
        // A NetworkResponse built from bytes alone has no headers and so no Content-Type charset.
        // Volley's header parser falls back to ISO-8859-1 there, which would garble the two
        // characters, so the request must decode the body as UTF-8 itself.
        Object json = request.parseNetworkResponse(new NetworkResponse("{\"msg\":\"百科\"}".getBytes("UTF-8"))).result;
        assertEquals("百科", ((JSONObject) json).getString("msg"));
    }
}
