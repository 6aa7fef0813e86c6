/*
 * Image file helpers: decodeBitmap reads a local image file (such as a product cover icon the app
 * downloaded) into a Bitmap; an empty path, a missing file or an unreadable image gives null.
 */
package utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;

public final class ImageUtil {
    private ImageUtil() {
    }

    public static Bitmap decodeBitmap(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }
}
