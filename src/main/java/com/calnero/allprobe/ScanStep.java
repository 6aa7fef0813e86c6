/*
 * Holds a fixed table of placement prompts for the scan stage. Each constant bundles a tip text,
 * an image, a background, a text colour, an AI tip switch, a mirroring switch and a sound. Callers
 * read the public fields of the chosen constant. Placement prompts use shape_bg_scan_ai_tip with
 * white text, while error, loss and skewing prompts use shape_bg_record_normal with color_FFED7A.
 */
package com.calnero.allprobe;

import com.calnero.senz.R;

public enum ScanStep {

    /**
     * Placement steps are the only ones with mirrored true. The crossing and long variants for the
     * same side share tip text and audio.
     */
    carotid_supine("请让患者处于平卧位,将颈部充分暴露", R.drawable.pic_scan_supine, true, R.drawable.shape_bg_scan_ai_tip, R.color.white, true, R.raw.carotid_supine),
    carotid_clavicle_left_crossing("请将探头放在左侧锁骨上方", R.drawable.pic_carotid_scan_left_crossing, true, R.drawable.shape_bg_scan_ai_tip, R.color.white, true, R.raw.carotid_clavicle_left),
    carotid_clavicle_left_long("请将探头放在左侧锁骨上方", R.drawable.pic_carotid_scan_left_long, true, R.drawable.shape_bg_scan_ai_tip, R.color.white, true, R.raw.carotid_clavicle_left),
    carotid_clavicle_right_crossing("请将探头放在右侧锁骨上方", R.drawable.pic_carotid_scan_right_crossing, true, R.drawable.shape_bg_scan_ai_tip, R.color.white, true, R.raw.carotid_clavicle_right),
    carotid_clavicle_right_long("请将探头放在右侧锁骨上方", R.drawable.pic_carotid_scan_right_long, true, R.drawable.shape_bg_scan_ai_tip, R.color.white, true, R.raw.carotid_clavicle_right),
    /**
     * Unlike the thyroid pair below, these carotid error prompts have aiTipEnabled false and take
     * their image from mipmap instead of drawable.
     */
    carotid_clavicle_left_error_to_right("探头左右反，请将定位点朝向患者右方", R.mipmap.pic_carotid_clavicle_right_error_to_left, false, R.drawable.shape_bg_record_normal, R.color.color_FFED7A, false, R.raw.carotid_clavicle),
    carotid_clavicle_right_error_to_left("探头左右反，请将定位点朝向患者右方", R.mipmap.pic_carotid_clavicle_left_error_to_right, false, R.drawable.shape_bg_record_normal, R.color.color_FFED7A, false, R.raw.carotid_clavicle),

    thyroid_clavicle_left_error_to_right("探头左右反，请将定位点朝向患者右方", R.drawable.pic_thtroid_clavicle_left_error_to_right, true, R.drawable.shape_bg_record_normal, R.color.color_FFED7A, false, R.raw.carotid_clavicle),
    thyroid_clavicle_right_error_to_left("探头左右反，请将定位点朝向患者右方", R.drawable.pic_thyroid_clavicle_right_error_to_left, true, R.drawable.shape_bg_record_normal, R.color.color_FFED7A, false, R.raw.carotid_clavicle),
    thyroid_isthmus("请将探头放置在锁骨上方",  R.drawable.pic_thyroid_isthmus, true, R.drawable.shape_bg_scan_ai_tip, R.color.white, true, R.raw.thyroid_isthmus),
    /**
     * The thyroid clavicle crossing and long steps reuse the carotid_clavicle_left and
     * carotid_clavicle_right sounds.
     */
    thyroid_clavicle_left_crossing("请将探头放在左侧锁骨上方", R.drawable.pic_thyroid_scan_left_crossing, true, R.drawable.shape_bg_scan_ai_tip, R.color.white, true, R.raw.carotid_clavicle_left),
    thyroid_clavicle_left_long("请将探头放在左侧锁骨上方", R.drawable.pic_thyroid_scan_left_long, true, R.drawable.shape_bg_scan_ai_tip, R.color.white, true, R.raw.carotid_clavicle_left),
    thyroid_clavicle_right_crossing("请将探头放在右侧锁骨上方", R.drawable.pic_thyroid_scan_right_crossing, true, R.drawable.shape_bg_scan_ai_tip, R.color.white, true, R.raw.carotid_clavicle_right),
    thyroid_clavicle_right_long("请将探头放在右侧锁骨上方", R.drawable.pic_thyroid_scan_right_long, true, R.drawable.shape_bg_scan_ai_tip, R.color.white, true, R.raw.carotid_clavicle_right),

    /**
     * Loss and skewing constants for the same direction share image and sound and differ only in
     * tip. All of them have aiTipEnabled true and mirrored false.
     */
    common_loss_to_right("目标丢失，请向右轻移", R.drawable.pic_scan_to_right, true, R.drawable.shape_bg_record_normal, R.color.color_FFED7A, false,R.raw.common_skewing_to_right),
    common_loss_to_left("目标丢失，请向左轻移", R.drawable.pic_scan_to_left, true, R.drawable.shape_bg_record_normal, R.color.color_FFED7A, false,R.raw.common_skewing_to_left),
    common_skewing_to_right("偏移，探头向右轻移", R.drawable.pic_scan_to_right, true, R.drawable.shape_bg_record_normal, R.color.color_FFED7A, false,R.raw.common_skewing_to_right),
    common_skewing_to_left("偏移，探头向左轻移", R.drawable.pic_scan_to_left, true, R.drawable.shape_bg_record_normal, R.color.color_FFED7A, false,R.raw.common_skewing_to_left),

    /**
     * Confirmation steps use shape_scan_correct on the record complete background, and both of
     * their switches are false.
     */
    common_start_record("位置准确，请开始录制", R.drawable.shape_scan_correct, false, R.drawable.shape_bg_record_complete, R.color.color_FF6BE574, false,R.raw.common_start_record),
    common_record_save_video("扫查完整，请保存视频", R.drawable.shape_scan_correct, false, R.drawable.shape_bg_record_complete, R.color.color_FF6BE574, false,R.raw.common_record_save_video),
    /**
     * This is the only constant with an empty tip and audioRes 0, which no generated resource id
     * takes, so a caller reading it gets no text or sound to present.
     */
    common_state("", R.drawable.shape_scan_correct, false, R.drawable.shape_bg_record_complete, R.color.color_FF6BE574, false,0);

    /**
     * These are public, mutable fields shared by every holder of the constant.
     */
    public String tip;
    public int imageRes;
    public int backgroundRes;
    public int colorRes;
    public boolean mirrored;
    public boolean aiTipEnabled;

    /**
     * 音频
     */
    public int audioRes;

    /**
     * aiTipEnabled is the third argument and mirrored the sixth, apart from their field order.
     * Swapping the two booleans in a constant would still compile.
     */
    ScanStep(String tip, int imageRes, boolean aiTipEnabled, int backgroundRes, int colorRes, boolean mirrored, int audioRes) {
        this.tip = tip;
        this.imageRes = imageRes;
        this.backgroundRes = backgroundRes;
        this.colorRes = colorRes;
        this.mirrored = mirrored;
        this.aiTipEnabled = aiTipEnabled;
        this.audioRes = audioRes;
    }
}
