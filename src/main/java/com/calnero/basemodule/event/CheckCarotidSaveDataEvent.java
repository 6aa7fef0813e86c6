/*
 * Event with no fields of its own beyond those of BaseEvent.
 */
package com.calnero.basemodule.event;

public class CheckCarotidSaveDataEvent extends BaseEvent {
}
