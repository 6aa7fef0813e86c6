/*
 * The one place that names the probe's network addresses. The probe answers at fixed addresses
 * (192.168.1.1 for the control/image streams and the default streaming host, 203.0.113.1 for the
 * devices that stream from the alternate host). The system property "mzt.probeHost" points all of
 * them at another host (for example 127.0.0.1, where a stand-in probe runs); unset or empty, each
 * keeps its fixed address. The property is read on every call, so it may be set before a
 * connection attempt.
 */
package app.camera;

public final class ProbeHosts {
    public static final String PROPERTY = "mzt.probeHost";
    public static final String DEFAULT_HOST = "192.168.1.1";
    public static final String DEFAULT_ALT_HOST = "203.0.113.1";

    private ProbeHosts() {
    }

    private static String resolve(String fixedHost) {
        String host = System.getProperty(PROPERTY);
        return host == null || host.trim().isEmpty() ? fixedHost : host.trim();
    }

    /** Address of the probe's control and image streams (fixed: 192.168.1.1). */
    public static String host() {
        return resolve(DEFAULT_HOST);
    }

    /** Address of the alternate streaming host some devices use (fixed: 203.0.113.1). */
    public static String altHost() {
        return resolve(DEFAULT_ALT_HOST);
    }
}
