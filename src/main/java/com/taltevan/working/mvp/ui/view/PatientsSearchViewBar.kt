/*
 * Shows the selected patients as a horizontal strip beside a search field, keeping its own
 * selection list as the only data the strip's adapter reads through getSelectedItems. Every change
 * to that list follows the same order: change the list, notify the adapter, resize the strip with
 * updateRecyclerLayout, then scroll. Removals reported by the adapter go back through removeItem,
 * and add or remove events are passed to the registered SearchBarListener. Tapping the search
 * field asks that listener for the full patient list and opens the search screen with the current
 * selection.
 */
package com.taltevan.working.mvp.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.date.ClickThrottle
import app.date.DensityUtils
import app.date.ScreenUtils
import com.taltevan.common.entity.PatientBean
import com.taltevan.working.R
import com.taltevan.working.entity.AZItemEntity
import com.taltevan.working.mvp.ui.activity.SearchPatientActivity
import com.taltevan.working.mvp.ui.adapter.PatientsSearchHearAdapter

/**
 * Description: 患者搜索栏
 */
class PatientsSearchViewBar : FrameLayout , PatientsSearchHearAdapter.AdapterListener{

    /**
     * Host callbacks; every call into them is skipped while no listener has been set through
     * setOnSearchBarListener.
     */
    interface SearchBarListener{
        fun isMultiSelectEnabled(): Boolean

        fun getPatientList(): List<AZItemEntity<PatientBean>>?

        fun onSearchKeyChanged(searchKey: String)

        fun onSearchFinished()

        fun onItemRemoved(itemEntity: AZItemEntity<PatientBean>)

        fun onItemAdded(itemEntity: AZItemEntity<PatientBean>)
    }

    /**
     * The adapter reads this same instance via getSelectedItems, so it must only change together
     * with an adapter notification.
     */
    private val selectedList = mutableListOf<AZItemEntity<PatientBean>>()

