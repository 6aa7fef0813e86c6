/*
 * Binds sound entries into cards whose styling splits on isExpired. Live entries get blue text, a
 * valid or empty status label chosen by remainNum, and a deadline colour that depends on
 * isNearExpire. Expired entries get grey text, a cleared left background and an expired label.
 * After either branch, the remaining count, validity date, issue date, order count and type are
 * always filled in.
 */
package com.calnero.mzt.mvp.ui.adapter

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taltevan.common.entity.SoundBean
import com.calnero.mzt.R

class SoundCountAdapter(list: List<SoundBean.ListBean>?) :
    BaseQuickAdapter<SoundBean.ListBean, BaseViewHolder>(R.layout.item_view_sound, list) {

    override fun convert(helper: BaseViewHolder, bean: SoundBean.ListBean?) {
        bean?.run {
            // Each view styled in one branch is also styled in the other, so a recycled card never
            // keeps the look of the previous entry.
            if (!isExpired) {
                helper.setBackgroundRes(R.id.sound_item_left_view, R.drawable.shape_sound_count_item)
                    .setBackgroundRes(R.id.sound_get_type, R.mipmap.pic_sound_type_bg_1)
                    .setBackgroundRes(R.id.sound_status_valid, R.drawable.shape_sound_valid_bg)
                    .setText(R.id.sound_status_valid,
                        mContext.resources
                            .getString(if (remainNum > 0) R.string.mzt_app_sound_valid else R.string.mzt_app_sound_empty))
                    .setTextColor(R.id.sound_get_type, ContextCompat.getColor(mContext, R.color.c_2F80ED))
                    .setTextColor(R.id.tv_can_use, ContextCompat.getColor(mContext, R.color.c_2F80ED))
                    .setTextColor(R.id.tv_can_use_count, ContextCompat.getColor(mContext, R.color.c_2F80ED))
                    .setTextColor(R.id.tv_can_use_end, ContextCompat.getColor(mContext, R.color.c_2F80ED))
                // Only live entries read isNearExpire; the deadline of an expired entry is greyed
                // whatever that flag says.
                if (isNearExpire) {
                    helper.setTextColor(R.id.sound_deadline, ContextCompat.getColor(mContext, R.color.c_f1554e))
                } else {
                    helper.setTextColor(R.id.sound_deadline, ContextCompat.getColor(mContext, R.color.c_2d3034))
                }
            } else {
                // Resource id 0 removes the left view's background rather than setting a new one.
                helper.setBackgroundRes(R.id.sound_item_left_view, 0)
                    .setBackgroundRes(R.id.sound_get_type, R.mipmap.pic_sound_type_bg_2)
                    .setBackgroundRes(R.id.sound_status_valid, R.drawable.shape_sound_invalid_bg)
                    .setText(R.id.sound_status_valid,
                        mContext.resources
                            .getString(R.string.mzt_app_sound_expire))
                    .setTextColor(R.id.sound_get_type, ContextCompat.getColor(mContext, R.color.c_a6abb6))
                    .setTextColor(R.id.tv_can_use, ContextCompat.getColor(mContext, R.color.c_a6abb6))
                    .setTextColor(R.id.tv_can_use_count, ContextCompat.getColor(mContext, R.color.c_a6abb6))
                    .setTextColor(R.id.tv_can_use_end, ContextCompat.getColor(mContext, R.color.c_a6abb6))
                    .setTextColor(R.id.sound_deadline, ContextCompat.getColor(mContext, R.color.c_a6abb6))

            }
            // endTime and createTime are joined to their labels as they are, so a null value shows
            // as the text null after the label.
            helper.setText(R.id.tv_can_use_count, remainNum.toString())
                .setText(R.id.sound_deadline, "有效期:" + endTime)
                .setText(R.id.sound_given_data, "发放日期:" + createTime)
                .setText(R.id.tvCount, "订单次数:" + num)
                .setText(R.id.sound_get_type, (type))
        }
    }
}
