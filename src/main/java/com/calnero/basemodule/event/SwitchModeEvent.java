/*
 * Event carrying one int, mode, which is set by its constructor.
 */
package com.calnero.basemodule.event;

public class SwitchModeEvent extends BaseEvent{

    public SwitchModeEvent(int mode){
        this.mode = mode;
    }

    public int mode;
}
