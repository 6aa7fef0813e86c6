/*
 * Stand-in for OpenCV's Android loader (org.opencv.android.OpenCVLoader, Android-only; the served
 * JVM build of OpenCV, org.bytedeco opencv, carries the rest of OpenCV's Java API and its native
 * libraries for Linux). initDebug loads that build's native library, which the org.opencv classes
 * need before their first use; initAsync (on Android a request to the OpenCV Manager app) loads it
 * the same way and tells the callback, if any, how that went.
 */
package org.opencv.android;

import android.content.Context;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.opencv.opencv_java;

public class OpenCVLoader {

    public static final String OPENCV_VERSION_3_0_0 = "3.0.0";

    public static boolean initDebug() {
        try {
            Loader.load(opencv_java.class);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean initAsync(String version, Context appContext, LoaderCallbackInterface callback) {
        boolean loaded = initDebug();
        if (callback != null) {
            callback.onManagerConnected(loaded ? LoaderCallbackInterface.SUCCESS : LoaderCallbackInterface.INIT_FAILED);
        }
        return loaded;
    }
}
