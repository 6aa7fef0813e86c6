/*
 * Adapts an ultrasound engine SDK to the shared probe-session interface. UI-facing setters forward
 * B-mode and C-mode parameters to the engine, copy selected values into LiveData, and log non-zero
 * return codes through reportSetError. Engine callbacks arrive through an EngineListener: a
 * structure-type change picks a preset and mirroring, then runs connect or probe-switch handling
 * on the main handler, while errors and disconnects set the disconnected flag and notify callBack.
 * Each frame is posted to the IO handler, cropped horizontally by a per-depth offset with OpenCV,
 * and attached with a mm-per-pixel scale. The settled flag is cleared on mode or part changes and
 * set again by settleTask after 5 s, which holds back parameter pop-ups while presets apply.
 * destory must come last, because it nulls the engine that every other method uses.
 */
package app.probe.control;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.ramzed.ultrasound.sdk.ramzed_sdk;
import com.ramzed.ultrasound.sdk.UltrasoundEngine;
import com.calnero.basemodule.BaseApp;
import com.calnero.baseprobe.BaseProbeUtils;
import com.calnero.baseprobe.ProbeBaseMode;
import com.calnero.baseprobe.ProbeControlCallBack;
import com.calnero.baseprobe.ProbeInitStateEnum;
import com.calnero.baseprobe.ProbeParamEnum;
import com.calnero.baseprobe.ProbePartIdEnum;
import com.calnero.baseprobe.ProbeStructTypeEnum;
import com.calnero.senz.R;

import params.ProbeTables;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

import session.DeviceSessionInfo;

import org.opencv.core.Rect;

import scan2.ProbeSession;

import app.utils.LogUtil;

public class RamzedProbe extends ProbeSession {
    /**
     * Set by the engine's error and disconnect callbacks, and cleared in onConnectionChanged.
     * While it is true, onConnectionChanged treats the next structure-type event as a fresh
     * connection rather than a probe switch.
     */
    public boolean disconnected = false;
    public boolean mirrored;                    //镜像
    public int enhanceIndex;                    //增强等级
    /**
     * Pixels cropped from each side of a frame, keyed by depth index. processFrame falls back to 0
     * for an unmapped index. setROIRect needs the current index to be a key, because it unboxes
     * the lookup straight to int.
     */
    public HashMap<Integer, Integer> depthOffset = new HashMap<>();
    public boolean harmonicEnabled;     //谐波
    /**
     * Both are reused across frames on the IO thread: mat is allocated once and refilled by
     * bitmapToMat, and bmp is recreated only when its size check against the crop fails.
     */
    public Mat mat;
    public Bitmap bmp;
    public UltrasoundEngine engine;
    public UltrasoundEngine.EngineListener engineListener;
    //频率索引
    public int freqIndex;
    /**
     * Initial values match the defaults most init*CParam methods pass (15, 24, 7, 7 and steer 0).
     * The getters read these holders back instead of querying the engine.
     */
    public MutableLiveData<String> freqText = new MutableLiveData<>("");
    public MutableLiveData<Integer> speedWfLive = new MutableLiveData<>(15);
    public MutableLiveData<Integer> rangeWfLive = new MutableLiveData<>(24);
    public MutableLiveData<Integer> persistenceLive = new MutableLiveData<>(7);
    public MutableLiveData<Integer> steerAngleLive= new MutableLiveData<>(0);
    public MutableLiveData<Integer> cprfLive = new MutableLiveData<>(7);

    public final void afterLiveUpdate() {
    }

    /**
     * Height of the last processed frame. processFrame writes it on the IO thread, and
     * getMMPerPixel uses it as the divisor; 480 is used until the first frame arrives.
     */
    public int imageHeight = 480;
    /**
     * False while a mode or part change is settling. showParamView drops tagged pop-ups until
     * settleTask, posted 5000 ms later, sets it true.
     */
    public boolean settled = false;
    public Runnable settleTask = () -> onSettled();
    @Override
    public void onProbeLiveStatue(boolean isAlive) {
        // Updates the liveness flag, then pulls frequency and gains from the engine, so the
        // LiveData reflects the engine rather than the last requested values.
        this.alive = isAlive;
        refreshLiveValues();
        afterLiveUpdate();
    }

