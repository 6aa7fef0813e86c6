/*
 * Retrofit interface declaring the platform's HTTP endpoints. Most methods return an Observable of
 * BaseModule for use with the RxJava helpers in PublicNetWorks. Methods returning Call are meant
 * to be executed directly, as PublicNetWorks.getOssConfigSyc does with getOssPrivateConfig. Paths
 * starting with a slash replace the base URL's path. The device is_store path has no leading
 * slash, so Retrofit resolves it relative to the base URL's path.
 */
package com.calnero.platform.net;

import com.alibaba.fastjson.JSONObject;
import com.calnero.basemodule.module.BaseModule;
import com.calnero.basemodule.module.ChecklistValidationModule;
import com.calnero.basemodule.module.FetusModule;
import com.calnero.basemodule.module.ProductUpdateModule;
import com.calnero.basemodule.module.ScanUploadResultModule;
import com.calnero.basemodule.module.SdkConfigModule;
import com.calnero.basemodule.module.VideoAiParentModule;
import com.calnero.basemodule.module.VideoAiResultParentModule;
import com.calnero.basemodule.module.nanomodel.NanoExam;
import com.calnero.basemodule.networks.bean.OssUploadConfigData;
import com.calnero.basemodule.networks.para.RequestPara;
import com.calnero.platform.ui.dialog.webpreset_setting.bean.ProductsModule;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import retrofit2.Call;

public interface PublicRequestService {

    /**
     * 60 * 60 * 24 = 86400 seconds, one day, so CACHE_CONTROL_CACHE becomes "only-if-cached,
     * max-stale=86400", allowing cached responses up to a day old.
     */
    long CACHE_STALE_SEC = 60 * 60 * 24;
    /**
     * 仅有网络时 强制取网络数据
     */
    String CACHE_CONTROL_NETWORK = "max-age=0";
    /**
     * 只使用缓存
     */
    String CACHE_CONTROL_CACHE = "only-if-cached, max-stale=" + CACHE_STALE_SEC;

    //核对检查id是否已存在
    @POST("/v1/check/exam_id/verify")
    Observable<BaseModule<ChecklistValidationModule>> verifyExamID(@Body RequestPara requestPara);

    //提交录屏数据进行AI解析
    @POST("/v1/check/ai_deduce")
    Observable<BaseModule<VideoAiResultParentModule>> postVideoRunAi(@Body VideoAiParentModule videoAi);

    //获取录屏ai解析结果
    @GET("/v1/check/deduce_info")
    Observable<BaseModule<VideoAiResultParentModule>> getVideoRunAiResult(@Query("exam_id") String exam_id);

    //版本更新
    @GET("/api/product/updated_or_not")
    Observable<BaseModule<ProductUpdateModule>> getProductUpdate(@Query("version") int version);

    /**
     * The parameter named owner is sent as the scene query value.
     */
    @GET("/v1/config/oss")
    Call<BaseModule<OssUploadConfigData>> getOssConfig(@Query("scene") String owner);

    /**
     * Same query shape as getOssConfig but a different path; PublicNetWorks executes this one
     * synchronously.
     */
    @GET("/v1/config/oss/private")
    Call<BaseModule<OssUploadConfigData>> getOssPrivateConfig(@Query("scene") String owner);


    //查询设备是否存档
    @GET("v1/device/is_store")
    Observable<BaseModule<JSONObject>> checkProbeIsFiling(@Query("device_code") String device_code);

    //查询 SDK 的配置信息
    @GET("/v1/config/base_config")
    Observable<BaseModule<SdkConfigModule>> getSDKConfig(@Query("scan_doctor_mobile") String scanDoctorMobile);

    //绑定设备
    @POST("/v1/device/bind")
    Observable<BaseModule> bindDevice(@Body RequestPara requestPara);

    //    放弃检查
    @POST("/v1/check/give_up")
    Observable<BaseModule> giveUpExams(@Body RequestPara requestPara);

    //权益SKUIds获取
    @GET("/v1/license/products")
    Observable<BaseModule<ProductsModule>> getScanItem(@Query("scan_doctor_mobile") String scanDoctorMobile, @Query("version") long version);

    /*
     *  上传检查数据
     */
    @POST("/v1/check/app_data/receive")
    Call<ScanUploadResultModule> upLoadScanJsonData(@Body NanoExam exam);

    /*
     *  上传检查数据--胎儿检查
     */
    @POST("/v1/check/illegal")
    Call<BaseModule> upLoadFetusJsonData(@Body FetusModule exam);

}
