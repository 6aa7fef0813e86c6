package com.calnero.basemodule.event;

/**
 * 刷新视频
 */
public class VideoRefreshEvent extends BaseEvent {
}
