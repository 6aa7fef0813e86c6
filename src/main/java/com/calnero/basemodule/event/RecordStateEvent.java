/*
 * Event carrying one flag, recording, taken from the constructor's recordAble argument.
 */
package com.calnero.basemodule.event;

public class RecordStateEvent extends BaseEvent {
    public RecordStateEvent(boolean recordAble) {
        this.recording = recordAble;
    }
    public boolean recording;
}
