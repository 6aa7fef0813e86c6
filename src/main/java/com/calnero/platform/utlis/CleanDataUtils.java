/*
 * Local-data helpers for the "My" page: the total size in bytes of a folder's files (recursive)
 * and deleting a folder with everything in it.
 */
package com.calnero.platform.utlis;

import java.io.File;

public class CleanDataUtils {

    private CleanDataUtils() {
    }

    /** Bytes of all files under dir (a plain file counts itself); 0 when missing. */
    public static long getFolderSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /** Deletes dir and everything in it; true when nothing of it is left. */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }
}
