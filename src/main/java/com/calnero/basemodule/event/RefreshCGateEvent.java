/*
 * Event carrying the four corners of the colour-flow gate (ROI) in image pixels, in the order
 * top-left, top-right, bottom-right, bottom-left; the scan screen sends them to the probe.
 */
package com.calnero.basemodule.event;

public class RefreshCGateEvent {
    public int x1, y1;
    public int x2, y2;
    public int x3, y3;
    public int x4, y4;

    public RefreshCGateEvent(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.x3 = x3;
        this.y3 = y3;
        this.x4 = x4;
        this.y4 = y4;
    }
}
