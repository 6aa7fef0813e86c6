/*
 * Event carrying one VideoAiParentModule, which the constructor stores by reference exactly as
 * given.
 */
package com.calnero.basemodule.event;

import com.calnero.basemodule.module.VideoAiParentModule;

/**
 * 视频结束后通知ai刷新 数据
 */

public class VideoCompleteAiEvent  extends BaseEvent{
    public VideoCompleteAiEvent(VideoAiParentModule aiModule) {
        this.aiModule = aiModule;
    }

    public VideoAiParentModule aiModule;
}
