/*
 * Shows a bottom dialog, which cannot be cancelled, where the user picks feedback tags in a flow
 * layout and types text, then passes the picked tag ids and the text to the caller's
 * SubmitCallback. The inner adapter draws each tag's content as a TextView and keeps a map from
 * position to id as tags are selected and deselected. Submit reads that map. After a successful
 * submit the caller should call showCompleteView, which switches to the completion layout and
 * closes itself.
 */
package com.taltevan.common

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.taltevan.common.dialog.BaseBottomDialog
import com.taltevan.common.entity.FeedbackTagBean
import com.calnero.basemodule.BaseApp
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class ReportFeedBackDialog constructor(private val mFeedbackTags: List<FeedbackTagBean>?,
                                       private val mSubmitCallBack: SubmitCallback)
    : BaseBottomDialog(), View.OnClickListener {
    // Used by the system to recreate the fragment; the original tags and callback are not
    // available then.
    constructor() : this(null, object : SubmitCallback {
        override fun onSubmit(tagId: IntArray, content: String) {}
    })

    private var mTagAdapter: FeedbackTagAdapter? = null

    // selected tag position -> feedback tag id
    private var mTagIds: HashMap<Int, Int>? = null

    /**
     * mTagIds is always null here, so this always creates an empty map before any selection
     * callback can write to it.
     */
    init {
        if (mTagIds == null) {
            mTagIds = HashMap<Int, Int>()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_report_feed_back
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A recreated dialog has no callback to submit to, so it closes.
        if (savedInstanceState != null) {
            dismiss()
        }
    }

    override fun initView() {
        // Together these make the close button and the delayed dismiss in showCompleteView the
        // only ways out of the dialog.
        isCancelable = false
        dialog?.setCanceledOnTouchOutside(false)
        view!!.findViewById<ImageView>(R.id.btnClose).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.btnSubmit).setOnClickListener(this)

        // Tag strings keep the order of mFeedbackTags, so adapter position n matches
        // mFeedbackTags[n]. onSelected relies on this to look up the id. A null list gives an
        // empty tag view.
        val tags = ArrayList<String>()
        mFeedbackTags?.forEach {
            tags.add(it.content!!)
        }
        mTagAdapter = FeedbackTagAdapter(tags)
        view!!.findViewById<TagFlowLayout>(R.id.tagView).adapter = mTagAdapter
    }

    /**
     * 反馈提交成功
     */
    fun showCompleteView() {
        view!!.findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
        view!!.findViewById<ConstraintLayout>(R.id.layoutFeedback).visibility = View.GONE
        view!!.findViewById<ConstraintLayout>(R.id.layoutComplete).visibility = View.VISIBLE
        // Posted on the app-wide handler, so the dialog closes 1500 ms after the success layout
        // appears, also when the screen has gone to the background by then.
        BaseApp.getInstance().handler.postDelayed(Runnable { dismissAllowingStateLoss() }, 1500)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnClose -> dismiss()
            // Only the map's values are sent, so deselected tags are already gone and an empty
            // selection sends an empty array. Id order follows the HashMap, not the order of taps.
            // Submit itself never dismisses the dialog.
            R.id.btnSubmit ->
                mSubmitCallBack.onSubmit(mTagIds!!.values.toIntArray(),
                        this.view?.findViewById<EditText>(R.id.edContent)!!.text.toString())
        }
    }

    inner class FeedbackTagAdapter(val list: List<String>) : TagAdapter<String>(list) {
        override fun getView(parent: FlowLayout?, position: Int, t: String): View {
            return createTagView(t)
        }

        private fun createTagView(str: String): View {
            val view = View.inflate(context, R.layout.item_feedback_tag, null)
            (view as TextView).text = str
            return view
        }

        override fun onSelected(position: Int, view: View?) {
            super.onSelected(position, view)
            if (mTagIds != null) {
                // Keying by position lets unSelected remove the entry with the same key that was
                // used here. Selecting the same tag again overwrites its entry.
                mTagIds?.put(position, mFeedbackTags!![position].id!!)
            }
        }

        override fun unSelected(position: Int, view: View?) {
            super.unSelected(position, view)
            if (mTagIds != null) {
                mTagIds?.remove(position)
            }
        }
    }

    interface SubmitCallback {
        fun onSubmit(tagId: IntArray, content: String)
    }
}
