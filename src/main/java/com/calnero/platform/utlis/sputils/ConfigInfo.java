/*
 * Keeps scan-related settings in the preferences store named by SP_NAME, using the key constants
 * below with putData, getData and remove inherited from MeasureSession. Each setter writes one
 * key, and its paired getter reads it back with a default for when nothing is stored. The getter
 * casts the returned Object to its expected type, so a key must always be written with the same
 * type its getter casts to. getInstance hands out one lazily created shared object, and the
 * scan-part list is the one value read back as JSON text and parsed with Gson.
 */
package com.calnero.platform.utlis.sputils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnero.platform.ui.dialog.webpreset_setting.bean.ScanItemModules;

import java.util.ArrayList;
import java.util.List;

import utils.MeasureSession;

public class ConfigInfo extends MeasureSession {

    private static ConfigInfo mInstance;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static ConfigInfo getInstance() {
        if (mInstance == null) {
            mInstance = new ConfigInfo();
        }
        return mInstance;
    }

    /**
     * Passes SP_NAME to MeasureSession, so every instance, shared or built directly, names the
     * same store.
     */
    public ConfigInfo(){
        super(ConfigInfo.SP_NAME);
    }

    public static final String SP_NAME = "configInfo";

    /**
     * 扫查支持手机型号字段
     */
    public final String SCAN_SUPPORT_PHONE = "scanSupportPhone";


    /**
     * 扫查部位版本号
     */
    public final String SACN_PART_VERSION = "scanPartVersion";
    /**
     * 扫查部位列表
     */
    public final String SACN_PART = "scanPart";

    /*
     * 甲状腺手动扫查模式
     * */
    public final String THYROID_SCAN_MODE = "thyroidScanMode";

    /*
     * 扫查是否是手动扫查模式
     * */
    public final String SCAN_GUIDE_MODE = "guideMode";

    /*
     * 播报开关
     * */
    public final String SCAN_OPEN_VOICE = "openVoice";


    /*
     * 胎儿超声 打开关闭
     * */
    public final String FETUS_OPEN = "fetus_open";

    /*
     * 胎儿超声 敏感度
     * */
    public final String FETUS_SENSITY = "fetus_sensity";

    /*
     * 是否保持静息状态
     * true 保持
     * false 不保持
     * */
    public final String FETUS_DIALOG_OPEN = "fetus_dialog_open";

    /*
     * 记录当前是否支持测量功能
     * */
    public final String SCAN_SUPPORT_MEASURE = "scan_support_measure";

    /*
     * 是否是本地开发模式
     * */
    private final String IS_LOCAL_DEBUG = "isLocalDebug";

    /*
     * 是否是首次扫查
     * */
    public final String IS_FIRST_SCAN = "isFirstScan";

    private static final String PROBE_NAME = "probeName";

    /*
    * 设置扫查部位版本号
    * */
    public void putProductsVersion(long version) {
        putData(SACN_PART_VERSION,version);
    }

    /*
     * 得到扫查部位版本号
     * */

    public long getProductsVersion() {
        // An unset version reads as 0 through the 0l default; the cast unboxes a Long, so this key
        // must only ever hold a long, as putProductsVersion stores.
        return (long) getData(SACN_PART_VERSION,0l);
    }


    /*
     * 保存扫查部位列表
     * */
    public void putScanPartList(List<ScanItemModules> scanItemModules) {
        putData(SACN_PART,scanItemModules);
    }


    /*
     * 删除扫查部位body
     * */

    public void removeScanPartList() {
        remove(SACN_PART);
    }


    /*
     * 得到扫查部位列表
     * */

    private Gson mGson = new Gson();

    /**
     * Returns a new empty list when nothing or an empty string is stored; otherwise it parses the
     * stored JSON, where the TypeToken keeps the List<ScanItemModules> element type that a plain
     * List.class would lose to erasure.
     */
    public List<ScanItemModules> getScanPartList() {
        String scanPartList = (String) getData(SACN_PART,"");
        if (TextUtils.isEmpty(scanPartList)){
            return new ArrayList<>();
        }else{
            return mGson.fromJson(scanPartList, new TypeToken<List<ScanItemModules>>() {}.getType());
        }
    }



