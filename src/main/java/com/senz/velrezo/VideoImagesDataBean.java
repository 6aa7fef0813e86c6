/*
 * What a video save needs: the folder of frame images to encode, the name and path of the video
 * to write, its frame rate and duration, and the device, body part, scan mark and data type the
 * video belongs to.
 */
package com.senz.velrezo;

public class VideoImagesDataBean {
    public String deviceId;
    public int partId;
    public int markId;
    public int dataType;
    /** Length of the recording in seconds. */
    public float duration;
    /** Folder holding the frame images, in the order they were taken. */
    public String imageDir;
    public String videoName;
    public String videoPath;
    public int fps;
}
