/*
 * The news list: a headline strip on top (the headlines flip by one every few seconds) followed by
 * one row per news item. setData replaces everything after a refresh, addData appends a page.
 * A tap on a headline or a row reports the article id. release stops the headline strip while the
 * screen is paused and resume starts it again.
 */
package com.calnero.mzt.mvp.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.recyclerview.widget.RecyclerView
import app.article.ArticleListener
import com.calnero.mzt.R
import com.calnero.mzt.entity.res.NewsDataResBean
import com.taltevan.common.entity.ContentBean

class NewsListAdapter(private val listener: ArticleListener?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val headlines: MutableList<ContentBean> = mutableListOf()
    private val news: MutableList<ContentBean> = mutableListOf()

    fun setData(data: NewsDataResBean?) {
        headlines.clear()
        news.clear()
        data?.headlines?.let { headlines.addAll(it) }
        data?.newsListRes?.rows?.let { news.addAll(it) }
        notifyDataSetChanged()
    }

    fun addData(list: List<ContentBean>?) {
        if (list.isNullOrEmpty()) return
        val start = itemCount
        news.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    /** Stops the headline strip of the given list (the screen is paused or closing). */
    fun release(recyclerView: RecyclerView) {
        headerFlipper(recyclerView)?.stopFlipping()
    }

    /** Starts the headline strip again when the screen comes back. */
    fun resume(recyclerView: RecyclerView) {
        headerFlipper(recyclerView)?.let { if (it.childCount > 1) it.startFlipping() }
    }

    private fun headerFlipper(recyclerView: RecyclerView): ViewFlipper? =
        (recyclerView.findViewHolderForAdapterPosition(0) as? HeadlineHolder)?.flipper

    private fun hasHeader() = headlines.isNotEmpty()

    override fun getItemCount(): Int = news.size + if (hasHeader()) 1 else 0

    override fun getItemViewType(position: Int): Int =
        if (hasHeader() && position == 0) TYPE_HEADLINE else TYPE_NEWS

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HEADLINE) {
            HeadlineHolder(inflater.inflate(R.layout.item_news_headline, parent, false))
        } else {
            NewsHolder(inflater.inflate(R.layout.item_news_list, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeadlineHolder -> holder.bind(headlines)
            is NewsHolder -> holder.bind(news[position - if (hasHeader()) 1 else 0])
        }
    }

    private fun open(bean: ContentBean) {
        bean.id?.let { listener?.onArticleClicked(it) }
    }

    private inner class HeadlineHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val flipper: ViewFlipper = itemView.findViewById(R.id.item_news_headline_flipper)

        fun bind(list: List<ContentBean>) {
            flipper.stopFlipping()
            flipper.removeAllViews()
            val inflater = LayoutInflater.from(itemView.context)
            for (bean in list) {
                val text = inflater.inflate(R.layout.item_news_headline_text, flipper, false) as TextView
                text.text = bean.title
                text.setOnClickListener { open(bean) }
                flipper.addView(text)
            }
            if (list.size > 1) flipper.startFlipping()
        }
    }

    private inner class NewsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.item_news_list_title)

        fun bind(bean: ContentBean) {
            title.text = bean.title
            itemView.setOnClickListener { open(bean) }
        }
    }

    private companion object {
        const val TYPE_HEADLINE = 1
        const val TYPE_NEWS = 2
    }
}
