/*
 * Maps saved-file kinds to int codes and back: image is 0 and video is 1.
 */
package com.calnero.basemodule.enums;

public enum  SaveFileTypeEnum {

    /**
     * 图片
     */
    img(0),
    /**
     * 视频
     */
    video(1);

    private int fileType;

    SaveFileTypeEnum(int fileType) {
        this.fileType = fileType;
    }

    public int value() {
        return fileType;
    }

    /**
     * Overloads the built-in valueOf(String). Only 0 gives img; every other int, such as 1, 7 or
     * -1, gives video.
     */
    public static SaveFileTypeEnum valueOf(int fileType) {
        switch (fileType) {
            case 0:
                return img;
            default:
                return video;
        }
    }
}
