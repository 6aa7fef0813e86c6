package com.calnero.basemodule.event;

/**
 * 保存后恢复界面
 */
public class ResetScanViewStatueEvent extends BaseEvent {
}
