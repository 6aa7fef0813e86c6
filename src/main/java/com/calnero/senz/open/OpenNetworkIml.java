/*
 * Wraps the server calls for device binding, exam id checks, giving up exams, the scan product
 * list and SDK settings. Each request method except getSDKConfig first checks that mobile data or
 * Wifi is on; if neither is, it shows a toast and returns without calling any listener. A fetched
 * product list is stored in ConfigInfo only when its version is newer than the cached one. Each
 * item's three cover images are then downloaded to app-private storage or reused from an earlier
 * download. A shared resultModule field carries the give-up result between calls.
 */
package com.calnero.senz.open;

import android.text.TextUtils;

import com.calnero.basemodule.BaseApp;
import com.calnero.basemodule.glide.GlideLoaderImage;
import com.calnero.basemodule.module.BaseModule;
import com.calnero.basemodule.module.ChecklistValidationModule;
import com.calnero.basemodule.module.SdkConfigModule;
import com.calnero.basemodule.networks.para.RequestPara;
import com.calnero.basemodule.utils.AppUtils;
import com.calnero.basemodule.utils.NetworkTools;
import com.calnero.platform.net.PublicNetWorks;
import com.calnero.platform.ui.dialog.webpreset_setting.bean.ProductsModule;
import com.calnero.platform.ui.dialog.webpreset_setting.bean.ScanItemModules;
import com.calnero.platform.utlis.sputils.ConfigInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.utils.ToastUtil;
import app.utils.FileUtil;
import app.utils.LogUtil;

import api.client.ResultObserver;

import app.report.ExamEventLogger;

public class OpenNetworkIml {

    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static OpenNetworkIml instances;
    /**
     * Shared by verifyExamID, which replaces it with an empty module, and giveUpExams, whose
     * callbacks store the server response in it.
     */
    private BaseModule resultModule = null;

    public static OpenNetworkIml getInstance() {
        if (instances == null) {
            instances = new OpenNetworkIml();
        }
        return instances;
    }

    /**
     * Changes the server items in place and returns them in a new list, each with local icon
     * paths. A cached icon is reused only when the item matches a cached entry by id, the cached
     * path is non-empty, the server URL is empty or unchanged, and the file still exists; any
     * other case downloads again. For example, a cached cover URL ending in a.jpg with its icon
     * present and a server cover ending in b.jpg leads to a download of b.
     */
    private List<ScanItemModules> getPartsDatas(List<ScanItemModules> datas) {

        List<ScanItemModules> lists = new ArrayList<>();
        List<ScanItemModules> localData = ConfigInfo.getInstance().getScanPartList();
        for (ScanItemModules items : datas) {
            boolean isData = false;
            // With an empty cache, every item downloads all three images.
            if(localData.size() == 0){
                items.setCoverIcon(downloadImage(items.getCover()));
                items.setCheckOnCoverIcon(downloadImage(items.getCheckOnCover()));
                items.setCheckOffCoverIcon(downloadImage(items.getCheckOffCover()));
            }else{
                for (ScanItemModules entity : localData) {
                    if (entity.getId() == items.getId()) {
                        if(TextUtils.isEmpty(entity.getCoverIcon()) || (!TextUtils.isEmpty(items.getCover()) && !items.getCover().equals(entity.getCover()))){
                            items.setCoverIcon(downloadImage(items.getCover()));
                        }else {
                            if(new File(entity.getCoverIcon()).exists()){
                                items.setCoverIcon(entity.getCoverIcon());
                            }else {
                                items.setCoverIcon(downloadImage(items.getCover()));
                            }
                        }

                        if(TextUtils.isEmpty(entity.getCheckOnCoverIcon()) || (!TextUtils.isEmpty(items.getCheckOnCover()) && !items.getCheckOnCover().equals(entity.getCheckOnCover()))){
                            items.setCheckOnCoverIcon(downloadImage(items.getCheckOnCover()));
                        }else {
                            if(new File(entity.getCheckOnCoverIcon()).exists()){
                                items.setCheckOnCoverIcon(entity.getCheckOnCoverIcon());
                            }else {
                                items.setCheckOnCoverIcon(downloadImage(items.getCheckOnCover()));
                            }
                        }

                        if(TextUtils.isEmpty(entity.getCheckOffCoverIcon()) || (!TextUtils.isEmpty(items.getCheckOffCover()) && !items.getCheckOffCover().equals(entity.getCheckOffCover()))){
                            items.setCheckOffCoverIcon(downloadImage(items.getCheckOffCover()));
                        }else {
                            if(new File(entity.getCheckOffCoverIcon()).exists()){
                                items.setCheckOffCoverIcon(entity.getCheckOffCoverIcon());
                            }else{
                                items.setCheckOffCoverIcon(downloadImage(items.getCheckOffCover()));
                            }
                        }
                        // isData marks that a cached match was found; items with no match are
                        // treated as new and download all three images.
                        isData = true;
                    }
                }
                if(!isData){
                    items.setCoverIcon(downloadImage(items.getCover()));
                    items.setCheckOnCoverIcon(downloadImage(items.getCheckOnCover()));
                    items.setCheckOffCoverIcon(downloadImage(items.getCheckOffCover()));
                }
            }
            // Every returned item is marked checkable.
            items.setCanBeChecked(true);
            lists.add(items);
        }

        return lists;
    }



