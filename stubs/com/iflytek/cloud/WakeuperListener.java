/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud.WakeuperListener), which is not served:
 * the callbacks of a voice wake-up session. */
package com.iflytek.cloud;

import android.os.Bundle;

public interface WakeuperListener {
    void onBeginOfSpeech();

    void onResult(WakeuperResult result);

    void onError(SpeechError error);

    void onEvent(int eventType, int isLast, int arg2, Bundle obj);

    void onVolumeChanged(int volume);
}
