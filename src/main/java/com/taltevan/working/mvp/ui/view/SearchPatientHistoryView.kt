/*
 * Panel shown on the patient search screen while nothing is typed: the clinic's labels as tags
 * (with how many patients carry each), so a patient group can be found by label. A tap on a tag
 * hands that label to the listener; with no labels a short note says so.
 */
package com.taltevan.working.mvp.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.date.ClickThrottle
import com.taltevan.working.R
import com.taltevan.working.entity.LabelBean
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class SearchPatientHistoryView : LinearLayout {

    interface OnSearchPatientHistoryViewListener {
        fun onLabelSelected(label: LabelBean)
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    /**
     * The same list is given to LabelTagAdapter, and getView reads it directly. setLabels
     * therefore refills this list in place instead of replacing it.
     */
    private val labels = ArrayList<LabelBean>()
    private var listener: OnSearchPatientHistoryViewListener? = null
    private lateinit var flowLayout: TagFlowLayout
    private lateinit var emptyView: TextView

    private fun init() {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.wt_view_search_patient_history, this)
        flowLayout = findViewById(R.id.wt_view_search_patient_history_labels)
        emptyView = findViewById(R.id.wt_view_search_patient_history_empty)
        flowLayout.adapter = LabelTagAdapter()
        // Returning true consumes the tap even when it is dropped. A tap is dropped when it comes
        // too fast after another, or when its index is no longer in labels.
        flowLayout.setOnTagClickListener { _, position, _ ->
            if (!ClickThrottle.isFastClick() && position in labels.indices) {
                listener?.onLabelSelected(labels[position])
            }
            true
        }
        // The empty note shows until the first setLabels call brings labels.
        emptyView.visibility = View.VISIBLE
    }

    fun setOnSearchPatientHistoryViewListener(listener: OnSearchPatientHistoryViewListener) {
        this.listener = listener
    }

    /**
     * A null list clears the tags the same way an empty one does. The items are copied into
     * labels, so later changes to the caller's list do not show.
     */
    fun setLabels(list: List<LabelBean>?) {
        labels.clear()
        if (list != null) labels.addAll(list)
        flowLayout.adapter.notifyDataChanged()
        emptyView.visibility = if (labels.isEmpty()) View.VISIBLE else View.GONE
    }

    private inner class LabelTagAdapter : TagAdapter<LabelBean>(labels) {
        override fun getView(parent: FlowLayout?, position: Int, t: LabelBean?): View {
            val view = LayoutInflater.from(context).inflate(R.layout.wt_holder_search_label_item, parent, false)
            val label = labels[position]
            view.findViewById<TextView>(R.id.wt_holder_search_label_name).text =
                if (label.count > 0) "${label.name}(${label.count})" else label.name
            return view
        }
    }
}
