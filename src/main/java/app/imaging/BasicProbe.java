/*
 * Single-channel probe whose renderer is a ScanProcessor wired to this probe's own buffer, frame
 * processor, block shuffler, calibration and display transform. It also gives fixed defaults for
 * power, depth and mode codes.
 */
package app.imaging;

/**
 *  base imaging probe
 *
 */
public class BasicProbe extends ProbeCore {
    public BasicProbe() {
    }

    public BasicProbe(String sn) {
       super(sn);
    }

    @Override
    public ScanView createRenderer() {
        final ScanProcessor view = new ScanProcessor();
        view.owner = this;
        // Depth starts at half the line count, 64 for 128 lines.
        view.setDepth(settings.lineCount / 2);
        
        // Unlike the delegating probes, these parts come from this probe's getters rather than
        // from another renderer.
        view.frame = getScanLineBuffer();
        
        view.frameProcessor = getFrameProcessor();
       
        view.blockShuffler = getBlockShuffler();

        view.calibration = getCalibration();

        view.setDisplayTransform(getDisplayTransform());
        return view;
    }

    public boolean isLowPower() {
        return false;
    }

    public int getDefaultDepth(final int mode, final boolean enabled) {
        // Always 100, whatever the mode and flag.
        return 100;
    }

    /**
     * maps mode 0..2 to code 0, 1, 3; anything else to 0
     */
    public byte mapModeToCode(final int mode) {
        final byte[] map = {0, 1, 3};
        // Example: mode 2 gives 3, while -1 or 5 give 0, the same as mode 0.
        if (0 <= mode && mode <= 2) {
            return map[mode];
        }
        return 0;
    }
}
