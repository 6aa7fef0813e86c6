/*
 * Shows one patient's details and medical records, with actions to add a record, send a message,
 * edit labels and delete a record. initData reads the patient id from the intent and asks the
 * presenter for the patient. The presenter reports back through onPatientLoaded,
 * onMedicalRecordsLoaded, onMedicalRecordDeleted and onLabelSaved. mPatientId and mPatientBean are
 * the shared state that every click handler, loader and EventBus handler checks. The EventBus
 * handlers keep the screen in step with changes made on other screens.
 */
package com.taltevan.working.mvp.ui.activity

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener as h_2
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.AnalyticsEvents
import app.date.DensityUtils
import app.date.ClickThrottle as FastClickUtils
import app.date.ToastUtils3
import app.route.AppRouter
import com.alibaba.android.arouter.facade.annotation.Route
import com.taltevan.common.CommonActivity
import com.taltevan.common.dialog.ClinicDialogHelper
import com.taltevan.common.dialog.NormalCentreDialog
import com.taltevan.common.dialog.SendMessageDialog
import com.taltevan.common.entity.PatientBean
import com.taltevan.common.widgets.TitleImageBarView
import com.taltevan.working.R
import com.taltevan.working.entity.MedicalRecordBean
import com.taltevan.working.event.MedicalRecordEditEvent
import com.taltevan.working.event.PatientBlackStatusEvent
import com.taltevan.working.event.PatientDataUpdateEvent
import com.taltevan.working.mvp.presenter.PatientDetailsPresenter
import com.taltevan.working.mvp.ui.adapter.PatientDetailsAdapter
import com.trello.rxlifecycle4.LifecycleTransformer
import kotlinx.android.synthetic.main.wt_activity_patient_details.*
import mvp.contract.PatientDetailsContract
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.scwang.smart.refresh.layout.api.RefreshLayout as f_2