    private String downloadImage(String url){
        // An empty or null URL yields an empty path and no download.
        if(TextUtils.isEmpty(url)){
            return "";
        }
        LogUtil.e("下载图标");
        // The file name is the text between the last slash and the last dot after it, or the end
        // of the URL if that segment has no dot: a URL ending in
        // "/img/cover.jpg" gives "cover", saved as cover.png in the private "product" directory.
        // Two URLs with the same last segment share one file.
        String fileName = url.substring(url.lastIndexOf("/")+1,url.lastIndexOf(".") > url.lastIndexOf("/") ? url.lastIndexOf(".") : url.length());
        File files = FileUtil.getOrCreateDir(AppUtils.privatePath(BaseApp.getInstance())+ File.separator+"product");
        File downloadFile = new File(files, fileName+".png");
        GlideLoaderImage.getInstance().downloadImageToLocal(BaseApp.getInstance(),url,downloadFile);
        // The path is returned right away; nothing here checks that the file was written.
        return downloadFile.getAbsolutePath();
    }

    /**
     * 绑定设备
     */
    public void bindDevice(String scanDoctorMobile,String deviceCode, OpenNetworkCallBack listener) {
        // Without mobile data or Wifi, the listener is never called; only a toast is shown.
        if (!NetworkTools.isMobileNetworkEnabled(BaseApp.getInstance()) &&
                !NetworkTools.isWifiNetworkEnable(BaseApp.getInstance())) {
            ToastUtil.getInstance().show("当前网络不可用请检查网络！");
            return;
        }

        RequestPara para = new RequestPara();
        para.setScan_doctor_mobile(scanDoctorMobile);
        para.setDevice_code(deviceCode);
        PublicNetWorks.bindDevice(para, new ResultObserver() {
            @Override
            public void onSuccess(BaseModule baseModule) {
                listener.resultData(baseModule);
            }

            @Override
            public void onFail(BaseModule baseModule) {
                // A null failure body is dropped silently; any other failure reaches the listener
                // and is logged as a request error.
                if(baseModule ==null){
                    return;
                }
                listener.resultData(baseModule);
                ExamEventLogger.reportSdkRequestError(baseModule.code,baseModule.msg);
            }
        });
    }
    public void  verifyExamID(RequestPara para,OpenNetworkCallBack listener){
        if (!NetworkTools.isMobileNetworkEnabled(BaseApp.getInstance()) &&
                !NetworkTools.isWifiNetworkEnable(BaseApp.getInstance())) {
            ToastUtil.getInstance().show("当前网络不可用请检查网络！");
            return;
        }
        // Replaces the shared resultModule with an empty module, so a giveUpExams call made
        // offline after this returns that empty module.
        resultModule = new BaseModule<>();
        PublicNetWorks.verifyExamID(para,new ResultObserver<ChecklistValidationModule>() {
            @Override
            public void onSuccess(BaseModule<ChecklistValidationModule> baseModule) {
                listener.resultData(baseModule);
            }

            @Override
            public void onFail(BaseModule<ChecklistValidationModule> baseModule) {
             // A null failure body never reaches the listener, so continueScan then gets no
             // verifyExamResult call.
             if(baseModule ==null){
                    return;
                }
                listener.resultData(baseModule);
                ExamEventLogger.reportSdkRequestError(baseModule.code,baseModule.msg);
            }
        });
    }
    /**
     * Returns the shared resultModule as it stands when the method returns; the callbacks
     * overwrite the field with the server response, and success also logs the given-up exam id.
     */
    public BaseModule giveUpExams(String examId){
        if (!NetworkTools.isMobileNetworkEnabled(BaseApp.getInstance()) &&
                !NetworkTools.isWifiNetworkEnable(BaseApp.getInstance())) {
            ToastUtil.getInstance().show("当前网络不可用请检查网络！");
            return resultModule;
        }

        RequestPara para = new RequestPara();
        para.setExam_ids(examId);
        PublicNetWorks.giveUpExams(para, new ResultObserver() {
            @Override
            public void onSuccess(BaseModule baseModule) {
                resultModule = baseModule;
                ExamEventLogger.reportGiveUpExam(examId);
            }

            @Override
            public void onFail(BaseModule baseModule) {
                if(baseModule ==null){
                    return;
                }
                resultModule = baseModule;
                ExamEventLogger.reportSdkRequestError(baseModule.code,baseModule.msg);
            }
        });
        return resultModule;
    }
    public void getScanItem(String scanDoctorMobile) {
        if (!NetworkTools.isMobileNetworkEnabled(BaseApp.getInstance()) &&
                !NetworkTools.isWifiNetworkEnable(BaseApp.getInstance())) {
            ToastUtil.getInstance().show("当前网络不可用请检查网络！");
            return;
        }

        // The cached products version is sent along with the request.
        PublicNetWorks.getScanItem(scanDoctorMobile, ConfigInfo.getInstance().getProductsVersion(), new ResultObserver<ProductsModule>() {
            @Override
            public void onSuccess(BaseModule<ProductsModule> baseModule) {
                getScanItemSucc(baseModule.data);
            }

            @Override
            public void onFail(BaseModule<ProductsModule> baseModule) {
                super.onFail(baseModule);
                if(baseModule ==null){
                    return;
                }
                // Failure code 50000 is ignored without logging; other non-null failures are
                // logged.
                if (baseModule.code == 50000) {
                    return;
                }
                ExamEventLogger.reportSdkRequestError(baseModule.code, baseModule.msg);
            }
        });
    }

