/*
 * Lets the user pick labels from a server-provided list, and create or delete labels, then returns
 * the chosen label names to the calling screen. The presenter loads, saves, creates and submits
 * labels, and reports back through the LabelContract.View callbacks. markList holds every label
 * shown; selectedMarkList holds the chosen names. The title bar's tag Boolean switches the screen
 * between selection mode (false) and edit mode (true). Every change to either list must be
 * followed by notifyDataChanged, because MarkTagAdapter reads the mode and the selection only when
 * it builds each tag view.
 */
package com.taltevan.working.mvp.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.date.ClickThrottle
import app.date.ScreenUtils
import app.date.ToastUtils3

import com.taltevan.common.CommonActivity
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.taltevan.working.entity.LabelBean
import com.taltevan.working.entity.res.LabelListResBean
import com.taltevan.working.event.LabelCRUDEvent
import com.taltevan.working.mvp.presenter.MarkGroupPresenter
import com.trello.rxlifecycle4.LifecycleTransformer
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import mvp.contract.LabelContract

import kotlinx.android.synthetic.main.wt_activity_mark_group.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivityForResult

/**
 * Tag clicks come both from the TagFlowLayout listener and from the child views wired in
 * MarkTagAdapter; both paths end in toggleSelect or removeLabel.
 */
