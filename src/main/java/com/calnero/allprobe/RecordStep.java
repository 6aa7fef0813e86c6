/*
 * Holds a fixed table of prompts shown during recording. Each constant bundles a tip text, an
 * image, a background shape, a text colour, a flag and a sound. Callers read the public fields of
 * the chosen constant directly; nothing here selects a step. Left and right variants often share
 * the same tip and audio and differ only in their image.
 */
package com.calnero.allprobe;

import com.calnero.senz.R;

public enum RecordStep {

    carotid_supine_left_cross_to_top("缓慢、匀速移动至下颌骨，至分叉处", R.drawable.pic_carotid_left_cross_to_top, true, R.drawable.shape_bg_record_normal, R.color.white, R.raw.carotid_supine_move_to_jawbone),
    carotid_supine_right_cross_to_top("缓慢、匀速移动至下颌骨，至分叉处", R.drawable.pic_carotid_right_cross_to_top, true, R.drawable.shape_bg_record_normal, R.color.white, R.raw.carotid_supine_move_to_jawbone),
    carotid_supine_left_long_to_top("缓慢、匀速移动至下颌骨，至分叉处", R.drawable.pic_carotid_left_long_to_top, true, R.drawable.shape_bg_record_normal, R.color.white, R.raw.carotid_supine_move_to_jawbone),
    carotid_supine_right_long_to_top("缓慢、匀速移动至下颌骨，至分叉处", R.drawable.pic_carotid_right_long_to_top, true, R.drawable.shape_bg_record_normal, R.color.white, R.raw.carotid_supine_move_to_jawbone),
    /**
     * This carotid clavicle error pair has flagged false and the color_FFED7A warning colour, and
     * both constants play the same carotid_clavicle sound. The thyroid pair further down keeps
     * flagged true.
     */
    carotid_clavicle_left_error_to_right("探头左右反，请将定位点朝向患者右方", R.mipmap.pic_carotid_clavicle_right_error_to_left, false, R.drawable.shape_bg_record_normal, R.color.color_FFED7A, R.raw.carotid_clavicle),
    carotid_clavicle_right_error_to_left("探头左右反，请将定位点朝向患者右方", R.mipmap.pic_carotid_clavicle_left_error_to_right, false, R.drawable.shape_bg_record_normal, R.color.color_FFED7A, R.raw.carotid_clavicle),

    thyroid_isthmus("保持三秒后，匀速上移至喉结", R.drawable.thyroid_record_isthmus, true, R.drawable.shape_bg_record_normal, R.color.white, R.raw.thyroid_isthmus),
    thyroid_left_cross("匀速上移，直至甲状腺图像消失", R.drawable.pic_thyroid_left_cross, true, R.drawable.shape_bg_record_normal, R.color.white, R.raw.thyroid_cross_to_top),
    thyroid_right_cross("匀速上移，直至甲状腺图像消失", R.drawable.pic_thyroid_right_cross, true, R.drawable.shape_bg_record_normal, R.color.white, R.raw.thyroid_cross_to_top),
    thyroid_left_long("匀速向外移动至颈动脉，再向内移至气管旁", R.drawable.pic_thyroid_left_long, true, R.drawable.shape_bg_record_normal, R.color.white, R.raw.thyroid_long),
    thyroid_right_long("匀速向外移动至颈动脉，再向内移至气管旁", R.drawable.pic_thyroid_right_long, true, R.drawable.shape_bg_record_normal, R.color.white, R.raw.thyroid_long),
    /**
     * Completion steps use shape_bg_record_complete with color_FF6BE574 and flagged false, unlike
     * the movement prompts, which use shape_bg_record_normal.
     */
    thyroid_record_complete("已扫至分叉处，扫查完成，请结束录制", R.drawable.shape_record_complete,false,R.drawable.shape_bg_record_complete,R.color.color_FF6BE574,R.raw.common_record_complete),
    thyroid_clavicle_left_error_to_right("探头左右反，请将定位点朝向患者右方", R.drawable.pic_thtroid_clavicle_left_error_to_right, true, R.drawable.shape_bg_record_normal, R.color.color_FFED7A, R.raw.carotid_clavicle),
    thyroid_clavicle_right_error_to_left("探头左右反，请将定位点朝向患者右方", R.drawable.pic_thyroid_clavicle_right_error_to_left, true, R.drawable.shape_bg_record_normal, R.color.color_FFED7A, R.raw.carotid_clavicle),

    common_record_complete("扫查完成，请结束录制", R.drawable.shape_record_complete,false,R.drawable.shape_bg_record_complete,R.color.color_FF6BE574,R.raw.common_record_complete),
    /**
     * Loss and skewing constants for the same direction share image and audio; only the tip text
     * tells them apart.
     */
    common_loss_to_right("目标丢失，请向右轻移", R.drawable.pic_record_to_right, true, R.drawable.shape_bg_record_normal, R.color.color_FFED7A, R.raw.common_skewing_to_right),
    common_loss_to_left("目标丢失，请向左轻移", R.drawable.pic_record_to_left, true, R.drawable.shape_bg_record_normal, R.color.color_FFED7A, R.raw.common_skewing_to_left),

    common_skewing_to_right("偏移，探头向右轻移", R.drawable.pic_record_to_right, true, R.drawable.shape_bg_record_normal, R.color.color_FFED7A, R.raw.common_skewing_to_right),
    common_skewing_to_left("偏移，探头向左轻移", R.drawable.pic_record_to_left, true, R.drawable.shape_bg_record_normal, R.color.color_FFED7A, R.raw.common_skewing_to_left);

    /**
     * These fields are public and non-final, so a write through any constant changes it for every
     * user in the process.
     */
    public String tip;
    public int imageRes;
    public int backgroundRes;
    public int colorRes;
    public boolean flagged;
    public int audioRes;

    /**
     * The argument order differs from the field order: flagged comes third, between imageRes and
     * backgroundRes. A new constant must follow this signature, not the field list.
     */
    RecordStep(String tip, int imageRes, boolean flagged , int backgroundRes, int colorRes, int audioRes) {
        this.tip = tip;
        this.imageRes = imageRes;
        this.backgroundRes = backgroundRes;
        this.colorRes = colorRes;
        this.flagged = flagged;
        this.audioRes = audioRes;
    }
}
