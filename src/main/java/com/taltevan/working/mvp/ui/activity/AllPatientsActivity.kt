/*
 * Shows all patients in a pull-to-refresh list with A–Z letter jumping. In select mode, the user
 * can pick patients and either return them to the caller or share goods or an article with them.
 * The presenter loads patients and reports back through onPatientsLoaded, which restores earlier
 * picks from PatientSelection into the search bar before filling the adapter. The search bar's
 * selected list holds the selection: adapter toggles reach it through addSelectedPatient and
 * removeSelectedPatient, and its onItemAdded and onItemRemoved callbacks redraw the row and the
 * title count. Confirming opens a share dialog when all share extras are present; otherwise it
 * stores the picks globally and finishes with a result.
 */
package com.taltevan.working.mvp.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.date.ClickThrottle
import app.date.ScreenUtils
import app.date.ToastUtils3
import app.route.WorkRoutes
import com.alibaba.android.arouter.facade.annotation.Route
import com.taltevan.common.CommonActivity
import com.taltevan.common.dialog.BaseCentreDialog
import com.taltevan.common.dialog.ClinicDialogHelper
import com.taltevan.common.entity.PatientBean
import com.taltevan.common.entity.type.MsgTypeEnum
import com.taltevan.common.event.RefreshEvent
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.PatientSelection
import com.taltevan.working.R
import com.taltevan.working.entity.AZItemEntity
import com.taltevan.working.event.NewPatientStatusEvent
import com.taltevan.working.mvp.presenter.AllPatientsPresenter
import com.taltevan.working.mvp.ui.adapter.AllPatientsAdapter
import com.taltevan.working.mvp.ui.dialog.SharePatientArticlesDialog
import com.taltevan.working.mvp.ui.view.AZHintSideBar
import com.taltevan.working.mvp.ui.view.AZSideBar
import com.taltevan.working.mvp.ui.view.PatientsSearchViewBar
import com.taltevan.working.mvp.ui.view.PatientsSelectedTotalView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.trello.rxlifecycle4.LifecycleTransformer
import mvp.contract.PatientsContract
import selection.PageStatusView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/wt/all_patients")
class AllPatientsActivity : CommonActivity<AllPatientsPresenter>(), PatientsContract.PatientsView,
    AZSideBar.LetterChangeListener, PatientsSearchViewBar.SearchBarListener,
    PageStatusView, PatientsSelectedTotalView.OnSelectAllListener {

    /**
     * Hands the presenter the rows the adapter currently holds; null when the adapter has no list.
     */
    override fun getPatientList(): List<AZItemEntity<PatientBean>>? {
        return patientsAdapter?.list
    }

    /**
     * Selection is kept by the search bar, not the adapter, so it is read from there.
     */
    override fun getSelectedItems(): List<AZItemEntity<PatientBean>> {
        val searchBar = findViewById<PatientsSearchViewBar>(R.id.wt_act_all_patients_search_bar)
        return searchBar.getSelectedList()
    }

    /**
     * Set once in initData from the "isSelected" extra; it picks the title text, the
     * selected-total view's visibility and the adapter's mode.
     */
    private var isSelectMode = false
    /**
     * 0 (a page's share) sends confirmed picks to shareArticles and 1 (a product card) to
     * shareGoods; any other value makes the dialog's confirm do nothing.
     */
    private var shareType = 0
    /**
     * Sharing applies only when this, shareTitle and shareThumbnailUrl are all non-empty;
     * otherwise confirming saves the selection instead.
     */
    private var shareBizId: String? = null
    private var shareTitle: String? = null
    private var shareThumbnailUrl: String? = null

    override fun createPresenter(): AllPatientsPresenter {
        return AllPatientsPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.wt_activity_all_patients
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initView() {
        val titleBar = findViewById<TitleTextBarView>(R.id.wt_act_all_patients_title_bar)
        titleBar.setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
            // The share path comes first; picks are saved and the page closed only when
            // showShareDialog returns false.
            override fun onMenuClick() {
                val list: List<AZItemEntity<PatientBean>> =
                    findViewById<PatientsSearchViewBar>(R.id.wt_act_all_patients_search_bar).getSelectedList()
                if (showShareDialog(list)) {
                    return
                }
                saveSelectedAndFinish(list)
            }

            override fun onBackClick() {
                onBackPressed()
            }

        })

        val searchBar = findViewById<PatientsSearchViewBar>(R.id.wt_act_all_patients_search_bar)
        searchBar.setOnSearchBarListener(this)

        val selectedTotalView =
            findViewById<PatientsSelectedTotalView>(R.id.wt_act_all_patients_selected_total_view)
        selectedTotalView.setOnPatientsSelectedTotalViewListener(this)

        // Returns early when either the throttle check or the certification check returns true;
        // otherwise opens message sending with the NOTICE type.
        findViewById<ImageView>(R.id.wt_act_all_patients_send_btn).setOnClickListener {
            if (ClickThrottle.getLastClickTime()) {
                return@setOnClickListener
            }
            if (ClinicDialogHelper.checkCertified(this)) {
                return@setOnClickListener
            }
            WorkRoutes.sendMessage(MsgTypeEnum.NOTICE)
        }

        // Paging is off, so every load goes through refreshPatients and replaces the whole list.
        findViewById<SmartRefreshLayout>(R.id.wt_act_all_patients_refresh).run {
            setEnableLoadMore(false)
            setOnRefreshListener {
                presenter?.refreshPatients()
            }
        }

        findViewById<RecyclerView>(R.id.wt_act_all_patients_recycler).run {
            layoutManager = LinearLayoutManager(this@AllPatientsActivity)
            // The patientsAdapter getter reads back this instance from the RecyclerView, so it is
            // the only adapter the activity works with.
            adapter = AllPatientsAdapter(this@AllPatientsActivity)
            // Returning false keeps scrolling and row clicks working; the listener only hides the
            // keyboard when the list is touched.
            this.setOnTouchListener { _, _ ->
                val view: View =
                    this@AllPatientsActivity.findViewById<RecyclerView>(R.id.wt_act_all_patients_recycler)
                ScreenUtils.hideKeyboard(view)
                false
            }
        }

        // Letter changes on the side bar arrive in onLetterChanged.
        val azSideBar = findViewById<AZHintSideBar>(R.id.wt_act_all_patients_az_bar)
        azSideBar.setOnChooseLetterChangedListener(this)
    }

    /**
     * 保存已选中患者数据至全局并结束页面
     */
    private fun saveSelectedAndFinish(list: List<AZItemEntity<PatientBean>>) {
        // Empties the current global list in place, then installs a fresh one and fills it in
        // selection order; item.value!! requires every selected item to carry a patient.
        PatientSelection.getSelectedPatients()?.clear()
        val patientList = ArrayList<PatientBean>()
        PatientSelection.setSelectedPatients(patientList)
        for (item in list) {
            patientList.add(item.value!!)
        }
        // Result code 313 with "selected" = true tells the caller the picks are now in
        // PatientSelection.
        setResult(313, Intent().apply {
            putExtra("selected", true)
        })
        finish()
    }

    override fun initData() {
        isSelectMode = intent.getBooleanExtra("isSelected", false)
        if (isSelectMode) {
            findViewById<TitleTextBarView>(R.id.wt_act_all_patients_title_bar).run {
                setTitleText("选择患者")
                setMenuText("确定")
            }
            findViewById<PatientsSelectedTotalView>(R.id.wt_act_all_patients_selected_total_view).run {
                visibility = View.VISIBLE

            }
        } else {
            findViewById<TitleTextBarView>(R.id.wt_act_all_patients_title_bar).run {
                setTitleText("全部患者")
            }
            findViewById<PatientsSelectedTotalView>(R.id.wt_act_all_patients_selected_total_view).run {
                visibility = View.GONE
            }
        }
        // Share extras are read in both modes; shareType defaults to 0, the article path.
        shareType = intent.getIntExtra("share_type", 0)
        shareBizId = intent.getStringExtra("share_bizId")
        shareTitle = intent.getStringExtra("share_title")
        shareThumbnailUrl = intent.getStringExtra("share_thumbnailUrl")

        // autoRefresh fires the refresh listener, so the first load goes through
        // presenter.refreshPatients and returns in onPatientsLoaded.
        patientsAdapter?.setSelectMode(isSelectMode)
        findViewById<SmartRefreshLayout>(R.id.wt_act_all_patients_refresh).autoRefresh()
    }

    override fun onCustomSetup() {}

    override fun onPause() {
        // Ends any running refresh animation before the page pauses.
        findViewById<SmartRefreshLayout>(R.id.wt_act_all_patients_refresh).finishRefresh()
        super.onPause()
    }

    override fun onLoadMore() {}

    override fun onPatientsLoaded(result: Boolean, list: ArrayList<AZItemEntity<PatientBean>>?) {
        // The indicator stops on success and failure alike; on failure the current list and
        // selection are left untouched.
        findViewById<SmartRefreshLayout>(R.id.wt_act_all_patients_refresh).finishRefresh()
        if (!result) {
            return
        }
        // A null global list counts as size 0. For each saved patient, the first loaded entry with
        // the same id is kept, so saved ids [7, 3] against loaded ids [3, 5, 7] give [entry 7,
        // entry 3], and saved patients missing from the new list are dropped.
        if (isSelectMode && PatientSelection.getSelectedPatients()?.size ?: 0 > 0) {
            val selectedList: MutableList<AZItemEntity<PatientBean>> = ArrayList()
            val selectedPatients = PatientSelection.getSelectedPatients()
            if (selectedPatients != null) {
                for (item in selectedPatients) {
                    if (list == null) {
                        continue
                    }
                    for (entity in list) {
                        if (item.id == entity.value?.id) {
                            selectedList.add(entity)
                            break
                        }
                    }
                }
            }
            val searchBar =
                findViewById<PatientsSearchViewBar>(R.id.wt_act_all_patients_search_bar)
            // The selection is set before setList, so rows are bound with the selection already in
            // place.
            searchBar.setSelectedList(selectedList)
        }
        patientsAdapter?.setList(list)
        // Updates the title count and the select-all state for the restored selection.
        refreshSelectedTotal()
    }

    override fun onLetterChanged(letter: String) {
        // Letters are lowercased before lookup. A null adapter or a negative position, meaning no
        // such group, leaves the scroll where it is; offset 0 puts the group title at the top.
        val searchKey = letter.toLowerCase()
        val position: Int = patientsAdapter?.findTitlePosition(searchKey)
            ?: return
        if (position >= 0) {
            (findViewById<RecyclerView>(R.id.wt_act_all_patients_recycler).layoutManager as LinearLayoutManager)
                .scrollToPositionWithOffset(position, 0)
        }
    }

    /**
     * Every key change just calls onSearchFinished, which does nothing.
     */
    override fun onSearchKeyChanged(searchKey: String) {
        onSearchFinished()
    }

    override fun onSearchFinished() {}
    /**
     * Ties the presenter's Rx streams to this activity's lifecycle.
     */
    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle<T>()
    }

    /**
     * Adapter row toggles are forwarded to the search bar, which calls back onItemAdded or
     * onItemRemoved.
     */
    override fun addSelectedPatient(item: AZItemEntity<PatientBean>) {
        val searchBar = findViewById<PatientsSearchViewBar>(R.id.wt_act_all_patients_search_bar)
        searchBar.addItem(item)
    }

    override fun removeSelectedPatient(item: AZItemEntity<PatientBean>) {
        val searchBar = findViewById<PatientsSearchViewBar>(R.id.wt_act_all_patients_search_bar)
        searchBar.removeItem(item)
    }

    /**
     * On failure no toast is shown and the page stays open.
     */
    override fun onGoodsShared(success: Boolean) {
        if (success) {
            ToastUtils3.showToast("商品分享成功")
            finish()
        }
    }

    override fun onArticleShared(success: Boolean) {
        if (success) {
            ToastUtils3.showToast("文章分享成功")
            finish()
        }
    }

    /**
     * Returns true when the confirm click was handled here (an empty-selection toast or the
     * dialog), and false when share data is missing, so the caller saves and finishes instead.
     */
    private fun showShareDialog(list: List<AZItemEntity<PatientBean>>): Boolean {
        if (shareBizId.isNullOrEmpty() || shareTitle.isNullOrEmpty() || shareThumbnailUrl.isNullOrEmpty()) {
            return false
        }
        if (list.isEmpty()) {
            ToastUtils3.showToast("请选择患者")
            return true
        }
        // The non-null assertions rest on the isNullOrEmpty checks above.
        val dialog :BaseCentreDialog = SharePatientArticlesDialog(list, shareTitle!!, shareThumbnailUrl!!,
            shareBizId!!, object : SharePatientArticlesDialog.ShareConfirmListener {
                override fun onConfirm(
                    patientList: List<AZItemEntity<PatientBean>>,
                    bizId: String
                ) {

                    // The list and bizId come from the dialog's callback, not from this activity's
                    // fields.
                    if (shareType == 0) {
                        presenter?.shareArticles(patientList, bizId)
                    } else if (shareType == 1) {
                        presenter?.shareGoods(patientList, bizId)
                    }
                }
            })
        dialog.show(supportFragmentManager, "share_articles")

        return true
    }

    /**
     * With 3 picks the menu reads "确定(3)", and with none it reads "确定"; the select-all state comes
     * from the adapter comparing the pick count with its rows, and is false without an adapter.
     */
    private fun refreshSelectedTotal() {
        val list = findViewById<PatientsSearchViewBar>(R.id.wt_act_all_patients_search_bar).getSelectedList()
        findViewById<TitleTextBarView>(R.id.wt_act_all_patients_title_bar).run {
            if (list.size > 0) {
                setMenuText("确定(${list.size})")
            } else {
                setMenuText("确定")
            }
        }
        findViewById<PatientsSelectedTotalView>(R.id.wt_act_all_patients_selected_total_view).run {
            setSelectedTotal(patientsAdapter?.isAllSelected(list.size) ?: false)
        }
    }

    /**
     * Looked up on every access rather than cached in a field.
     */
    private val patientsAdapter: AllPatientsAdapter?
        get() {
            return findViewById<RecyclerView>(R.id.wt_act_all_patients_recycler)?.adapter as AllPatientsAdapter
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs only when both the request and result codes are 1110. It copies
        // SearchPatientActivity.selectedList into the search bar, then empties that shared list
        // for the next search.
        if (requestCode == resultCode && requestCode == 1110) {

            val selectedList = SearchPatientActivity.getSelectedList()
            val searchBar =
                findViewById<PatientsSearchViewBar>(R.id.wt_act_all_patients_search_bar)
            searchBar.setSelectedList(selectedList)

            selectedList.clear()
            findViewById<RecyclerView>(R.id.wt_act_all_patients_recycler).run {
                // A full redraw, because any row's checked state may have changed.
                adapter?.notifyDataSetChanged()

            }
            refreshSelectedTotal()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventRefresh(event: RefreshEvent) {
        // Only events flagged as patient-info updates reload the list.
        if (event.isPatientInfoUpdate) {
            presenter?.refreshPatients()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventRefresh(event: NewPatientStatusEvent) {
        // Removes the "new" marker for the patient named by the event.
        patientsAdapter?.clearNewFlag(event.patientId)
    }

    override fun onSelectAllChanged(selectAll: Boolean) {
        // Selecting all gives the search bar the current rows, and deselecting all clears every
        // pick; both redraw all rows, since every row's check state may change.
        if (selectAll) {
            val list = patientsAdapter?.list
            val searchBar =
                findViewById<PatientsSearchViewBar>(R.id.wt_act_all_patients_search_bar)
            searchBar.selectAll(list)
            patientsAdapter?.notifyDataSetChanged()
        } else {
            val searchBar =
                findViewById<PatientsSearchViewBar>(R.id.wt_act_all_patients_search_bar)
            searchBar.clearSelection()
            patientsAdapter?.notifyDataSetChanged()
        }
        refreshSelectedTotal()
    }

    override fun isMultiSelectEnabled(): Boolean {
        return isSelectMode
    }

    /**
     * Search-bar callbacks after a pick is added or removed: the row is redrawn and the counts
     * refreshed.
     */
    override fun onItemAdded(item: AZItemEntity<PatientBean>) {
        patientsAdapter?.refreshItem(item)
        refreshSelectedTotal()
    }

    override fun onItemRemoved(item: AZItemEntity<PatientBean>) {
        patientsAdapter?.refreshItem(item)
        refreshSelectedTotal()
    }
}