    public void getScanItemSucc(ProductsModule bean) {
        if(bean==null){
            return;
        }
        // Example: a cached version of 3 and a server version of 5 store version 5 and rebuild the
        // list, while a server version of 3 or lower changes nothing. An empty or null list still
        // raises the stored version but keeps the old list.
        long cacheVersion = ConfigInfo.getInstance().getProductsVersion();
        if (bean.getVersion() > cacheVersion) {//更新本地数据
            ConfigInfo.getInstance().putProductsVersion(bean.getVersion());
            if (null != bean.getList() && !bean.getList().isEmpty()) {
                ConfigInfo.getInstance().putScanPartList(getPartsDatas(bean.getList()));
            }
        }


    }

    public void getSDKConfig(String scanDoctorMobile){
        PublicNetWorks.getSDKConfig(scanDoctorMobile, new ResultObserver<SdkConfigModule>() {
            @Override
            public void onSuccess(BaseModule<SdkConfigModule> baseModule) {
                // Only the measurement-visibility flag from the config is saved; on failure the
                // stored value is kept.
                if(baseModule !=null){
                    ConfigInfo.getInstance().putSupportMeasure(baseModule.data.getIs_show_measure());
                }
            }

            @Override
            public void onFail(BaseModule<SdkConfigModule> baseModule) {

            }
        });
    }

}