    @Override
    public void setCSteerIndex(int index) {
        // The LiveData is updated before the engine call, and its value is what gets sent, so the
        // UI holds the new angle even if the engine returns an error.
        steerAngleLive.setValue(index);
        int err=engine.set_C_linear_angle(steerAngleLive.getValue());
        changeProbeParam(ProbeParamEnum.CSteerAngle,index);
        reportSetError(err,"偏转角度");
    }
    @Override
    public void setPWSteerIndex(int index) {

    }
    @Override
    public void setEnhanceIndex(int index) {
        // enhanceIndex is stored whatever the engine returns, so getEnhanceIndex reports the
        // requested level.
        reportSetError(engine.set_post_level(index),"图像增强");
        enhanceIndex = index;
    }

    @Override
    public void setRangeWFIndex(int index) {
        rangeWfLive.setValue(index);
        reportSetError(engine.set_C_range_wall_filter( index),"幅度璧滤波");
        // showParamView displays this only once settled is true, so calls made by the init presets
        // during the settle window stay silent.
        showParamView("幅度璧滤波",String.valueOf(index));
    }

    @Override
    public void setSpeedWFIndex(int index) {
        speedWfLive.setValue(index);
        reportSetError(engine.set_C_speed_wall_filter(index),"速度璧滤波");
        showParamView("速度璧滤波",String.valueOf(index));
    }

    @Override
    public void setPersistenceIndex(int index) {
        persistenceLive.setValue(index);
        reportSetError(engine.set_C_persistence(index),"余辉");
    }

    @Override
    public void setCPRFIndex(int index) {
        cprfLive.setValue(index);
        reportSetError(engine.set_C_prf(index),"prf");
        showParamView(BaseApp.getInstance().getString(R.string.prf_txt),String.valueOf(index));
    }

    @Override
    public void setROIRect(int p0x, int p0y, int p1x, int p1y, int p2x, int p2y, int p3x, int p3y) {
        //显示的图像左右各裁掉了offset像素，ROI的x坐标需加回该偏移
        int offset = depthOffset.get(getDepthIndex());
        p0x += offset;
        p1x += offset;
        p2x += offset;
        p3x += offset;
        LogUtil.e("setCLineROI x1=" + p0x + " y1=" + p0y + " x2=" + p1x + " y2=" + p1y + " x3=" + p2x + " y3=" + p2y + " x4=" + p3x + " y4=" + p3y);
        int err = engine.set_C_ROI2(p0x, p0y, p1x, p1y, p2x, p2y, p3x, p3y);
        reportSetError(err, "取样框");
    }

