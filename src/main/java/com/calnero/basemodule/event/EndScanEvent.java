/*
 * Event with no fields of its own; only the BaseEvent fields apply.
 */
package com.calnero.basemodule.event;

public class EndScanEvent extends BaseEvent {
}
