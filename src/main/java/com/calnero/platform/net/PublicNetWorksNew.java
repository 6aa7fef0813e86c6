/*
 * Smaller static facade with its own PublicRequestService instance, currently exposing only the AI
 * analysis submission. It uses the same threading helper as PublicNetWorks, so the observer
 * receives results in the same way.
 */
package com.calnero.platform.net;

import com.calnero.basemodule.module.VideoAiParentModule;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;

import api.client.ResultObserver;
import api.client.RetrofitClient;

public class PublicNetWorksNew {

    private static final PublicRequestService service = RetrofitClient.getInstance().getRetrofit().create(PublicRequestService.class);


    //提交录屏数据进行AI解析
    public static void postVideoRunAi(VideoAiParentModule videoAi, ResultObserver observer) {

        // Same request and scheduling as PublicNetWorks.postVideoRunAi, but sent through this
        // class's own service instance.
        PublicNetWorksNew.setSubscribe(service.postVideoRunAi(videoAi), observer);

    }

    //统一Rx基类通用设置
    private static <T> void setSubscribe(Observable<T> observable, Observer<T> observer) {
        observable.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.newThread())//指定发送事件的线程
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())//观察者线程
                .subscribe(observer);
    }


}
