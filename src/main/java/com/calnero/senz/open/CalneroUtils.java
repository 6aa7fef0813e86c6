/*
 * Exposes a facade over the scan SDK: it stores probe, doctor, patient and location settings in
 * preference stores, starts exam verification through OpenNetworkIml, and gates scanning on Wi-Fi
 * state with one-button dialogs. Callers take the shared object from getInstance, then call
 * initConfig or initSdkConfig so the loggers carry the token before scanning. Asynchronous results
 * come back through UploadExamCallback, OpenNetworkCallBack and WifiListCallBack. The other
 * methods hand work straight to the cache, upload-error and scan-item managers.
 */
package com.calnero.senz.open;

import app.probe.prefs.AppDataStore;
import app.probe.prefs.ProbePrefKeys;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.text.TextUtils;
import android.view.Gravity;

import com.google.gson.Gson;
import com.calnero.allprobe.ScanningEventCallback;
import com.calnero.basemodule.BaseApp;
import com.calnero.basemodule.dialog.MyAlertOnlySureDialog;
import com.calnero.basemodule.module.BaseModule;
import com.calnero.basemodule.module.LocationInfoWeiChaModule;
import com.calnero.basemodule.module.UploadErrorModule;
import com.calnero.basemodule.module.nanomodel.NanoExam;
import com.calnero.basemodule.module.nanomodel.PatientInfoBean;
import com.calnero.basemodule.networks.para.RequestPara;
import com.calnero.basemodule.utils.AppUtils;
import com.calnero.basemodule.utils.WifiProbeSsidUtils;
import com.calnero.baseprobe.ProbeModelEnum;
import com.calnero.platform.ui.dialog.webpreset_setting.bean.ScanItemModules;
import com.calnero.platform.utlis.CleanDataUtils;
import com.calnero.platform.utlis.LocalExamUtil;
import com.calnero.platform.utlis.NanoDataUtil;
import com.calnero.platform.utlis.NanoFileUtils;
import com.calnero.platform.utlis.sputils.ConfigInfo;
import com.calnero.platform.utlis.sputils.UserInfoSP;
import com.calnero.senz.R;
import com.thanosfisherman.wifiutils.WifiUtils;

import java.io.File;
import java.util.List;

import session.DeviceSessionInfo;
import session.ScanItemManager;

import app.report.ExamEventLogger;
import app.report.PageName;

import app.analytics2.BuriedLogger;
import app.analytics2.BusinessLogger;
import app.analytics2.ProbeSession;

import scan2.ScanManager;

import app.error.UploadErrorManager;

import app.utils.FileNameUtil;
import app.utils.FileUtil;
import app.utils.LogUtil;
import app.utils.ToastUtil;

public class CalneroUtils {

    /**
     * Shared instance, created lazily on the first getInstance call and reused after that.
     */
    private static CalneroUtils instances;
    private ProbePrefKeys mSPUtil;

    public CalneroUtils(){
        mSPUtil = ProbePrefKeys.getInstance();
        // Field initializers run before this body, so the null initializer of localExamUtil below
        // is always overwritten here.
        localExamUtil = LocalExamUtil.getInstance();
    }

    public static CalneroUtils getInstance(){
        if (instances == null) {
            instances = new CalneroUtils();
        }
        return instances;
    }


    private  LocalExamUtil localExamUtil = null;

    /**获取续扫单据**/
    public void getContinueExam(UploadExamCallback callback){
        // The continue-scan lookup runs on the IO handler thread, so the callback fires there and
        // not on the caller's thread. State is always 0, and the exam comes from findUnfinishedExam
        // with the unknown probe model.
        BaseApp.getInstance().getIoHandler().post(()->callback.uploadExamData(0,localExamUtil.findUnfinishedExam(ProbeModelEnum.UnKnow)));
    }

    /**获取未上传成功的单据**/
    public List<NanoExam> getOneselfNeedUpload(){
        return LocalExamUtil.getInstance().findOwnExamsToUpload();
    }

    /**开始新的扫查**/
    public void startScan(String probeName,String examId,String connectWifi,String doctorPhone,OpenNetworkCallBack callBack){
        // A blank phone number stops the call before any setting is stored.
        if(TextUtils.isEmpty(doctorPhone)){
            ToastUtil.getInstance().showToast("用户手机号不能为空！");
            return;
        }
        // These four values are stored before the scan-part check, so they stay saved even when
        // the call ends early below.
        ConfigInfo.getInstance().saveProbeName(probeName);
        UserInfoSP.getInstance().setDoctorCode(doctorPhone);
        DeviceSessionInfo.setExamId(examId);
        DeviceSessionInfo.setDeviceSsid(connectWifi);
        // With no scan parts cached yet, a load is started and the callback gets null at once, so
        // callers see null when products are still loading.
        if(ConfigInfo.getInstance().getScanPartList().size()==0){
            ToastUtil.getInstance().showToast("扫查产品加载中，请稍等...");
            OpenNetworkIml.getInstance().getScanItem(doctorPhone);
            callBack.resultData(null);
            return;
        }
        RequestPara para = new RequestPara();
        para.setScan_doctor_mobile(doctorPhone);
        para.setExam_id(examId);
        // Verification is asynchronous; the returned module is logged as JSON and passed to the
        // callback unchanged.
        OpenNetworkIml.getInstance().verifyExamID(para,(BaseModule module)->{
            Gson gson = new Gson();
            LogUtil.info("*****"+gson.toJson(module));
            callBack.resultData(module);
        });
    }