    public RamzedProbe(String probeName, ProbeControlCallBack callBack) {
        super(probeName, callBack);

        // Later puts overwrite earlier ones, so if a convex depth index equals a line depth index,
        // the convex offset is the one used.
        depthOffset.put(ProbeTables.RAMZED_LINE_DEPTH_VALUES[0], 72);
        depthOffset.put(ProbeTables.RAMZED_LINE_DEPTH_VALUES[1], 126);
        depthOffset.put(ProbeTables.RAMZED_LINE_DEPTH_VALUES[2], 162);
        depthOffset.put(ProbeTables.RAMZED_LINE_DEPTH_VALUES[3], 188);
        depthOffset.put(ProbeTables.RAMZED_CONVEX_DEPTH_VALUES[0], 110);
        depthOffset.put(ProbeTables.RAMZED_CONVEX_DEPTH_VALUES[1], 100);
        depthOffset.put(ProbeTables.RAMZED_CONVEX_DEPTH_VALUES[2], 112);
        depthOffset.put(ProbeTables.RAMZED_CONVEX_DEPTH_VALUES[3], 128);

        // The error and disconnect callbacks set the flag at once on the calling thread, but post
        // their notifications to the main handler.
        engineListener = new UltrasoundEngine.EngineListener() {
            @Override
            public void onEngineFrame(Bitmap frame) {
                onBitmapReceived(frame);
            }

            @Override
            public void onEngineStructType(ProbeStructTypeEnum type, ProbeBaseMode mode) {
                onStructTypeChanged(type);
            }

            @Override
            public void onEngineError(int errorType, String errorMsg) {
                disconnected = true;
                BaseApp.getInstance().getHandler().post(()->{
                    notifyInitFailed(errorType,errorMsg);
                });
            }

            private void notifyInitFailed(int errorType, String errorMsg) {
                if (callbackForInitError(RamzedProbe.this) != null) {
                    ProbeInitStateEnum error = ProbeInitStateEnum.InitError;
                    // Error type 2 is reported as InitByOthers; every other type becomes
                    // InitError.
                    if(errorType==2){
                        error = ProbeInitStateEnum.InitByOthers;
                    }
                    callbackForInitFailure(RamzedProbe.this).onProbeInitFailed(error, errorMsg);
                }
            }

            @Override
            public void onEngineDisconnected() {
                disconnected=true;
                BaseApp.getInstance().getHandler().post(()->{
                    notifyDisconnected();
                });
            }

            private void notifyDisconnected() {
                if (callbackForDisconnect(RamzedProbe.this) != null) {
                    callbackForDisconnected(RamzedProbe.this).onProbeDisconnected();
                }
            }
        };
        engine = new UltrasoundEngine(BaseApp.getInstance(), engineListener);
        registerObservers();
    }

    private void onSettled() {
        settled = true;
    }

    /**
     * All four helpers return the same callBack field, so the null check made through one and the
     * call made through another see the same object.
     */
    public static ProbeControlCallBack callbackForInitError(RamzedProbe mSession) {
        return mSession.callBack;
    }

    public static ProbeControlCallBack callbackForInitFailure(RamzedProbe mSession) {
        return mSession.callBack;
    }
    public static ProbeControlCallBack callbackForDisconnect(RamzedProbe mSession) {
        return mSession.callBack;
    }

    public static ProbeControlCallBack callbackForDisconnected(RamzedProbe mSession) {
        return mSession.callBack;
    }

    private void processFrame(Bitmap frame) {
        if (engine == null) {
            return;
        }
        // imageHeight must be set before getMMPerPixel runs, so that the scale matches this
        // frame's height.
        imageHeight = frame.getHeight();
        scale = getMMPerPixel();
        if (mat == null) {
            mat = new Mat();
        }
        Utils.bitmapToMat(frame, mat);
        int index = 0;
        // An unmapped depth index leaves the frame uncropped.
        if (depthOffset.containsKey(getDepthIndex())) {
            index = depthOffset.get(getDepthIndex());
        }
        // Example: a 640-pixel-wide frame with an offset of 72 keeps columns 72 to 567, a width of
        // 496, at full height.
        Rect roi = new Rect(index, 0, frame.getWidth() - index * 2, frame.getHeight());
        Mat crop = new Mat(mat, roi);

        // bmp is reused when the comparison against the crop's cols() and rows() matches, which avoids
        // a new allocation per frame.
        if (bmp == null || bmp.getWidth() != crop.cols() || bmp.getHeight() != crop.rows()) {
            bmp = Bitmap.createBitmap(crop.cols(), crop.rows(), Bitmap.Config.ARGB_8888);
        }
        Utils.matToBitmap(crop, bmp);
        crop.release();
        // attachBitmap receives the same bmp object each frame, so the next processFrame call
        // overwrites its pixels.
        attachBitmap(bmp, scale);
    }

    @Override
    public float getProbeR() {
        // Matches the radius r used in the convex branch of getMMPerPixel.
        return 6;
    }

