/*
 * Two-channel probe for serials starting with "UX-2C ". It derives a serial for each channel,
 * builds ChannelProbeA and ChannelProbeB, selects channel A, and builds renderers from the active
 * channel's renderer. Other serials leave both channels and activeProbe null, so the calls
 * forwarded by DelegatingProbe throw NullPointerException.
 */
package app.imaging;

import app.camera.ScanControlChannel;

public class DualChannelProbe2 extends DelegatingProbe {
    public DualChannelProbe2(String serial) {
        super(serial);
        
        if (!serial.startsWith("UX-2C ")) {
            return;
        }

        parseSuffix("UXC");
        
        // channel serials: name + "A"/"B" + rest
        final int sp = rawConfig.indexOf(" ");
        // Example: serial "UX-2C Q7" has its space at 5, giving "UX-2CA Q7" and "UX-2CB Q7".
        final String sa = serial.substring(0, sp) + "A" + serial.substring(sp);
        final String sb = serial.substring(0, sp) + "B" + serial.substring(sp);

        channelA = new ChannelProbeA(sa);
        channelB = new ChannelProbeB(sb);
        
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
        // The copy gets fresh channels from the same serial and starts on A. selectChannel then
        // moves it to the current channel and takes that channel's settings references.
        final DualChannelProbe2 dc = new DualChannelProbe2(rawConfig);
        dc.currentIndex = currentIndex;
        dc.selectChannel(currentIndex);
        return dc;
     }
    
    @Override
    public boolean isReversed() {
        return true;
    }

    @Override
    public ScanView createRenderer() {
        final ScanControlChannel dual = new ScanControlChannel();

        // The active channel's renderer must be a BaseScanner. Its frame, shuffler, frame
        // processor, calibration and transform are reused, so the new view shares them while
        // reporting this probe as owner.
        BaseScanner base = (BaseScanner) activeProbe.createRenderer();
        dual.frame = base.frame;
        dual.blockShuffler = base.blockShuffler;
        dual.frameProcessor = base.frameProcessor;
        dual.calibration = base.calibration;

        dual.setDisplayTransform(base.getDisplayTransform());
        dual.owner = this;

        // Depth is half the active channel's line count, for example 64 for 128 lines.
        dual.setDepth(activeProbe.settings.lineCount / 2);
        return dual;
    } 
}
