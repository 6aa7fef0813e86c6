package com.calnero.basemodule.event;

/**
 * 数据更新刷新
 */
public class DataNumEvent extends BaseEvent {
}
