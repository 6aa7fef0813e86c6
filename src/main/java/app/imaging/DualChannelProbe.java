/*
 * Model SX-8CT: the two-channel probe of the WXP family with the SX-1CT channels (the steered
 * linear SteeredProbeA and the convex SteeredProbeB), named by inserting A or B at the first
 * space; it starts on channel A. SteeredDualProbe sets up only SX-1CT serials, so the channels
 * are made here.
 */
package app.imaging;

public class DualChannelProbe extends SteeredDualProbe {
    public DualChannelProbe(String name) {
        super(name);
        if (!name.startsWith("SX-8CT ")) {
            return;
        }
        parseSuffix("WXP");
        int sp = name.indexOf(" ");
        channelA = new SteeredProbeA(name.substring(0, sp) + "A" + name.substring(sp));
        channelB = new SteeredProbeB(name.substring(0, sp) + "B" + name.substring(sp));
        selectChannel(0);
    }
}
