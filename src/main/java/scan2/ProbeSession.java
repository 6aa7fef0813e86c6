/*
 * Runs one probe session. The constructor records the part name and callback, starts observing the
 * four level LiveData values and arms a 12-second init timeout on the app handler. A mode switch
 * sets the global mode in BaseProbeUtils at once, then 400 ms later applies parameters chosen from
 * DeviceSessionInfo's part name and reports success through the callback. Choosing a body part
 * marks that part's ready flags and, 700 ms later, re-applies its B parameters and schedules a
 * cache clear. Frames, or local test images when load testing is on, are shown through the
 * callback and saved to ImageCache on the handler thread.
 */
package scan2;

import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.calnero.basemodule.BaseApp;
import com.calnero.baseprobe.BaseProbeUtils;
import com.calnero.baseprobe.ProbeBaseMode;
import com.calnero.baseprobe.ProbeControlCallBack;
import com.calnero.baseprobe.ProbeInitInterface;
import com.calnero.baseprobe.ProbeInitStateEnum;
import com.calnero.baseprobe.ProbeParamEnum;
import com.calnero.baseprobe.ProbePartIdEnum;
import com.calnero.baseprobe.ProbeStructTypeEnum;
import com.calnero.platform.utlis.sputils.ConfigInfo;

import imagecache.ImageCache;

import java.io.File;
import java.util.Arrays;

import session.DeviceSessionInfo;

import app.probe.prefs.LoadTestConfig;

import app.utils.FileUtil;
import app.utils.ToastUtil;

/**
 * 创建/销毁
 * 初始化参数
 * 初始化超时检测
 * 切换模式：B、C、PW
 */
public abstract class ProbeSession extends ProbeInitInterface {
    /**
     * Receives every UI event. Each use checks for null because destory clears it while delayed
     * handler tasks may still run afterward.
     */
    public ProbeControlCallBack callBack;
    /**
     * Created in the constructor, but the mode logic reads the part name through the static
     * DeviceSessionInfo.getProbePartName rather than through this instance.
     */
    public DeviceSessionInfo settings;
    /**
     * thyroidScanMode is re-read from ConfigInfo on every checkPartBody. useTestImages is fixed at
     * construction from the load-test config and decides whether attachBitmap replaces real frames
     * with files.
     */
    public boolean thyroidScanMode = false, useTestImages;
    /**
     * Passed to ImageCache.saveImage with every displayed frame. attachBitmap's own scale argument
     * shadows this field and does not assign it.
     */
    public float scale;

    public String probeName = "";
    /**
     * Returned by isAlive. No code in this class assigns it, so it stays false unless set from
     * outside.
     */
    public boolean alive = false;
    /**
     * Initial levels are gain 45, contrast 45, dynamic 60 and range 2. Because each already holds
     * a value, observeForever delivers it at once, so construction alone posts four delayed
     * parameter-view refreshes.
     */
    public MutableLiveData<Integer> gainLevel = new MutableLiveData<>(45);
    public MutableLiveData<Integer> contrastLevel = new MutableLiveData<>(45);
    public MutableLiveData<Integer> dynamicLevel = new MutableLiveData<>(60);
    public MutableLiveData<Integer> rangeLevel = new MutableLiveData<>(2);
    /**
     * One observer is shared by all four level LiveData values, so a change to any of them
     * triggers the same delayed refresh.
     */
    public Observer<Integer> paramObserver;
    public Observer<String> stringObserver;
    public Observer<Boolean> boolObserver;
    /**
     * Read by onInitTimeout to suppress the timeout report.
     */
    public boolean connected;

    /**
     * 各部位模式参数标记
     */
    public boolean carotidBReady = true, carotidCReady = true, carotidPWReady = true;
    public boolean thyroidBReady = true, thyroidCReady = true;
    public boolean convexBReady = true, convexCReady = true;
    public boolean lineBReady = true, lineCReady = true;
    public boolean breastBReady = true, breastCReady = true;
    public boolean tearGlandReady = true;

    /**
     * 初始化超时检测
     */
    public Runnable initTimeoutTask = () -> onInitTimeout();

    public ProbeSession(String probeName, ProbeControlCallBack callBack) {
        this.probeName = probeName;
        this.callBack = callBack;
        // Read once here, so toggling load testing later has no effect on this session.
        useTestImages = LoadTestConfig.Companion.getInstance().isLoadTest();

        // init
        settings = new DeviceSessionInfo();
        observeLevels();

        // Arms the 12 000 ms timeout. If destory has not removed it by then, onInitTimeout reports
        // InitTimeOut through the callback.
        BaseApp.getInstance().getHandler().postDelayed(initTimeoutTask, 12 * 1000); //初始化超时12s
    }