@Route(path = "/wt/patient_info")
class PatientDetailsActivity : CommonActivity<PatientDetailsPresenter>(), PatientDetailsContract.View,
        PatientDetailsAdapter.Callback {

    /**
     * Request code passed to MarkGroupActivity and checked in onActivityResult, so only a result
     * from that screen leads to a label save.
     */
    private val mRequestLabelCode = 130

    /**
     * Set only in initData from the "patient_id" extra, and the activity finishes if it is null or
     * blank; the later null checks guard calls made before initData has set it.
     */
    private var mPatientId: String? = null

    /**
     * Stays null until onPatientLoaded succeeds, so the settings, send-message and label-save
     * paths do nothing before then; a PatientDataUpdateEvent with a patient replaces it entirely.
     */
    private var mPatientBean: PatientBean? = null

    override fun getLayoutId() = R.layout.wt_activity_patient_details

    override fun createPresenter(): PatientDetailsPresenter {
        return PatientDetailsPresenter(this)
    }

    override fun onCustomSetup() {

    }

    override fun initView() {
        wt_act_patient_des_title_bar.setTitle("患者详情")
        wt_act_patient_des_title_bar.setRightImage(R.mipmap.wt_title_bar_more_ic, DensityUtils.dp2px(14f))
        wt_act_patient_des_title_bar.setOnTitleImageBarViewCallBack(object : TitleImageBarView.OnTitleImageBarViewCallBack {
            override fun onBackClick() {
                finish()
            }

            override fun onRightClick() {
                if (mPatientBean == null) return
                // The settings screen gets the patient's current blacklistFlag, which
                // PatientBlackStatusEvent later updates here.
                PatientSettingActivity.start(this@PatientDetailsActivity, mPatientId!!, mPatientBean!!.blacklistFlag, mPatientBean!!.userName!!)
            }
        })
        wt_act_patient_des_refresh.setEnableLoadMore(false)
        // Both callbacks choose the loader the same way: the follow-record loader with an empty
        // third argument when the loaded patient has isFollowFlag, otherwise the plain loader;
        // onRefresh passes false and onLoadMore passes true as the second argument.
        wt_act_patient_des_refresh.setOnRefreshLoadMoreListener(object : h_2 {
            override fun onRefresh(refreshLayout: f_2) {
                if (mPatientId == null) {
                    return
                }
                // While mPatientBean is still null this test fails, so the plain loader is used
                // even for a patient who turns out to be followed.
                if (mPatientBean != null && mPatientBean!!.isFollowFlag) {
                    presenter?.loadFollowMedicalRecords(mPatientId!!, false, "")
                    return
                }
                presenter?.loadMedicalRecords(mPatientId!!, false)
            }

            override fun onLoadMore(refreshLayout: f_2) {
                if (mPatientId == null) return
                if (mPatientBean != null && mPatientBean!!.isFollowFlag) {
                    presenter?.loadFollowMedicalRecords(mPatientId!!, true, "")
                    return
                }
                presenter?.loadMedicalRecords(mPatientId!!, true)
            }
        })
        wt_act_patient_des_recycler.layoutManager = LinearLayoutManager(this)
        wt_act_patient_des_recycler.adapter = PatientDetailsAdapter(this)

        // Hidden until a patient loads whose state allows messaging; onPatientLoaded is the only
        // place that shows it.
        wt_act_patient_des_menu_layout.visibility = View.GONE
        wt_act_patient_des_add_mr.setOnClickListener { onAddMedicalRecordClick(it) }
        wt_act_patient_des_send_mdg.setOnClickListener { onSendMessageClick(it) }
    }

    private fun onAddMedicalRecordClick(view: View) {
        // Ignores repeated taps that FastClickUtils reports as too quick, so the add screen is not
        // opened twice.
        if (FastClickUtils.isFastClick()) {
            return
        }
        if (mPatientId != null) {
            AddMedicalRecordActivity.start(this, mPatientId!!)
        }
    }

    private fun onSendMessageClick(view: View) {
        if (FastClickUtils.isFastClick()) {
            return
        }
        if (mPatientBean == null) return
        // Uses the loaded bean's id, not mPatientId, and opens the dialog under the tag
        // "send_msg".
        SendMessageDialog(mPatientBean!!.id, mPatientBean!!.userName).show(supportFragmentManager, "send_msg")
    }

    override fun initData() {
        mPatientId = intent.getStringExtra("patient_id")
        if (mPatientId == null || mPatientId!!.isBlank()) {
            finish()
            return
        }
        // Only the patient is requested here; its records load once it has come (onPatientLoaded).
        presenter?.getPatientInfo(mPatientId!!)

    }

    override fun onPatientLoaded(success: Boolean, patientBean: PatientBean?) {
        // Runs before the success check, so the refresh layout gets the same call even when
        // loading fails.
        wt_act_patient_des_refresh.finishRefresh()
        if (!success) {
            return
        }
        mPatientBean = patientBean
        (wt_act_patient_des_recycler.adapter as PatientDetailsAdapter).setPatient(patientBean)
        onEventMainThread(MedicalRecordEditEvent(0))   // the first page of its records
        // blacklisted or unfollowed patients cannot be messaged
        if (patientBean != null && (patientBean.isBlack || !patientBean.isFollowFlag)) {
            wt_act_patient_des_send_mdg.visibility = View.GONE
        } else {
            // A successful load with a null patient also reaches this branch, because the
            // condition above needs a non-null bean.
            wt_act_patient_des_menu_layout.visibility = View.VISIBLE
            wt_act_patient_des_send_mdg.visibility = View.VISIBLE
        }

        // Runs on every successful load; with a null bean the id passed is null.
        AnalyticsEvents.trackPatientDetailsPv(patientBean?.id)
    }

    /**
     * isMore tells a load from onLoadMore (true) apart from one from onRefresh or initial loading
     * (false), which picks the refresh-layout call and tells the adapter whether to append or
     * replace.
     */
    override fun onMedicalRecordsLoaded(success: Boolean, isMore: Boolean, haveMore: Boolean, list: List<MedicalRecordBean>?) {
        if (isMore) {
            wt_act_patient_des_refresh.finishLoadMore()
        } else {
            wt_act_patient_des_refresh.finishRefresh()
        }
        if (!success) {
            return
        }
        val adapter = (wt_act_patient_des_recycler.adapter as PatientDetailsAdapter)
        adapter.setMedicalRecords(isMore, list)
        // Reverses the setEnableLoadMore(false) set in initView, but only after a first page that
        // has at least one record.
        if (!isMore && list != null && !list.isEmpty()) {
            wt_act_patient_des_refresh.setEnableLoadMore(true)
        }
        // haveMore from the presenter picks between setNoMoreData(false) and
        // finishLoadMoreWithNoMoreData() on the refresh layout.
        if (haveMore) {
            wt_act_patient_des_refresh.setNoMoreData(false)
        } else {
            wt_act_patient_des_refresh.finishLoadMoreWithNoMoreData()
        }
    }

    override fun onMedicalRecordDeleted(success: Boolean, id: Int) {
        showLoading(false)
        if (!success) return
        ToastUtils3.show("病例已删除")
        val adapter = (wt_act_patient_des_recycler.adapter as PatientDetailsAdapter)
        // Removes the row by record id locally instead of reloading the list.
        adapter.removeMedicalRecord(id)
    }

    override fun openReportDetail(reportId: Int) {
        AppRouter.openReportDetail(reportId)
    }

    override fun getPatientId(): String? {
        return mPatientId
    }

    override fun openMarkGroup(labels: String?) {
        if (ClinicDialogHelper.checkClinicOpened(supportFragmentManager)) {
            // When ClinicDialogHelper.checkClinicOpened returns true, the label screen is not
            // opened.
            return
        }
        val list = ArrayList<String>()
        // Labels are stored as one "#"-joined string; for example "a##b#" splits to ["a", "", "b",
        // ""], and the blank entries are dropped to give ["a", "b"].
        val split = labels?.split("#")
        if (split != null) {
            for (label in split) {
                if (!label.isBlank()) {
                    list.add(label)
                }
            }
        }
        // The trailing 1 is passed through to MarkGroupActivity unchanged.
        MarkGroupActivity.start(this, mRequestLabelCode, list, 1)
    }

    override fun<T> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle<T>()
    }

    override fun onLabelSaved(success: Boolean, labelStr: String) {
        if (!success) {
            return
        }

        if (mPatientBean != null) {
            // Only the local copy is updated; other screens learn of the new labels through the
            // event posted below.
            mPatientBean!!.label = labelStr
        }

        EventBus.getDefault().post(PatientDataUpdateEvent(mPatientBean))
    }

    override fun showDeleteDialog(id: Int) {
        NormalCentreDialog.create(null,
                "您确定要删除此病历么?",
                object : NormalCentreDialog.Listener {
                    override fun onDoneClick() {
                        showLoading(true)
                        // The loading indicator shown here is turned off in
                        // onMedicalRecordDeleted.
                        presenter?.deleteMedicalRecord(id)
                    }
                })
                .setDoneText("确定")
                .setCancelText("点错了")
                .show(supportFragmentManager, "del")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The label screen's result code is compared with 200, not with Activity.RESULT_OK.
        if (requestCode == mRequestLabelCode && resultCode == 200) {
            if (mPatientBean == null) return
            var list: ArrayList<String>? = null
            if (data != null) {
                // If data is null, list stays null and is still passed to saveLabels.
                list = data.getStringArrayListExtra("selected")
            }
            presenter?.saveLabels(mPatientId!!, list)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        val adapter = (wt_act_patient_des_recycler.adapter as PatientDetailsAdapter)
        // Lets the adapter release what it holds once the screen is gone.
        adapter.release()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: PatientBlackStatusEvent) {
        if (mPatientBean != null) {
            // The bean is changed in place before the adapter is told, so the adapter and this
            // screen read the same object.
            mPatientBean!!.blacklistFlag = event.blackStatus
        }

        val adapter = (wt_act_patient_des_recycler.adapter as PatientDetailsAdapter)
        adapter.updatePatient(mPatientBean)

        // With no patient loaded both safe calls give null, so the send button is shown. The menu
        // layout's visibility is not changed here.
        if (mPatientBean?.isBlack == true || mPatientBean?.isFollowFlag == false) {
            wt_act_patient_des_send_mdg.visibility = View.GONE
        } else {
            wt_act_patient_des_send_mdg.visibility = View.VISIBLE
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: PatientDataUpdateEvent) {
        // Events with a null patient are ignored, so a null post cannot clear the loaded bean.
        if (event.patient != null) {
            mPatientBean = event.patient
            (wt_act_patient_des_recycler.adapter as PatientDetailsAdapter).updatePatient(event.patient)

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: MedicalRecordEditEvent) {
        // Reloads the first page after a record is edited elsewhere, choosing the loader by
        // isFollowFlag the same way onRefresh does.
        if (mPatientId == null) return
        if (mPatientBean?.isFollowFlag == true) {
            presenter?.loadFollowMedicalRecords(mPatientId!!, false, "")
        }else{
            presenter?.loadMedicalRecords(mPatientId!!, false)
        }
    }
}
