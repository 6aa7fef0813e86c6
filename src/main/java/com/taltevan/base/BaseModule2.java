/*
 * Contract of an app module (common, push, bridge, working table): the application attaches
 * itself first, then asks each module to start its SDKs in initSdks. Written in Java so that
 * Kotlin callers may read a module's context as the property `context`.
 */
package com.taltevan.base;

import android.app.Application;
import android.content.Context;

public interface BaseModule2 {
    /** Starts the module's SDKs; called after attachApplication. */
    void initSdks();

    /** Keeps the application for later use and returns this module. */
    BaseModule2 attachApplication(Application application);

    /** The application attached, or null before attachApplication. */
    Context getContext();
}
