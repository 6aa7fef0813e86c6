/*
 * Voice commands on the scan screen through the speech engine's wake-up words. prepare readies the
 * engine for a context, startListening starts a wake-up session whose results go to the given
 * listener, stopListening ends it and release frees the engine. The speech engine (iFlytek) is not
 * available in this build, so a session answers at once with an "unavailable" error and no
 * results arrive.
 */
package com.calnero.voice;

import android.content.Context;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.WakeuperListener;

public final class VoiceAssistant {
    public static final VoiceAssistant INSTANCE = new VoiceAssistant();

    /** Error code reported when the speech engine is missing. */
    public static final int ERROR_ENGINE_UNAVAILABLE = 21001;

    private Context context;
    private WakeuperListener listener;
    private boolean listening;

    private VoiceAssistant() {
    }

    public void prepare(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isListening() {
        return listening;
    }

    public void startListening(WakeuperListener listener) {
        this.listener = listener;
        listening = false;
        if (listener != null) {
            listener.onError(new SpeechError(ERROR_ENGINE_UNAVAILABLE, "voice wake-up unavailable"));
        }
    }

    public void stopListening() {
        listening = false;
    }

    public void release() {
        stopListening();
        listener = null;
        context = null;
    }
}
