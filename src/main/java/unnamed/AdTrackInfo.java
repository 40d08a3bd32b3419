/*
 * An immutable holder for one attribution record: the constructor takes five strings in a fixed
 * order, and the getters return them unchanged.
 */
package unnamed;

/**
 * One install-attribution track: the times are milliseconds, as text.
 */
public class AdTrackInfo {
    private final String oaid;
    private final String installedFinishTime;
    private final String startDownloadTime;
    private final String enterAgTime;
    private final String trackId;

    /**
     * All five arguments are strings, so the order matters and a swap still compiles: oaid,
     * installedFinishTime, startDownloadTime, enterAgTime, then trackId.
     */
    public AdTrackInfo(String oaid, String installedFinishTime, String startDownloadTime, String enterAgTime, String trackId) {
        this.oaid = oaid;
        this.installedFinishTime = installedFinishTime;
        this.startDownloadTime = startDownloadTime;
        this.enterAgTime = enterAgTime;
        this.trackId = trackId;
    }

    public String getOaid() {
        return oaid;
    }

    public String getInstalledFinishTime() {
        return installedFinishTime;
    }

    public String getStartDownloadTime() {
        return startDownloadTime;
    }

    public String getEnterAgTime() {
        return enterAgTime;
    }

    public String getTrackId() {
        return trackId;
    }
}
