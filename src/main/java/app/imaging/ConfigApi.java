/*
 * Probe whose geometry changes with the inverted-image (cardiac) setting: applyInverted switches
 * to the settings of the chosen orientation, which FrameSource then reloads into its renderer.
 * `flow` is the geometry in force; getDepth is its middle line.
 */
package app.imaging;

public class ConfigApi extends BasicProbe {
    public boolean inverted;
    public ProbeSettings flow;

    public ConfigApi() {
        flow = settings;
    }

    public ConfigApi(String sn) {
        super(sn);
        flow = settings;
    }

    public void applyInverted(boolean inverted) {
        this.inverted = inverted;
        ProbeSettings chosen = getSettings(inverted ? 1 : 0);
        if (chosen != null) {
            flow = chosen;
            settings = chosen;
        }
    }

    public int getDepth() {
        return flow.lineCount / 2;
    }
}
