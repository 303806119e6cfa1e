/*
 * Builds the app's Retrofit and OkHttp clients. The outer retrofit is built when the class
 * initialises and backs createService and getApiService. The nested ClientHolder is initialised
 * only on first use of getSharedApiService, getHttpClient or cancelRequests, and builds a second
 * client that reuses the outer client's Cache. Calls made through the shared service carry the
 * AdapterFactory.TAG value as their request tag, and cancelRequests matches on that tag.
 */
package com.welnetro.baikejiemi.net;

import com.welnetro.baikejiemi.MyApplication;
import com.welnetro.baikejiemi.utils.UrlUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitClient {

    /**
     * Retrofit requires the base URL to end with a slash, hence the trailing one after api/v2;
     * call adapter factories are tried in order, so RxJava2 return types are claimed before the
     * custom AdapterFactory.
     */
    private static Retrofit retrofit = new Retrofit.Builder().
            baseUrl(UrlUtils.host("http://service.example") + "/api/v2/").
            client(createHttpClient()).
            addCallAdapterFactory(RxJava2CallAdapterFactory.create()).
            addCallAdapterFactory(new com.welnetro.baikejiemi.net.Call.AdapterFactory()).
            addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).
            build();

    public static <S> S createService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }

    public static ApiService getApiService() {
        return retrofit.create(ApiService.class);
    }


    /**
     * Scans only ClientHolder.httpClient's dispatcher, so calls made through createService or
     * getApiService, which use the other client, are never cancelled here; a null tag throws
     * NullPointerException.
     */
    public static void cancelRequests(Object tag) {
        for (Call call : ClientHolder.httpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : ClientHolder.httpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public static ApiService getSharedApiService() {
        return ClientHolder.apiService;
    }

    public static OkHttpClient getHttpClient(){
        return ClientHolder.httpClient;
    }

    private static OkHttpClient createHttpClient() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        // 10 * 1024 * 1024 = 10,485,760 bytes of disk cache in the app's cache directory.
        Cache cache = new Cache(MyApplication.getInstance().getCacheDir(), 10 * 1024 * 1024);
        return new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .cache(cache)
                .connectTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    private static class ClientHolder {
        private static OkHttpClient httpClient;

        static {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
            // The Cache of the client from createHttpClient, so one Cache keeps the directory.
            Cache cache = ((OkHttpClient) retrofit.callFactory()).cache();
            httpClient = new OkHttpClient.Builder()
                    .addInterceptor(interceptor)
                    .cache(cache)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .build();

        }

        private static ApiService apiService = new Retrofit.Builder()
                .baseUrl(UrlUtils.host("http://service.example") + "/api/v2/")
                .callFactory(new Call.Factory() {
                    @Override
                    public Call newCall(Request request) {
                        Object tag = com.welnetro.baikejiemi.net.Call.AdapterFactory.TAG.get();
                        return httpClient.newCall(tag == null ? request : request.newBuilder().tag(tag).build());
                    }
                })
                .addCallAdapterFactory(new com.welnetro.baikejiemi.net.Call.AdapterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
