/*
 * Result list of the patient search screen. Each hit shows the avatar, the name with the matched
 * part highlighted, and the phone number. Outside selection mode a tap opens the patient (or the
 * assistant's message screen). In selection mode each row carries a check mark kept by the
 * PatientSelectionListener: a tap adds or removes that patient, and the "select all" row adds or
 * removes every hit. Only followed, not blacklisted patients other than the assistant can be
 * selected.
 */
package com.taltevan.working.mvp.ui.view

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.date.ClickThrottle
import app.route.WorkRoutes
import com.taltevan.base.glide.loadCircleImage
import com.taltevan.common.entity.PatientBean
import com.taltevan.working.R
import com.taltevan.working.entity.AZItemEntity
import com.taltevan.working.entity.PinyinSearchIndex
import com.taltevan.working.mvp.ui.activity.MZTAssistantActivity
import listener.PatientSelectionListener
import org.jetbrains.anko.startActivity

/**
 * Selection is not stored here: each bind and tap asks the PatientSelectionListener for its
 * selected items, and only the select-all tick is cached.
 */
class PatientsSearchResultView : LinearLayout {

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
     * Each hit holds the patient entry and the start and end of the matched part of the name.
     */
    private val results = ArrayList<PinyinSearchIndex>()
    private var listener: PatientSelectionListener? = null
    private var isSelectMode = false
    /**
     * Cached by updateSelectAllState; the select-all tap uses it to decide between removing and
     * adding, so it reflects the selection as of the last updateSelectAllState or
     * notifyDataChanged call.
     */
    private var allSelected = false

    private lateinit var recycler: RecyclerView
    private lateinit var selectAllLayout: View
    private lateinit var selectAllCheck: ImageView
    private lateinit var emptyView: TextView