class MarkGroupActivity : CommonActivity<MarkGroupPresenter>(),
    LabelContract.View, TagFlowLayout.OnTagClickListener {

    private val markList = mutableListOf<LabelBean>()
    private var adapter: MarkTagAdapter? = null

    /**
     * Holds label names, not LabelBean objects, so selection and removal match by name.
     */
    private val selectedMarkList = mutableListOf<String>()

    private var flag: Int = 0

    /**
     * Default cap on selections; it is replaced by the server's max when the list loads.
     */
    private var maxSelectedCount = 5

    /**
     * Default input length limit, used as the fallback when the server sends no labelLength.
     */
    private var maxLabelLength = 8

    override fun getLayoutId(): Int {
        return R.layout.wt_activity_mark_group
    }

    override fun createPresenter(): MarkGroupPresenter? {
        return MarkGroupPresenter(this)
    }

    override fun <T : Any?> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle()
    }

    override fun initView() {
        wt_act_mark_group_title_bar.setTitleText("标签分组")
        // The tag must be set to a Boolean before any callback or adapter casts it with as
        // Boolean.
        wt_act_mark_group_title_bar.tag = false
        wt_act_mark_group_title_bar.setMenuText("编辑")
        wt_act_mark_group_title_bar.setOnTitleTextBarViewCallBack(
            object : TitleTextBarView.TitleBarCallback {
                override fun onBackClick() {
                    onBackPressed()
                }

                override fun onMenuClick() {
                    val tag = wt_act_mark_group_title_bar.tag as Boolean
                    if (tag) {
                        wt_act_mark_group_title_bar.tag = false
                        wt_act_mark_group_title_bar.setMenuText("编辑")
                        // Deletions are only local until edit mode is switched off here; this call
                        // sends the whole current markList to the server.
                        presenter?.saveLabels(markList)
                    } else {
                        wt_act_mark_group_title_bar.tag = true
                        wt_act_mark_group_title_bar.setMenuText("完成")
                    }
                    // Redraws every tag so that delete icons appear or disappear to match the new
                    // mode.
                    adapter?.notifyDataChanged()
                }
            })
        wt_act_mark_group_create_label.setOnClickListener {
            if (ClickThrottle.isFastClick()) {
                return@setOnClickListener
            }
            val newLabel = wt_act_mark_group_new_label.text.toString()
            if (newLabel.isBlank()) {
                ToastUtils3.show("请输入标签名称")
                return@setOnClickListener
            }
            presenter?.createLabel(newLabel)
        }
        // The adapter keeps a reference to markList itself, so later adds and removes show up
        // without creating a new adapter.
        adapter = MarkTagAdapter(markList)
        wt_act_mark_group_flow_layout.adapter = adapter
    }

    override fun initData() {
        flag = intent.getIntExtra("flag", 0)
        // A missing extra leaves selectedMarkList empty.
        val selectedList = intent.getStringArrayListExtra("selectedList")
        selectedList?.forEach {
            selectedMarkList.add(it)
        }
        presenter?.loadLabelList(flag)
    }

    override fun onCustomSetup() {
    }

    /**
     * Hides the keyboard before super.onPause, while the input view is still attached.
     */
    override fun onPause() {
        ScreenUtils.hideSoftInput(wt_act_mark_group_new_label)
        super.onPause()
    }

    @SuppressLint("SetTextI18n")
    override fun onLabelListLoaded(success: Boolean, bean: LabelListResBean?) {
        if (!success) {
            finish()
            return
        }
        // For example, a labelLength of 6 limits new-label input to 6 characters; a null bean or
        // field falls back to 8.
        maxLabelLength = bean?.labelLength ?: 8
        wt_act_mark_group_new_label.filters = arrayOf(InputFilter.LengthFilter(maxLabelLength))
        // Keeps only the preselected names that exist in the loaded list, in server order. A name
        // passed in by the caller but missing on the server is dropped.
        val newSelectedList = mutableListOf<String>()
        bean?.patientVos?.forEach { label ->
            if (selectedMarkList.indexOf(label.name) >= 0) {
                newSelectedList.add(label.name)
            }
        }
        selectedMarkList.clear()
        selectedMarkList.addAll(newSelectedList)
        // If the server sends no max, the cap stays at its current value rather than resetting to
        // 5.
        maxSelectedCount = bean?.max ?: maxSelectedCount
        updateLabelCount(bean?.patientVos?.size ?: 0)
        bean?.patientVos?.let { markList.addAll(it) }
        wt_act_mark_group_flow_layout.adapter.notifyDataChanged()
    }

    override fun onLabelSaved(success: Boolean) {
        if (success) {
            ToastUtils3.show("标签保存成功")
        }
        EventBus.getDefault().post(LabelCRUDEvent(0))
    }

    override fun onLabelCreated(success: Boolean, newLabel: String) {
        if (!success) {
            return
        }
        // The label is added to the local list only after the presenter reports success, so failed
        // creates change nothing on screen.
        markList.add(LabelBean(newLabel))
        wt_act_mark_group_flow_layout.adapter.notifyDataChanged()
        updateLabelCount(markList.size)
        wt_act_mark_group_new_label.setText("")
        ScreenUtils.hideSoftInput(wt_act_mark_group_new_label)
        EventBus.getDefault().post(LabelCRUDEvent(1))
    }

    /**
     * Reached only after onBackPressed submitted a non-empty selection. On failure the loading
     * indicator is cleared and the screen stays open.
     */
    override fun onSelectResult(success: Boolean) {
        showLoading(false)
        if (!success) {
            return
        }
        val result = arrayListOf<String>()
        selectedMarkList.forEach {
            result.add(it)
        }
        val intent = Intent()
        intent.putStringArrayListExtra("selected", result)
        setResult(200, intent)
        finish()
    }

    override fun onBackPressed() {
        val result = arrayListOf<String>()
        // With labels selected, closing waits for the server to accept them. With none selected,
        // an empty list is returned at once without a server call.
        if (selectedMarkList.size > 0) {
            showLoading(true)
            selectedMarkList.forEach {
                result.add(it)
            }
            presenter?.submitSelectedLabels(result)
            return
        }
        val intent = Intent()
        intent.putStringArrayListExtra("selected", result)
        setResult(200, intent)
        finish()
    }

    override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
        if (ClickThrottle.isFastClick()) {
            return true
        }
        // false means a tap selects or unselects the label; true means a tap deletes it.
        val tag = wt_act_mark_group_title_bar.tag as Boolean
        if (!tag) {
            // 选择状态
            toggleSelect(markList[position])
        } else {
            // 删除状态
            removeLabel(markList[position])
        }
        return true
    }

    private fun toggleSelect(label: LabelBean) {
        if (selectedMarkList.contains(label.name)) {
            selectedMarkList.remove(label.name)
        } else {
            // Example: with a cap of 5 and 5 names already chosen, a sixth tap shows the limit
            // toast and changes nothing. Unselecting is never blocked.
            if (selectedMarkList.size >= maxSelectedCount) {
                ToastUtils3.show("最多可选择${maxSelectedCount}个标签")
                return
            }
            selectedMarkList.add(label.name)
        }
        adapter?.notifyDataChanged()
    }

    private fun removeLabel(label: LabelBean) {
        // Labels flagged as system labels cannot be removed in any mode.
        if (label.isSysLabel) {
            ToastUtils3.show("默认标签不可删除")
            return
        }
        // The label's name is also removed from the selection, so a deleted label is never
        // returned to the caller.
        markList.remove(label)
        selectedMarkList.remove(label.name)
        adapter?.notifyDataChanged()
        updateLabelCount(markList.size)
    }

    @SuppressLint("SetTextI18n")
    private fun updateLabelCount(count: Int) {
        wt_act_mark_group_title_num.text = "共${count}个标签"
    }

    inner class MarkTagAdapter(val list: List<LabelBean>) : TagAdapter<LabelBean>(list) {

        /**
         * Builds the view from list[position] instead of the label argument; both point to the
         * same element of markList.
         */
        override fun getView(parent: FlowLayout?, position: Int, label: LabelBean?): View {
            return createItemView(list[position])
        }

        @SuppressLint("InflateParams")
        private fun createItemView(label: LabelBean): View {
            // A new view is inflated on every call with no recycling, so each refresh rebuilds all
            // tags from current state.
            val itemView =
                LayoutInflater.from(applicationContext).inflate(R.layout.wt_holder_mark_group_item, null)
            val itemViewLayout = itemView.findViewById<LinearLayout>(R.id.wt_holder_mark_group_item_layout)
            val itemViewX = itemView.findViewById<ImageView>(R.id.wt_holder_mark_group_item_x)
            val itemViewName = itemView.findViewById<TextView>(R.id.wt_holder_mark_group_item_name)
            // 点击事件
            itemViewX.setOnClickListener { onDeleteClick(this@MarkGroupActivity, label, it) }
            itemViewName.setOnClickListener { onNameClick(this@MarkGroupActivity, label, it) }
            // 赋值
            itemViewName.text = label.name
            // Title状态
            val tag = wt_act_mark_group_title_bar.tag as Boolean
            // The delete icon shows only in edit mode and only for non-system labels.
            if (tag) {
                if (label.isSysLabel) {
                    itemViewX.visibility = View.GONE
                } else {
                    itemViewX.visibility = View.VISIBLE
                }
            } else {
                itemViewX.visibility = View.GONE
            }
            // 选择、非选择状态
            if (selectedMarkList.contains(label.name)) {
                // The selected look is chosen by name membership, so two labels with the same name
                // are highlighted together.
                itemViewLayout.setBackgroundResource(R.drawable.wt_mark_group_item_bg_1)
                itemViewName.setTextColor(Color.parseColor("#3F93FF"))
            } else {
                itemViewLayout.setBackgroundResource(R.drawable.wt_mark_group_item_bg_0)
                itemViewName.setTextColor(Color.parseColor("#333333"))
            }
            return itemView
        }

        //region ———— 点击事件 ————
        private fun onDeleteClick(activity: MarkGroupActivity, label: LabelBean, view: View) {
            // Shares the app-wide fast-click throttle with the other click handlers, so a second
            // quick tap anywhere on the screen is ignored.
            if (ClickThrottle.isFastClick()) {
                return
            }
            activity.removeLabel(label)
        }

        private fun onNameClick(activity: MarkGroupActivity, label: LabelBean, view: View) {
            if (ClickThrottle.isFastClick()) {
                return
            }
            // Name taps are ignored in edit mode; there only the delete icon acts on the label.
            val tag = activity.wt_act_mark_group_title_bar.tag as Boolean
            if (tag) {
                return
            }
            activity.toggleSelect(label)
        }
        //endregion
    }

    companion object {

        /**
         * selectedLabels is copied into an ArrayList because initData reads it back with
         * getStringArrayListExtra; null becomes an empty list.
         */
        fun start(
            activity: Activity,
            requestCode: Int,
            selectedLabels: List<String>?,
            flag: Int
        ) {
            val selectedList = arrayListOf<String>()
            selectedLabels?.forEach {
                selectedList.add(it)
            }
            activity.startActivityForResult<MarkGroupActivity>(requestCode, "selectedList" to selectedList, "flag" to flag)
        }

    }
}
