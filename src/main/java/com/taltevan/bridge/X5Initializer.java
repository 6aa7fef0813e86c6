/*
 * The entry the rest of the app uses for the X5 web bridge module (BridgeApplication): the
 * application context the bridge actions work with, and the registration of JS method names to
 * action classes. Java so that Kotlin callers may write both appContext and getAppContext().
 */
package com.taltevan.bridge;

import android.content.Context;

import kotlin.Pair;

public final class X5Initializer {

    private static final X5Initializer INSTANCE = new X5Initializer();

    private X5Initializer() {
    }

    public static X5Initializer getInstance() {
        return INSTANCE;
    }

    private static BridgeApplication module() {
        return BridgeApplication.Companion.getInstance();
    }

    /** Null until the bridge module is attached to the application. */
    public Context getAppContext() {
        return module().getMContext();
    }

    @SafeVarargs
    public final X5Initializer registerActions(Pair<String, String>... pairs) {
        module().registerActions(pairs);
        return this;
    }
}