    /**保存用户基本信息**/
    public void savaPatientInfo(String patientName, String patientIDNumber, String age, int sex, String Phone){
        PatientInfoBean patientInfoBean = new PatientInfoBean();
        patientInfoBean.setName(patientName);
        patientInfoBean.setIdCardNum(patientIDNumber);
        patientInfoBean.setAge(age);
        patientInfoBean.setGender(sex);
        patientInfoBean.setMobile(Phone);
        // Key patientInfo is shared with clearPatientInfo and getPatientInfo.
        mSPUtil.save("patientInfo", patientInfoBean);
    }

    /**清除用户保存的基本信息**/
    public void clearPatientInfo(){
        mSPUtil.save("patientInfo", "");
    }

    /**获取用户保存的基本信息**/
    public PatientInfoBean getPatientInfo() {
        // A new empty PatientInfoBean is the default when nothing has been saved under the key.
        return (PatientInfoBean) mSPUtil.get("patientInfo", new PatientInfoBean());
    }

    /**获取当前连接wifi名称**/
    public String getConnectionWifiSSID() {
       return WifiUtils.withContext(BaseApp.getInstance()).getConnectWifiSsid();
    }

    /**获取当前可用推送扫查项目支持wifi名称**/
    public void getWifiList(WifiListCallBack callBack) {
        // When Wi-Fi is off, only a toast is shown and the callback is never invoked.
        if(WifiUtils.withContext(BaseApp.getInstance()).isWifiEnabled()){
            WifiUtils.withContext(BaseApp.getInstance()).scanWifi(scanResults -> {
                // Raw scan results are narrowed to probe networks before delivery; with a null
                // callback they are dropped.
                List<ScanResult> list = WifiProbeSsidUtils.getProbeScanResults(scanResults);
                if(callBack!=null) callBack.resultData(list);
            }).start();
        }else {
            ToastUtil.getInstance().showToast("请打开WIFI功能");
        }
    }

    public void setScanningEventCallback(ScanningEventCallback scanningEventCallback){
        ScanManager.getInstance().setCallback(scanningEventCallback);
    }

    /**清理我的-医生端存储的本地超声数据*/
    public void clearCache() {
        // Deletes the doctor's nano directory, the same directory that getCacheSize measures.
        CleanDataUtils.deleteDir(NanoFileUtils.getInstance().getDoctorNanoDir());
    }

    /**获取我的-医生端本地超声数据大小*/
    public long getCacheSize(){
      return   CleanDataUtils.getFolderSize(NanoFileUtils.getInstance().getDoctorNanoDir());
    }

    /**清除产品版本及扫查部位列表*/
    public  void clearProductsVersion(){
         // With the list removed, startScan sees zero scan parts and triggers a reload.
         ConfigInfo.getInstance().putProductsVersion(0L);
        ConfigInfo.getInstance().removeScanPartList();
    }

    /**删除当前sdk存储文件*/
    public void deleteFolderFile(String examId) {
        if (TextUtils.isEmpty(examId)) {
            // An empty id only reports a catch event, so no directory is derived and nothing is
            // deleted.
            ExamEventLogger.reportCatchEvent(PageName.ScanView, examId, "deleteFolderFile examId is null examID = " + examId, FileNameUtil.getLogTag());
        } else {
            File file = NanoFileUtils.getInstance().getExamNanoDir(examId);
            // Removes the exam directory that NanoFileUtils derives from this id.
            FileUtil.delete(file.getPath(), true);
        }
    }

    /**获取上传失败的数据**/
    public List<UploadErrorModule> getUploadErrorData(){
        return  UploadErrorManager.getInstance().getUploadErrors();
    }

    /**Sdk配置信息同步*/
    public void initSdkConfig(String sdkToken,String sdkVisionName){
        // Returns early only when both the token matches UserInfoSP and the version name matches
        // AppDataStore. A change in either rewrites both values and updates both loggers.
        if(sdkToken.equals(UserInfoSP.getInstance().getUserToken())&&sdkVisionName.equals(AppDataStore.getInstance().getSavedSdkVersion())){
            return;
        }
        AppDataStore.getInstance().setToken(sdkToken);
        AppDataStore.getInstance().setSdkVersion(sdkVisionName);
        BuriedLogger.setToken(sdkToken);
        BusinessLogger.setToken(sdkToken);
        BusinessLogger.setSdkVersion(sdkVisionName);
        BuriedLogger.setSdkVersion(sdkVisionName);
    }