    private var listener: SearchBarListener? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView()
    }

    /**
     * Upper bound in pixels for the strip width, fixed in initView.
     */
    private var maxWidth:Int = 0

    /**
     * Shared by all three constructors; the strip starts hidden because the selection is empty
     * until a setter fills it.
     */
    private fun initView() {
        maxWidth = ScreenUtils.screenWidth() / 3
        // 加载布局
        LayoutInflater.from(context).inflate(R.layout.wt_view_patient_search, this)
        val rv = findViewById<RecyclerView>(R.id.wt_view_patient_search_recycler)
        rv.visibility = View.GONE
        // This value replaces the one above and is what updateRecyclerLayout caps the width
        // against.
        maxWidth = ScreenUtils.screenWidth() - DensityUtils.dp2px(170f)
        // 初始化横向滑动的RecyclerView
        val manager = LinearLayoutManager(context)
        // 设置布局方向为水平方向
        manager.orientation = LinearLayoutManager.HORIZONTAL
        // 应用布局管理
        rv.layoutManager = manager
        // The adapter gets this view as its AdapterListener, pulling items through
        // getSelectedItems and reporting removals through onAdapterItemRemoved.
        rv.adapter = PatientsSearchHearAdapter(this)

        initSearchClick()
    }

    override fun onAdapterItemRemoved(item: AZItemEntity<PatientBean>) {
        removeItem(item)
    }

    override fun getSelectedItems(): List<AZItemEntity<PatientBean>> {
        return selectedList
    }

    /**
     * 全选患者
     */
    fun selectAll(patients: List<AZItemEntity<PatientBean>>?) {
        // A null or empty list returns early and leaves the current selection untouched, unlike
        // setSelectedList.
        if (patients.isNullOrEmpty()) return
        selectedList.clear()
        patients.forEach {
            // Title rows and entries whose value is flagged isMZTAssistant are skipped; every
            // other row becomes selected, and no listener callbacks fire.
            if (!it.isTitle) {
                if (!it.value!!.isMZTAssistant){
                    selectedList.add(it)
                }
            }
        }
        val recycler = findViewById<RecyclerView>(R.id.wt_view_patient_search_recycler)
        recycler.adapter?.notifyDataSetChanged()
        updateRecyclerLayout()
        recycler.scrollToPosition(selectedList.size - 1) // 滚动到最后一项
    }

    /**
     * 添加项
     */
    fun addItem(item: AZItemEntity<PatientBean>) {
        // Items already present by equals are ignored, so a repeated add neither notifies the
        // adapter nor calls onItemAdded.
        if (!selectedList.contains(item)) {
            selectedList.add(item)
            val recycler = findViewById<RecyclerView>(R.id.wt_view_patient_search_recycler)
            recycler.adapter?.notifyItemInserted(selectedList.lastIndex)
            recycler.adapter?.notifyDataSetChanged()
            listener?.onItemAdded(item)
            updateRecyclerLayout()
            recycler.scrollToPosition(selectedList.size - 1)
        }
    }

    /**
     * 获取已选中的
     */
    fun getSelectedList(): List<AZItemEntity<PatientBean>> {
        return selectedList
    }

    /**
     * 清除所有已选项
     */
    fun clearSelection() {
        selectedList.clear()
        findViewById<RecyclerView>(R.id.wt_view_patient_search_recycler).adapter?.notifyDataSetChanged()
        updateRecyclerLayout() // 更新布局以反映清除
    }

    /**
     * 删除项
     */
    fun removeItem(item: AZItemEntity<PatientBean>) {
        // The index is taken before removal so the scroll below can target the item that moves
        // into the freed slot.
        val index = selectedList.indexOf(item)
        if (index >= 0) {
            val recycler = findViewById<RecyclerView>(R.id.wt_view_patient_search_recycler)
            recycler.adapter?.notifyItemRemoved(selectedList.indexOf(item))
            selectedList.remove(item)
            recycler.adapter?.notifyDataSetChanged()
            // 通知监听器
            listener?.onItemRemoved(item)
            updateRecyclerLayout() // 更新布局以反映删除
        }
        findViewById<RecyclerView>(R.id.wt_view_patient_search_recycler).scrollToPosition(
            if (index > selectedList.size-1){
                selectedList.size-1
            }else{
                index
            }
        )
    }

    /**
     * 从外部恢复已选择数据
     */
    fun setSelectedList(selectedList: List<AZItemEntity<PatientBean>>) {
        // An empty list is accepted here and clears the selection; no listener callbacks fire.
        this.selectedList.clear() // 清空当前列表
        this.selectedList.addAll(selectedList) // 添加新的已选中项
        val recycler = findViewById<RecyclerView>(R.id.wt_view_patient_search_recycler)
        recycler.adapter?.notifyDataSetChanged() // 通知适配器数据已更改
        updateRecyclerLayout() // 更新布局以反映选中项的变化
        recycler.scrollToPosition(this.selectedList.size - 1) // 滚动到最后一项
    }

    /**
     * 设置监听
     */
    fun setOnSearchBarListener(listener: SearchBarListener) {
        this.listener = listener
    }

    /**
     * 更新布局的宽度
     */
    private fun updateRecyclerLayout() {
        if (selectedList.isEmpty()) {
            findViewById<RecyclerView>(R.id.wt_view_patient_search_recycler).visibility = View.GONE
        } else {
            val recycler = findViewById<RecyclerView>(R.id.wt_view_patient_search_recycler)
            recycler.visibility = View.VISIBLE
            // Width grows by DensityUtils.dp(41f) per item; if that is 123 px and maxWidth 570 px,
            // 4 items give 492 px while 5 items give 615 px, capped to 570.
            val width = selectedList.size * DensityUtils.dp2px(41f)
            // The cast requires the strip's parent in the inflated layout to be a LinearLayout.
            val layoutParams = recycler.layoutParams as LinearLayout.LayoutParams
            if (width > maxWidth){
                layoutParams.width = maxWidth
            }else{
                layoutParams.width = width
            }
        }
    }

    /**
     * 删除最后一项
     */
    private fun removeLastItem() {
        // The adapter is told the removed position before the list shrinks, and the listener
        // receives the removed entry.
        if (selectedList.isNotEmpty()) {
            val removedItem = selectedList[selectedList.lastIndex] // 获取最后一项
            val recycler = findViewById<RecyclerView>(R.id.wt_view_patient_search_recycler)
            recycler.adapter?.notifyItemRemoved(selectedList.lastIndex)
            selectedList.removeAt(selectedList.lastIndex) // 从列表中删除最后一项
            listener?.onItemRemoved(removedItem) // 通知监听器最后一项被删除
            updateRecyclerLayout() // 更新布局以反映删除
            recycler.scrollToPosition(selectedList.size - 1) // 滚动到最后一项
        }
    }

    /**
     * 点击事件
     */
    private fun initSearchClick() {
        findViewById<TextView>(R.id.wt_view_patient_search_et).setOnClickListener {
            // 防抖动
            if (ClickThrottle.getLastClickTime()) {
                return@setOnClickListener
            }
            // No listener or a null list ends the click, and an empty list launches nothing
            // either.
            val patientList = listener?.getPatientList() ?: return@setOnClickListener
            if (!patientList.isNullOrEmpty()){
                // 启动SearchPatientActivity并传递当前已选中的项
                val isMultiSelect = listener?.isMultiSelectEnabled() ?: false
                // The context must be a FragmentActivity for this cast; the selection list itself
                // is passed along with the multi-select flag.
                SearchPatientActivity.launch(context as FragmentActivity, patientList, selectedList,isMultiSelect)
            }
        }
    }
}
