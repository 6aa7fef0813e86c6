/*
 * Binds each Channel to a tab card that takes an equal share of the screen width, shows the
 * channel's image and name, and forwards taps to the shared listener.
 */
package com.calnero.mzt.mvp.ui.adapter

import android.widget.ImageView
import app.date.ScreenUtils
import com.taltevan.base.glide.loadCenterCropResource
import com.taltevan.common.recyclerviewlib.BViewHolder
import com.taltevan.common.recyclerviewlib.BaseAdapter
import com.taltevan.course.entity.Channel
import com.calnero.mzt.R

class CollegeTabAdapter(data: MutableList<Channel>?, var listener: LearnCollegeAdapter.LearnCollegeListener?) :
    BaseAdapter<Channel,BViewHolder>(data,R.layout.item_college_learn_tab_card) {
    override fun convert(viewHolder: BViewHolder, item: Channel) {

        // the tabs share the screen width minus 30dp evenly
        val params = viewHolder.itemView.layoutParams
        // Integer division over all items: on a 1080px screen where 30dp is 90px, four tabs get
        // (1080 - 90) / 4 = 247px each.
        params.width = (ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(30f))/ itemCount

        // When resId() gives null the image view is not loaded on this bind.
        val imageId = item.resId()?.toInt()
        if (imageId != null) {
            val imageView = viewHolder.findViewById<ImageView>(R.id.item_college_learn_tab_card_image)
            imageView?.loadCenterCropResource(imageId)
        }
        viewHolder.setText(R.id.item_college_learn_tab_card_text, item.getName())
        viewHolder.itemView.setOnClickListener {
            listener?.onChannelClick(item)
        }
    }

}
