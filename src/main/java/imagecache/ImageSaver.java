/*
 * Writes one bitmap to a uniquely named JPEG in a fixed folder when run, then reports the bitmap,
 * absolute path and mm-per-pixel scale to the listener, if one is set.
 */
package imagecache;

import android.graphics.Bitmap;

import java.io.File;

import app.utils.FileNameUtil;
import app.utils.FileUtil;

public class ImageSaver implements Runnable {
    public String dirPath;
    public Bitmap bitmap;
    public float mmPerPixel;
    public SaveCallback listener;

    public ImageSaver(String path,SaveCallback listener) {
        dirPath = path;
        this.listener = listener;
    }
    public void clearListener(){
        listener = null;
    }
    public void setImage(Bitmap bitmap,float mmPerPixel) {
        this.bitmap = bitmap;
        this.mmPerPixel = mmPerPixel;
    }
    @Override
    public void run() {
        // Timestamp plus four random characters keeps names apart when two saves land in the same
        // millisecond.
        String fileName = System.currentTimeMillis() + FileNameUtil.randomString(4) + ".jpg";
        File file = new File(dirPath,fileName);
        FileUtil.saveBitmap(file, bitmap);
        // Reading listener once means a clearListener call between the null check and the call
        // cannot cause a NullPointerException.
        SaveCallback callback = listener;
        if(callback != null) {
            callback.onSaved(bitmap, file.getAbsolutePath(),mmPerPixel);
        }
    }

    /**
     * Invoked on the thread that runs the saver, not the caller of setImage.
     */
    public interface SaveCallback{
        void onSaved(Bitmap bitmap,String path,float mmPerPixel);
    }
}
