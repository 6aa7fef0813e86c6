/*
 * Loads images into ImageViews through GlideApp from four sources: URLs, drawable resource ids,
 * in-memory Bitmaps and video URLs, which are shown as a single frame. The public loadImage
 * overloads add a default placeholder and delegate to the displayImage methods. Those build a
 * Glide request with a disk cache strategy and RequestOptions from requestOptionsTransform. There
 * the same drawable id serves as both placeholder and error image. It also downloads a URL to a
 * local file on the app's shared executor and clears Glide's memory and disk caches. Only the
 * lazily created singleton is kept as state.
 */
package com.calnero.basemodule.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calnero.basemodule.BaseApp;
import com.calnero.senz.R;

import java.io.File;
import java.util.concurrent.ExecutionException;

import app.utils.DensityUtil;
import app.utils.FileUtil;
import app.utils.LogUtil;

/**
 * <B>说       明：</B>加载图片的具体实现，你可以添加自己的本地化处理、缓存处理、加载图片完成后的处理等。
 */
public class GlideLoaderImage {

    /**
     * Shared instance, built on the first getInstance call; the class has no other fields, so
     * every instance behaves the same.
     */
    private static GlideLoaderImage instance;

    /**
     * Creates the instance on first use and returns that same object on every later call.
     */
    public static GlideLoaderImage getInstance() {
        if (instance == null) {
            instance = new GlideLoaderImage();
        }
        return instance;
    }

    // 展示网络图片 ------------------------ start -------------------------

    /**
     * 网络图片按屏幕宽度（减去间距）显示，高度按图片宽高比计算
     */
    public void displayImageByNetWideHigh(Context context, String url, final ImageView imageView,int totalSpacing) {
        // Loads into a custom target rather than the view, so the callback can resize the view
        // before showing the bitmap; no placeholder or error image is set on this path.
        GlideApp.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@androidx.annotation.NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {

                //按图片宽高比计算显示高度
                int bitmapW = bitmap.getWidth();
                int bitmapH = bitmap.getHeight();
                // Width-to-height ratio, e.g. a 1200x800 bitmap gives 1.5; with a 1080 px screen
                // and totalSpacing 40, imgWidth is 1040 and the height is 1040 / 1.5 = 693 after
                // truncation.
                float aspectRatio = (float) bitmapW / bitmapH;
                int imgWidth = DensityUtil.getScreenWidth(context) - totalSpacing;
                int imgHeight = (int) (imgWidth / aspectRatio);
                // The cast requires the view's layout params to be RecyclerView.LayoutParams,
                // otherwise it throws ClassCastException; the params object is changed in place
                // rather than replaced.
                RecyclerView.LayoutParams layoutParams = ((RecyclerView.LayoutParams) imageView.getLayoutParams());
                // Same value as imgWidth, recomputed from the screen width.
                layoutParams.width = DensityUtil.getScreenWidth(context) - totalSpacing;
                layoutParams.height = imgHeight;

                imageView.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Drops Glide's in-memory cache only; Glide requires this call on the main thread.
     */
    public void clear(Context context) {
        GlideApp.get(context).clearMemory();
    }


    /**
     * Plain alias that sizes the view to screen width minus spacing, keeping the image's aspect
     * ratio.
     */
    public void loadImageWideHigh(Context mContext, String url, ImageView imgView,int totalSpacing) {
        displayImageByNetWideHigh(mContext, url, imgView,totalSpacing);
    }

    /**
     * A null or empty URL returns early and leaves whatever the view already shows; otherwise the
     * default logo is both placeholder and error image.
     */
    public void loadImage(Context mContext, String url, ImageView imgView) {
        if (TextUtils.isEmpty(url)) return;
        displayImageByNet(mContext, url, imgView, R.mipmap.icon_logo_placeholder);
    }

    /**
     * Unlike the three-argument overload, this one has no empty-URL check and passes the URL to
     * Glide as given.
     */
    public void loadImage(Context mContext, String url, ImageView imgView, Transformation transformation) {
        displayImageByNet(mContext, url, imgView, R.mipmap.icon_logo_placeholder, transformation);
    }

    public void loadImage(Context mContext, String url, ImageView imgView, Transformation transformation, int errPlaceId) {
        displayImageByNet(mContext, url, imgView, errPlaceId, transformation);
    }

    /**
     * Resource-id source with the default logo as placeholder and error image.
     */
    public void loadImage(Context mContext, int imageId, ImageView imgView) {
        displayImageInResource(mContext, imageId, imgView, R.mipmap.icon_logo_placeholder);
    }

    public void loadImage(Context mContext, int imageId, ImageView imgView, Transformation transformation) {
        displayImageInResource(mContext, imageId, imgView, R.mipmap.icon_logo_placeholder, transformation);
    }

    public void loadImage(Context mContext, int imageId, ImageView imgView, Transformation transformation, int errPlaceId) {
        displayImageInResource(mContext, imageId, imgView, errPlaceId, transformation);
    }

    /**
     * Empty URLs are skipped; the listener is attached to the frame request built by
     * displayImageByVideo.
     */
    public void loadVideoImage(Context mContext, String url, ImageView imgView, RequestListener listener) {
        if (TextUtils.isEmpty(url)) return;
        displayImageByVideo(mContext, url, imgView, R.mipmap.icon_logo_placeholder, listener);
    }

    /**
     * Bitmap source; unlike the transformation overload below, this path adds no RequestOptions.
     */
    public void loadImage(Context mContext, Bitmap bitmap, ImageView imgView) {
        displayImageByBitmap(mContext, bitmap, imgView, R.mipmap.icon_logo_placeholder);
    }

    public void loadImage(Context mContext, Bitmap bitmap, ImageView imgView, Transformation transformation) {
        displayImageByBitmap(mContext, bitmap, imgView, R.mipmap.icon_logo_placeholder, transformation);
    }

    /**
     * Network request using disk cache strategy e; errPlaceId is shown both while loading and on
     * failure.
     */
    public void displayImageByNet(Context mContext, String url, ImageView imgView, int errPlaceId) {
        GlideApp.with(mContext).load(url).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).apply(requestOptionsTransform(errPlaceId, errPlaceId)).into(imgView);
    }

    /**
     * Same as the four-argument network load, with the transformation applied after placeholder
     * and error are set.
     */
    public void displayImageByNet(Context mContext, String url, ImageView imgView, int errPlaceId, Transformation transformation) {
        GlideApp.with(mContext).load(url).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).apply(requestOptionsTransform(errPlaceId, errPlaceId, transformation)).into(imgView);
    }