    /**
     * Picks the B parameter set from the current part name. valueOf throws
     * IllegalArgumentException for a name with no matching constant. Parts without a branch, such
     * as KIDNEY or WOMB, get no parameters here but still report Mode_B success.
     */
    private void applyBMode() {
        ProbePartIdEnum partIdEnum = ProbePartIdEnum.valueOf(DeviceSessionInfo.getProbePartName());
        if (partIdEnum == ProbePartIdEnum.THYROID || partIdEnum == ProbePartIdEnum.MESENTERIC) {
            initThyroidBParam();
        } else if (partIdEnum == ProbePartIdEnum.CAROTID) {
            initCarotidBParam();
        } else if (partIdEnum == ProbePartIdEnum.BREAST) {
            initBreastBParam();
        } else if (partIdEnum == ProbePartIdEnum.TearGland) {
            initTearGlandBParam();
        } else if (partIdEnum == ProbePartIdEnum.LIVERANDGALL ||
                partIdEnum == ProbePartIdEnum.ConvexCommon) {
            initConvexCommonBParam();
        } else if (partIdEnum == ProbePartIdEnum.LineCommon) {
            initLineCommonBParam();
        }

        if (callBack != null)
            callBack.checkModeSucc(ProbeBaseMode.Mode_B);
    }

    /**
     * Uses the same selection as applyBMode, except that TearGland falls into the line-common C
     * parameters since it has no C init of its own.
     */
    private void applyCMode() {
        ProbePartIdEnum partIdEnum = ProbePartIdEnum.valueOf(DeviceSessionInfo.getProbePartName());
        if (partIdEnum == ProbePartIdEnum.THYROID || partIdEnum == ProbePartIdEnum.MESENTERIC) {
            initThyroidCParam();
        } else if (partIdEnum == ProbePartIdEnum.CAROTID) {
            initCarotidCParam();
        } else if (partIdEnum == ProbePartIdEnum.BREAST) {
            initBreastCParam();
        } else if (partIdEnum == ProbePartIdEnum.LIVERANDGALL || partIdEnum == ProbePartIdEnum.ConvexCommon) {
            initConvexCommonCParam();
        } else if (partIdEnum == ProbePartIdEnum.LineCommon || partIdEnum == ProbePartIdEnum.TearGland) {
            initLineCommonCParam();
        }

        if (callBack != null)
            callBack.checkModeSucc(ProbeBaseMode.Mode_C);
    }

    /**
     * PW always uses the carotid PW parameters whatever the part. initCarotidPWParam has an empty
     * body, so this only confirms the mode.
     */
    private void applyPWMode() {
        initCarotidPWParam();
        if (callBack != null)
            callBack.checkModeSucc(ProbeBaseMode.Mode_PW);
    }

    /**
     * PWUpdate applies no parameters and only confirms the mode to the callback.
     */
    private void applyPWUpdateMode() {
        if (callBack != null)
            callBack.checkModeSucc(ProbeBaseMode.Mode_PWUpdate);
    }

    /**
     * Each reset re-applies one part's B parameters and then schedules the frame cache clear, so
     * stored frames from the previous part are dropped 500 ms later.
     */
    private void resetConvexB() {
        initConvexCommonBParam();
        clearAllCacheImage();
    }

    private void resetLineB() {
        initLineCommonBParam();
        clearAllCacheImage();
    }

    private void resetThyroidB() {
        initThyroidBParam();
        clearAllCacheImage();
    }

    private void resetCarotidB() {
        initCarotidBParam();
        clearAllCacheImage();
    }

    private void resetBreastB() {
        initBreastBParam();
        clearAllCacheImage();
    }

    private void resetTearGlandB() {
        initTearGlandBParam();
        clearAllCacheImage();
    }

    private void showParamViewDelayed() {
        showParamView(null, null);
    }

    /**
     * Skips the failure report once the session is marked connected.
     */
    private void onInitTimeout() {
        if (connected)
            return;
        if (callBack != null)
            callBack.onProbeInitFailed(ProbeInitStateEnum.InitTimeOut, "初始化超时");
    }

    /**
     * Shows the frame first, then stores it with the field scale. A null from loadTestBitmap is
     * passed on to both.
     */
    private void displayBitmap(Bitmap bitmap) {
        if (callBack != null)
            callBack.showImage(bitmap);
        // 存帧
        ImageCache.getInstance().saveImage(bitmap, scale);
    }

    private void onBoolChanged(Boolean flag) {
        showParamView(null, null);
    }

