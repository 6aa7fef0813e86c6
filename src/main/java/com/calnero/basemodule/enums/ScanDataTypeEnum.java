/*
 * Pairs each scan data kind with an int code and with the file kind it is saved as. A stored code
 * can then be turned back into both the data kind and the choice of image or video handling.
 * value() gives the code out and valueOf(int) turns it back. The two stay consistent only while
 * every constant's code also appears as a case in the switch.
 */
package com.calnero.basemodule.enums;

public enum ScanDataTypeEnum {

    /**
     * Fallback that valueOf returns for any unknown code. Its file kind is img, so callers that
     * only check saveFileType() treat unknown data as an image.
     */
    noType(-1,SaveFileTypeEnum.img),

    /**
     * 默认的图片
     */
    defaultImg(0,SaveFileTypeEnum.img),
    /**
     * 默认的视频
     */
    defaultVideo(12,SaveFileTypeEnum.video),
    //测量
    /**
     * 测量的图片
     */
    measurePic(14,SaveFileTypeEnum.img),

    /**
     * 测量评估的图片
     */
    measureAssessPic(15,SaveFileTypeEnum.img),

    /**
     * imt 评估 -图片
     */
    imtAssessmentWireless(1,SaveFileTypeEnum.img),

    /**
     * 频谱图片
     */
    spectrumImg(2,SaveFileTypeEnum.img),

    /**
     * 频谱图像 -- 评估图片
     */
    spectrumAssessment(3,SaveFileTypeEnum.img),

    /**
     * 横切 -视频  中央锁骨全景评估（甲状腺） 横切视频 适用于腋下型方案（乳腺）
     */
    crosscuttingVideo(4,SaveFileTypeEnum.video),

    /**
     * 纵切 -视频  中央锁骨全景评估（甲状腺） 纵切视频
     */
    longitudinalVideo(5,SaveFileTypeEnum.video),
    /**
     * imt测量 -接线式 -图片
     */
    imtMeasurementCable(6,SaveFileTypeEnum.img),
    /**
     * imt - 原图
     */
    imtOriginal(7,SaveFileTypeEnum.img),
    /**
     * 沿肋缘动态视频 -(乳腺 适用于腋下型方案)
     */
    alongCostalMarginVideo(9,SaveFileTypeEnum.video),

    /**
     * 肋间检查视频(乳腺 适用于腋下型方案)
     */
    intercostalVideo(11,SaveFileTypeEnum.video),

    /**
     * 胆囊纵切
     */
    gallLongitudinalVideo(26,SaveFileTypeEnum.video),

    /**
     * 侧面及腋窝数据
     */
    lateralVideo(16,SaveFileTypeEnum.video),

    /**
     * 侧面至乳头录制
     */
    lateralNippleVideo(17,SaveFileTypeEnum.video),

    /**
     * 乳头
     */
    nippleVideo(18,SaveFileTypeEnum.video),

    /**
     * 乳头至腹部中线录制
     */
    nippleInsideVideo(19,SaveFileTypeEnum.video),

    /**
     * 腹部中线数据
     */
    insideVideo(20,SaveFileTypeEnum.video),

    /**
     *  脐左录制
     */
    umbilicalLeftVideo(21,SaveFileTypeEnum.video),

    /**
     *  脐同平面录制
     */
    umbilicalPlaneVideo(22,SaveFileTypeEnum.video),

    /**
     * 脐右录制
     */
    umbilicalRightVideo(23,SaveFileTypeEnum.video),

    /**
     * 脐同平面右侧
     */
    umbilicalVideo(24,SaveFileTypeEnum.video),

    /**
     * 耻骨上录制
     */
    umbilicalBelowVideo(25,SaveFileTypeEnum.video),

    /**
     * 左卵巢录制
     */
    leftOvary(27,SaveFileTypeEnum.video),

    /**
     * 右卵巢录制
     */
    rightOvary(28,SaveFileTypeEnum.video)
    ;

    /**
     * Int code of this data kind. Codes are unique but not contiguous: 8, 10 and 13 are unused,
     * and -1 belongs to noType.
     */
    private int dataType;
    /**
     * File kind used when saving, fixed per constant. Image and picture kinds map to img, and all
     * recording kinds, including leftOvary and rightOvary, map to video.
     */
    private SaveFileTypeEnum saveFileTypeEnum;

    /**
     * Both values are fixed by the constant list and have no setters, so each constant's code and
     * file kind never change at run time.
     */
    ScanDataTypeEnum(int dataType, SaveFileTypeEnum saveFileTypeEnum) {
        this.dataType = dataType;
        this.saveFileTypeEnum = saveFileTypeEnum;
    }

    /**
     * Tells the caller whether this data is handled as an image or a video; for example,
     * crosscuttingVideo gives video.
     */
    public SaveFileTypeEnum saveFileType() {
        return saveFileTypeEnum;
    }

    public int value() {
        return dataType;
    }

    /**
     * Looks up a constant by its code through an explicit switch, not by declaration order, which
     * differs from code order: gallLongitudinalVideo, code 26, is declared before lateralVideo,
     * code 16. A new constant needs its own case here, or valueOf returns noType for its code.
     */
    public static ScanDataTypeEnum valueOf(int dataType) {
        switch (dataType) {
            case 0:
                return defaultImg;
            case 1:
                return imtAssessmentWireless;
            case 2:
                return spectrumImg;
            case 3:
                return spectrumAssessment;
            case 4:
                return crosscuttingVideo;
            case 5:
                return longitudinalVideo;
            case 6:
                return imtMeasurementCable;
            case 7:
                return imtOriginal;
            case 9:
                return alongCostalMarginVideo;
            case 11:
                return intercostalVideo;
            case 12:
                return defaultVideo;
            case 14:
                return measurePic;
            case 15:
                return measureAssessPic;
            case 16:
                return lateralVideo;
            case 17:
                return lateralNippleVideo;
            case 18:
                return nippleVideo;
            case 19:
                return nippleInsideVideo;
            case 20:
                return insideVideo;
            case 21:
                return umbilicalLeftVideo;
            case 22:
                return umbilicalPlaneVideo;
            case 23:
                return umbilicalRightVideo;
            case 24:
                return umbilicalVideo;
            case 25:
                return umbilicalBelowVideo;
            case 26:
                return gallLongitudinalVideo;
            case 27:
                return leftOvary;
            case 28:
                return rightOvary;
            // Unused codes such as 8, 10 and 13, and -1 itself, fall through to noType. For
            // example, valueOf(13).saveFileType() gives img.
            default:
                return noType;
        }
    }
}