    /**
     * Only the disk cache strategy b is set here; no placeholder, error or transformation options
     * are applied.
     */
    public void displayImageByBitmap(Context mContext, Bitmap bitmap, ImageView imgView, int errPlaceId) {
        GlideApp.with(mContext).load(bitmap).diskCacheStrategy(DiskCacheStrategy.NONE).into(imgView);
    }

    /**
     * Bitmap request with strategy b plus placeholder, error and transformation options.
     */
    public void displayImageByBitmap(Context mContext, Bitmap bitmap, ImageView imgView, int errPlaceId, Transformation transformation) {
        GlideApp.with(mContext).load(bitmap).diskCacheStrategy(DiskCacheStrategy.NONE).apply(requestOptionsTransform(errPlaceId, errPlaceId, transformation)).into(imgView);
    }

    /**
     * Resource-id request with strategy b; errPlaceId is used for both placeholder and error.
     */
    public void displayImageInResource(Context mContext, int imageId, ImageView imgView, int errPlaceId) {
        GlideApp.with(mContext).load(imageId).diskCacheStrategy(DiskCacheStrategy.NONE).apply(requestOptionsTransform(errPlaceId, errPlaceId)).into(imgView);
    }

    public void displayImageInResource(Context mContext, int imageId, ImageView imgView, int errPlaceId, Transformation transformation) {
        GlideApp.with(mContext).load(imageId).diskCacheStrategy(DiskCacheStrategy.NONE).apply(requestOptionsTransform(errPlaceId, errPlaceId, transformation)).into(imgView);
    }

    /**
     * Same request as the five-argument displayImageInResource; only the parameter order differs.
     */
    public void displayImageInResourceTransform(Context mContext, int imageId, ImageView imgView, Transformation transformation, int errPlaceId) {
        GlideApp.with(mContext).load(imageId).diskCacheStrategy(DiskCacheStrategy.NONE).apply(requestOptionsTransform(errPlaceId, errPlaceId, transformation)).into(imgView);
    }

    /**
     * Asks Glide to decode the frame at FRAME_OPTION, with the listener added after the options.
     */
    public void displayImageByVideo(Context mContext, String url, ImageView imgView, int errPlaceId, RequestListener listener) {
        GlideApp.with(mContext).load(url).diskCacheStrategy(DiskCacheStrategy.NONE).apply(requestOptionsTransform(errPlaceId, errPlaceId, FRAME_OPTION)).addListener(listener).into(imgView);
    }

