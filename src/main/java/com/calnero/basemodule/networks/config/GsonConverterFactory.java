/*
 * Retrofit converter factory that resolves a Gson TypeAdapter for any declared type and wraps it
 * in the JSON request or response converter. Request converters also get the Gson instance because
 * they build their JsonWriter from it. Response converters need only the adapter, since they
 * decrypt and parse the body text themselves.
 */
package com.calnero.basemodule.networks.config;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Objects;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class GsonConverterFactory extends Converter.Factory {
    /**
     * Create an instance using {@code gson} for conversion.
     */
    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }


    /**
     * Uses the Gson configuration from GsonWrapper rather than a fresh default instance.
     */
    public static GsonConverterFactory createDefault() {
        return GsonConverterFactory.create(GsonWrapper.getGson());
    }

    public final Gson gson;

    public GsonConverterFactory(Gson gson) {
        // Fails when the factory is built, not on the first conversion.
        Objects.requireNonNull(gson, "gson == null");
        this.gson = gson;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations,
                                                          Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson,adapter);
    }
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));

        return new GsonResponseBodyConverter<>(adapter);
    }
}
