/*
 * Event carrying one int, buttonMode, which is set by its constructor.
 */
package com.calnero.basemodule.event;

public class BottomBtnsEvent extends BaseEvent{

    public BottomBtnsEvent(int buttonMode){
        this.buttonMode = buttonMode;
    }

    public int buttonMode;
}