    @Override
    public void initConvexCommonBParam() {
        // Each preset runs once per ready flag. The flag is cleared on entry, so repeated calls do
        // nothing until it is set true again elsewhere.
        if (convexBReady) {
            convexBReady = false;
            // setFreq reads the current mode and probe structure to pick its table, so these
            // presets assume both are already set.
            setDepthIndex(ProbeTables.RAMZED_CONVEX_DEPTH_VALUES[1]);
            // setGain doubles this for the engine, giving 240 in B mode.
            setGain(120);
            engine.set_digital_gain(20);
            setFreq(1);
            setDR(7);
            setFocusIndex(9);
            setHarmonic(true);
            setBPower(3);
            // Only this preset sets r12 to 1, and only for that part name; checkPartBody sets it
            // back to 0.
            if (TextUtils.equals(DeviceSessionInfo.getCurrentPartName(), "心脏")) {
                engine.set_r12(1);
            }
        }
    }

    @Override
    public void initConvexCommonCParam() {
        if (convexCReady) {
            convexCReady = false;
            setGain(75);
            setFreq(2);
            setSpeedWFIndex(15);
            setRangeWFIndex(24);
            setCPRFIndex(10);
            setPersistenceIndex(7);
            setHarmonic(true);
        }
    }

    @Override
    public void initLineCommonBParam() {
        if (lineBReady) {
            lineBReady = false;
            setGain(120);
            engine.set_digital_gain(20);
            setDepthIndex(ProbeTables.RAMZED_LINE_DEPTH_VALUES[0]);
            setDR(3);
            setFreq(1);
            setHarmonic(true);
            setFocusIndex(5);
            // The eight values go to set_tgc1 through set_tgc8 in order.
            setTgcCurve(128, 128, 128, 128, 128, 128, 128, 128);
        }
    }

    @Override
    public void initLineCommonCParam() {
        if (lineCReady) {
            lineCReady = false;
            setGain(50);
            setFreq(1);
            setSpeedWFIndex(15);
            setRangeWFIndex(24);
            setCSteerIndex(0);
            setCPRFIndex(7);
            setPersistenceIndex(7);
            setHarmonic(true);
        }
    }

    @Override
    public void initBreastBParam() {
        if (breastBReady) {
            breastBReady = false;
            setGain(109);
            engine.set_digital_gain(20);
            setDepthIndex(ProbeTables.RAMZED_LINE_DEPTH_VALUES[0]);
            setFreq(1);
            setDR(3);
            setHarmonic(true);
            setFocusIndex(5);
            setTgcCurve(128, 128, 128, 128, 128, 128, 128, 128);
        }
    }

    @Override
    public void initBreastCParam() {
        if (breastCReady) {
            breastCReady = false;
            setGain(50);
            setFreq(1);
            setSpeedWFIndex(15);
            setRangeWFIndex(24);
            setCSteerIndex(0);
            setCPRFIndex(7);
            setPersistenceIndex(7);
            setHarmonic(true);
        }
    }

    @Override
    public void initCarotidBParam() {
        if (carotidBReady) {
            carotidBReady = false;
            engine.set_contrast_level(0);
            engine.set_digital_gain(0);
            setGain(127);
            setDepthIndex(ProbeTables.RAMZED_LINE_DEPTH_VALUES[0]);
            setDR(12);
            setFreq(2);
            setHarmonic(true);
            setFocusIndex(5);
            setTgcCurve(0x9e, 0x8f, 0x87, 0x86, 0x8b, 0x8e, 0x93, 0x99);
        }
        // This call sits outside the ready guard, so every call resets steering to 0, while
        // initCarotidCParam sets 5 on each call.
        setCSteerIndex(0);
    }

    @Override
    public void initCarotidCParam() {
        if (carotidCReady) {
            carotidCReady = false;
            setGain(60);
            setFreq(0);
            setSpeedWFIndex(15);
            setRangeWFIndex(24);
            setPersistenceIndex(7);
            setCPRFIndex(12);
            setHarmonic(true);
        }
        setCSteerIndex(5);
    }

