/*
 * Event carrying one flag, hasFetus, which is set by its constructor.
 */
package com.calnero.basemodule.event;

public class GetFetusEvent extends BaseEvent {
    public boolean hasFetus;
    public GetFetusEvent(boolean hasFetus) {
        this.hasFetus = hasFetus;
    }
}