    private fun init() {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.wt_view_patients_search_result, this)
        recycler = findViewById(R.id.wt_view_psr_recycler)
        selectAllLayout = findViewById(R.id.wt_view_psr_select_all)
        selectAllCheck = findViewById(R.id.wt_view_psr_select_all_check)
        emptyView = findViewById(R.id.wt_view_psr_empty)
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = ResultAdapter()
        selectAllLayout.visibility = View.GONE
        // Acts only on selectable hits: if all of them were selected, all are removed; otherwise
        // all are passed to addSelectedPatients, including ones already selected.
        selectAllLayout.setOnClickListener {
            if (ClickThrottle.isFastClick()) return@setOnClickListener
            val selectable = results.filter { isSelectable(it.item) }
            if (selectable.isEmpty()) return@setOnClickListener
            if (allSelected) listener?.removeSelected(selectable) else listener?.addSelectedPatients(selectable)
            // Recomputes the tick from the listener's selection after the change; the rows are not
            // redrawn here.
            updateSelectAllState(listener?.getSelectedItems() ?: emptyList())
        }
    }

    /**
     * isSelected turns selection mode on or off; rows are rebound because bind reads it.
     */
    fun setListener(listener: PatientSelectionListener, isSelected: Boolean) {
        this.listener = listener
        this.isSelectMode = isSelected
        selectAllLayout.visibility = if (isSelected && results.isNotEmpty()) View.VISIBLE else View.GONE
        recycler.adapter?.notifyDataSetChanged()
    }

    fun setResults(list: List<PinyinSearchIndex>) {
        results.clear()
        results.addAll(list)
        recycler.adapter?.notifyDataSetChanged()
        emptyView.visibility = if (results.isEmpty()) View.VISIBLE else View.GONE
        // The select-all row is shown only in selection mode and only when there are hits.
        selectAllLayout.visibility = if (isSelectMode && results.isNotEmpty()) View.VISIBLE else View.GONE
    }

    /** Marks "select all" when every selectable hit is in [selected]. */
    fun updateSelectAllState(selected: List<AZItemEntity<PatientBean>>) {
        val selectable = results.filter { isSelectable(it.item) }
        // Example: hits A (selectable, selected), B (assistant), C (selectable, not selected) give
        // [A, C], so the result is false; with no selectable hits it is also false. The check uses
        // contains, so it follows AZItemEntity's equality.
        allSelected = selectable.isNotEmpty() && selectable.all { selected.contains(it.item) }
        selectAllCheck.setImageResource(if (allSelected) R.mipmap.wt_select_ic_1 else R.mipmap.wt_select_ic_0)
    }

    /**
     * Redraws the rows first, then recomputes the select-all tick from the listener's current
     * selection.
     */
    fun notifyDataChanged() {
        recycler.adapter?.notifyDataSetChanged()
        updateSelectAllState(listener?.getSelectedItems() ?: emptyList())
    }

    /** Redraws the rows of [item]. */
    fun refreshItem(item: AZItemEntity<PatientBean>) {
        // Every hit is checked, so each row whose item equals the given one is redrawn.
        results.forEachIndexed { index, hit ->
            if (hit.item == item) recycler.adapter?.notifyItemChanged(index)
        }
    }

    private fun isSelectable(item: AZItemEntity<PatientBean>): Boolean {
        // An entry with no patient can never be selected; neither can the assistant, a patient who
        // is not followed, or a blacklisted one.
        val patient = item.value ?: return false
        return !patient.isMZTAssistant && patient.isFollowFlag && !patient.isBlack
    }

    private inner class ResultAdapter : RecyclerView.Adapter<ResultAdapter.Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.wt_holder_search_result_item, parent, false)
            return Holder(view)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.bind(results[position])
        }

        override fun getItemCount(): Int = results.size

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            private val ivCheck: ImageView = view.findViewById(R.id.wt_holder_sr_check)
            private val ivHead: ImageView = view.findViewById(R.id.wt_holder_sr_head)
            private val tvName: TextView = view.findViewById(R.id.wt_holder_sr_name)
            private val tvPhone: TextView = view.findViewById(R.id.wt_holder_sr_phone)

            init {
                view.setOnClickListener {
                    val position = adapterPosition
                    // The position check skips taps while a layout is pending; the throttle then
                    // drops repeated fast taps.
                    if (position < 0 || position >= results.size) return@setOnClickListener
                    if (ClickThrottle.isFastClick()) return@setOnClickListener
                    onItemClick(results[position].item, it)
                }
            }

            private fun onItemClick(item: AZItemEntity<PatientBean>, view: View) {
                // An entry with no patient ignores taps in both modes.
                val patient = item.value ?: return
                if (isSelectMode) {
                    if (!isSelectable(item)) return
                    // The tap only tells the listener to add or remove the item; the check mark
                    // changes when refreshItem or notifyDataChanged is called.
                    val selected = listener?.getSelectedItems()?.contains(item) == true
                    if (selected) listener?.onItemRemoved(item) else listener?.onItemAdded(item)
                    return
                }
                if (patient.isMZTAssistant) {
                    view.context.startActivity<MZTAssistantActivity>()
                } else {
                    // A patient with a null id opens nothing.
                    patient.id?.let { WorkRoutes.openPatientInfo(it) }
                }
            }

            fun bind(hit: PinyinSearchIndex) {
                val patient = hit.item.value
                ivHead.loadCircleImage(patient?.avatar, R.mipmap.common_head_ic)
                val name = patient?.userName ?: ""
                val span = SpannableString(name)
                // The highlight is applied only to a non-empty range inside the name: for a
                // three-letter name, start 1 and end 3 colour the last two letters, while end 5
                // leaves the name plain.
                if (hit.end > hit.start && hit.start >= 0 && hit.end <= name.length) {
                    span.setSpan(
                        ForegroundColorSpan(Color.parseColor("#3F93FF")),
                        hit.start, hit.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                tvName.text = span
                tvPhone.text = patient?.mobile ?: ""
                if (isSelectMode) {
                    // A patient who cannot be selected has an invisible check mark that still
                    // keeps its space in the row.
                    ivCheck.visibility = if (isSelectable(hit.item)) View.VISIBLE else View.INVISIBLE
                    val checked = listener?.getSelectedItems()?.contains(hit.item) == true
                    ivCheck.setImageResource(if (checked) R.mipmap.wt_select_ic_1 else R.mipmap.wt_select_ic_0)
                } else {
                    // Outside selection mode the check mark is removed from the layout.
                    ivCheck.visibility = View.GONE
                }
            }
        }
    }
}