    @Override
    public void initTearGlandBParam() {
        if (tearGlandReady) {
            tearGlandReady = false;
            setGain(53);
            engine.set_digital_gain(20);
            setDepthIndex(ProbeTables.RAMZED_LINE_DEPTH_VALUES[0]);
            setDR(5);
            setFreq(2);
            setHarmonic(true);
            setFocusIndex(3);
            setTgcCurve(128, 128, 128, 128, 128, 128, 128, 128);
        }
    }

    @Override
    public void initThyroidBParam() {
        if (thyroidBReady) {
            thyroidBReady = false;
            // thyroidScanMode selects the second line depth with focus 7, instead of the first
            // depth with focus 5.
            if (thyroidScanMode) {
                setDepthIndex(ProbeTables.RAMZED_LINE_DEPTH_VALUES[1]);
                setFocusIndex(7);
            }  else {
                setDepthIndex(ProbeTables.RAMZED_LINE_DEPTH_VALUES[0]);
                setFocusIndex(5);
            }

            engine.set_digital_gain(0);
            engine.set_contrast_level(4);
            setGain(127);
            setDR(6);
            setFreq(1);
            setHarmonic(true);
            setTgcCurve(0x93, 0xc8, 0x93, 0x93, 0xa7, 0xbb, 0xdc, 0xff);
        }
    }

    @Override
    public void initThyroidCParam() {
        if (thyroidCReady) {
            thyroidCReady = false;
            setGain(50);
            setFreq(1);
            setSpeedWFIndex(15);
            setRangeWFIndex(24);
            setCSteerIndex(0);
            setCPRFIndex(7);
            setPersistenceIndex(7);
            setHarmonic(true);
        }
    }

    @Override
    public void setMirror(boolean isMirror) {
        mirrored = isMirror;
        // The engine takes 1 or 0. mirrored keeps the boolean, so isMirror needs no engine call.
        engine.set_mirror(isMirror ? 1 : 0);
    }

    @Override
    public boolean isMirror() {
        return mirrored;
    }

    @Override
    public float getMMPerPixel() {
        if(isLineProbe()){
            // Depth in cm times 10 gives mm. Example: 4.0 cm over a 480-pixel height is 40 / 480 ≈
            // 0.083 mm per pixel.
            scale = (float) (getDepth() * 10 / imageHeight);
        } else {
            //凸阵探头：深度加上探头半径与30度处弧高之差
            double r = 6.0;
            double iRadian = Math.toRadians(30);
            // cos 30° × 6 ≈ 5.196, truncated to 5, so the depth gains 1. Example: 10 cm gives (10
            // + 6 − 5) / 480 × 10 ≈ 0.229 mm per pixel.
            int h = (int) (Math.cos(iRadian) * r);
            scale = (float) ((getDepth() + r - h) / imageHeight) * 10;
        }
        return scale;
    }

    @Override
    public boolean isLineProbe() {
        // Reads the shared structure type that onStructTypeChanged stores, not a field of this
        // object.
        return BaseProbeUtils.getProbeStructType() == ProbeStructTypeEnum.LineProbe;
    }

    @Override
    public int getMaxGain() {
        return 127;
    }

    @Override
    public int getMinGain() {
        return 0;
    }

    public final void reportSetError(int errorCode, String paramName) {
        // Return codes never reach callers, which carry on regardless. The log is skipped entirely
        // when publishEnv is 3.
        if (errorCode != 0 && BaseApp.publishEnv != 3) {
            LogUtil.e(paramName + "设置失败 code=" + errorCode);
        }
    }

    @Override
    public void setFocusIndex(int index) {
        reportSetError(engine.set_B_focus(index), "焦点");
    }

    @Override
    public void setDR(int index) {
        reportSetError(engine.set_B_dynamic_range(index), "动态范围");
    }