    /**
     * 保存手机型号
     */
    public void putScanSupportPhone(String phone) {
        putData(SCAN_SUPPORT_PHONE,phone);
    }

    /**
     * 得到当前是否支持手机型号
     */
    public String getScanSupportPhone() {
        return (String) getData(SCAN_SUPPORT_PHONE,"");
    }


    /*
     * 设置甲状腺手动扫查模式
     * */
    public void putThyroidScanMode(boolean enabled) {
        putData(THYROID_SCAN_MODE,enabled);
    }

    /*
     * 获取当前是否是甲状腺手动扫查模式
     * */

    public boolean getThyroidScanMode() {
        return (boolean) getData(THYROID_SCAN_MODE,false);
    }

    /*
     * 设置扫查引导模式
     * */

    public void putGuideMode(boolean enabled) {
        putData(SCAN_GUIDE_MODE,enabled);
    }

    /*
     * 获取扫查引导模式
     * */

    public boolean getGuideMode() {
        // Guide mode reads as true when never set, unlike the thyroid and voice flags, which
        // default to false.
        return (boolean) getData(SCAN_GUIDE_MODE,true);
    }

    public void putVoiceStatus(boolean enabled) {
        putData(SCAN_OPEN_VOICE,enabled);
    }

    public boolean isOpenVoice() {
        return (boolean) getData(SCAN_OPEN_VOICE,false);
    }


    /*
     * 获取胎儿超声状态
     * */

    public boolean getFetusOpen() {
        return (boolean) getData(FETUS_OPEN,true);
    }

    /*
     * 设置胎儿超声状态
     * */

    public void putFetusOpen(int enabled) {
        // Only 1 is stored as true; 0, 2 or -1 are all stored as false. Because getFetusOpen
        // defaults to true, the feature reads as on until some value is saved.
        putData(FETUS_OPEN,enabled == 1);
    }

    /*
     * 获取胎儿超声敏感度
     * */

    public int getFetusSensity() {
        // An unset sensitivity reads as 10; stored values come back exactly as given, with no
        // range check here.
        return (int) getData(FETUS_SENSITY,10);
    }

    /*
     * 设置胎儿超声敏感度
     * */

    public void putFetusSensity(int sensitivity) {
        putData(FETUS_SENSITY,sensitivity);
    }


    /*
     * 获取胎儿超声弹窗开关
     * */

    public boolean getFetusDialogOpen() {
        return (boolean) getData(FETUS_DIALOG_OPEN,true);
    }

    /*
     * 设置胎儿超声弹窗开关
     * */

    public void putFetusDialogOpen(int enabled) {
        // Same int-to-boolean rule as putFetusOpen: 1 becomes true and any other value false,
        // while the getter reads true until something is saved.
        putData(FETUS_DIALOG_OPEN,enabled == 1);
    }

    /*
     * 设置是否支持测量功能
     * */

    public void putSupportMeasure(int enabled) {
        // Stores true only for 1; getSupportMeasure reads true until a value is stored.
        putData(SCAN_SUPPORT_MEASURE,enabled == 1);
    }

    /*
     * 获取是否支持测量功能
     * */

    public boolean getSupportMeasure() {
        return (boolean) getData(SCAN_SUPPORT_MEASURE,true);
    }

    public void setIsLocalDebug(boolean isLocalDebug) {
        putData(IS_LOCAL_DEBUG,isLocalDebug);
    }

    public boolean getIsLocalDebug() {
        return (boolean) getData(IS_LOCAL_DEBUG,false);
    }

    public void putIsFirstScan(boolean isFirstScan) {
        putData(IS_FIRST_SCAN,isFirstScan);
    }

    public boolean getIsFirstScan() {
        // Reads true until putIsFirstScan(false) has been saved.
        return (boolean) getData(IS_FIRST_SCAN,true);
    }

    public void saveProbeName(String probeName) {
        putData(PROBE_NAME,probeName);
    }

    public String getProbeName(){
        // PROBE_NAME is private, so the probe name is reached only through saveProbeName and this
        // getter; it is an empty string when unset.
        return (String)getData(PROBE_NAME,"");
    }
}