    /**初始化配置*/
    public void initConfig(String sdkToken,String uid,String name,String phone){
        UserInfoSP.getInstance().setDoctorCode(uid);
        // The loggers below read their token and version back from the stores after this save, not
        // from the sdkToken argument.
        ProbeSession.Companion.getInstance().save(sdkToken,uid,name,phone);
        // Only whether a token exists is logged; its value is masked as asterisks.
        LogUtil.info("用户token："+ (TextUtils.isEmpty(AppDataStore.getInstance().getToken()) ? "" : "***"));
        BuriedLogger.setToken(UserInfoSP.getInstance().getUserToken());
        BusinessLogger.setToken(UserInfoSP.getInstance().getUserToken());
        BusinessLogger.setSdkVersion(AppDataStore.getInstance().getSdkVersion());
        BuriedLogger.setSdkVersion(AppDataStore.getInstance().getSdkVersion());
    }

    /**获取产品的ICON**/
    public String getProductIcon(int productCode){
        ScanItemModules scanItemModules =  ScanItemManager.getInstance().getScanItemModules(productCode);
        // Unknown product codes give an empty icon string rather than null.
        if(scanItemModules==null){
            return "";
        }
        return scanItemModules.getCoverIcon();
    }

    /**获取产品的名称**/
    public String getProductName(int ProductCode){
        ScanItemModules scanItemModules =  ScanItemManager.getInstance().getScanItemModules(ProductCode);
        if(scanItemModules==null){
            // Unknown product codes fall back to the fixed label 其他 rather than null.
            return "其他";
        }
        return scanItemModules.getProductName();
    }

    /**设置定位信息**/
    public void setLocationInfo(String province,String city,String city_code,String district,String adcode,String address,String towncode,String township){
        LocationInfoWeiChaModule infoWeiChaModule = new LocationInfoWeiChaModule();
        infoWeiChaModule.setProvince(province);
        infoWeiChaModule.setCity(city);
        infoWeiChaModule.setCity_code(city_code);
        infoWeiChaModule.setDistrict(district);
        infoWeiChaModule.setAdcode(adcode);
        infoWeiChaModule.setAddress(address);
        infoWeiChaModule.setTowncode(towncode);
        infoWeiChaModule.setTownship(township);
        UserInfoSP.getInstance().setUserLocationInfo(infoWeiChaModule);
    }

    public boolean isWifiNetworkEnable(Context c) {
        return FileNameUtil.isWifiConnected(c);
    }

    public boolean isAllNetworkEnable(Context c) {
        return FileNameUtil.isNetworkConnected(c);
    }

    /**
     * 检查WIFI是否打开及是否支持5GHz频段，不满足时弹窗提示
     */
    public boolean is5GHzBandSupportedAndIsOpenWifi(Context context) {

        // Wi-Fi state is checked first, and the 5 GHz check runs only once Wi-Fi is on, so at most
        // one dialog shows per call.
        if(!WifiUtils.withContext(context).isWifiEnabled()){
            showDialog(context,"您的WIFI服务未打开，需要打开后才能进行检查","去打开", (Dialog dialog)->{
                dialog.dismiss();
                // The button closes the dialog and opens the system Wi-Fi settings; the method has
                // already returned false by then.
                AppUtils.startToWifiSetting(context);
            });
            return  false;
        }

        /**
         * 不支持5GHz频段时弹窗提示
         */
        if(!WifiUtils.withContext(context).isSupport5GHZ()){
            // Here the button only dismisses the dialog, and the method still returns false.
            showDialog(context,"您的手机/平板因Wi-Fi频段低于5G无法使用检查功能","我知道了", (Dialog dialog)->{
                dialog.dismiss();
            });
            return false;
        }
        return  true;
    }

    /**弹窗方法封装*/
    private void showDialog(Context context,String content,String sureText, MyAlertOnlySureDialog.ClickInterface clickInterface){
        MyAlertOnlySureDialog dialog;
        dialog  = new MyAlertOnlySureDialog(context);
        dialog.setContentTxtColor(R.color.color_999999);
        dialog.setContentTxtSize(18);
        dialog.setContentTxt(content);
        dialog.setSureTxt(sureText);
        dialog.setContentTxtGravity(Gravity.CENTER);
        // Outside touches don't close the dialog; the passed click callback decides what the
        // button does, including dismissal.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setSureTxtColor(R.color.color_097AFF);
        dialog.setClickInterface(clickInterface);
        dialog.show();
    }

    /**获取乳腺开关状态*/
    public boolean getBreastSwitch(){
        // Both switches are read from and written to ProbePrefKeys, so the setters below change
        // what these getters return.
        return mSPUtil.getBreastSwitch();
    }
    public boolean getNodulesSwitch(){
        return mSPUtil.getNodulesSwitch();
    }

    public void setBreastSwitch(boolean isBreastSwitch){
        mSPUtil.setBreastSwitch(isBreastSwitch);
    }
    public void setNodulesSwitch(boolean isNodulesSwitch){
        mSPUtil.setNodulesSwitch(isNodulesSwitch);
    }

    /**清除nano相关存储的数据*/
    public void nanoDataReset(){
        NanoDataUtil.getInstance().reset();
    }
}
