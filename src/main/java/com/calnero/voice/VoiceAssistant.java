/*
 * Voice commands on the scan screen through the speech engine's wake-up words. prepare readies the
 * engine for a context, startListening starts a wake-up session whose results go to the given
 * listener, stopListening ends it and release frees the engine. The command words are listed in
 * the order of their ids, as WakeuperData reads a result.
 */
package com.calnero.voice;

import android.content.Context;

import com.iflytek.cloud.VoiceWakeuper;
import com.iflytek.cloud.WakeuperListener;

public final class VoiceAssistant {
    public static final VoiceAssistant INSTANCE = new VoiceAssistant();

    /** The wake-up words, by id: start, stop, discard, save, gain up, gain down, switch B/C mode. */
    static final String COMMANDS = "开始录制;停止录制;放弃录制;保存数据;增大增益;减小增益;切换模式";

    private Context context;
    private VoiceWakeuper wakeuper;

    private VoiceAssistant() {
    }

    public void prepare(Context context) {
        this.context = context.getApplicationContext();
        wakeuper = VoiceWakeuper.createWakeuper(this.context, null);
        wakeuper.setParameter(VoiceWakeuper.KEYWORDS, COMMANDS);
    }

    public boolean isListening() {
        return wakeuper != null && wakeuper.isListening();
    }

    public void startListening(WakeuperListener listener) {
        if (wakeuper != null) {
            wakeuper.startListening(listener);
        }
    }

    public void stopListening() {
        if (wakeuper != null) {
            wakeuper.stopListening();
        }
    }

    public void release() {
        if (wakeuper != null) {
            wakeuper.destroy();
        }
        wakeuper = null;
        context = null;
    }
}
