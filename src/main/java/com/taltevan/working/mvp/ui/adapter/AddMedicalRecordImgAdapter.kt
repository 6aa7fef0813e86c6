/*
 * Grid of picked images (local paths or already uploaded URLs) for a form, holding at most
 * maxCount of them. Each cell shows the image with a delete mark that removes it. The form asks
 * remainingCount before opening the picker, appends what was picked with addImages, and reads the
 * list back with getImages when it saves.
 */
package com.taltevan.working.mvp.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.taltevan.base.glide.loadCenterCropWithPlaceholder
import com.taltevan.working.R

class AddMedicalRecordImgAdapter(private val maxCount: Int) :
    RecyclerView.Adapter<AddMedicalRecordImgAdapter.ImgHolder>() {

    private val images = ArrayList<String>()

    /** How many more images fit, never below 0. */
    fun remainingCount(): Int = (maxCount - images.size).coerceAtLeast(0)

    /** A copy of the images in grid order. */
    fun getImages(): ArrayList<String> = ArrayList(images)

    /**
     * Appends the given images in order; blank entries are skipped and anything beyond maxCount
     * is dropped.
     */
    fun addImages(list: List<String>) {
        for (path in list) {
            if (images.size >= maxCount) break
            if (path.isBlank()) continue
            images.add(path)
        }
        notifyDataSetChanged()
    }

    private fun removeAt(position: Int) {
        if (position < 0 || position >= images.size) return
        images.removeAt(position)
        notifyItemRemoved(position)
        notifyItemRangeChanged(position, images.size - position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImgHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.wt_holder_add_mr_img, parent, false)
        return ImgHolder(view)
    }

    override fun onBindViewHolder(holder: ImgHolder, position: Int) {
        holder.bind(images[position])
    }

    override fun getItemCount(): Int = images.size

    inner class ImgHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val img: ImageView = view.findViewById(R.id.wt_holder_add_mr_img_pic)
        private val delete: ImageView = view.findViewById(R.id.wt_holder_add_mr_img_delete)

        init {
            delete.setOnClickListener { removeAt(adapterPosition) }
        }

        fun bind(path: String) {
            img.loadCenterCropWithPlaceholder(path, R.drawable.wt_shape_img_placeholder)
        }
    }
}
