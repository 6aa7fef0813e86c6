/*
 * Family class of the ULC probes (UL-1C and its USB and network variants): a single-channel
 * linear array, 128 lines over a 38.4 mm aperture, rendered from its own stream.
 */
package app.imaging;

public class Ul1cProbe extends BasicProbe {
    public Ul1cProbe(String name) {
        super(name);
        parseSuffix("ULC");
        setGeometry(1e5f, ImagingProbe.computeTilt(38.4f), true, 38.4f, 128,
                new int[] {40, 60, 80, 100}, new int[] {5, 8, 10, 13});
    }
}
