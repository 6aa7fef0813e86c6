/*
 * Events a probe driver reports back to its caller: parameter changes, images as Bitmaps, mode
 * changes, live, connection and initialisation state, front-probe switches and depth changes.
 */
package com.calnero.baseprobe;

import android.graphics.Bitmap;

public interface ProbeControlCallBack {

    /**
     * 修改级数
     */
    void changeParam(ProbeParamEnum paramsEnum, Object value);

    /**
     * 是否显示修改参数视图
     */
    @Deprecated
    void showChangeParamView(String title, String msg);

    /**
     * 传递Bitmap对象
     * @param bitmap 图片数据
     */
    void showImage(Bitmap bitmap);

    /**
     * 释放探头资源
     */
    void probeUnUsed();

    void checkModeSucc(ProbeBaseMode baseMode);

    void onProbeLive(boolean live);

    void onProbeConnected();

    void onProbeDisconnected();

    /**
     * 探头初始化失败
     */
    void onProbeInitFailed(ProbeInitStateEnum state, String msg);

    /**
     * 探头发生变化
     * @param isLine 是否为线阵探头
     */
    void onSwitchProbe(boolean isLine);


    void onChangeDepth();
}