    @Override
    public int setGain(int level) {
        int errorCode=0;
        int actualValue=-1;
        // The mode chooses both the LiveData and the engine call. PW mode returns dynamicLevel
        // without touching the engine, and any other mode returns -1 with nothing logged.
        if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_B) {
            gainLevel.setValue(level);
            errorCode=engine.set_B_gain(level * 2);//SDK中的增益为界面值的两倍
            // Read back from the LiveData just set, so it equals level. MutableLiveData.setValue
            // must run on the main thread.
            actualValue = gainLevel.getValue();
        } else if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_C) {
            contrastLevel.setValue(level);
            errorCode=engine.set_C_gain(level * 2);
            actualValue = contrastLevel.getValue();
        } else if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_PW) {
            return dynamicLevel.getValue();
        }

        reportSetError(errorCode,"增益");
        return actualValue;
    }

    @Override
    public int getGain() {
        if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_B) {
            return gainLevel.getValue();
        } else if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_C) {
            return contrastLevel.getValue();
        } else if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_PW) {
            return dynamicLevel.getValue();
        }
        return -1;
    }

    @Override
    public void setHarmonic(boolean isOn) {
        reportSetError(engine.set_B_harmonic(isOn ? 1 : 0), "谐波");
        harmonicEnabled = isOn;
    }

    @Override
    public void setDepthIndex(int index) {
        // rangeLevel takes the requested index before the engine answers, while getDepthIndex
        // reads the engine. Cached images are cleared after every depth request.
        rangeLevel.setValue(index);
        reportSetError(engine.set_B_depth(index),"深度");
        clearAllCacheImage();
    }

    @Override
    public void setBPower(int power) {
        reportSetError(engine.set_B_power(power),"发射功率");
    }

    @Override
    public void setFreq(int index) {
        // freqIndex is stored before the lookup, and an index beyond the selected table throws
        // before the engine is called.
        freqIndex = index;
        float freq = 0f;
        // Example: a line probe in B mode with index 1 reads RAMZED_LINE_FREQS[1]. In PW mode freq
        // stays 0, no engine call is made, and freqText shows 0.0.
        if (isLineProbe()) {
            if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_B) {
                freq = Float.valueOf(ProbeTables.RAMZED_LINE_FREQS[index]);
            } else if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_C) {
                freq = Float.valueOf(ProbeTables.RAMZED_LINE_C_FREQS[index]);
            }
        } else {
            if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_B) {
                freq =  Float.valueOf(ProbeTables.RAMZED_CONVEX_FREQS[index]);
            } else if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_C) {
                freq = Float.valueOf(ProbeTables.RAMZED_CONVEX_C_FREQS[index]);
            }
        }
        int errorCode=0;
        if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_B) {
            errorCode=engine.set_B_frequency(freq);
        } else if (BaseProbeUtils.getMode() == ProbeBaseMode.Mode_C) {
            errorCode=engine.set_C_frequency(freq);
        }
        reportSetError(errorCode,"频率");
        freqText.setValue(String.valueOf(freq));
    }

    public void onStructTypeChanged(ProbeStructTypeEnum type) {
        // settleTask is posted here without clearing settled. Any pending initTimeoutTask is
        // cancelled because a structure type has arrived.
        BaseApp.getInstance().getHandler().postDelayed(settleTask,5000);
        BaseApp.getInstance().getHandler().removeCallbacks(initTimeoutTask);
        BaseProbeUtils.setMode(UltrasoundEngine.getCurrentMode());
        BaseProbeUtils.setProbeStructType(type);
        // engine is null after destory, so a late structure-type callback returns here after the
        // shared mode and type have been updated.
        ramzed_sdk sdk = engine;
        if (sdk == null) {
            return;
        }
        if (type == ProbeStructTypeEnum.LineProbe) {
            // Line probes mirror only when the probe name contains either of the two model
            // strings; convex probes always mirror.
            sdk.set_preset(1);
            setMirror(isWdbProbe());
        } else if (type == ProbeStructTypeEnum.ConvexProbe) {
            sdk.set_preset(2);
            setMirror(true);
        }
        // Posted so that connection handling and the callBack calls run on the main handler.
        BaseApp.getInstance().getHandler().post(()->{
            onConnectionChanged();
        });
    }
    public final boolean isWdbProbe() {
        return probeName.contains("WDB20") || probeName.contains("WDB21");
    }
    public final void postFrameToIo(Bitmap frame) {
        // Frames are dropped until connected is true, which onConnectionChanged sets on the first
        // connection.
        if(!connected){
          return;
        }
        BaseApp.getInstance().getIoHandler().post(()->{
            processFrame(frame);
        });
    }


    @Override
    public void setCWFIndex(int index) {
        // Only shows the value: there is no engine call, and getCWFIndex always returns 0.
        showParamView("璧滤波",String.valueOf(index));
    }

    @Override
    public int getPersistenceIndex() {
        return persistenceLive.getValue();
    }

    @Override
    public int getCPRFIndex() {
        return cprfLive.getValue();
    }

    @Override
    public int getCWFIndex() {
        return 0;
    }

    @Override
    public int getCSteerAngle() {
        return steerAngleLive.getValue();
    }

    @Override
    public int getSpeedWFIndex() {
        return speedWfLive.getValue();
    }

    @Override
    public int getRangeWFIndex() {
        return rangeWfLive.getValue();
    }

    @Override
    public double getDepth() {
        DecimalFormat df = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
        df.setRoundingMode(RoundingMode.DOWN);
        // Truncates to one decimal, so an engine depth of 4.37 cm becomes 4.3.
        return Double.valueOf(df.format(engine.get_B_depth_cm()));
    }

    @Override
    public int getDepthIndex() {
        // Read from the engine each time, so it reflects the index the engine actually holds.
        return engine.get_B_depth();
    }

    @Override
    public int getBPower() {
        return engine.get_B_power();
    }

    @Override
    public void toModelB() {
        reportSetError(engine.set_mode(1), "模式");
        switchMode(ProbeBaseMode.Mode_B);
    }

    @Override
    public void toModelPW() {
    }

    @Override
    public void toModelC() {
        // settled is cleared and settleTask posted before the switch, so pop-ups from the C
        // presets stay hidden for 5 s; toModelB opens no such window.
        settled= false;
        BaseApp.getInstance().getHandler().postDelayed(settleTask,5000);
        reportSetError(engine.set_mode(2), "模式");
        switchMode(ProbeBaseMode.Mode_C);
    }

    @Override
    public String getProbeSN() {
        return probeName;
    }

    @Override
    public ProbeStructTypeEnum getProbeType() {
        return isLineProbe() ? ProbeStructTypeEnum.LineProbe : ProbeStructTypeEnum.ConvexProbe;
    }

    @Override
    public int getProbeAngle() {
        return isLineProbe() ? 0 : 60;
    }

    @Override
    public boolean getHarmonic() {
        return harmonicEnabled;
    }

    @Override
    public int getDR() {
        return engine.get_B_dynamic_range();
    }

    @Override
    public int getFocusLevel() {
        // The cast binds to getDepth before the multiply. A line depth of 4.3 cm gives 4 * 2 + 1 =
        // 9, and a convex depth of 4.3 gives 4.
        return isLineProbe() ? (int) getDepth() * 2 + 1 : (int) getDepth();
    }

    @Override
    public int getFocusIndex() {
        return engine.get_B_focus();
    }

    @Override
    public float getFocusCm() {
        return engine.get_B_focus_cm();
    }

    @Override
    public float getFreq() {
        float freq = 0f;
        if(BaseProbeUtils.getMode() == ProbeBaseMode.Mode_B){
            DecimalFormat df = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
            df.setRoundingMode(RoundingMode.DOWN);
            // B-mode frequency is truncated to one decimal, as in getDepth. C mode is returned as
            // is, and PW gives 0.
            freq = Float.valueOf(df.format(engine.get_B_frequency()));
        } else if(BaseProbeUtils.getMode() == ProbeBaseMode.Mode_C){
            freq = engine.get_C_frequency();
        }
        return freq;
    }

    @Override
    public int getFreqIndex() {
        return freqIndex;
    }

    @Override
    public void freeze() {
        // Returns early when already frozen, so the engine and callBack see one change per
        // transition; unFreeze mirrors this.
        if(!isAlive()){
            return;
        }
         alive = false;
         engine.set_freeze(1);
        LogUtil.e("RamzedInitUtils mIsAlive=" + alive);
        if (callBack != null) {
            callBack.onProbeLive(isAlive());
        }
    }

    @Override
    public void unFreeze() {
        if(isAlive()){
         return;
        }
         alive = true;
        engine.set_freeze(0);
        LogUtil.e("RamzedInitUtils mIsAlive=" + alive);
        if (callBack != null) {
            callBack.onProbeLive(isAlive());
        }
    }

    @Override
    public void checkPartBody(ProbePartIdEnum partBodyId) {
        // Reopens the settle window, so pop-ups from the new preset's setters stay hidden for 5 s.
        // r12 is reset before the superclass handling runs.
        settled = false;
        BaseApp.getInstance().getHandler().postDelayed(settleTask,5000);
        engine.set_preset(partBodyId.ramzedPartId());
        setEnhanceIndex(5);
        engine.set_r12(0);
        super.checkPartBody(partBodyId);
    }

    public void setTgcCurve(int t1, int t2, int t3, int t4, int t5, int t6, int t7, int t8) {
        engine.set_tgc1(t1);
        engine.set_tgc2(t2);
        engine.set_tgc3(t3);
        engine.set_tgc4(t4);
        engine.set_tgc5(t5);
        engine.set_tgc6(t6);
        engine.set_tgc7(t7);
        engine.set_tgc8(t8);
    }

    public void onBitmapReceived(Bitmap bmp) {
        postFrameToIo(bmp);
    }

    private void onConnectionChanged() {
        // A structure-type event while connected and not
        // disconnected counts as a probe switch. The first event, or one after a disconnect,
        // activates the engine and reports a connection.
        if (connected&&!disconnected) {
            clearAllCacheImage();
            if(callBack!=null){
                callBack.onSwitchProbe(isLineProbe());
            }
        } else {
            connected = true;
            disconnected=false;
            engine.setActive(true);
            if (callBack != null) {
                callBack.onProbeConnected();
            }
        }
    }
    @Override
    public void destory() {
        // The engine is deactivated and told to disconnect before its references are dropped, and
        // settleTask is removed so it cannot fire later. No method that uses engine may run
        // afterwards.
        super.destory();
        engine.setActive(false);
        engine.set_disconnect(1);
        engineListener=null;
        engine=null;
        BaseApp.getInstance().getHandler().removeCallbacks(settleTask);
        rangeLevel.removeObserver(paramObserver);
        persistenceLive.removeObserver(paramObserver);
        cprfLive.removeObserver(paramObserver);
        freqText.removeObserver(stringObserver);
    }

    public final void registerObservers() {
        // observeForever keeps these observers registered without a lifecycle owner.
        freqText.observeForever(stringObserver);
        persistenceLive.observeForever(paramObserver);
        cprfLive.observeForever(paramObserver);
    }

    public final void refreshLiveValues() {
        freqText.setValue(String.valueOf(getFreq()));
        // The engine stores gain at twice the UI value, so halving reverses setGain. An odd engine
        // value such as 241 rounds down to 120.
        gainLevel.setValue(engine.get_B_gain()/2);
        contrastLevel.setValue(engine.get_C_gain() /2);
    }

    @Override
    public void showParamView(String tag, String valueStr) {
        // An empty or null tag always passes; tagged pop-ups are shown only once settled is true.
        if (!TextUtils.isEmpty(tag) && !settled) return;
        super.showParamView(tag, valueStr);
    }

    @Override
    public int getCPRFLevel() {
        // These three getters return fixed values that do not depend on the probe or the engine:
        // 15, 9 and 5.
        return 15;
    }

    @Override
    public int getPersistenceLevel() {
        return 9;
    }

    @Override
    public int getEnhanceLevel() {
        return 5;
    }

    @Override
    public int getEnhanceIndex() {
        return enhanceIndex;
    }


}
