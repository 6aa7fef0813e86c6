/*
 * Stand-in for AndroidX ExifInterface (androidx.exifinterface, which Glide needs and no registry here serves), with
 * the members Glide calls to read an image's orientation: it reads the stream's EXIF data through the framework's
 * android.media.ExifInterface.
 */
package androidx.exifinterface.media;

import java.io.IOException;
import java.io.InputStream;

public class ExifInterface {
    private final android.media.ExifInterface exif;

    public ExifInterface(InputStream in) throws IOException {
        exif = new android.media.ExifInterface(in);
    }

    public int getAttributeInt(String tag, int defaultValue) {
        return exif.getAttributeInt(tag, defaultValue);
    }
}
