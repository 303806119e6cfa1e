/*
 * Extends Retrofit's call with an enqueue that takes a tag, so requests can be grouped for
 * cancellation. AdapterFactory turns each Retrofit call whose declared return type is this
 * interface into a TagCall. TagCall forwards everything to the wrapped call, but posts results to
 * the callback executor itself. The tag travels through a thread-local that enqueue(tag, callback)
 * sets around the plain enqueue, on the same thread.
 */
package com.welnetro.baikejiemi.net;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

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
     * Makes these calls from Retrofit's, answering on Retrofit's callback executor (the main
     * thread). The tag is set for the request that enqueue creates on this thread, where
     * RetrofitClient's call factory reads it.
     */
    class AdapterFactory extends CallAdapter.Factory {

        /**
         * Static, so code that has no reference to the call can still read it. It holds a value
         * only for the length of one enqueue(tag, callback) on the calling thread.
         */
        static final ThreadLocal<Object> TAG = new ThreadLocal<>();

        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // Returning null tells Retrofit this factory does not handle the return type, so
            // Retrofit goes on to the next adapter factory.
            if (getRawType(returnType) != Call.class) {
                return null;
            }
            // For Call<Foo> this is Foo, the type the body is converted into. The cast needs the
            // service method's return type written with its type argument.
            final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
            final Executor executor = retrofit.callbackExecutor();
            return new CallAdapter<Object, Call<Object>>() {
                @Override
                public Type responseType() {
                    return responseType;
                }

                @Override
                public Call<Object> adapt(retrofit2.Call<Object> call) {
                    // Each Retrofit call gets its own wrapper. Wrappers share nothing but the
                    // executor.
                    return new TagCall<>(call, executor);
                }
            };
        }
    }

    class TagCall<T> implements Call<T> {

        private final retrofit2.Call<T> delegate;
        private final Executor executor;

        TagCall(retrofit2.Call<T> delegate, Executor executor) {
            this.delegate = delegate;
            this.executor = executor;
        }

        @Override
        public void enqueue(Object tag, Callback<T> callback) {
            // The tag is set before enqueue(callback) and removed in finally. It is seen only
            // while the delegate creates its request on this thread, and it never carries over to
            // a later call on the same thread, even if enqueue throws.
            AdapterFactory.TAG.set(tag);
            try {
                enqueue(callback);
            } finally {
                AdapterFactory.TAG.remove();
            }
        }

        @Override
        public Response<T> execute() throws IOException {
            // Synchronous execution goes straight to the delegate. No tag is set, and the response
            // stays on the calling thread.
            return delegate.execute();
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            // The raw delegate answers off the main thread. Each result is posted to the executor,
            // and the caller's callback is given this wrapper, not the delegate, as its call.
            delegate.enqueue(new Callback<T>() {
                @Override
                public void onResponse(retrofit2.Call<T> call, final Response<T> response) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // As Retrofit's own callback executor does: a call cancelled after its
                            // reply came but before it is handed over reaches onFailure.
                            if (delegate.isCanceled()) {
                                callback.onFailure(TagCall.this, new IOException("Canceled"));
                            } else {
                                callback.onResponse(TagCall.this, response);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(retrofit2.Call<T> call, final Throwable t) {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Failures are passed on unchanged, including the IOException OkHttp
                            // raises for a call cancelled while in flight.
                            callback.onFailure(TagCall.this, t);
                        }
                    });
                }
            });
        }

        @Override
        public boolean isExecuted() {
            return delegate.isExecuted();
        }

        @Override
        public void cancel() {
            // Cancelling the delegate also stops its HTTP request. A reply already received is
            // turned into onFailure by the check in onResponse.
            delegate.cancel();
        }

        @Override
        public boolean isCanceled() {
            return delegate.isCanceled();
        }

        @Override
        public Call<T> clone() {
            // A clone wraps a fresh clone of the delegate with the same executor, so the request
            // can be enqueued again.
            return new TagCall<>(delegate.clone(), executor);
        }

        @Override
        public Request request() {
            return delegate.request();
        }
    }
}
