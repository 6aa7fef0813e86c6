/*
 * Shows a patient list in a RecyclerView, with letter title rows and patient rows mixed in one
 * list of AZItemEntity entries told apart by isTitle. setList replaces the whole list, and
 * clearNewFlag, refreshItem, findTitlePosition, searchPinyin and the holders all read that same
 * list by position. A select-mode flag, set through setSelectMode, changes both how patient rows
 * draw their selection icon and what a tap on a row does. The selection itself is kept by the
 * PageStatusView listener, which the adapter queries and updates. Each patient row also holds a
 * nested horizontal list of labels parsed from a '#'-separated string.
 */
package com.taltevan.working.mvp.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taltevan.base.glide.loadCenterCropResource
import com.taltevan.base.glide.loadCircleImage
import com.taltevan.common.H5Navigator
import com.taltevan.common.entity.PatientBean
import com.taltevan.working.R
import com.taltevan.working.entity.AZItemEntity
import com.taltevan.working.entity.PinyinSearchIndex
import com.taltevan.working.event.NewPatientStatusEvent
import com.taltevan.working.mvp.ui.activity.MZTAssistantActivity
import com.taltevan.working.utils.PinyinSearchMatcher
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import selection.PageStatusView
import app.date.ClickThrottle
import java.util.Locale

