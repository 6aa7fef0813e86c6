/*
 * Combines two steered channel probes behind one object for model ids starting "SX-2CT ". The
 * constructor builds channel A and channel B from derived ids, and selectChannel(0) then makes one
 * of them the active probe. createRenderer wraps the active probe's renderer pieces in a
 * ScanControlChannel owned by this object. copy rebuilds the composite and restores both its own
 * channel index and channel A's inner index.
 */
package app.imaging;

import app.camera.ScanControlChannel;

// SX-2CT probe that delegates to an "A" and a "B" channel probe
public class SxCombinedMode extends DelegatingProbe {

    public SxCombinedMode(String modelId) {
        super(modelId);
        if (!modelId.startsWith("SX-2CT ")) return;
        parseSuffix("WXP");
        // The prefix check guarantees a space at index 6, so for "SX-2CT 7" the derived ids are
        // "SX-2CTA 7" and "SX-2CTB 7".
        int spaceIndex = this.modelId.indexOf(" ");
        String idA = modelId.substring(0, spaceIndex) + "A" + modelId.substring(spaceIndex);
        String idB = modelId.substring(0, spaceIndex) + "B" + modelId.substring(spaceIndex);
        this.channelA = new SteeredProbeA(idA);
        this.channelB = new SteeredProbeB(idB);

        // Selects index 0; activeProbe, which createRenderer relies on, is expected to be set by
        // this call.
        selectChannel(0);
    }

    @Override
    public ScanView createRenderer() {
        ScanControlChannel renderer = new ScanControlChannel();
        // The active probe's renderer must be a BaseScanner or the cast throws ClassCastException.
        BaseScanner abstractRenderer = (BaseScanner) this.activeProbe.createRenderer();
        renderer.frame = abstractRenderer.frame;
        renderer.blockShuffler = abstractRenderer.blockShuffler;
        renderer.frameProcessor = abstractRenderer.frameProcessor;
        renderer.calibration = abstractRenderer.calibration;
        renderer.setDisplayTransform(abstractRenderer.getDisplayTransform());
        renderer.owner = this;
        renderer.setDepth(activeProbe.settings.lineCount / 2);
        return renderer;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public ProbeCore copy() {
        DelegatingProbe sxProbeDelegate = new SxCombinedMode(modelId);
        // Channel A keeps its own current index, which is copied across before the outer channel
        // is reselected.
        sxProbeDelegate.currentIndex = this.currentIndex;
        ((SteeredProbeA) sxProbeDelegate.channelA).selectChannel(((SteeredProbeA) channelA).currentIndex);
        sxProbeDelegate.selectChannel(this.currentIndex);
        return sxProbeDelegate;
    }

    @Override
    public boolean isDualChannel() {
        return true;
    }
}
