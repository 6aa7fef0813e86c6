/*
 * Adapts a wireless probe, driven through the static ProbeController, to the ProbeSession
 * interface: frames, freeze and connection events come in through ProbeListener, and control calls
 * go out as ProbeController setters. Captured frames are mapped to a ProbeBaseMode, then B and
 * colour frames are scaled on the IO handler and passed to attachBitmap, while PW frames only
 * update the mode. The inherited connected flag gates rendering and freeze control, and alive
 * gates mode switches. The init*Param methods apply per-exam presets once per ready flag, then set
 * compound.
 */
package probe;

import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;

import com.calnero.basemodule.BaseApp;
import com.calnero.basemodule.utils.AppUtils;
import com.calnero.baseprobe.BaseProbeUtils;
import com.calnero.baseprobe.ProbeBaseMode;
import com.calnero.baseprobe.ProbeControlCallBack;
import com.calnero.baseprobe.ProbeModelEnum;
import com.calnero.baseprobe.ProbePartIdEnum;
import com.calnero.baseprobe.ProbeStructTypeEnum;
import com.calnero.senz.R;

import app.probe.LinearityHelper;
import app.probe.ProbeController;

import imagecache.ImageCache;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

import org.opencv.core.Size;

import params.ProbeTables;

import scan2.ProbeSession;

import app.utils.LogUtil;

public class TechProbeInit extends ProbeSession {
    /**
     * Stays null until the first connect or switch, so the first onConnected never takes its early
     * return.
     */
    public LinearityHelper.Linearity probeStructType;
    /**
     * Ratio of thumbnail height to source frame height from the last rendered frame, written on
     * the IO handler thread.
     */
    public float pixelScale;
    /**
     * Reused across frames and recreated only when its width or height no longer matches
     * resizeMat.
     */
    public Bitmap cacheBitmap;
    public Mat cacheMat;
    /**
     * Observed forever from the constructor with the inherited harmonicObserver, so every
     * setHarmonic post reaches that observer.
     */
    public MutableLiveData<Boolean> harmonicLive = new MutableLiveData<>();
    public ProbeModelEnum probeModel = BaseProbeUtils.getProbeModelType();

    public TechProbeInit(String probeName, ProbeControlCallBack callBack) {
        super(probeName, callBack);
        // The listener is registered before logging and stable level are set, so events may arrive
        // before the harmonic observer is attached.
        ProbeController.setListener(new ProbeListener());
        ProbeController.setShowInfo(false);
        ProbeController.setStableLevel(1);

        observeHarmonic();
    }

    public class ProbeListener extends WifiStateListener {

        @Override
        public void onImageCaptured(Bitmap bitmap, ProbeController.ImageMode type, float mmPerPixel, float velocityScale) {
            // Any image type other than Color or PW falls back to B mode.
            ProbeBaseMode mode = ProbeBaseMode.Mode_B;
            if (type == ProbeController.ImageMode.Color) {
                mode = ProbeBaseMode.Mode_C;
            } else if (type == ProbeController.ImageMode.PW) {
                mode = ProbeBaseMode.Mode_PW;
            }
            handleBitmap(bitmap, mmPerPixel, mode);
        }

        private void handleBitmap(Bitmap bitmap, float mmPerPixel, ProbeBaseMode mode) {
            BaseProbeUtils.setMode(mode);
            // PW frames update the mode only and are never scaled or attached.
            if (mode == ProbeBaseMode.Mode_PW) return;
            postRender(bitmap, mmPerPixel);
        }

        @Override
        public void onFreezeChanged(boolean frozen) {
            // Rapid repeated events for the state already held are dropped; a change of state
            // always passes. Every event still restarts the interval.
            if (AppUtils.isFastDoubleClick() && frozen == connected) return;
            LogUtil.e("TechProbeInitUtil onProbeConnected=" + frozen);
            // A frozen event is treated as a connect: it sets connected, which postRender, freeze
            // and unFreeze require before they act.
            if (frozen) {
                connected = true;
                // Probe type and the connected callback are deferred 600 ms on the main handler;
                // frames arriving meanwhile may already render because connected is set first.
                BaseApp.getInstance().getHandler().postDelayed(() -> afterConnectDelay(), 600);
            } else {
                connected = false;
                if (callBack != null) {
                    callBack.onProbeDisconnected();
                }
            }
        }

