/*
 * Stand-in for Aliyun SLS Android producer's Log (com.aliyun.sls.android.producer, not served):
 * one log entry, a time stamp and ordered key/value contents.
 */
package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
    private final Map<String, String> content = new LinkedHashMap<>();
    private long logTime = System.currentTimeMillis() / 1000;

    public void putContent(String key, String value) {
        if (key != null) {
            content.put(key, value == null ? "" : value);
        }
    }

    public Map<String, String> getContent() {
        return content;
    }

    public void setLogTime(long logTime) {
        this.logTime = logTime;
    }

    public long getLogTime() {
        return logTime;
    }
}
