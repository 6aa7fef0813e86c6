/*
 * EventBus event after a payment: the type (0 purchase, 1 WeChat payment, 2 membership opened,
 * 3 membership renewed) and a message for the user. Java so that Kotlin reads isWxPay both as a
 * property and as a call.
 */
package com.taltevan.common.event;

public class PayEvent {

    public static final int TYPE_BUY = 0;
    public static final int TYPE_WX_PAY = 1;
    public static final int TYPE_OPEN = 2;
    public static final int TYPE_RENEW = 3;

    private final int type;
    private final String msg;

    public PayEvent(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isWxPay() {
        return type == TYPE_WX_PAY;
    }
}
