package com.welnetro.baikejiemi.net;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converter factory whose response side keeps only the raw outer type and the raw first type
 * argument, so nested generics are not resolved.
 */
public final class GsonConverterFactory extends Converter.Factory {

    /**
     * Create an instance using a default {@link Gson} instance for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */
    public static GsonConverterFactory create() {
        return createWithGson(new Gson());
    }

    /**
     * Create an instance using {@code gson} for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */
    public static GsonConverterFactory createWithGson(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // 只保留外层类型和第一个类型参数的原始类型
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(new ParameterizedType() {
            @Override
            public Type getRawType() {
                return $Gson$Types.getRawType(type);
            }

            @Override
            public Type[] getActualTypeArguments() {
                // The cast needs a parameterized return type; a plain Class such as Call<BaseBean>
                // used raw would throw ClassCastException here.
                return new Class[] { $Gson$Types.getRawType(((ParameterizedType) type).getActualTypeArguments()[0]) };
            }

            @Override
            public Type getOwnerType() {
                return null;
            }
        }));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                            Annotation[] methodAnnotations, Retrofit retrofit) {
        // Request bodies keep the full declared type, unlike responses.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }
}
