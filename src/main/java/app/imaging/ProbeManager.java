/*
 * Keeps one process-wide manager that detects the attached imaging probe, builds the matching
 * probe object and reports changes to registered Android Handlers. getInstance creates the
 * instance once and runs dependency setup, which builds the RenderScript kernels on a background
 * thread. setMonitoring(true) starts a poller thread that checks once a second for a USB
 * connection or a network id. It also starts a UDP receiver thread whose packets set sessionKey
 * through decodeFrame. Both detection paths end in applyProbe, which swaps currentProbe, the
 * ScanView session and probeConfig together. Every notification goes out through dispatchMessage,
 * which sends a copy of a template message to each handler.
 */
package app.imaging;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import androidx.renderscript.RenderScript;

import app.camera.PreferenceStore;
import app.camera.ScanRecord;
import app.camera.Sx1cDevice;
import app.camera.Sx1csDevice;
import app.camera.Sx1cssDevice;
import app.camera.Sx1tDevice;
import app.camera.Sx1xDevice;
import app.camera.Sx2cDevice;
import app.camera.Sx2csDevice;
import app.camera.Sx3cDevice;
import app.camera.Sx5hDevice;
import app.camera.Sx7cDevice;
import app.camera.Sx7lDevice;
import app.camera.Sx7tDevice;
import app.camera.SX4CDevice;
import app.camera.SX4CSDevice;
import app.camera.SX5CDevice;

import com.mimero.filter.FilterScript;
import com.mimero.processing.ProcessingEngine;
import com.mimero.render.ScanKernels;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * Shared state lives in the fields below; callers, the poller thread and the receiver thread all
 * read or write them.
 */
public class ProbeManager{
    /**
     * Model codes the factory methods are allowed to build; both factories return null while this
     * is null, and the order of entries decides which branch is tried first.
     */
    public String[] supportedModels = null;
    /**
     * Compared by filterBlocked with the probe's typeCode turned into text; only createProbeByName
     * applies it, so probes built from USB ids are never filtered.
     */
    public String[] blockedModels = null;

    private static ProbeManager instance;
    /**
     * Synchronized so two first calls cannot both build an instance; the first call with a
     * non-null context creates it and runs initDependencies once, later arguments are ignored, and
     * a null context before that returns null.
     */
    public static synchronized ProbeManager getInstance(Context context){
        if(instance == null && context!=null){
            instance = new ProbeManager(context);
            initDependencies(context);
        }
        return instance;
    }

    private String deviceName;
    private Context context;
    /**
     * The handler list is created here because dispatchMessage, addHandler and removeHandler all
     * iterate it without a null check.
     */
    private ProbeManager(Context context) {
        this.context = context;
        handlers = new ArrayList<>();
    }
    /**
     * Non-null only while monitoring; setMonitoring checks it so at most one poller runs at a
     * time.
     */
    private ProbePoller pollThread = null;
    private ImagingProbe currentProbe = null;
    /**
     * Built by decodeFrame when a model frame arrives and handed to the probe in applyProbe;
     * cleared whenever the probe is dropped.
     */
    private ImagingProbe.ProbeObserver probeConfig = null;
    /**
     * Renderer built by the current probe; applyProbe releases the old one before replacing it,
     * and disconnect releases it and sets it to null.
     */
    private ScanView session = null;
    /**
     * Held by applyProbe and disconnect instead of the manager's own lock, which session threads
     * take to notify handlers while a session is being released.
     */
    private final Object sessionLock = new Object();
    /**
     * Model name read from the latest UDP frame; empty means none. The receiver empties it after
     * more than 3000 ms without packets, and getCurrentId prefers it over the Wi-Fi SSID.
     */
    private String sessionKey = "";

    /**
     * Static bridge so the receiver thread can hand each datagram to the owning manager's
     * decodeFrame.
     */
    private static void onDataReceived(ProbeManager owner, byte[] data){
        owner.decodeFrame(data);
    }

    private static String setDeviceName(ProbeManager owner, String name){
        owner.deviceName = name;
        return owner.deviceName;
    }

    //usb收到新设备
    private boolean usbConnected = false;
    private static boolean isUsbConnected(ProbeManager owner){
        return owner.usbConnected;
    }
    /**
     * Returns the stored value so the call can sit inside an expression.
     */
    private static boolean setUsbConnected(ProbeManager owner, boolean status){
        owner.usbConnected = status;
        return owner.usbConnected;
    }


