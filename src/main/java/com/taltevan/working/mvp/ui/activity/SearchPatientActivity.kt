/*
 * Lets the user search a shared patient list by typed text or by label and, in selection mode,
 * tick patients before returning. The caller fills the two companion lists through launch, and the
 * activity then reads and changes them in place. Each keystroke runs a pinyin match over the full
 * list and switches between the history/label panel and the result view. A label tap shows the
 * patients whose label text contains that name. Selection callbacks from the result view update
 * the shared selected list, and the caller reads that list back through getSelectedList after the
 * result arrives.
 */
package com.taltevan.working.mvp.ui.activity

import android.app.Activity
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.date.ClickThrottle
import app.date.ScreenUtils
import com.taltevan.common.CommonActivity
import com.taltevan.common.entity.PatientBean
import com.taltevan.working.R
import com.taltevan.working.entity.AZItemEntity
import com.taltevan.working.entity.LabelBean
import com.taltevan.working.entity.PinyinSearchIndex
import com.taltevan.working.mvp.presenter.LabelListPresenter
import com.taltevan.working.mvp.ui.view.PatientsSearchResultView
import com.taltevan.working.mvp.ui.view.SearchPatientHistoryView
import com.taltevan.working.utils.PinyinSearchMatcher
import com.trello.rxlifecycle4.LifecycleTransformer
import mvp.contract.LabelContract
import listener.PatientSelectionListener
import org.jetbrains.anko.startActivityForResult

/**
 * 搜索/选择患者Activity
 */
