/*
 * Generic envelope that pairs a status code and a message with a payload of type T.
 */
package com.calnero.basemodule.module;

public class BaseModule<T> {
    public int code;
    public String msg;
    public T data;
}
