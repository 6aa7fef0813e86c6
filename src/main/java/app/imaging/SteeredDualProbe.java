/*
 * Two-channel probe for serials starting with "SX-1CT ". It builds SteeredProbeA and SteeredProbeB
 * from serials derived per channel, starts on channel A, and builds renderers from the active
 * channel's renderer. Other serials leave the channels null. Copies restore both the outer channel
 * choice and channel A's own selection.
 */
package app.imaging;

import app.camera.ScanControlChannel;

public class SteeredDualProbe extends DelegatingProbe {
    public SteeredDualProbe(String serial) {
        super(serial);
        
        // With any other prefix the constructor returns early, leaving channelA, channelB and
        // activeProbe null.
        if (!serial.startsWith("SX-1CT ")) {
            return;
        }

        parseSuffix("WXP");
        
        // channel serials: name + "A"/"B" + rest
        final int sp = rawConfig.indexOf(" ");
        // Example: serial "SX-1CT R2" has its space at 6, giving "SX-1CTA R2" and "SX-1CTB R2".
        final String sa = serial.substring(0, sp) + "A" + serial.substring(sp);
        final String sb = serial.substring(0, sp) + "B" + serial.substring(sp);

        channelA = new SteeredProbeA(sa);
        channelB = new SteeredProbeB(sb);
        
        // start on channel A
        selectChannel(0);
        return;
    }
    
    @Override
    public boolean isSteerable() {
       return true;
    }
    
    @Override
    public ProbeCore copy() {
        // Building from rawConfig gives fresh channels with channel A selected; both selections
        // are restored below.
        final SteeredDualProbe dcp = new SteeredDualProbe(rawConfig);
        dcp.currentIndex = currentIndex;
        
        // channel A has its own channel selection
        ((SteeredProbeA)dcp.channelA).selectChannel(((SteeredProbeA)channelA).currentIndex); 
        
        // Runs after channel A's own selection is restored, so the settings, channelConfig and
        // channelState references copied from channel A reflect that selection.
        dcp.selectChannel(currentIndex);
        return dcp;
     }
    
    @Override
    public boolean isReversed() {
        return true;
    }
    
    @Override
    public ScanView createRenderer() {
        final ScanControlChannel dual = new ScanControlChannel();

        // The active channel's renderer must be a BaseScanner, and its parts are shared by the new
        // view, which reports this probe as owner.
        BaseScanner base = (BaseScanner) activeProbe.createRenderer();
        dual.frame = base.frame;
        dual.blockShuffler = base.blockShuffler;
        dual.frameProcessor = base.frameProcessor;
        dual.calibration = base.calibration;

        dual.setDisplayTransform(base.getDisplayTransform());
        dual.owner = this;

        // Depth is half the active channel's line count, so 128 lines give 64.
        dual.setDepth(activeProbe.settings.lineCount / 2);
        dual.setLineCounts(activeProbe.settings.lineCount, 32);
        return dual;
    }
    
}