        private void afterConnectDelay() {
            probeStructType = LinearityHelper.getLinearity();
            // Any linearity other than Linear is reported as a convex probe.
            BaseProbeUtils.setProbeStructType(probeStructType == LinearityHelper.Linearity.Linear ? ProbeStructTypeEnum.LineProbe : ProbeStructTypeEnum.ConvexProbe);
            if (callBack != null) {
                callBack.onProbeConnected();
            }
        }


        @Override
        public void onConnected() {
            // Returns early when the linearity is unchanged, so cached images are kept and
            // onSwitchProbe fires only on a real switch.
            if (probeStructType != null && probeStructType == LinearityHelper.getLinearity()) {
                return;
            }

            probeStructType = LinearityHelper.getLinearity();
            BaseProbeUtils.setProbeStructType(
                probeStructType == LinearityHelper.Linearity.Linear ? ProbeStructTypeEnum.LineProbe : ProbeStructTypeEnum.ConvexProbe);
            LogUtil.e("TechProbeInitUtil onSwitchProbe=" + LinearityHelper.getLinearity());
            // The cache is cleared before callers are told of the switch, so no image from the
            // previous probe type is reused.
            clearAllCacheImage();
            if (callBack != null) {
                callBack.onSwitchProbe(LinearityHelper.getLinearity() == LinearityHelper.Linearity.Linear);
            }
        }


        @Override
        public void onProbeLive(boolean b) {
            LogUtil.e("TechProbeInitUtil onProbeLive=" + b);
            onProbeLiveStatue(b);
        }


    }

    public final void postRender(Bitmap bitmap, float mmPerPixel) {
        // Frames are dropped until onFreezeChanged(true) has set connected.
        if (!connected) return;
        // Scaling runs off the main thread; the bitmap is passed without copying, so the caller
        // must not recycle it before renderBitmap runs.
        BaseApp.getInstance().getIoHandler().post(() -> renderBitmap(bitmap, mmPerPixel));
    }

    private void renderBitmap(Bitmap bitmap, float mmPerPixel) {
        // Scale the frame to the cache height, keeping the width even
        int thumbnailSize = ImageCache.thumbnailSize;
        pixelScale = (float) thumbnailSize / (float) bitmap.getHeight();
        // Example: a 803x400 frame with a thumbnail size of 200 gives pixelScale 0.5 and a width
        // of 401.5, truncated to 401 and then made even as 400.
        int aspectSize = (int) ((float) bitmap.getWidth() * pixelScale);
        if (aspectSize % 2 != 0) {
            aspectSize -= 1;
        }
        // With mmPerPixel 0.1 and pixelScale 0.5, scale becomes 0.2; getMMPerPixel returns this value,
        // so it changes with every rendered frame.
        scale = mmPerPixel / pixelScale;
        // cacheMat is allocated once and refilled each frame, while resizeMat is created per
        // frame.
        if (cacheMat == null) {
            cacheMat = new Mat();
        }

        Utils.bitmapToMat(bitmap, cacheMat);
        Size size1 = new Size(aspectSize, thumbnailSize);
        Mat resizeMat = new Mat(size1, 3);
        Imgproc.resize(cacheMat, resizeMat, size1);
        if (cacheBitmap == null || cacheBitmap.getWidth() != resizeMat.cols() || cacheBitmap.getHeight() != resizeMat.rows()) {
            cacheBitmap = Bitmap.createBitmap(resizeMat.cols(), resizeMat.rows(), Bitmap.Config.ARGB_8888);
        }
        Utils.matToBitmap(resizeMat, cacheBitmap);
        resizeMat.release();

        // attachBitmap receives the shared cacheBitmap, which the next frame overwrites in place.
        attachBitmap(cacheBitmap, scale);
    }

    public final void observeHarmonic() {
        harmonicLive.observeForever(boolObserver);
    }

    public final void pushLiveValues() {
        // harmonicLive uses setValue, so this must run on the main thread, while the other levels
        // are posted and land later.
        harmonicLive.setValue(getHarmonic());
        gainLevel.postValue(ProbeController.getGainLevel());
        contrastLevel.postValue(ProbeController.getSelectionStart());
        dynamicLevel.postValue(ProbeController.getLineCount());
    }

    public final void notifyProbeLive() {
        // Reports the alive flag as last stored by onProbeLiveStatue, freeze or unFreeze.
        if (callBack != null) {
            callBack.onProbeLive(alive);
        }
    }



    @Override
    public boolean compoundEnable() {
        return ProbeController.hasColorFeature();
    }

