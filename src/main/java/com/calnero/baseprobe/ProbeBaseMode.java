/*
 * Imaging modes a probe can switch between; BaseProbeUtils starts at Mode_B.
 */
package com.calnero.baseprobe;

public enum ProbeBaseMode {

    Mode_B,
    Mode_C,
    Mode_PWUpdate,
    Mode_PW,
}
