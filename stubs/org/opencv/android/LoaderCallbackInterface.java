/*
 * Stand-in for OpenCV's Android loader callback (org.opencv.android.LoaderCallbackInterface,
 * Android-only): told by OpenCVLoader.initAsync whether OpenCV's native library loaded.
 */
package org.opencv.android;

public interface LoaderCallbackInterface {

    int SUCCESS = 0;

    int INIT_FAILED = 0xff;

    void onManagerConnected(int status);
}
