package com.welnetro.baikejiemi.net;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Request;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The calls of ApiService: a Retrofit call that can also be enqueued under a tag, which
 * RetrofitClient.cancelRequests(tag) cancels.
 */
public interface Call<T> extends retrofit2.Call<T> {

    void enqueue(Object tag, Callback<T> callback);

    /**
     * Makes these calls from Retrofit's. The tag is set for the request that enqueue creates on
     * this thread, where RetrofitClient's call factory reads it.
     */
    class AdapterFactory extends CallAdapter.Factory {

        static final ThreadLocal<Object> TAG = new ThreadLocal<>();

        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            if (getRawType(returnType) != Call.class) {
                return null;
            }
            final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
            return new CallAdapter<Object, Call<Object>>() {
                @Override
                public Type responseType() {
                    return responseType;
                }

                @Override
                public Call<Object> adapt(retrofit2.Call<Object> call) {
                    return new TagCall<>(call);
                }
            };
        }
    }

    class TagCall<T> implements Call<T> {

        private final retrofit2.Call<T> delegate;

        TagCall(retrofit2.Call<T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public void enqueue(Object tag, Callback<T> callback) {
            AdapterFactory.TAG.set(tag);
            try {
                delegate.enqueue(callback);
            } finally {
                AdapterFactory.TAG.remove();
            }
        }

        @Override
        public Response<T> execute() throws IOException {
            return delegate.execute();
        }

        @Override
        public void enqueue(Callback<T> callback) {
            delegate.enqueue(callback);
        }

        @Override
        public boolean isExecuted() {
            return delegate.isExecuted();
        }

        @Override
        public void cancel() {
            delegate.cancel();
        }

        @Override
        public boolean isCanceled() {
            return delegate.isCanceled();
        }

        @Override
        public Call<T> clone() {
            return new TagCall<>(delegate.clone());
        }

        @Override
        public Request request() {
            return delegate.request();
        }
    }
}
