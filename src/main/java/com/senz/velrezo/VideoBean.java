/*
 * One video being made from a folder of frames: seq numbers the save (the saver's working
 * folder under the app's files directory carries this name), videoName and videoPath name the
 * output file, and bitmapPath is the folder of frame images it is encoded from.
 */
package com.senz.velrezo;

public class VideoBean {
    private final String seq;
    private final String videoName;
    private final String videoPath;
    private final String bitmapPath;

    public VideoBean(String seq, String videoName, String videoPath, String bitmapPath) {
        this.seq = seq;
        this.videoName = videoName;
        this.videoPath = videoPath;
        this.bitmapPath = bitmapPath;
    }

    public String getSeq() {
        return seq;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getBitmapPath() {
        return bitmapPath;
    }
}