    /**
     * Level changes refresh the parameter view after 300 ms. Each change posts its own task, so
     * four quick changes give four refreshes.
     */
    private void onLevelChanged(Integer level) {
        BaseApp.getInstance().getHandler().postDelayed(() -> showParamViewDelayed(), 300);
    }

    private void onStringChanged(String string) {
        showParamView(null, null);
    }

    /**
     * 切换到PW模式
     */
    public void switchToPW() {
        // getMode reports PW immediately, while the parameters and the success callback only
        // follow 400 ms later on the handler.
        BaseProbeUtils.setMode(ProbeBaseMode.Mode_PW);
        BaseApp.getInstance().getHandler().postDelayed(() -> applyPWMode(), 400);
    }


    /**
     * 切换到PWUpdate模式
     */
    public void switchToPWUpdate() {
        BaseProbeUtils.setMode(ProbeBaseMode.Mode_PWUpdate);
        BaseApp.getInstance().getHandler().postDelayed(() -> applyPWUpdateMode(), 400);
    }

    /**
     * observeForever is not bound to a lifecycle and must be called on the main thread. That makes
     * the constructor a main-thread call, and the registrations last until removeObserver is
     * called.
     */
    public final void observeLevels() {
        stringObserver = s -> onStringChanged(s);
        boolObserver = b -> onBoolChanged(b);
        paramObserver = level -> onLevelChanged(level);

        gainLevel.observeForever(paramObserver);
        contrastLevel.observeForever(paramObserver);
        dynamicLevel.observeForever(paramObserver);
        rangeLevel.observeForever(paramObserver);
    }

    /**
     * Returns the next file of the sorted test folder on each call. Example: with 3 files the
     * calls read indices 0, 1, 2, then imageIndex equals 3 and wraps to 0. Shows a toast and
     * returns null when the folder is missing or empty.
     */
    public final Bitmap loadTestBitmap() {
        String basePath = "/storage/emulated/0/localTest/testFile";
        File root = new File(basePath);
        if (!root.exists()) {
            ToastUtil.getInstance().show("测试路径不存在！");
            return null;
        }
        File[] files = root.listFiles();
        if (files == null || files.length == 0) {
            ToastUtil.getInstance().show("没有测试影像！");
            return null;
        }
        // File sorting is by abstract pathname, so files are served in name order rather than by
        // date.
        Arrays.sort(files);
        if (imageIndex == files.length)
            imageIndex = 0;
        Bitmap bitmap = FileUtil.loadBitmap(files[imageIndex]);
        imageIndex += 1;
        return bitmap;
    }

    /**
     * Next file position for loadTestBitmap; starts at 0 and only advances after a successful
     * lookup.
     */
    public int imageIndex;

    @Override
    public void attachBitmap(Bitmap bitmap, float scale) {
        // In test mode the incoming frame is discarded. The file load runs on the caller's thread,
        // while display and caching are posted to the handler.
        Bitmap test = useTestImages ? loadTestBitmap() : bitmap;
        BaseApp.getInstance().getHandler().post(() -> displayBitmap(test));
    }

    @Override
    public void checkPartBody(ProbePartIdEnum parId) {
        // The part is set on ImageCache before any reset is scheduled, so frames saved meanwhile
        // are tagged with the new part.
        thyroidScanMode = ConfigInfo.getInstance().getThyroidScanMode();
        ImageCache.getInstance().setProbePart(parId);

        if (parId == ProbePartIdEnum.THYROID || parId == ProbePartIdEnum.MESENTERIC) {
            thyroidBReady = true;
            thyroidCReady = true;
            // Flags change at once. The B reset runs 700 ms later and its cache clear another 500
            // ms after that, about 1.2 s in total.
            BaseApp.getInstance().getHandler().postDelayed(() -> resetThyroidB(), 700);
        } else if (parId == ProbePartIdEnum.CAROTID) {
            carotidBReady = true;
            carotidCReady = true;
            carotidPWReady = true;
            BaseApp.getInstance().getHandler().postDelayed(() -> resetCarotidB(), 700);
        } else if (parId == ProbePartIdEnum.BREAST) {
            breastBReady = true;
            breastCReady = true;
            BaseApp.getInstance().getHandler().postDelayed(() -> resetBreastB(), 700);
        } else if (parId == ProbePartIdEnum.TearGland) {
            // TearGland also marks lineCReady because its C mode uses the line-common parameters
            // in applyCMode.
            tearGlandReady = true;
            lineCReady = true;
            BaseApp.getInstance().getHandler().postDelayed(() -> resetTearGlandB(), 700);
        } else if (parId == ProbePartIdEnum.LIVERANDGALL ||
                parId == ProbePartIdEnum.KIDNEY || parId == ProbePartIdEnum.WOMB ||
                parId == ProbePartIdEnum.ConvexCommon) {
            convexBReady = true;
            convexCReady = true;
            BaseApp.getInstance().getHandler().postDelayed(() -> resetConvexB(), 700);
        } else if (parId == ProbePartIdEnum.LineCommon) {
            lineBReady = true;
            lineCReady = true;
            BaseApp.getInstance().getHandler().postDelayed(() -> resetLineB(), 700);
        }
    }

