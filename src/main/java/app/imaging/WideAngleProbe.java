/*
 * Family class of the WAP probes (SS-2 and the SS-3/SS-5 variants): the WSP convex array with
 * the wider field, so the same zoom steps reach deeper, and abdomen presets.
 */
package app.imaging;

public class WideAngleProbe extends WspProbe {
    public WideAngleProbe(String name) {
        super(name);
        parseSuffix("WAP");
        settings.radius = 50.0f;
        settings.tiltAngle = 1.5707964f;
        settings.zoomSteps[0] = 13;
        settings.zoomSteps[1] = 19;
        settings.zoomSteps[2] = 24;
        settings.zoomSteps[3] = 30;
    }
}
