/*
 * Static facade over PublicRequestService that shares one service instance among all calls. Each
 * asynchronous method builds an Observable from the service and passes it, together with the
 * caller's ResultObserver, to setSubscribe. setSubscribe applies the threading operators and hands
 * the observer to the chain, and results reach the caller only through that observer.
 * getOssConfigSyc is the one blocking call: it executes a Retrofit Call directly and returns its
 * result or null.
 */
package com.calnero.platform.net;

import com.alibaba.fastjson.JSONObject;
import com.calnero.basemodule.module.BaseModule;
import com.calnero.basemodule.module.ChecklistValidationModule;
import com.calnero.basemodule.module.VideoAiParentModule;
import com.calnero.basemodule.networks.bean.OssUploadConfigData;
import com.calnero.basemodule.networks.para.RequestPara;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;

import java.io.IOException;

import api.client.ResultObserver;
import api.client.RetrofitClient;

public class PublicNetWorks {

    /**
     * Created once when the class initializes, from the RetrofitClient singleton, and shared by
     * every method below.
     */
    private static final PublicRequestService service = RetrofitClient.getInstance().getRetrofit().create(PublicRequestService.class);


    //提交录屏数据进行AI解析
    public static void postVideoRunAi(VideoAiParentModule videoAi, ResultObserver observer) {

        PublicNetWorks.setSubscribe(service.postVideoRunAi(videoAi), observer);

    }

    //获取录屏ai解析结果
    public static void getVideoRunAiResult(String exam_id, ResultObserver observer) {
        // A raw ResultObserver is accepted here, as in most methods, so the compiler does not
        // check its type against the response type.
        PublicNetWorks.setSubscribe(service.getVideoRunAiResult(exam_id), observer);
    }

    //核对检查id是否已存在
    public static void verifyExamID(RequestPara requestPara, ResultObserver<ChecklistValidationModule> observer) {
        PublicNetWorks.setSubscribe(service.verifyExamID(requestPara), observer);
    }

    //版本更新
    public static void getProductUpdate(int version, ResultObserver observer) {
        PublicNetWorks.setSubscribe(service.getProductUpdate(version), observer);
    }


    /**
     * Blocks the calling thread on Call.execute, so it must not run on the Android main thread. It
     * returns null instead of throwing when an IOException or a NullPointerException occurs, so
     * callers must check for null.
     */
    public static BaseModule<OssUploadConfigData> getOssConfigSyc(String owner) {

        try {
            return service.getOssPrivateConfig(owner).execute().body();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    //查询设备是否存档
    public static void checkProbeIsFiling(String device_code, ResultObserver<JSONObject> observer) {
        PublicNetWorks.setSubscribe(service.checkProbeIsFiling(device_code), observer);
    }

    //查询 SDK 的配置信息
    public static void getSDKConfig(String scanDoctorMobile, ResultObserver observer) {
        PublicNetWorks.setSubscribe(service.getSDKConfig(scanDoctorMobile), observer);
    }

    //绑定设备
    public static void bindDevice(RequestPara requestPara, ResultObserver observer) {
        PublicNetWorks.setSubscribe(service.bindDevice(requestPara), observer);
    }

    //    放弃检查
    public static void giveUpExams(RequestPara requestPara, ResultObserver observer) {
        PublicNetWorks.setSubscribe(service.giveUpExams(requestPara), observer);
    }


    //权益SKUIds获取
    public static void getScanItem(String scanDoctorMobile, long version, ResultObserver observer) {
        PublicNetWorks.setSubscribe(service.getScanItem(scanDoctorMobile, version), observer);
    }


    //统一Rx基类通用设置
    private static <T> void setSubscribe(Observable<T> observable, Observer<T> observer) {
        // Nothing is returned and no handle is kept, so a request started here cannot be cancelled
        // from this class; the observer alone receives the outcome.
        observable.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.newThread())//指定发送事件的线程
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())//观察者线程
                .subscribe(observer);
    }


}
