/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud.VoiceWakeuper), which is not served: a wake-up session
 * that spots the app's command words. It has no microphone: what it hears is the text in the system property
 * mzt.voiceWords (one or more words, separated by commas), taken once while it listens. Each heard word that is
 * one of the keywords set under KEYWORDS (separated by ';', in the order of their ids) is reported to the
 * listener on the main thread as a wake-up result ({"sst":"wakeup","id":..,"score":..,"keyword":..}). */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

public class VoiceWakeuper {
    public static final String WORDS_PROPERTY = "mzt.voiceWords";
    /** Parameter: the wake-up keywords, ';'-separated, in the order of their ids. */
    public static final String KEYWORDS = "ivw_keywords";

    private static final long POLL_MS = 100;
    private final Handler main = new Handler(Looper.getMainLooper());
    private List<String> keywords = Arrays.asList();
    private volatile WakeuperListener listener;

    private VoiceWakeuper() {
    }

    public static VoiceWakeuper createWakeuper(Context context, Object initListener) {
        return new VoiceWakeuper();
    }

    public boolean setParameter(String key, String value) {
        if (KEYWORDS.equals(key)) {
            keywords = Arrays.asList(value.split(";"));
        }
        return true;
    }

    public int startListening(WakeuperListener listener) {
        boolean started = this.listener == null;
        this.listener = listener;
        if (started) {
            Thread ear = new Thread(this::listen, "wakeuper");
            ear.setDaemon(true);
            ear.start();
        }
        return 0;
    }

    private void listen() {
        WakeuperListener l;
        while ((l = listener) != null) {
            String heard = System.clearProperty(WORDS_PROPERTY);
            if (heard != null) {
                for (String word : heard.split(",")) {
                    int id = keywords.indexOf(word.trim());
                    if (id >= 0) {
                        String json = "{\"sst\":\"wakeup\",\"id\":" + id + ",\"score\":1500,\"keyword\":\"" + word.trim() + "\"}";
                        WakeuperListener target = l;
                        main.post(() -> {
                            if (listener == target) target.onResult(new WakeuperResult(json));
                        });
                    }
                }
            }
            try {
                Thread.sleep(POLL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public boolean isListening() {
        return listener != null;
    }

    public void stopListening() {
        listener = null;
    }

    public boolean destroy() {
        stopListening();
        return true;
    }
}