class SearchPatientActivity : CommonActivity<LabelListPresenter>(), LabelContract.View2,
    PatientSelectionListener, SearchPatientHistoryView.OnSearchPatientHistoryViewListener {

    /** 用于 Activity 间共享数据的 companion 对象 */
    companion object {
        /**
         * Static, so it outlives the activity instance. Both lists are filled by launch before the
         * activity starts, and the activity only reads this one.
         */
        private val mAllList: MutableList<AZItemEntity<PatientBean>> = mutableListOf()
        /**
         * Not cleared on destroy or on the button, so the caller can still read the final
         * selection through getSelectedList after this activity finishes.
         */
        private val mSelectedList: MutableList<AZItemEntity<PatientBean>> = mutableListOf()

        /** 获取已选列表结果 */
        fun getSelectedList(): MutableList<AZItemEntity<PatientBean>> = mSelectedList

        /**
         * 启动搜索患者Activity
         * @param activity 调用的 Activity
         * @param list 所有可选的患者列表
         * @param selectedList 已选患者列表
         * @param isSelected 是否为选择模式
         */
        fun launch(
            activity: Activity,
            list: List<AZItemEntity<PatientBean>>?,
            selectedList: List<AZItemEntity<PatientBean>>?,
            isSelected: Boolean = false
        ) {
            // Both lists are replaced rather than merged, so a null or empty argument leaves that
            // list empty instead of keeping the previous launch's data.
            mAllList.clear()
            if (!list.isNullOrEmpty()) {
                mAllList.addAll(list)
            }
            mSelectedList.clear()
            if (!selectedList.isNullOrEmpty()) {
                mSelectedList.addAll(selectedList)
            }
            // 1110 is the request code here, and the button later reports it back through
            // setResult as the result code.
            activity.startActivityForResult<SearchPatientActivity>(
                1110,
                "isSelected" to isSelected
            )
        }
    }

    private var mIsSelected = false

    override fun getLayoutId(): Int = R.layout.wt_activity_search_patient

    override fun onCustomSetup() {}

    override fun initView() {
        // Starts with the history panel shown and the results hidden, the same state a blank
        // search key produces.
        findViewById<SearchPatientHistoryView>(R.id.wt_act_search_patient_history).visibility = View.VISIBLE
        findViewById<SearchPatientHistoryView>(R.id.wt_act_search_patient_history)
            .setOnSearchPatientHistoryViewListener(this)
        findViewById<PatientsSearchResultView>(R.id.wt_act_search_patient_result_view).visibility = View.GONE

        setupSearchEdit()
        setupBenButton()
    }

    override fun initData() {
        mIsSelected = intent.getBooleanExtra("isSelected", false)
        // Needs mIsSelected, so it must stay after the extra is read.
        findViewById<PatientsSearchResultView>(R.id.wt_act_search_patient_result_view)
            .setListener(this, mIsSelected)
        if (mIsSelected) {
            findViewById<TextView>(R.id.wt_act_search_patient_ben).text = "确定"
        }
        presenter?.loadLabels(mIsSelected)
    }

    override fun createPresenter(): LabelListPresenter = LabelListPresenter(this)

    override fun onLabelsLoaded(success: Boolean, labelList: ArrayList<LabelBean>?) {
        // On failure, any labels already on the history view stay as they are.
        if (!success) return
        findViewById<SearchPatientHistoryView>(R.id.wt_act_search_patient_history)
            .setLabels(labelList)
    }

    /**
     * Streams composed with this transformer follow the activity lifecycle through rxlifecycle's
     * bindToLifecycle.
     */
    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle()
    }

    override fun getSelectedItems(): List<AZItemEntity<PatientBean>> {
        return mSelectedList
    }

    /**
     * Only the searchable list is dropped here, and the selection is left for the caller.
     */
    override fun onDestroy() {
        super.onDestroy()
        mAllList.clear()
    }

    /** 初始化搜索输入框 */
    private fun setupSearchEdit() {
        // Makes sure the edit box, not the label chip, is visible before the watcher is attached.
        setLabelMode(false)
        findViewById<EditText>(R.id.wt_act_search_patient_edit)
            .addTextChangedListener(object : android.text.TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Reads the field and trims it, so "  ab " is searched as "ab", and whitespace
                    // alone becomes an empty key that returns no results.
                    val searchKey = findViewById<EditText>(R.id.wt_act_search_patient_edit)
                        .text.toString().trim()
                    val result = searchPatients(searchKey)
                    findViewById<PatientsSearchResultView>(R.id.wt_act_search_patient_result_view)
                        .setResults(result)
                    // Whether the key is blank decides the panel: a blank key shows history, and
                    // anything else shows results.
                    val isEmpty = searchKey.isBlank()
                    findViewById<SearchPatientHistoryView>(R.id.wt_act_search_patient_history)
                        .visibility = if (isEmpty) View.VISIBLE else View.GONE
                    findViewById<PatientsSearchResultView>(R.id.wt_act_search_patient_result_view)
                        .visibility = if (isEmpty) View.GONE else View.VISIBLE
                    refreshSelectedView()
                }

                override fun afterTextChanged(s: Editable?) {}
            })

        // The 300 ms delay defers focusing and opening the keyboard until after setup instead of
        // doing it at once.
        findViewById<EditText>(R.id.wt_act_search_patient_edit).postDelayed({
            findViewById<EditText>(R.id.wt_act_search_patient_edit).apply {
                requestFocus()
                ScreenUtils.showKeyboard(this)
            }
        }, 300)

        // Closing the label chip hides the results but does not reset them; the next keystroke
        // replaces them.
        findViewById<ImageView>(R.id.wt_act_search_patient_edit_label_x).setOnClickListener {
            setLabelMode(false)
            findViewById<SearchPatientHistoryView>(R.id.wt_act_search_patient_history)
                .visibility = View.VISIBLE
            findViewById<PatientsSearchResultView>(R.id.wt_act_search_patient_result_view)
                .visibility = View.GONE
        }
    }

    /** 初始化确认/取消按钮 */
    private fun setupBenButton() {
        findViewById<TextView>(R.id.wt_act_search_patient_ben).setOnClickListener {
            // A throttled repeat tap is ignored, so finish and setResult are not run twice.
            if (ClickThrottle.isFastClick()) return@setOnClickListener
            ScreenUtils.hideKeyboard(
                findViewById<EditText>(R.id.wt_act_search_patient_edit)
            )
            // Outside selection mode no result is set.
            if (mIsSelected) {
                setResult(1110)
            }
            finish()
            mAllList.clear()
        }
    }

    /** 搜索患者列表 */
    fun searchPatients(searchKey: String): List<PinyinSearchIndex> {
        val result = mutableListOf<PinyinSearchIndex>()
        // An empty key returns an empty list without scanning; the watcher passes an already
        // trimmed key.
        if (searchKey.isEmpty()) {
            return result
        }

        for (source in mAllList) {
            // Title rows are group headers in the A–Z list and are never matched.
            if (source.isTitle) continue
            // A null return means no match, so that entry is skipped.
            val searchIndex = PinyinSearchMatcher.search(source, searchKey)
            searchIndex?.let {
                result.add(it)
                it.log()
            }
        }

        return result
    }

    /** 标签选择 */
    override fun onLabelSelected(label: LabelBean) {
        ScreenUtils.hideKeyboard(
            findViewById<EditText>(R.id.wt_act_search_patient_edit)
        )
        findViewById<TextView>(R.id.wt_act_search_patient_edit_label_name).text = label.name
        setLabelMode(true)
        // Label mode ignores the text box; results come only from the label match.
        val patients = findPatientsByLabel(label)
        findViewById<PatientsSearchResultView>(R.id.wt_act_search_patient_result_view)
            .setResults(patients)
        findViewById<SearchPatientHistoryView>(R.id.wt_act_search_patient_history)
            .visibility = View.GONE
        findViewById<PatientsSearchResultView>(R.id.wt_act_search_patient_result_view)
            .visibility = View.VISIBLE
        refreshSelectedView()
    }

    /** 根据标签查找病例 */
    private fun findPatientsByLabel(label: LabelBean): List<PinyinSearchIndex> {
        val rList = mutableListOf<PinyinSearchIndex>()
        for (item in mAllList) {
            if (item.isTitle) continue
            // A case-sensitive substring test on the patient's label string, so name "A" matches
            // label "AB", and a null value or label never matches.
            if (item.value?.label?.contains(label.name, false) == true) {
                // Wrapped with zero for the two numeric arguments, since this match comes from a
                // label, not from a search key.
                rList.add(PinyinSearchIndex(item, 0, 0))
            }
        }
        return rList
    }

    /** 切换标签模式显示 */
    private fun setLabelMode(show: Boolean) {
        // The edit box and the label chip take turns: exactly one of the two is visible after each
        // call.
        if (show) {
            findViewById<EditText>(R.id.wt_act_search_patient_edit).visibility = View.GONE
            findViewById<LinearLayout>(R.id.wt_act_search_patient_edit_label).visibility = View.VISIBLE
        } else {
            findViewById<EditText>(R.id.wt_act_search_patient_edit).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.wt_act_search_patient_edit_label).visibility = View.GONE
        }
    }

    /** 刷新已选列表 */
    private fun refreshSelectedView() {
        // Passes the whole shared selection so the result view can decide its select-all state.
        findViewById<PatientsSearchResultView>(R.id.wt_act_search_patient_result_view)
            .updateSelectAllState(mSelectedList)
    }

    /** 添加已选 */
    override fun addSelectedPatients(resultList: List<PinyinSearchIndex>) {
        for (result in resultList) {
            // Skips entries already selected. An entry is added only when its value is non-null
            // and isMZTAssistant is false; a null value makes the comparison false.
            if (!mSelectedList.contains(result.item)
                && result.item.value?.isMZTAssistant == false
            ) {
                mSelectedList.add(result.item)
            }
        }
        findViewById<PatientsSearchResultView>(R.id.wt_act_search_patient_result_view)
            .notifyDataChanged()
    }

    /** 移除已选 */
    override fun removeSelected(resultList: List<PinyinSearchIndex>) {
        for (result in resultList) {
            // Uses the entity's equality; remove drops only the first equal entry.
            if (mSelectedList.contains(result.item)) {
                mSelectedList.remove(result.item)
            }
        }
        findViewById<PatientsSearchResultView>(R.id.wt_act_search_patient_result_view)
            .notifyDataChanged()
    }

    /**
     * Adds unconditionally, unlike addSelectedPatients, then redraws only this row plus the
     * select-all state.
     */
    override fun onItemAdded(item: AZItemEntity<PatientBean>) {
        mSelectedList.add(item)
        findViewById<PatientsSearchResultView>(R.id.wt_act_search_patient_result_view)
            .refreshItem(item)
        refreshSelectedView()
    }

    override fun onItemRemoved(item: AZItemEntity<PatientBean>) {
        // Removes the first equal entry. If none is present the list stays unchanged, and the row
        // and select-all state are still refreshed.
        mSelectedList.remove(item)
        findViewById<PatientsSearchResultView>(R.id.wt_act_search_patient_result_view)
            .refreshItem(item)
        refreshSelectedView()
    }

    override fun onSelectionConfirmed() {}
}
