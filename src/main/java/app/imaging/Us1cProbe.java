/*
 * Family class of the USC probes (US-1C and its USB and network variants): a single-channel
 * convex array, radius 60 mm over 60 degrees, 128 lines, rendered from its own stream.
 */
package app.imaging;

public class Us1cProbe extends BasicProbe {
    public Us1cProbe(String name) {
        super(name);
        parseSuffix("USC");
        setGeometry(60.0f, 1.0471976f, false, 0f, 128,
                new int[] {90, 160, 200, 240}, new int[] {11, 20, 25, 30});
    }
}