    @Override
    public void clearAllCacheImage() {
        // The clear is deferred 500 ms, so it runs after any frames already posted for display
        // have been cached.
        BaseApp.getInstance().getHandler().postDelayed(() -> ImageCache.getInstance().clear(), 500);
    }

    @Override
    public void destory() {
        // Only the init timeout is cancelled. Mode, reset and clear tasks already posted can still
        // run, which is why they all check callBack for null.
        BaseApp.getInstance().getHandler().removeCallbacks(initTimeoutTask);
        connected = false;
        //帧储存资源释放
        ImageCache.getInstance().release();
        //重置模式：B、C、PW切换标志
        BaseProbeUtils.reset();
        //销毁回调
        callBack = null;
        gainLevel.removeObserver(paramObserver);
        contrastLevel.removeObserver(paramObserver);
        dynamicLevel.removeObserver(paramObserver);
        rangeLevel.removeObserver(paramObserver);
    }

    @Override
    public String getProbeName() {
        return probeName;
    }

    @Override
    public boolean isAlive() {
        return alive;
    }

    @Override
    public void onChangeDepth() {
        if (callBack != null)
            callBack.onChangeDepth();
    }

    public void switchToB() {
        BaseProbeUtils.setMode(ProbeBaseMode.Mode_B);
        BaseApp.getInstance().getHandler().postDelayed(() -> applyBMode(), 400);
    }

    /**
     * Ignores a request for the mode already set, except PWUpdate, which always re-runs. Example:
     * current B and request B does nothing, while current PWUpdate and request PWUpdate calls
     * switchToPWUpdate again.
     */
    public void switchMode(ProbeBaseMode toMode) {
        ProbeBaseMode mode = BaseProbeUtils.getMode();
        if ((toMode != mode) || (toMode == ProbeBaseMode.Mode_PWUpdate)) {
            if (toMode == ProbeBaseMode.Mode_B) {
                switchToB();
            } else if (toMode == ProbeBaseMode.Mode_C) {
                switchToC();
            } else if (toMode == ProbeBaseMode.Mode_PW) {
                switchToPW();
            } else if (toMode == ProbeBaseMode.Mode_PWUpdate) {
                switchToPWUpdate();
            }
        }
    }

    /**
     * Forwards a parameter change to the callback; it is dropped after destory.
     */
    public void changeProbeParam(ProbeParamEnum probeParamEnum, Object param) {
        if (callBack != null)
            callBack.changeParam(probeParamEnum, param);
    }

    /**
     * Same as calling checkPartBody directly.
     */
    public void onPartSelected(ProbePartIdEnum probePartIdEnum) {
        checkPartBody(probePartIdEnum);
    }

    /**
     * Both strings may be null; every internal refresh passes null for both.
     */
    public void showParamView(String s1, String s2) {
        if (callBack != null)
            callBack.showChangeParamView(s1, s2);
    }

    public void switchToC() {
        BaseProbeUtils.setMode(ProbeBaseMode.Mode_C);
        BaseApp.getInstance().getHandler().postDelayed(() -> applyCMode(), 400);
    }

    @Override
    public void freeze() {
        throw null;
    }

    @Override
    public double getDepth() {
        throw null;
    }

    /**
     * Focus, frequency index, persistence and waveform indices report fixed zeros.
     */
    @Override
    public float getFocusCm() {
        return 0.0F;
    }

    @Override
    public float getFreq() {
        throw null;
    }

    @Override
    public int getFreqIndex() {
        return 0;
    }

    @Override
    public int getGain() {
        throw null;
    }

    @Override
    public float getMMPerPixel() {
        throw null;
    }

    @Override
    public int getMaxGain() {
        throw null;
    }

    @Override
    public int getMinGain() {
        throw null;
    }

    @Override
    public int getPersistenceIndex() {
        return 0;
    }

    @Override
    public int getPersistenceLevel() {
        return 0;
    }

