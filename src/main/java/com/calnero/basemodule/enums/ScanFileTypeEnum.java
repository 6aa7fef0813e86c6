/*
 * Numbers the four scan file kinds 1 to 4, separating original from evaluation and image from
 * video; there is no reverse lookup.
 */
package com.calnero.basemodule.enums;

public enum ScanFileTypeEnum {
    /**
     * 原始图片
     */
    originalImg(1),

    /**
     * 评估图片
     */
    evaluationImg(2),

    /**
     * 原始视频
     */
    originalVideo(3),

    /**
     * 评估视频
     */
    evaluationVideo(4);

    private int fileType;

    ScanFileTypeEnum(int fileType) {
        this.fileType = fileType;
    }

    public int getFileType() {
        return fileType;
    }
}
