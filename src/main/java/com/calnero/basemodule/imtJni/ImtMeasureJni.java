/*
 * Loads the native libraries named in libraryNames once, from the static block, when the class is
 * first used, and records success in the shared volatile libraryLoaded flag. isLibraryLoaded
 * retries the load under the instance lock whenever that flag is false, so it should be checked
 * before calling imtMeasureJni.
 */
package com.calnero.basemodule.imtJni;

public class ImtMeasureJni {
    public static volatile boolean libraryLoaded;
    /**
     * 要加载的库
     */
    public static final String[] libraryNames = new String[]{"IMTmeasure"};

    static {
        loadLibraries();
    }

    public static void loadLibraries() {
        // Set to true before the loop so that any Throwable from a failed load, such as
        // UnsatisfiedLinkError, can reset it to false.
        libraryLoaded = true;
        try {
            for (int i = 0; i < libraryNames.length; i++) {
                System.loadLibrary(libraryNames[i]);
            }
        } catch (Throwable e) {
            libraryLoaded = false;
            e.printStackTrace();
        }
    }

    public synchronized boolean isLibraryLoaded() {
        if (!libraryLoaded) {
            loadLibraries();
        }
        return libraryLoaded;
    }

    /**
     *
     * @param imgBuff 图像数据
     * @param width 图像宽度
     * @param height 图像高度
     * @return 测量结果字符串
     */
    public native String imtMeasureJni(byte[] imgBuff, int width, int height, String str);

}