    /**
     * Runs once, from getInstance. The preference store, scan engine and USB manager are obtained
     * on the calling thread, while the RenderScript context and kernels are built on a new thread,
     * so RsImageProcessor may not be initialized yet when getInstance returns.
     */
    private static void initDependencies(final Context context) {
        //首先获取存储对象
        PreferenceStore.getInstance(context);

        //获取ScanEngine
        ScanEngine.prepare(context);

        //获取usb管理器
        UsbDeviceManager.getInstance(context);

        //新开线程加载渲染脚本
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                //创建渲染脚本缓存
                RenderScript rs = RenderScript.create(context);//创建指定的RenderScript
                // One RenderScript context is shared by the render cache, the filter kernels and
                // the processing engine, so all of them are tied to the same context.
                RenderCache.init(rs, new ScanKernels(rs)); //获取渲染脚本实现类

                //获取帧处理脚本
                FilterScript filterKernels = new FilterScript(rs);//获取帧处理脚本
                KernelLoader.load(rs, filterKernels); //获取滤波器

                //创建处理引擎
                ProcessingEngine engine = new ProcessingEngine(rs);
                //关联RS加速器
                RsImageProcessor.getInstance().initialize(rs, engine);//获取增强器实例，并传递渲染脚本

            }
        }).start();

    }

    @SuppressWarnings("WeakerAccess")
    public String getSessionKey() {
        return sessionKey;
    }

    @SuppressWarnings("WeakerAccess")
    public void setFrozen(boolean mode){
        int ui_mode = 0;
        Message msg = new Message();
        msg.what = 8003;
        msg.arg1 = ui_mode;
        // arg1 is written a second time here because the message was already filled with the
        // default 0 above.
        if(mode){
            ui_mode = 1;
            msg.arg1 = ui_mode;
            //清除计时器
            RsImageProcessor.getInstance().resetTiming();
        }

        dispatchMessage(msg);
    }


    //================================================================================
    // 设备会话相关方法
    //================================================================================
    public ImagingProbe createProbeByUsb(int vendorId, int productId){

        if(supportedModels == null){
            return null;
        }

        //获取机器类型+序列号的主要前缀
        String prefix = ScanEngine.getPrefix();

        //获取设备序列号
        String serial =  ScanEngine.getSerial();

        //序列号去掉前三位
        String suffix = "BGCA001";
        // Drops the first three characters of the serial: "ABC12345" gives "12345". A serial of
        // three characters or fewer keeps the default suffix.
        if(!serial.isEmpty() && serial.length()>3){
            suffix = serial.substring(3);
        }

        //遍历创建对应的Probe
        ImagingProbe probe = null;
        // Each listed model is checked in turn; entries that are none of the four dedicated models
        // fall into the shared-id branch.
        for(int i=0; i<supportedModels.length; i++){

            if(supportedModels[i].equals("UL-1C")){
                if(vendorId == 1204 && productId == 48129){
                    probe = new Ul1cAltProbe("UL-1C " + suffix);
                    return probe;
                }

            }
            else if(supportedModels[i].equals("US-1C")){
                if(vendorId == 1204 && productId == 48140){
                    probe = new Us1cAltProbe("US-1C " + suffix);
                    return probe;
                }

            }
            else if(supportedModels[i].equals("UX-1C")){
                if(vendorId == 1204 && productId == 48156){
                    probe = new UxProbeMode("UX-1C " + suffix);
                    return probe;
                }
            }
            else if(supportedModels[i].equals("UW-1C")){
                if(vendorId == 1204 && productId == 48136){
                    probe = new Uw1cProbe("UW-1C " + suffix);
                    return probe;
                }
            }
            else{
                // The model must be listed and the prefix must start with that same code, so a
                // listed model whose code does not lead the prefix is skipped and the loop moves
                // on to the next entry.
                if(vendorId == 1204 && productId == 48383 && !prefix.isEmpty()){

                    if(supportedModels[i].equals("UL-3C") && prefix.startsWith("UL-3C")){
                        // In this branch the full prefix, not just the model code, leads the name,
                        // followed by a space and the suffix.
                        probe = new Ul3cAltProbe(prefix + " " + suffix);
                        return probe;
                    }
                    else if(supportedModels[i].equals("US-3C") && prefix.startsWith("US-3C")){
                        probe = new Us3cAltProbe(prefix + " " + suffix);
                        return probe;
                    }
                    else if(supportedModels[i].equals("US-2C") && prefix.startsWith("US-2C")){
                        probe = new Us2cAltProbe(prefix + " " + suffix);
                        return probe;
                    }
                    else if(supportedModels[i].equals("UX-8C") && prefix.startsWith("UX-8C")){
                        probe = new Ux8cAltProbe(prefix + " " + suffix);
                        return probe;
                    }
                    else if(supportedModels[i].equals("US-2T") && prefix.startsWith("US-2T")){
                        probe = new Us2tAltProbe(prefix + " " + suffix);
                        return probe;
                    }
                    else if(supportedModels[i].equals("PL-1C") && prefix.startsWith("PL-1C")){
                        probe = new Pl1cProbe(prefix + " " + suffix);
                        return probe;
                    }
                    else if(supportedModels[i].equals("UL-1H") && prefix.startsWith("UL-1H")){
                        probe = new Ul1hProbe(prefix + " " + suffix);
                        return probe;
                    }
                    else if(supportedModels[i].equals("EU-1C") && prefix.startsWith("EU-1C")){
                        probe = new Eu1cProbe(prefix + " " + suffix);
                        return probe;
                    }
                    else if(supportedModels[i].equals("UL-1E") && prefix.startsWith("UL-1E")){
                        probe = new Ul1eProbe(prefix + " " + suffix);
                        return probe;
                    }
                    else if(supportedModels[i].equals("US-1E") && prefix.startsWith("US-1E")){
                        probe = new Us1eProbe(prefix + " " + suffix);
                        return probe;
                    }
                    else if(supportedModels[i].equals("PA-2C") && prefix.startsWith("PA-2C")){
                        probe = new Pa2cProbe(prefix + " " + suffix);
                        return probe;
                    }

                }
            }

        }

        // Reached only when no entry matched, so probe is still null here.
        return probe;
    }

    /**
     * Maps a name such as a session key or Wi-Fi SSID to a probe by walking supportedModels and
     * testing the name against each listed code followed by a space. The trailing space stops a
     * short code from claiming names that belong to a longer code starting with it: a name
     * beginning "X-1S 01" does not start with "X-1 ", so the shorter code's branch is skipped.
     * Returns null when the list is null, nothing matches or the type is blocked. probeName must
     * not be null once an entry passes its equals test.
     */
    public ImagingProbe createProbeByName(String probeName){

        if(supportedModels == null){
            return null;
        }

        //遍历创建对应的Probe
        ImagingProbe probe = null;
        // The first matching entry breaks out of the loop, so list order decides the result when
        // more than one entry fits the name.
        for(int i=0; i<supportedModels.length; i++){
            if(supportedModels[i].equals("SV-1") && probeName.startsWith("SV-1 ")){
                probe = new Sv1Probe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SV-1S") && probeName.startsWith("SV-1S ")){
                probe = new MicroPresetProbe(probeName);
                break;
            } else if(supportedModels[i].equals("SV-1A") && probeName.startsWith("SV-1A ")){
                probe = new WmpAltProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SV-1SA") && probeName.startsWith("SV-1SA ")){
                probe = new WmpProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SV-2") && probeName.startsWith("SV-2 ")){
                probe = new AbdomenProbe(probeName);
                break;
            } else if(supportedModels[i].equals("HD-1A") && probeName.startsWith("HD-1A ")){
                probe = new WideProbeMode(probeName);
                break;
            }
            else if(supportedModels[i].equals("SS-1") && probeName.startsWith("SS-1 ")){
                probe = new AbdomenPresetProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SS-2") && probeName.startsWith("SS-2 ")){
                probe = new WideAngleProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SS-1A") && probeName.startsWith("SS-1A ")){
                probe = new WspProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SS-1S") && probeName.startsWith("SS-1S ")){
                probe = new Ss1sProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SS-2S") && probeName.startsWith("SS-2S ")){
                probe = new Ss2sProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SS-3S") && probeName.startsWith("SS-3S ")){
                probe = new Ss3sProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SL-1") && probeName.startsWith("SL-1 ")){
                probe = new WlpProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SL-2") && probeName.startsWith("SL-2 ")){
                probe = new WlpPresetProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SL-3") && probeName.startsWith("SL-3 ")){
                probe = new WhpProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SL-1S") && probeName.startsWith("SL-1S ")){
                probe = new Sl1sProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SL-2S") && probeName.startsWith("SL-2S ")){
                probe = new Sl2sProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SL-3S") && probeName.startsWith("SL-3S ")){
                probe = new Sl3sProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SL-2C") && probeName.startsWith("SL-2C ")){
                probe = new Sl2cProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SS-3C") && probeName.startsWith("SS-3C ")){
                probe = new Ss3cProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SL-3V") && probeName.startsWith("SL-3V ")){
                probe = new Sl3vProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SC-1S") && probeName.startsWith("SC-1S ")){
                probe = new Sc1sProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SC-2S") && probeName.startsWith("SC-2S ")){
                probe = new Sc2sProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SF-1") && probeName.startsWith("SF-1 ")){
                probe = new WfpProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SF-1A") && probeName.startsWith("SF-1A ")){
                probe = new WideFlowMode(probeName);
                break;
            }
            else if(supportedModels[i].equals("SF-1B") && probeName.startsWith("SF-1B ")){
                probe = new WfpScanProfile(probeName);
                break;
            }
            else if(supportedModels[i].equals("SU-1") && probeName.startsWith("SU-1 ")){
                probe = new WupPresetProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SU-2") && probeName.startsWith("SU-2 ")){
                probe = new WupProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SX-1") && probeName.startsWith("SX-1 ")){
                probe = new WxpProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SL-2T") && probeName.startsWith("SL-2T ")){
                probe = new Sl2tProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SL-3T") && probeName.startsWith("SL-3T ")){
                probe = new Sl3tProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("KL-1") && probeName.startsWith("KL-1 ")){
                probe = new Kl1Probe(probeName);
                break;
            }
            else if(supportedModels[i].equals("KL-2") && probeName.startsWith("KL-2 ")){
                probe = new Kl2Probe(probeName);
                break;
            }
            else if(supportedModels[i].equals("KC-1") && probeName.startsWith("KC-1 ")){
                probe = new Kc1Probe(probeName);
                break;
            }

            else if(supportedModels[i].equals("SS-3T") && probeName.startsWith("SS-3T ")){
                probe = new Ss3tProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SL-2H") && probeName.startsWith("SL-2H ")){
                probe = new Sl2hProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SL-5C") && probeName.startsWith("SL-5C ")){
                probe = new Sl5cProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SX-1C") && probeName.startsWith("SX-1C ")){
                probe = new Sx1cDevice(probeName);
                break;
            }
            else if(supportedModels[i].equals("SS-5C") && probeName.startsWith("SS-5C ")){
                probe = new Ss5cProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SS-5H") && probeName.startsWith("SS-5H ")){
                probe = new Ss5hProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("KL-3C") && probeName.startsWith("KL-3C ")){
                probe = new Kl3cProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("KL-4C") && probeName.startsWith("KL-4C ")){
                probe = new Kl4cProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("KC-3C") && probeName.startsWith("KC-3C ")){
                probe = new Kc3cProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("KC-1C") && probeName.startsWith("KC-1C ")){
                probe = new Kc1cProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("KC-2C") && probeName.startsWith("KC-2C ")){
                probe = new Kc2cProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SL-3C") && probeName.startsWith("SL-3C ")){
                probe = new Sl3cProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SS-3H") && probeName.startsWith("SS-3H ")){
                probe = new Ss3hProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SX-2C") && probeName.startsWith("SX-2C ")){
                probe = new Sx2cDevice(probeName);
                break;
            }
            else if(supportedModels[i].equals("SX-3C") && probeName.startsWith("SX-3C ")){
                probe = new Sx3cDevice(probeName);
                break;
            }
            else if(supportedModels[i].equals("SX-4C") && probeName.startsWith("SX-4C ")){
                probe = new SX4CDevice(probeName);
                break;
            }
            else if(supportedModels[i].equals("SX-5C") && probeName.startsWith("SX-5C ")){
                probe = new SX5CDevice(probeName);
                break;
            }
            else if(supportedModels[i].equals("SX-1T") && probeName.startsWith("SX-1T ")){
                probe = new Sx1tDevice(probeName);
                break;
            }
            else if(supportedModels[i].equals("SC-2C") && probeName.startsWith("SC-2C ")){
                probe = new Sc2cProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SS-3HS") && probeName.startsWith("SS-3HS ")){
                probe = new Ss3hsProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("KC-3CS") && probeName.startsWith("KC-3CS")){
                probe = new Kc3csProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SX-1CS") && probeName.startsWith("SX-1CS ")){
                probe = new Sx1csDevice(probeName);
                break;
            }
            else if(supportedModels[i].equals("SX-2CS") && probeName.startsWith("SX-2CS ")){
                probe = new Sx2csDevice(probeName);
                break;
            }
            else if(supportedModels[i].equals("SX-1CT") && probeName.startsWith("SX-1CT ")){
                probe = new SteeredDualProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("KW-1C") && probeName.startsWith("KW-1C ")){
                probe = new Kw1cProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("PA-1C") && probeName.startsWith("PA-1C ")){
                probe = new Pa1cProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SA-1C") && probeName.startsWith("SA-1C ")){
                probe = new Sa1cProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SW-1C") && probeName.startsWith("SW-1C ")){
                probe = new Sw1cProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SX-8CT") && probeName.startsWith("SX-8CT ")){
                probe = new DualChannelProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SL-5V") && probeName.startsWith("SL-5V ")){
                probe = new Sl5vProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("DM-1L") && probeName.startsWith("DM-1L ")){
                probe = new Sl5vProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("KX-1C") && probeName.startsWith("KX-1C ")){
                probe = new Kx1cProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("KX-1CT") && probeName.startsWith("KX-1CT ")){
                probe = new Kx1ctProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("US-1C") && probeName.startsWith("US-1C ")){
                probe = new Us1cProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("UL-1C") && probeName.startsWith("UL-1C ")){
                probe = new Ul1cProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("UX-1C") && probeName.startsWith("UX-1C ")){
                probe = new DualChannelUxProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SS-3SA") && probeName.startsWith("SS-3SA ")){
                probe = new Ss3saProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SR-1C") && probeName.startsWith("SR-1C ")){
                probe = new Sr1cProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SX-4CS") && probeName.startsWith("SX-4CS ")){
                probe = new SX4CSDevice(probeName);
                break;
            }
            else if(supportedModels[i].equals("SX-2CT") && probeName.startsWith("SX-2CT ")){
                probe = new SxCombinedMode(probeName);
                break;
            }
            else if(supportedModels[i].equals("SS-1B") && probeName.startsWith("SS-1B ")){
                probe = new WideSpectralMode(probeName);
                break;
            }
            else if(supportedModels[i].equals("SX-7C") && probeName.startsWith("SX-7C ")){
                probe = new Sx7cDevice(probeName);
                break;
            }
            else if(supportedModels[i].equals("SX-7L") && probeName.startsWith("SX-7L ")){
                probe = new Sx7lDevice(probeName);
                break;
            }
            else if(supportedModels[i].equals("UL-3C") && probeName.startsWith("UL-3C ")){
                probe = new Ul3cProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("US-3C") && probeName.startsWith("US-3C ")){
                probe = new Us3cProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("US-2C") && probeName.startsWith("US-2C ")){
                probe = new Us2cProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SS-5HS") && probeName.startsWith("SS-5HS ")){
                probe = new Ss5hsProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SL-5H") && probeName.startsWith("SL-5H ")){
                probe = new Sl5hProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("UX-2C") && probeName.startsWith("UX-2C ")){
                probe = new DualChannelProbe2(probeName);
                break;
            }
            else if(supportedModels[i].equals("SX-5H") && probeName.startsWith("SX-5H ")){
                probe = new Sx5hDevice(probeName);
                break;
            }
            else if(supportedModels[i].equals("UX-8C") && probeName.startsWith("UX-8C ")){
                probe = new Ux8cProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("US-2T") && probeName.startsWith("US-2T ")){
                probe = new Us2tProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("EQ-1") && probeName.startsWith("EQ-1 ")){
                probe = new Eq1Probe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SU-3") && probeName.startsWith("SU-3 ")){
                probe = new Su3Probe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SV-3") && probeName.startsWith("SV-3 ")){
                probe = new WmpScanProfileB(probeName);
                break;
            }
            else if(supportedModels[i].equals("HD-2") && probeName.startsWith("HD-2 ")){
                probe = new WmpScanProfile(probeName);
                break;
            }
            else if(supportedModels[i].equals("SV-1E") && probeName.startsWith("SV-1E ")){
                probe = new MicroConvexProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SU-3A") && probeName.startsWith("SU-3A ")){
                probe = new Su3aProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("PL-1C") && probeName.startsWith("PL-1C ")){
                probe = new Pl1cAltProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("UL-1H") && probeName.startsWith("UL-1H ")){
                probe = new Ul1hAltProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("EQ-2") && probeName.startsWith("EQ-2 ")){
                probe = new Eq2Probe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SF-2") && probeName.startsWith("SF-2 ")){
                probe = new Sf2Probe(probeName);
                break;
            }
            else if(supportedModels[i].equals("EQ-3") && probeName.startsWith("EQ-3 ")){
                probe = new Eq3Probe(probeName);
                break;
            }
            else if(supportedModels[i].equals("EU-1C") && probeName.startsWith("EU-1C ")){
                probe = new Eu1cAltProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("US-3D") && probeName.startsWith("US-3D ")){
                probe = new Us3dProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("US-1E") && probeName.startsWith("US-1E ")){
                probe = new Us1eAltProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("UL-1E") && probeName.startsWith("UL-1E ")){
                probe = new Ul1eAltProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("PA-2C") && probeName.startsWith("PA-2C ")){
                probe = new Pa2cAltProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("ST-1C") && probeName.startsWith("ST-1C ")){
                probe = new PhasedProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("EX-1C") && probeName.startsWith("EX-1C ")) {
                probe = new Ex1cProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SX-8CX") && probeName.startsWith("SX-8CX ")){
                probe = new SX8CXProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SX-1X") && probeName.startsWith("SX-1X ")) {
                probe = new Sx1xDevice(probeName);
                break;
            }
            else if(supportedModels[i].equals("SS-1SA") && probeName.startsWith("SS-1SA ")){
                probe = new Ss1saProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("AS200") && probeName.startsWith("AS200 ")){
                probe = new As200Probe(probeName);
                break;
            }
            else if(supportedModels[i].equals("EX-32") && probeName.startsWith("EX-32 ")){
                probe = new Ex32Probe(probeName);
                break;
            }
            else if(supportedModels[i].equals("MT-50") && probeName.startsWith("MT-50 ")){
                probe = new Mt50Probe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SX-7T") && probeName.startsWith("SX-7T ")){
                probe = new Sx7tDevice(probeName);
                break;
            }
            else if(supportedModels[i].equals("SX-1CSS") && probeName.startsWith("SX-1CSS ")){
                probe = new Sx1cssDevice(probeName);
                break;
            }
            else if(supportedModels[i].equals("SL-5CS") && probeName.startsWith("SL-5CS ")) {
                probe = new Sl5csProbe(probeName);
                break;
            }
            else if(supportedModels[i].equals("SS-5CS") && probeName.startsWith("SS-5CS ")) {
                probe = new Ss5csProbe(probeName);
                break;
            }
        }

        //过滤掉禁用的探头
        return filterBlocked(probe);

    }

    /**
     * Stops polling, which also stops the UDP receiver. It then releases the render session and
     * clears the probe and its configuration. No message is dispatched, so handlers are not told
     * about the change by this method.
     */
    public void disconnect(){
        synchronized (sessionLock) {
            disconnectSession();
        }
    }

    private void disconnectSession(){
        //停止监控
        setMonitoring(false);

        //释放渲染上下文
        if(this.session != null){
            session.release();
            this.session = null;
        }

        //清空当前探头信息
        this.currentProbe = null;

        //清空设置对象
        this.probeConfig = null;

        if(pollThread != null) {
            // 停止探头扫描线程
            pollThread.stopPolling();
        }
    }

    //================================================================================
    // 消息通知相关方法
    //================================================================================

    public void notifyState(int state) {
        // Message 8004 carries the caller's state in arg1; obj stays null.
        Message msg = new Message();
        msg.what = 8004;
        msg.arg1 = state;
        dispatchMessage(msg);
    }

    /**
     * Registered handlers, each held once and compared by identity; dispatchMessage walks them in
     * the order they were added.
     */
    private ArrayList<Handler> handlers;
    /*添加消息处理器*/
    public synchronized void addHandler(Handler handler) {
        if(handler == null){
            return;
        }

        //遍历，如果已经添加了，就返回
        for(int i=0;i<handlers.size();i++){
            if(handlers.get(i) == handler){
                return;
            }
        }
        //添加到列表中
        handlers.add(handler);
    }

    /*移除消息处理器*/
    public synchronized void removeHandler(Handler handler) {
        // Removing null or a handler that was never added does nothing; at most one entry is
        // removed.
        if(handler == null){
            return;
        }

        //遍历，找到后移除
        for(int i=0;i<handlers.size();i++){
            if(handlers.get(i) == handler){
                handlers.remove(i);
                break;
            }
        }
    }


    /**
     * A fresh message is obtained from each handler because an Android Message can be queued only
     * once. Only what, obj and arg1 are copied; arg2 and any data bundle are not copied. The
     * caller's own message is never sent.
     */
    private synchronized void dispatchMessage(Message msg) {
        Message copy = null;
        for(int i=0;i<handlers.size();i++){
            copy = handlers.get(i).obtainMessage();
            copy.what = msg.what;
            copy.obj = msg.obj;
            copy.arg1 = msg.arg1;
            handlers.get(i).sendMessage(copy);
        }
    }


    /**
     * Polls once a second for the probe source; the UDP receiver it starts runs alongside and
     * feeds sessionKey, which this loop reads through getCurrentId.
     */
    private class ProbePoller extends Thread{
        /**
         * Checked after each pass's pause, so after stopPolling the loop ends within about one second
         * and applies no probe.
         */
        public volatile boolean running = true;

        //帧接收器
        public FrameReceiver receiver = null;

        //上次使用的ID
        public String lastId = "";

        /**
         * Also stops and drops the receiver, which closes its socket.
         */
        public void stopPolling(){
            this.running = false;
            FrameReceiver active = this.receiver;
            if(active != null) {
                active.stopReceiving();
                this.receiver = null;
            }
        }

        /**
         * The session key from UDP frames wins over the Wi-Fi SSID; without a context this returns
         * "".
         */
        public String getCurrentId(){
            if(context == null){
                return "";
            }

            //wifi通道获取探头名称
            String probeName = getSessionKey();
            if(!probeName.isEmpty()){
                return probeName;
            }

            //尝试获取wifi名称
            return readWifiSsid();

        }

        /**
         * Android reports a UTF-8 SSID wrapped in double quotes; removing them lets the name be
         * matched against model codes.
         */
        private String readWifiSsid(){
            WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            assert wifiManager != null;
            return wifiManager.getConnectionInfo().getSSID().replace("\"","");
        }

        /**
         * The receiver is started once per poller, before the first poll.
         */
        @Override
        public void run() {

            //开新线程接收数据
            if(this.receiver == null) {
                this.receiver = new FrameReceiver();
                this.receiver.start();
            }

            while (running) {
                try{
                    // The one-second pause comes before each check, so the first probe lookup
                    // happens about one second after start.
                    Thread.sleep(1000);
                }
                catch(Exception e){
                    e.printStackTrace();
                }
                // Stopped during the pause (disconnect): no probe is applied after it.
                if (!running) break;

                //先检查usb连接
                UsbDeviceManager.DeviceConnection connection = UsbDeviceManager.getInstance(context).getConnection();
                if(connection != null){

                    //是否为新建立的usb连接
                    if(!this.lastId.equals(connection.name)){
                        UsbDevice device = connection.device;
                        ImagingProbe probe = createProbeByUsb(device.getVendorId(), device.getProductId());
                        if(applyProbe(probe))
                        {
                            this.lastId = connection.name;
                        }
                        setUsbConnected(ProbeManager.this, true);
                    }
                }
                else{

                    if(isUsbConnected(ProbeManager.this)){
                        //usb接口断开
                        ImagingProbe probe = createProbeByUsb(0,0);
                        if(applyProbe(probe))
                        {
                            this.lastId = "";
                        }
                        setUsbConnected(ProbeManager.this, false);
                    }

                    //获取当前id，可能会为空id
                    String curId = getCurrentId();

                    //判断是否为新建立的wifi连接
                    if(!this.lastId.equals(curId)) {

                        //wifi通道获取探头
                        ImagingProbe probe = createProbeByName(curId);
                        //applyProbe返回true时记录本次id
                        if (applyProbe(probe)) {
                            this.lastId = curId;
                        }
                    }
                }
            }
            FrameReceiver active = this.receiver;
            if(active != null) {
                active.stopReceiving();
                this.receiver = null;
            }
        }
    }

    /*接收通过UDP发送的帧*/
    private class FrameReceiver extends Thread{

        /**
         * Set to the construction time, so the 3000 ms idle timer also runs before the first
         * packet.
         */
        private Date lastReceived;
        private DatagramSocket socket;
        private boolean stopped;

        public FrameReceiver(){
            this.lastReceived = new Date();
            this.stopped = false;
        }

        /**
         * Closing the socket makes a blocked receive throw, so the loop reaches its stopped check
         * without waiting out the timeout.
         */
        public void stopReceiving(){
            this.stopped = true;
            DatagramSocket current = this.socket;
            if(current != null){
                current.close();
                this.socket = null;
            }
        }
        @Override
        public void run() {
            super.run();

            //仅允许一个接收器
            if(this.socket != null) {
                this.socket.close();
                this.socket = null;

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            //创建socket
            try{
                // Binds UDP port 52012 with a 500 ms receive timeout, so the loop checks the stop
                // flag and the idle timer at least twice a second. If binding fails, socket stays
                // null and every pass counts as no data.
                this.socket = new DatagramSocket(52012);
                this.socket.setSoTimeout(500);
            }
            catch (SocketException e){
                e.printStackTrace();
            }

            while(true){

                if(stopped){
                    break;
                }

                // A 1024-byte buffer; a longer datagram is cut to 1024 bytes by the socket.
                DatagramPacket dpkt = new DatagramPacket(new byte[1024],1024);
                boolean isReceived = true;
                try {
                    DatagramSocket current = this.socket;
                    if(current != null) {
                        current.receive(dpkt);
                    }
                    else{
                        isReceived = false;
                    }
                }
                catch(IOException e) {
                    // A receive timeout arrives as an IOException and is treated the same as no
                    // data.
                    isReceived = false;
                }

                if(isReceived){
                    // Only the received length is copied, so decodeFrame sees the true frame size
                    // rather than the full buffer.
                    byte[] data = Arrays.copyOf(dpkt.getData(), dpkt.getLength());
                    //检测到有数据，解析帧
                    onDataReceived(ProbeManager.this, data);
                    this.lastReceived = new Date();
                }else{
                    //超过3000毫秒没有接到数据，则重置会话名称和设备名称
                    if((System.currentTimeMillis() - this.lastReceived.getTime()) > 3000L){
                        sessionKey = "";
                        setDeviceName(ProbeManager.this, "");

                    }
                }
            }
            DatagramSocket last = this.socket;
            if(last != null){
                last.close();
            }
        }
    }

    //帧解析器
    private void decodeFrame(byte[] frame){

        //检查帧长度
        if(frame == null || frame.length < 8){
            // Null input or a frame shorter than 8 bytes is dropped, because byte 7 holds the
            // frame type.
            return;
        }

        //检查帧头
        if(frame[0] != 85 || frame[1] != -86 || frame[2] != -1 || frame[3] != 0){
            return;
        }

        byte check = 0;
        for(int i=0;i<frame.length-1;i++){
            check += frame[i];
        }
        if(check != frame[frame.length-1]){
            return;
        }

        //解析内容
        int frameType = frame[7]&0xff;

        // Byte 7 is read unsigned, so 0x80 compares as 128 instead of -128; frame types other than
        // 0x00 and 0x80 are ignored.
        switch(frameType){
            //型号通道
            case 0x00:
                // Model frames need 96 bytes because the model field ends at offset 64 + 32.
                if(frame.length < 96){
                    break;
                }
                byte hour = frame[8];
                byte minute = frame[11];
                byte second = frame[12];
                //序列号
                byte[] serialBytes;
                serialBytes = new byte[16];
                System.arraycopy(frame,16,serialBytes,0,16);
                String serial = bytesToString(serialBytes);

                //主板号
                byte[] mainboardBytes;
                mainboardBytes = new byte[16];
                System.arraycopy(frame,32,mainboardBytes,0,16);
                String mainboard = bytesToString(mainboardBytes);

                //功放号
                byte[] powerboardBytes;
                powerboardBytes = new byte[16];
                System.arraycopy(frame,48,powerboardBytes,0,16);
                String powerboard = bytesToString(powerboardBytes);


                //型号
                byte[] model;
                model = new byte[32];
                System.arraycopy(frame,64,model,0,model.length);

                // Zero padding is dropped by bytesToString, so a field holding "AB" followed by
                // zeros gives "AB". This name feeds createProbeByName on the next poll that sees
                // no USB connection.
                sessionKey = bytesToString(model);

                //通用探头
                probeConfig = new ImagingProbe.ProbeObserver();
                break;

            //探头配置
            case 0x80:
                // Configuration frames need 56 bytes because the model field ends at offset 32 +
                // 24.
                if(frame.length < 56){
                    break;
                }
                serialBytes = new byte[16];

                System.arraycopy(frame,16,serialBytes,0,16);
                String configSerial = bytesToString(serialBytes);

                byte[] configModel = new byte[24];
                System.arraycopy(frame,32,configModel,0,configModel.length);
                sessionKey = bytesToString(configModel);

                break;
        }

    }

    /**
     * Each byte is cast straight to char, so bytes above 127 become chars U+FF80 to U+FFFF rather
     * than decoded text. Zero bytes are skipped wherever they occur instead of ending the string:
     * {65, 0, 66} gives "AB".
     */
    private String bytesToString(byte[] data){
        StringBuilder result = new StringBuilder();
        for(int i=0;i<data.length;i++){
            if(data[i] == 0){
                continue;
            }
            char ch = (char)data[i];
            result.append(ch);
        }
        return result.toString();
    }

    @SuppressWarnings("WeakerAccess")
    public void setSupportedModels(String[] supportedModels) {
        if(supportedModels== null){
            return;
        }
        this.supportedModels = supportedModels;
    }

    /**
     * Returns true when the applied probe changed, which tells the poller to record the new id. A
     * non-null probe always replaces the current one and counts as new, even if it is the same
     * model. Null clears the current probe only when its session is not open; an open session
     * keeps the probe and returns false. Null with no current probe returns false.
     */
    public boolean applyProbe(ImagingProbe probe) {
        synchronized (sessionLock) {
            return applySession(probe);
        }
    }

    private boolean applySession(ImagingProbe probe) {
        boolean newProbe = false;
        if(probe != null){
            newProbe = true;
            this.currentProbe = probe;
        }
        else{
            if(this.currentProbe != null){
                // An open session keeps the probe through a lost connection, so the poller keeps
                // its old lastId and tries again on the next pass.
                if(this.session != null && this.session.isOpen()){
                    newProbe = false;
                }
                else{
                    newProbe = true;
                    this.currentProbe = null;
                    this.probeConfig = null;
                }
            }
            else{
                newProbe = false;
            }
        }

        if(newProbe){

            // The old session is released before it is replaced, so two renderers never stay alive
            // at once through this path.
            if(this.session != null){
                this.session.release();
            }

            if(this.currentProbe != null) {
                //创建显示会话
                this.session = this.currentProbe.createRenderer();
                // The back link lets the session reach this manager; reset is called after linking
                // and before the observer is attached.
                this.session.link = this;
                //重置渲染参数
                this.session.reset();
                //将探头配置同渲染关联
                this.currentProbe.setObserver(this.probeConfig);
            }
            else{
                this.session = null;
            }
        }

        // Message 8001 carries the new probe in obj, or null when the probe was cleared.
        if(newProbe){
            Message msg = new Message();
            msg.what = 8001;
            msg.obj = this.currentProbe;
            dispatchMessage(msg);
        }

        return newProbe;
    }

    public ImagingProbe getCurrentProbe(){
        return this.currentProbe;
    }

    /**
     * typeCode is turned into text with "" +, so a blocked entry "12" rejects a probe whose
     * typeCode is 12. A null blocked list or a null probe passes through unchanged.
     */
    private ImagingProbe filterBlocked(ImagingProbe probe){
        if(this.blockedModels == null){
            return probe;
        }

        //为空直接返回
        if(probe == null){
            return probe;
        }

        for(String target:this.blockedModels){

            if(target.equals("" + probe.typeCode)){
                return null;
            }
        }

        return probe;
    }

    @SuppressWarnings("unchecked")
    public <T extends ScanView> T getSession() {
        // Null while no probe is applied and after disconnect. Typed by the caller (ScanFragment
        // holds BaseScanner sessions); a session of another kind fails at that caller's cast.
        return (T) this.session;
    }

    public void setAcquiring(boolean acquiring){
        RsImageProcessor.getInstance().setAcceleratedEnabled(acquiring);
    }

    /**
     * Message 8002 carries the current probe in obj, with arg1 set to 1 when changed and left at
     * the default 0 otherwise.
     */
    synchronized public void notifyProbeChanged(boolean changed) {
        Message msg = new Message();
        if (changed) {
            msg.arg1 = 1;
        }
        msg.what = 8002;
        msg.obj = this.currentProbe;
        dispatchMessage(msg);
    }

    public void notifyName(String name){
        // Message 8008 carries the name in obj.
        Message msg = new Message();
        msg.what = 8008;
        msg.obj = name;
        dispatchMessage(msg);
    }

    public void notifyStatus(int status){
        // Message 8007 carries the status in arg1.
        Message msg = new Message();
        msg.what = 8007;
        msg.arg1 = status;
        dispatchMessage(msg);
    }

    /**
     * Starting twice keeps the single poller, and stopping twice does nothing. Stopping also sets
     * pollThread to null, so a later start creates a fresh poller and a fresh receiver.
     */
    public void setMonitoring(boolean monitoring){
        if(monitoring){
            //仅能开启一个线程
            if(this.pollThread == null) {
                this.pollThread = new ProbePoller();
                this.pollThread.start();
            }

        }
        else{
            //仅停止一次
            if(this.pollThread != null) {
                this.pollThread.stopPolling();
                this.pollThread = null;
            }
        }

    }

    public void notifyFrame(ScanRecord record){
        // Message 8006 carries the scan record in obj.
        Message msg = new Message();
        msg.what = 8006;
        msg.obj = record;
        dispatchMessage(msg);
    }
}