class AllPatientsAdapter(
    private var listener:PageStatusView?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View-type values returned by getItemViewType; onCreateViewHolder makes a title holder only
     * for 0 and treats any other value as a patient row.
     */
    private var ITEM_TYPE_TITLE = 0
    private val ITEM_TYPE_CONTENT = 1

    private val mList = ArrayList<AZItemEntity<PatientBean>>()
    /**
     * When true, patient rows show a selection icon, and taps add patients to or remove them from
     * the listener's selection instead of opening details.
     */
    private var mIsSelected = false

    /**
     * Only stores the flag; rows already on screen keep their old look until they are rebound, for
     * example through setList or a notify call.
     */
    fun setSelectMode(isSelected:Boolean){
        mIsSelected = isSelected
    }

    val list: List<AZItemEntity<PatientBean>>
        get() = mList

    /**
     * A null or empty argument leaves the adapter empty; entries are copied into mList, so later
     * changes to the caller's list object are not seen here.
     */
    fun setList(list: List<AZItemEntity<PatientBean>>?) {
        mList.clear()
        if (list?.isNotEmpty() == true) {
            mList.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * Stops at the first row whose patient id matches, sets its newFlag to 0 and redraws only that
     * row; if no row matches, nothing changes and nothing is redrawn.
     */
    fun clearNewFlag(patientId: String) {
        mList.forEachIndexed { index, azItemEntity ->
            if (patientId == azItemEntity.value?.id) {
                azItemEntity.value?.newFlag = 0
                notifyItemChanged(index)
                return
            }
        }
    }

    /**
     * Looks up the row with indexOf, so the entry must be equal to one already held in mList.
     */
    fun refreshItem(azItemEntity: AZItemEntity<PatientBean>) {
        val index = mList.indexOf(azItemEntity)
        notifyItemChanged(index)
    }

    /**
     * Returns the index of the first title row whose sortLetters, lowercased in the default
     * locale, equal letters exactly; letters itself is not lowercased, so "a" finds a title "A"
     * but "A" finds nothing. An empty list, null or empty letters, or no match gives -1.
     */
    fun findTitlePosition(letters: String?): Int {
        if (mList.isEmpty() || letters == null || "" == letters) {
            return -1
        }
        val len = mList.size
        for (i in 0 until len) {
            if (mList[i].isTitle && mList[i].sortLetters?.lowercase(Locale.getDefault()) == letters) {
                return i
            }
        }
        return -1
    }

    /**
     * Runs PinyinSearchMatcher.search on each patient row, skipping titles, and collects every
     * non-null result in list order; an empty key returns an empty list without searching.
     */
    fun searchPinyin(searchKey:String):List<PinyinSearchIndex>{
        val searchRes = ArrayList<PinyinSearchIndex>()
        if (searchKey.isEmpty()){
            return searchRes
        }
        mList.forEach {item->
            if (item.isTitle){
                return@forEach
            }
            PinyinSearchMatcher.search(item,searchKey)?.let {
                searchRes.add(it)
                it.log()
            }
        }
        return searchRes
    }

    /**
     * Counts selectable patient rows (not the assistant, followed, not blocked) plus other selected
     * non-assistant rows and compares that count with selectedSize;
     * with 5 patient rows, one of them the assistant, the count is 4, so only selectedSize 4
     * returns true.
     */
    fun isAllSelected(selectedSize:Int):Boolean{
        val selectedCount = mList.count {
            !it.isTitle && !it.value!!.isMZTAssistant && (isSelectedEntity(it) || it.value!!.isFollowFlag && !it.value!!.isBlack)
        }
        if (selectedCount == selectedSize) return true
        return false
    }

    /**
     * Asks the listener whether its current selection contains this entry; with no listener, every
     * entry counts as unselected.
     */
    private fun isSelectedEntity(item:AZItemEntity<PatientBean>):Boolean{
        return listener?.let {
            return it.getSelectedPatients().contains(item)
        } ?:false
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == ITEM_TYPE_TITLE) {
                return  TitleHolderView(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.wt_holder_all_patients_title, parent, false)
                )
        }else{
            return ContentHolderView(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.wt_holder_all_patients_content, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Works out the holder type again from the position, which gives the same type
        // RecyclerView used when it created this holder.
        if (getItemViewType(position) == ITEM_TYPE_TITLE) {
            (holder as TitleHolderView).bindTitle(position)
        }else{
            (holder as ContentHolderView).bind(position)
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun getItemViewType(position: Int): Int {
        var p = position
        // A negative position is clamped to 0, so the first entry decides the type.
        if (p < 0) {
            p = 0
        }
        val item = mList[p]
        return if (item.isTitle) ITEM_TYPE_TITLE else ITEM_TYPE_CONTENT
    }

    fun isTitlePosition(position: Int): Boolean {
        return getItemViewType(position) == ITEM_TYPE_TITLE
    }

    /**
     * Row for one patient; it keeps the position it was last bound to, so the click handler can
     * find its entry in mList.
     */
    inner class ContentHolderView(private val mView: View) : RecyclerView.ViewHolder(mView) {
        private val mImgHead: ImageView by lazy(){
            mView.findViewById<ImageView>(R.id.wt_holder_all_patients_head)
        }
        private val mTvNew:TextView by lazy{
            mView.findViewById<TextView>(R.id.wt_holder_all_patients_new)
        }
        private val mTvName:TextView by lazy{
            mView.findViewById<TextView>(R.id.wt_holder_all_patients_name)
        }
        private val mTvAttention:TextView by lazy{
            mView.findViewById<TextView>(R.id.wt_holder_all_patients_attention)
        }
        private val mTvDes:TextView by lazy{
            mView.findViewById<TextView>(R.id.wt_holder_all_patients_des)
        }
        private val mImgSelected: ImageView by lazy(){
            mView.findViewById<ImageView>(R.id.wt_holder_all_patients_selected)
        }
        private val mRecyclerLabel: RecyclerView by lazy{
            mView.findViewById<RecyclerView>(R.id.wt_holder_all_patients_labels)
        }

        private var mPosition = 0


        /**
         * Optional views start hidden and bind shows them as needed; the label list gets its
         * horizontal adapter once per holder, and bind fills it later.
         */
        init {
            mImgSelected.visibility=View.GONE
            mTvNew.visibility=View.GONE
            mRecyclerLabel.visibility= View.GONE

            val linearLayoutManager = LinearLayoutManager(view.context)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL

            mRecyclerLabel.layoutManager = linearLayoutManager
            mRecyclerLabel.adapter = LabelListAdapter()

            val root = view.findViewById<LinearLayout>(R.id.wt_holder_all_patients_root)
            // The listener is set once on the row root and reads mPosition when the tap happens,
            // so a recycled holder acts on the entry it was last bound to.
            root.setOnClickListener {onItemClick(it) }

        }
        val view:View
            get() = mView

        fun bind(position: Int) {
            mPosition = position
            //开始业务绑定数据
            val item = mList[position]

            // An entry with no patient returns here and leaves the views as they were last bound.
            val patientBean = item.value?: return
            if (patientBean.showNew()){
                mTvNew.visibility=View.VISIBLE
            }else{
                mTvNew.visibility=View.GONE
            }
            mImgHead.loadCircleImage(item.value?.avatar,R.mipmap.common_head_def_ic, true)
            mTvName.text = item.value?.userName
            if (patientBean.isFollowFlag){
                mTvAttention.visibility=View.VISIBLE
            }else{
                mTvAttention.visibility=View.GONE
            }
            val patientItemDesStr = item.value?.patientItemDesStr
            if (patientItemDesStr.isNullOrBlank()){
                mTvDes.visibility=View.GONE
            }else{
                mTvDes.visibility=View.VISIBLE
                mTvDes.text = item.value!!.patientItemDesStr
            }
            val labelsStr = item.value?.label
            // Labels are shown only when the label string is not blank; the nested adapter then
            // splits it on '#'.
            if (labelsStr == null|| labelsStr.isBlank()){
                mRecyclerLabel.visibility=View.GONE
            }else{
                mRecyclerLabel.visibility=View.VISIBLE
                (mRecyclerLabel.adapter as LabelListAdapter).setLabels(item.value?.label)
            }
            // In select mode the icon is visible but set to INVISIBLE, keeping its space, for the
            // assistant, unfollowed patients and blocked patients; the checked or unchecked image
            // is loaded in every case.
            if (mIsSelected){
                mImgSelected.visibility=View.VISIBLE
                if (patientBean.isMZTAssistant){
                    //不可选
                    mImgSelected.visibility=View.INVISIBLE
                }
                if (!patientBean.isFollowFlag){
                    mImgSelected.visibility=View.INVISIBLE
                }
                if (patientBean.isBlack){
                    mImgSelected.visibility=View.INVISIBLE
                }
                if (isSelectedEntity(item)){
                    mImgSelected.loadCenterCropResource(R.mipmap.wt_select_ic_1)
                }else{
                    mImgSelected.loadCenterCropResource(R.mipmap.wt_select_ic_0)
                }
            }else{
                mImgSelected.visibility=View.GONE
            }
        }

        private fun onItemClick(view: View){
            // When ClickThrottle.getLastClickTime reads true, the tap is dropped.
            if (ClickThrottle.getLastClickTime()){
                return
            }
            val item = mList[mPosition]
            // Select mode toggles the entry in the listener's selection only for followed,
            // unblocked, non-assistant patients, which are the same rows whose icon bind leaves
            // visible.
            if (mIsSelected){
                //多选模式
                if (item.value!!.isMZTAssistant){
                    return
                }
                if (item.value!!.isFollowFlag==false){
                    return
                }
                if (item.value!!.isBlack){
                    return
                }
                if (isSelectedEntity(item)){
                    listener?.removeSelectedPatient(item)
                }else{
                    listener?.addSelectedPatient(item)
                }
            }else{
                // Outside select mode, the assistant entry opens MZTAssistantActivity; any other
                // patient with an id first posts a NewPatientStatusEvent for that id and then
                // opens the detail page through H5Navigator.
                if (item.value!!.isMZTAssistant){
                    mView.context.startActivity<MZTAssistantActivity>()
                }else{
                    item.value?.id?.let {
                        EventBus.getDefault().post(NewPatientStatusEvent(it))
                        H5Navigator.openPidDetail(it)
                    }
                }
            }
        }

        inner class LabelListAdapter:RecyclerView.Adapter<LabelListAdapter.LabelItemView>(){

            private val mLabels = ArrayList<String>()

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): LabelItemView {
                return LabelItemView(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.wt_holder_patient_item_label_item, parent, false))
            }

            override fun onBindViewHolder(holder: LabelItemView, position: Int) {
                holder.bindLabel(mLabels[position])
            }

            override fun getItemCount(): Int {
                return mLabels.size
            }

            /**
             * Splitting on '#' turns "a#b" into two labels and "a#" into "a" plus an empty label;
             * null only clears the list before the redraw.
             */
            fun setLabels(labelStr:String?) {
                mLabels.clear()
                labelStr?.also {
                    val labelsList = it.split("#")
                    if (labelsList.isNotEmpty()){
                        mLabels.addAll(labelsList)
                    }
                }
                notifyDataSetChanged()
            }

            inner class LabelItemView(view: View) : RecyclerView.ViewHolder(view) {

                private val mTvLabel: TextView by lazy {
                    view.findViewById<TextView>(R.id.wt_tv_holder_label_des)
                }

                fun bindLabel(label:String) {
                    mTvLabel.text = label
                }
            }

        }

    }

    /**
     * Title rows show the entry's userName as their header text.
     */
    inner class TitleHolderView(view: View) : RecyclerView.ViewHolder(view) {

        private val mTvTitle: TextView by lazy {
            view.findViewById<TextView>(R.id.wt_holder_all_patients_title)
        }

        fun bindTitle(position: Int) {
            mTvTitle.text = mList[position].value?.userName
        }
    }

}
