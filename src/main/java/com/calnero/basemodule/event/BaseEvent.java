/*
 * Base for events that carry an id, a status, a message and one attached object of type T.
 */
package com.calnero.basemodule.event;

public abstract class BaseEvent<T> {
    public String id = null;
    public int status = -1;
    public String message = null;
    public T atachedObj = null;

    /**
     * Restores the defaults, so one instance can be reused.
     */
    public void reset() {
        id = null;
        status = -1;
        message = null;
        atachedObj = null;
    }
}
