/*
 * Stand-in for the SLS producer's checked exception (com.aliyun.sls.android.producer, not served).
 */
package com.aliyun.sls.android.producer;

public class LogProducerException extends Exception {
    public LogProducerException(String message) {
        super(message);
    }
}