    /**
     * Frame request as above, with a transformation and without a listener.
     */
    public void displayImageByVideo(Context mContext, String url, ImageView imgView, Transformation transformation, int errPlaceId) {
        GlideApp.with(mContext).load(url).diskCacheStrategy(DiskCacheStrategy.NONE).apply(requestOptionsTransform(errPlaceId, errPlaceId, transformation, FRAME_OPTION)).into(imgView);
    }

    /**
     * Passed to RequestOptions.frame, which takes microseconds, so this picks the frame one second
     * into the video.
     */
    private static final long FRAME_OPTION = 1000000; // 截取视频帧的时间点

    /**
     * Each overload builds a fresh RequestOptions, so options never leak between requests.
     */
    public RequestOptions requestOptionsTransform(int placeholderId, int errorId, Transformation transformation) {
        return new RequestOptions().placeholder(placeholderId).error(errorId).transform(transformation);
    }

    /**
     * Sets the video frame time before the placeholder and error images; no transformation.
     */
    public RequestOptions requestOptionsTransform(int placeholderId, int errorId, long frameTime) {
        return new RequestOptions().frame(frameTime).placeholder(placeholderId).error(errorId);
    }

    /**
     * Combines the frame time and a transformation, used only by the transformed video load.
     */
    public RequestOptions requestOptionsTransform(int placeholderId, int errorId, Transformation transformation, long frameTime) {
        return new RequestOptions().frame(frameTime).placeholder(placeholderId).error(errorId).transform(transformation);
    }

    /**
     * Base options: one drawable id for loading and one for failure; callers here pass the same id
     * twice.
     */
    public RequestOptions requestOptionsTransform(int placeholderId, int errorId) {
        return new RequestOptions().placeholder(placeholderId).error(errorId);
    }

    // 展示网络图片 ------------------------ end -------------------------

    // 缓存文件 ------------------------ start-------------------------

    public void downloadImageToLocal(final Context mContext, final String url, final File imgFile) {
        // 在线程池中下载网络图片，再复制到指定的本地文件
        Runnable runnable = new Runnable() {
            // Runs on the executor because the blocking future.get below may not be called on the
            // main thread.
            @Override
            public void run() {
                try {
                    // Downloads the original bytes into Glide's cache without decoding, and
                    // returns a future for the cached file.
                    FutureTarget<File> future = GlideApp.with(mContext).downloadOnly().load(url).submit();
                    // Blocks this worker thread until the download finishes or fails.
                    File glideFile = future.get();
                    // 复制到本地文件
                    FileUtil.copyFile(glideFile, imgFile);
                    // Logs both paths so the cached source and the copied file can be matched.
                    LogUtil.info("保存图片 glideFile路径：" + glideFile.getAbsolutePath());
                    LogUtil.info("保存图片 缓存本地路径："+ imgFile.getAbsolutePath());
                } catch (ExecutionException | InterruptedException e) {
                    // Failures are printed and an interrupt is kept on the thread; the caller is
                    // not told, and imgFile may be missing afterwards.
                    if (e instanceof InterruptedException) {
                        Thread.currentThread().interrupt();
                    }
                    e.printStackTrace();
                }
            }
        };
        // Returns at once; callers have no signal for when the copy has finished.
        BaseApp.getInstance().getExecutorService().execute(runnable);
    }

    public void clearImageDiskCache(Context mContext) {
        try {
            // Glide forbids clearing the disk cache on the main thread, so main-thread calls
            // hand the work to the shared executor; other threads clear it directly.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                BaseApp.getInstance().getExecutorService().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            GlideApp.get(mContext).clearDiskCache();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                GlideApp.get(mContext).clearDiskCache();
            }
        } catch (Exception e) {
            // Any exception from clearing is printed and swallowed, so the method never throws.
            e.printStackTrace();
        }
    }

    // 缓存文件 ------------------------ end-------------------------

    public void loadGif(Context context, int imageId, ImageView targetView) {
        // GIF resource with the default logo as placeholder and error image.
        displayGifInResource(context, imageId, targetView, R.mipmap.icon_logo_placeholder);
    }

    public void displayGifInResource(Context mContext, int imageId, ImageView imgView, int errPlaceId) {
        // asGif decodes the resource as an animated GIF instead of a still bitmap, with strategy b
        // and the same drawable id for placeholder and error.
        GlideApp.with(mContext).asGif().load(imageId).diskCacheStrategy(DiskCacheStrategy.NONE).apply(requestOptionsTransform(errPlaceId, errPlaceId)).into(imgView);
    }

}