    @Override
    public void freeze() {
        // Only when connected is set, and only on a real state change, so toggleFreeze is called
        // once per transition and alive tracks the resulting state.
        if (!connected) return;
        if (alive) {
            alive = false;
            ProbeController.toggleFreeze();
        }
    }

    @Override
    public void unFreeze() {
        if (!connected) return;
        if (!alive) {
            alive = true;
            ProbeController.toggleFreeze();
        }
    }

    @Override
    public int getGain() {
        // The same gain control reads a different level per mode: gainLevel in B, contrastLevel in
        // C, dynamicLevel in PW, and -1 for any other mode.
        int level = -1;
        if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_B) {
            level = gainLevel.getValue();
        } else if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_C) {
            level = contrastLevel.getValue();
        } else if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_PW) {
            level = dynamicLevel.getValue();
        }
        return level;
    }

    @Override
    public int setGain(int value) {
        // Each mode stores the value in its own LiveData and sends it through a different
        // ProbeController setter; -1 is returned when the mode matches none.
        if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_B) {
            this.gainLevel.postValue(value);
            ProbeController.setGainLevel(value);
            return value;
        } else if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_C) {
            contrastLevel.postValue(value);
            ProbeController.setCursorStep(value);
            return value;
        } else if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_PW) {
            dynamicLevel.postValue(value);
            ProbeController.setPowerLevel(value);
            return value;
        }
        return -1;
    }

    @Override
    public int getEnhanceLevel() {
        return 4;
    }

    @Override
    public int getEnhanceIndex() {
        // The enhance index is read from the steer angle, while setEnhanceIndex writes the time
        // gain.
        return ProbeController.getSteerAngle();
    }


    @Override
    public int getFocusLevel() {
        return 3;
    }

    @Override
    public int getFocusIndex() {
        // The focus index is read from the depth, while setFocusIndex writes the steer angle
        // clamped to 0..3.
        return ProbeController.getDepth();
    }

    @Override
    public double getDepth() {
        return ProbeController.getSampleValue() / 10;
    }

    @Override
    public int getDepthIndex() {
        return rangeLevel.getValue();
    }

    @Override
    public int getCPRFLevel() {
        return ProbeController.getMaxCursor();
    }

    @Override
    public int getPWPRFLevel() {
        return ProbeController.getTotalLinesOrSample();
    }

    @Override
    public int getCSteerIndex() {
        return ProbeController.getCursorStart();
    }

    @Override
    public int getCPRFIndex() {
        return ProbeController.getSelectionEnd();
    }

    @Override
    public int getCWFIndex() {
        return ProbeController.getLineEnd();
    }

    @Override
    public boolean getCompound() {
        return ProbeController.isPlaying();
    }

    @Override
    public String getProbeSN() {
        return probeName;
    }

    @Override
    public void setCompound(boolean compound) {
        // Ignored on probes without the colour feature.
        if (compoundEnable()) {
            ProbeController.setFlipped(compound);
        }
    }

    @Override
    public int getMinGain() {
        // B mode uses a 30 to 105 range; C and PW use 0 to 100.
        return BaseProbeUtils.getMode() == ProbeBaseMode.Mode_B ? 30 : 0;
    }

    @Override
    public int getMaxGain() {
        return BaseProbeUtils.getMode() == ProbeBaseMode.Mode_B ? 105 : 100;
    }

    @Override
    public int getDR() {
        return ProbeController.getPlayState();
    }

    @Override
    public void setDR(int dr) {
        ProbeController.setSteerLimit(dr);
    }

    @Override
    public float getFreq() {
        // Convex probes report 3.2, or 5 with harmonic on; linear probes 7.5, or 10 with harmonic.
        if (!isLineProbe())
            return getHarmonic() ? 5 : 3.2f;
        else
            return getHarmonic() ? 10 : 7.5f;
    }

    @Override
    public int getPwBaseLine() {
        return ProbeController.getPwBaseLine();
    }

    @Override
    public float getMMPerPixel() {
        return scale;
    }

    @Override
    public void setHarmonic(boolean isHarmonic) {
        // Posted rather than set, so getHarmonic, which reads the controller, can reflect the
        // change before harmonicLive does.
        harmonicLive.postValue(isHarmonic);
        ProbeController.setHighlight(isHarmonic);
    }

    @Override
    public void setPWGateSize(float gassSize) {
        // The gate size is truncated to an int, so 1.9 becomes 1.
        ProbeController.setLineIndex((int) gassSize);
    }



    @Override
    public void changePwBaseLine(int baseLine) {
        ProbeController.setPwBaseLine(baseLine);
        LogUtil.e("TechProbeInitUtil PwBaseLine=" + baseLine);
    }


    @Override
    public void initCarotidPWParam() {
        // Each preset applies only while its ready flag is true and then clears it, so repeat
        // calls skip the preset until the flag is set again elsewhere.
        if (carotidPWReady) {
            // setGain writes through the current mode, so the preset lands on the PW level only
            // when the mode is already PW.
            setGain(80);
            setPWSteerIndex(4);
            setPWGateSize(1);
            ProbeController.setSweepSpeed(-60);
            setPWPRFIndex(3);
            ProbeController.setPwBaseLine(4);
            carotidPWReady = !carotidPWReady;
        }
        // Compound is set on every call, even when the preset is skipped.
        setCompound(false);
    }

    @Override
    public void initCarotidBParam() {
        if (carotidBReady) {
            // Most presets branch on probeModel, which is read once when the object is created.
            setGain(probeModel == ProbeModelEnum.MyTechDoubleProbe ? 70 : 50);
            setDepthIndex(1);
            setEnhanceIndex(probeModel == ProbeModelEnum.MyTechDoubleProbe ? 3 : 2);
            setDR(probeModel != ProbeModelEnum.MyTechDoubleProbe ? 60 : 50);
            setHarmonic(true);
            setFocusIndex(2);
            carotidBReady = !carotidBReady;
        }
        setCompound(true);
    }

    @Override
    public void initCarotidCParam() {
        if (carotidCReady) {
            setGain(probeModel == ProbeModelEnum.MyTechDoubleProbe ? 66 : 80);
            setCSteerIndex(4);
            ProbeController.setCursorIndex(probeModel == ProbeModelEnum.MyTechDoubleProbe ? 2 : 3);
            ProbeController.setLineEnd(5);
            setEnhanceIndex(probeModel == ProbeModelEnum.MyTechDoubleProbe ? 4 : 2);
            carotidCReady = !carotidCReady;
        }
        setCompound(false);
    }


    @Override
    public void initLineCommonCParam() {
        if (lineCReady) {
            setGain(75);
            setCSteerIndex(0);
            setEnhanceIndex(2);
            setCPRFIndex(1);
            ProbeController.setLineEnd(5);
            lineCReady = !lineCReady;
        }
        setCompound(false);
    }

    @Override
    public void initLineCommonBParam() {
        if (lineBReady) {
            setGain(probeModel == ProbeModelEnum.MyTechDoubleProbe ? 65 : 60);
            setDepthIndex(1);
            setEnhanceIndex(2);
            setDR(70);
            setHarmonic(true);
            setFocusIndex(2);
            lineBReady = !lineBReady;
        }
        setCompound(true);
    }

    @Override
    public void initConvexCommonBParam() {
        if (convexBReady) {
            // Cleared before the setters run, unlike the other presets that toggle their flag
            // last.
            convexBReady = false;
            setDepthIndex(1);
            setGain(40);
            setEnhanceIndex(1);
            setDR(60);
            setHarmonic(false);
        }
        setCompound(true);
    }

    @Override
    public void initConvexCommonCParam() {
        if (convexCReady) {
            // No parameters are applied here; only the flag is cleared.
            convexCReady = false;
        }
        setCompound(false);
    }


    @Override
    public void initThyroidBParam() {
        if (thyroidBReady) {
            // thyroidScanMode picks the deeper pair: depth 2 with focus 3 instead of depth 1 with
            // focus 2.
            if (thyroidScanMode) {
                setDepthIndex(2);
                setFocusIndex(3);
            } else {
                setDepthIndex(1);
                setFocusIndex(2);
            }
            setGain(probeModel == ProbeModelEnum.MyTechDoubleProbe ? 105 : 75);
            setEnhanceIndex(2);
            setDR(probeModel == ProbeModelEnum.MyTechDoubleProbe ? 50 : 60);
            setHarmonic(true);
            thyroidBReady = !thyroidBReady;
        }
        setCompound(true);
    }

    @Override
    public void initThyroidCParam() {
        if (thyroidCReady) {
            setGain(75);
            setCSteerIndex(0);
            setEnhanceIndex(2);
            ProbeController.setCursorIndex(0);
            ProbeController.setLineEnd(5);
            thyroidCReady = !thyroidCReady;
        }
        setCompound(false);
    }


    @Override
    public void initBreastBParam() {
        if (breastBReady) {
            setGain(65);
            setDepthIndex(1);
            setEnhanceIndex(2);
            setDR(70);
            setHarmonic(true);
            setFocusIndex(2);
            breastBReady = !breastBReady;
        }
        setCompound(true);
    }

    @Override
    public void initBreastCParam() {
        // Like the other C presets, compound is turned off after the preset.
        if (breastCReady) {
            setGain(75);
            setCSteerIndex(0);
            ProbeController.setCursorIndex(1);
            ProbeController.setLineEnd(5);
            breastCReady = !breastCReady;
        }
        setCompound(false);
    }

    @Override
    public void initTearGlandBParam() {
        if (tearGlandReady) {
            setGain(105);
            setDepthIndex(1);
            setEnhanceIndex(2);
            setDR(70);
            setHarmonic(true);
            setFocusIndex(2);
            tearGlandReady = !tearGlandReady;
        }
        setCompound(true);
    }

    @Override
    public boolean isLineProbe() {
        return LinearityHelper.getLinearity() == LinearityHelper.Linearity.Linear;
    }

    @Override
    public void setEnhanceIndex(int index) {
        ProbeController.setTimeGain(index);
    }

    @Override
    public void setFocusIndex(int index) {
        // Example: 5 becomes 3 and -1 becomes 0, matching the focus level of 3.
        ProbeController.setSteerAngle(Math.min(3, Math.max(0, index)));
    }

    @Override
    public void setCSteerIndex(int index) {
        ProbeController.selectLine(index);
    }


    @Override
    public void toModelB() {
        // Mode switches are ignored while frozen or before the probe reports live.
        if (!alive) return;
        ProbeController.setImageMode(ProbeController.ImageMode.B);
        LogUtil.e("TechProbeInitUtil toColorModel_B");
    }


    @Override
    public void toModelC() {
        if (!alive) return;
        ProbeController.setImageMode(ProbeController.ImageMode.Color);
        LogUtil.e("TechProbeInitUtil toColorModel_BC");
    }


    @Override
    public void toModelPW() {
        if (!alive) return;
        ProbeController.setImageMode(ProbeController.ImageMode.PW);
    }

    @Override
    public void onProbeLiveStatue(boolean alive) {
        // Stores the live state first, so pushLiveValues and the callback both see the new value.
        this.alive = alive;
        pushLiveValues();
        notifyProbeLive();
    }

    @Override
    public void setCWFIndex(int index) {
        ProbeController.setLineEnd(index);
        // The value is shown as the plain index number.
        showParamView("\u74a7\u6ee4\u6ce2", String.valueOf(index));
    }

    @Override
    public void setCPRFIndex(int index) {
        ProbeController.setCursorIndex(index);
        // index must lie within MY_TECH_PRF, or the lookup throws after the controller has already
        // been updated.
        showParamView(BaseApp.getInstance().getString(R.string.prf_txt), ProbeTables.MY_TECH_PRF[index]);
    }

    @Override
    public void setPWPRFIndex(int index) {
        ProbeController.setCursorPosition(index);
    }

    @Override
    public void setDepthIndex(int index) {
        // The index is posted to rangeLevel, so getDepthIndex can return the old index until the
        // post is delivered.
        rangeLevel.postValue(index);
        ProbeController.setAngleLimit(index);
        // Cached images are cleared because a new depth changes the frame scale.
        clearAllCacheImage();
    }

    @Override
    public void setPWSteerIndex(int index) {
        ProbeController.moveWaveCursor(index);
    }


    @Override
    public boolean getHarmonic() {
        // Harmonic state is read back from isLiveImaging rather than from harmonicLive.
        return ProbeController.isLiveImaging();
    }

    @Override
    public ProbeStructTypeEnum getProbeType() {
        return isLineProbe() ? ProbeStructTypeEnum.LineProbe : ProbeStructTypeEnum.ConvexProbe;
    }

    @Override
    public void checkPartBody(ProbePartIdEnum partCode) {
        // The vendor part id is sent to the controller before the base class handles the part.
        ProbeController.selectExamination(partCode.myTechPartId());
        super.checkPartBody(partCode);
    }


    /**
     * Does nothing: the listener and harmonic observer stay registered, and cacheMat and
     * cacheBitmap are not released.
     */
    @Override
    public void destory() {

    }
}
