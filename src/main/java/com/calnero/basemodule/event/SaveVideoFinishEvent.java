package com.calnero.basemodule.event;

/**
 * 视频合成完成
 */
public class SaveVideoFinishEvent extends BaseEvent {
}
