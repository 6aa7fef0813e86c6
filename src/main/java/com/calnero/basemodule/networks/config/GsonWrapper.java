/*
 * The one Gson instance that the platform's Retrofit converters share (GsonConverterFactory
 * .createDefault): serializes nulls out and keeps HTML characters as they are, built on first use.
 */
package com.calnero.basemodule.networks.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class GsonWrapper {

    private static volatile Gson gson;

    private GsonWrapper() {
    }

    public static Gson getGson() {
        if (gson == null) {
            synchronized (GsonWrapper.class) {
                if (gson == null) {
                    gson = new GsonBuilder().disableHtmlEscaping().create();
                }
            }
        }
        return gson;
    }
}
