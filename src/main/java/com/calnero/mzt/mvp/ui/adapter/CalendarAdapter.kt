/*
 * Pages of the health calendar: each page shows one poster with the clinic's QR code in its lower
 * right corner. Every page view is tagged with its position so the screen can find the page on
 * show and snapshot it for sharing. setData replaces the posters and the QR code (Base64).
 */
package com.calnero.mzt.mvp.ui.adapter

import android.graphics.BitmapFactory
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.calnero.mzt.R
import com.taltevan.base.glide.loadCrossFade
import com.taltevan.common.entity.PosterBean

class CalendarAdapter : PagerAdapter() {

    /** The posters shown, oldest first; the screen opens on the last one. */
    val posters: MutableList<PosterBean> = mutableListOf()

    private var qrCode: String? = null

    fun setData(list: MutableList<PosterBean>?, qrCode: String?) {
        posters.clear()
        list?.let { posters.addAll(it) }
        this.qrCode = qrCode
        notifyDataSetChanged()
    }

    override fun getCount(): Int = posters.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context).inflate(R.layout.item_calendar_poster, container, false)
        view.tag = position
        view.findViewById<ImageView>(R.id.item_calendar_poster_image).loadCrossFade(posters[position].pic)
        val qrView = view.findViewById<ImageView>(R.id.item_calendar_poster_qr)
        val bitmap = decodeQrCode()
        if (bitmap != null) {
            qrView.setImageBitmap(bitmap)
            qrView.visibility = View.VISIBLE
        } else {
            qrView.visibility = View.GONE
        }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /** Pages are rebuilt on every data change, so a new QR code reaches the pages already shown. */
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    private fun decodeQrCode() = qrCode?.takeIf { it.isNotEmpty() }?.let {
        try {
            val bytes = Base64.decode(it, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
