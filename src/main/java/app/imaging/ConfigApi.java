/*
 * Probe whose geometry changes with the inverted-image (cardiac) setting: applyInverted switches
 * to the settings of the chosen orientation, which FrameSource then reloads into its renderer.
 * `currentSettings` is the geometry in force; getDepth is its middle line.
 */
package app.imaging;

public class ConfigApi extends BasicProbe {
    public boolean inverted;
    public ProbeSettings currentSettings;

    public ConfigApi() {
        currentSettings = settings;
    }

    public ConfigApi(String sn) {
        super(sn);
        currentSettings = settings;
    }

    public void applyInverted(boolean inverted) {
        this.inverted = inverted;
        ProbeSettings chosen = getSettings(inverted ? 1 : 0);
        if (chosen != null) {
            currentSettings = chosen;
            settings = chosen;
        }
    }

    public int getDepth() {
        return currentSettings.lineCount / 2;
    }
}