    @Override
    public ProbeStructTypeEnum getProbeType() {
        throw null;
    }

    @Override
    public int getRangeWFIndex() {
        return 0;
    }

    @Override
    public int getSpeedWFIndex() {
        return 0;
    }

    @Override
    public void initBreastBParam() {
        throw null;
    }

    @Override
    public void initBreastCParam() {
        throw null;
    }

    @Override
    public void initCarotidBParam() {
        throw null;
    }

    @Override
    public void initCarotidCParam() {
        throw null;
    }

    @Override
    public boolean isLineProbe() {
        throw null;
    }

    @Override
    public boolean isMirror() {
        return false;
    }

    /**
     * The frequency, mirror, persistence and waveform setters accept their input and ignore it, so
     * the matching getters keep returning their fixed values.
     */
    @Override
    public void setFreq(int index) {
    }

    @Override
    public int setGain(int gain) {
        throw null;
    }

    @Override
    public void setMirror(boolean mirror) {
    }

    @Override
    public void setPersistenceIndex(int index) {
    }

    @Override
    public void setRangeWFIndex(int index) {
    }

    @Override
    public void setSpeedWFIndex(int index) {
    }

    @Override
    public void toModelB() {
        throw null;
    }

    @Override
    public void toModelC() {
        throw null;
    }

    @Override
    public void toModelPW() {
        throw null;
    }

    @Override
    public void toModelPWUpdate() {
    }

    @Override
    public void unFreeze() {
        throw null;
    }

    @Override
    public void initThyroidBParam() {
        throw null;
    }

    @Override
    public void initThyroidCParam() {
        throw null;
    }

    @Override
    public void initConvexCommonBParam() {
        throw null;
    }

    @Override
    public void initConvexCommonCParam() {
        throw null;
    }

    @Override
    public void initLineCommonBParam() {
        throw null;
    }

    @Override
    public void initLineCommonCParam() {
        throw null;
    }

    @Override
    public void initTearGlandBParam() {
        throw null;
    }

    /**
     * PW gate position, angle, size and PRF setters ignore their input.
     */
    @Override
    public void setPWGatePositionXIndex(int index) {
    }

    @Override
    public void setPWGatePositionYIndex(int index) {
    }

    @Override
    public void setPWGateAngle(int angle) {
    }

    @Override
    public void setPWGateSize(float size) {
    }

    @Override
    public void setPWPRFIndex(int index) {
    }

    @Override
    public int getBPower() {
        return 0;
    }

    @Override
    public int getProbeAngle() {
        return 0;
    }

    @Override
    public float getProbeR() {
        return 0.0F;
    }

    @Override
    public void setBPower(int power) {
    }

    @Override
    public void setCompound(boolean flag) {
    }

    @Override
    public boolean compoundEnable() {
        return false;
    }

    @Override
    public boolean getCompound() {
        return false;
    }

    @Override
    public int getCSteerAngle() {
        return 0;
    }

    @Override
    public int getCSteerIndex() {
        return 0;
    }

    @Override
    public int getCWFLevel() {
        return 0;
    }

    @Override
    public int getDRLevel() {
        return 0;
    }

    @Override
    public int getPwBaseLine() {
        return 0;
    }

    /**
     * The PW gate angle limits are fixed at -60 to 60 and the gate size limits at 1 to 20, while
     * the current angle and size report 0.
     */
    @Override
    public float getPWGateAngleMax() {
        return 60.0F;
    }

    @Override
    public float getPWGateAngleMin() {
        return -60.0F;
    }

    @Override
    public float getPWGateAngle() {
        return 0.0F;
    }

    @Override
    public float getPWGateSizeMax() {
        return 20.0F;
    }

    @Override
    public float getPWGateSizeMin() {
        return 1.0F;
    }

    @Override
    public float getPWGateSize() {
        return 0.0F;
    }

    @Override
    public int getPWGatePositionXLevel() {
        return 0;
    }

    @Override
    public int getPWGatePositionXIndex() {
        return 0;
    }

    @Override
    public int getPWGatePositionYLevel() {
        return 0;
    }

    @Override
    public int getPWGatePositionYIndex() {
        return 0;
    }

    @Override
    public int getPWPRFLevel() {
        return 0;
    }

    @Override
    public float getPWSteerAngle() {
        return 0.0F;
    }

    /**
     * Both the ROI corners and the PW baseline change are ignored, and getPwBaseline keeps
     * returning 0.
     */
    @Override
    public void setROIRect(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
    }

    @Override
    public void changePwBaseLine(int baseLine) {
    }

    @Override
    public void initCarotidPWParam() {
    }
}
