/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud.WakeuperResult), which is not served:
 * one wake-up result, its JSON text. */
package com.iflytek.cloud;

public class WakeuperResult {
    private final String resultString;

    public WakeuperResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
