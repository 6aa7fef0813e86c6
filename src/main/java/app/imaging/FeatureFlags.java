/*
 * Shared switches of the imaging pipeline: whether the current frames are PW spectra (set by the
 * renderer for mode 7), whether the colour tuning runs its detail path, whether a recorded clip is
 * being played back, and the last PW detail and archive data that the PW views draw from.
 */
package app.imaging;

public class FeatureFlags {
    private static FeatureFlags instance;

    public volatile boolean spectrumMode;
    public volatile boolean detailMode;
    public volatile boolean playback;
    /** Last PW detail data. */
    public volatile DetailProcessor detail;
    /** Last PW archive. */
    public volatile ScanArchive archive;

    public static synchronized FeatureFlags getInstance() {
        if (instance == null) {
            instance = new FeatureFlags();
        }
        return instance;
    }

    public boolean isSpectrumMode() {
        return spectrumMode;
    }

    public void setSpectrumMode(boolean spectrumMode) {
        this.spectrumMode = spectrumMode;
    }

    public boolean isDetailMode() {
        return detailMode;
    }

    public void setDetailMode(boolean detailMode) {
        this.detailMode = detailMode;
    }

    public boolean isPlayback() {
        return playback;
    }

    public void setPlayback(boolean playback) {
        this.playback = playback;
    }

    public DetailProcessor getDetail() {
        return detail;
    }

    public void setDetail(DetailProcessor detail) {
        this.detail = detail;
    }

    public ScanArchive getArchive() {
        return archive;
    }

    public void setArchive(ScanArchive archive) {
        this.archive = archive;
    }
}
