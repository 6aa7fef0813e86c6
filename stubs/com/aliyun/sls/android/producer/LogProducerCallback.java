/*
 * Stand-in for the SLS producer's send callback (com.aliyun.sls.android.producer, not served).
 */
package com.aliyun.sls.android.producer;

public interface LogProducerCallback {
    void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes);
}
