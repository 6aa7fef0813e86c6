/*
 * Probe block naming a measurement session: code 1, and the session name as UTF-8 bytes (at most
 * 255, the most one length byte can count).
 */
package app.probe.command;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class MeasureSession extends ProbeSettings {
    public final String sessionName;

    public MeasureSession(String sessionName) {
        this.sessionName = sessionName == null ? "" : sessionName;
    }

    @Override
    public void prepare() {
        code = 1;
        byte[] bytes = sessionName.getBytes(StandardCharsets.UTF_8);
        data = bytes.length > 255 ? Arrays.copyOf(bytes, 255) : bytes;
        dataLength = (byte) data.length;
    }
}
