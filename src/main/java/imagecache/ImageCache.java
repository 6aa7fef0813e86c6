/*
 * Keeps a lazily created, process-wide list of scan frames whose images are stored as JPEG files
 * in an app-specific folder. saveImage hands a bitmap to the shared ImageSaver, which runs on the
 * app executor, writes the file and calls back onImageSaved. That callback records a ScanFrame
 * tagged with the current scan mark. It also routes the bitmap to the crosscutting or longitudinal
 * video cache for B-mode carotid or thyroid scans, and to the fetus detector for convex probes.
 * Thumbnails are decoded from the stored paths on demand, and release tears everything down so the
 * next getInstance builds a fresh cache.
 */
package imagecache;

import android.graphics.Bitmap;

import com.calnero.basemodule.BaseApp;
import com.calnero.basemodule.enums.ScanDataTypeEnum;
import com.calnero.baseprobe.BaseProbeUtils;
import com.calnero.baseprobe.ProbeBaseMode;
import com.calnero.baseprobe.ProbePartIdEnum;
import com.calnero.baseprobe.ProbeStructTypeEnum;
import com.calnero.platform.utlis.sputils.ConfigInfo;

import java.io.File;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import airesult.ScanFrame;

import org.opencv.android.OpenCVLoader;

import session.DeviceSessionInfo;

import videocache.CrosscuttingVideoCache;
import videocache.LongitudinalVideoCache;

import fetal.detect.FetusDetector;

import app.utils.BitmapUtils;
import app.utils.FileUtil;
import app.utils.LogUtil;

public class ImageCache {
    public static volatile ImageCache instance;
    public int timeout = 20 * 1000;
    public String folderName = "cacheImage";
    /**
     * Static, so every constructor call overwrites it, and it keeps its last value after release.
     */
    public static String cachePath;
    public ImageSaver saver;
    public ImageSaver.SaveCallback callback;
    /**
     * Chooses which video cache receives B-mode carotid or thyroid frames; any other value sends
     * them to neither.
     */
    public ScanDataTypeEnum scanDataType = ScanDataTypeEnum.crosscuttingVideo;
    public Vector<ScanFrame> items = new Vector<>();
    /**
     * Set by selectThumbnail without a range check, so getCurrentItem returns null when it is out
     * of range.
     */
    public int currentIndex = 0;
    public static int thumbnailSize = 512;
    /**
     * Becomes true once ensureCacheDir has run, on the IO thread or on the executor before a save.
     */
    public AtomicBoolean dirReady = new AtomicBoolean(false);

    public DeviceSessionInfo scanInfo = new DeviceSessionInfo();

