/*
 * The PW Doppler sound: PW records queue their audio blocks here for playback. When the scan goes
 * live again, reset drops the blocks still queued, so sound from the frozen loop is not played
 * after the new live spectrum starts.
 */
package device;

import java.util.ArrayDeque;

public class PwAudio {
    public static PwAudio instance;

    /** audio blocks waiting to be played, oldest first */
    public final ArrayDeque<short[]> pending = new ArrayDeque<>();

    public static synchronized PwAudio getInstance() {
        if (instance == null) {
            instance = new PwAudio();
        }
        return instance;
    }

    public synchronized void reset() {
        pending.clear();
    }
}