    public ImageCache() {
        cachePath = BaseApp.getInstance().getExternalFilesDir("").getAbsolutePath() + File.separator + folderName;
        // Folder preparation is posted to the IO handler, so the constructor can return before the
        // folder exists; dirReady tracks when it is done.
        BaseApp.getInstance().getIoHandler().post(this::ensureCacheDir);
        callback = (bitmap, path, mmPerPixel) -> {
            onImageSaved(bitmap, path, mmPerPixel);
        };
        saver = new ImageSaver(cachePath, callback);


        // Uses the bundled native library if it loads; otherwise falls back to asynchronous
        // initialisation with a null callback, so nothing is told when that finishes.
        if (!OpenCVLoader.initDebug()) {
            LogUtil.d("Internal OpenCV library not found. Using OpenCV Manager for initialization");
            OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_3_0_0, BaseApp.getInstance(), null);
        } else {
            LogUtil.d("OpenCV library found inside package. Using it!");
        }
    }

    private void onImageSaved(Bitmap bitmap, String path, float mmPerPixel) {
        // Runs on the executor thread that did the save; saveImage prepared the folder before it.
        ScanFrame item = new ScanFrame(DeviceSessionInfo.getScanMarkId(), path, mmPerPixel);
        items.add(item);
        // Enum.valueOf throws if the stored part name matches no constant or is null, so the frame
        // is already added to items before any such failure.
        ProbePartIdEnum part = ProbePartIdEnum.valueOf(DeviceSessionInfo.getProbePartName());
        if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_B) {
            if (part == ProbePartIdEnum.CAROTID || part == ProbePartIdEnum.THYROID) {
                if (scanDataType == ScanDataTypeEnum.crosscuttingVideo) {
                    CrosscuttingVideoCache.getInstance().addFrame(bitmap, item);
                } else if (scanDataType == ScanDataTypeEnum.longitudinalVideo) {
                    LongitudinalVideoCache.getInstance().addFrame(bitmap, item);
                }

            }

        }
        // Checked for every convex-probe frame whatever the mode, but only when the fetus option
        // in the config is switched on.
        if (part.probeType() == ProbeStructTypeEnum.ConvexProbe) {//凸阵直接识别是否为胎儿
            if (ConfigInfo.getInstance().getFetusOpen()) {
                FetusDetector.Companion.getInstance().onFrame(bitmap);
            }
        }

    }

    public static ImageCache getInstance() {

        // Double-checked creation keeps the constructor from running twice when two threads call
        // this at the same time.
        if (instance == null) {
            synchronized (ImageCache.class) {
                if (instance == null) {
                    instance = new ImageCache();
                }
            }
        }
        return instance;
    }

    public ScanFrame getItem(int index) {
        // Valid indices are 0 to size-1; with three frames, index 3 returns null, and an empty
        // list returns null for any index.
        if (index <= items.size() - 1 && index >= 0) {
            return items.get(index);
        }
        return null;
    }

    public void reset() {
        clear();
    }

    /**
     * Drops the frames and their files but keeps the saver, video caches and detector, unlike
     * release.
     */
    public void clear() {
        items.clear();
        //清理files文件
        FileUtil.deleteDir(cachePath, false);

    }

    public void saveImage(Bitmap bitmap, float mmPerPixel) {
        // saver is null after release, which makes this a no-op; otherwise each queued task sets
        // the single saver's bitmap and mm-per-pixel scale and runs it in turn.
        if (saver != null) {
            final ImageSaver s = saver;
            BaseApp.getInstance().getExecutorService().execute(() -> {
                ensureCacheDir();
                synchronized (s) {
                    s.setImage(bitmap, mmPerPixel);
                    s.run();
                }
            });
        }
    }

    public void setScanDataType(ScanDataTypeEnum type) {
        scanDataType = type;

    }

    /**
     * Forwards the part to both video caches regardless of scanDataType.
     */
    public void setProbePart(ProbePartIdEnum probePart) {
        CrosscuttingVideoCache.getInstance().setProbePart(probePart);
        LongitudinalVideoCache.getInstance().setProbePart(probePart);
    }


    public ScanFrame getCurrentItem() {
        return getItem(currentIndex);
    }

    public int getCount() {
        return items.size();
    }

    //获取图片指定大小的缩略图
    public Bitmap getThumbnail(int index) {
        if (index <= getCount() - 1 && index >= 0) {
            ScanFrame item = items.get(index);
            // Decodes from disk on every call, scaled to fit thumbnailSize in each dimension; no
            // thumbnail is kept.
            return BitmapUtils.decodeScaledBitmap(item.image, thumbnailSize, thumbnailSize);
        }
        return null;
    }

    public void release() {
        if (saver != null) {
            // Detaching the listener first means a save that is already running finishes its file
            // but does not add a frame.
            saver.clearListener();
        }
        saver = null;
        items.clear();
        CrosscuttingVideoCache.getInstance().release();
        LongitudinalVideoCache.getInstance().release();
        FetusDetector.Companion.getInstance().release();
        // The next getInstance call constructs a new cache, which prepares the folder again.
        instance = null;
    }

    public Bitmap selectThumbnail(int index) {
        // The index is stored even when it is invalid, in which case null is returned.
        currentIndex = index;
        return getThumbnail(currentIndex);
    }

    // Once per cache, empties an existing cache folder, or creates it if missing
    public final synchronized void ensureCacheDir() {
        if (dirReady.get()) {
            return;
        }
        File dir = new File(cachePath);
        if (dir.exists()) {
            FileUtil.deleteDir(cachePath, false);
        }else {
            dir.mkdir();
        }
        dirReady.set(true);
    }
}
