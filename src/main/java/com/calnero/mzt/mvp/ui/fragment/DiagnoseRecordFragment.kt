/*
 * Shows a paged list of check records for one record type, loading pages through
 * CheckRecordPresenter and getting results back through the CheckRecordCallback methods
 * onRecordsLoaded and onReportUrged. The type string comes from the fragment arguments and is read
 * in initData, which registers with EventBus, creates a Timer for type "1" and then builds the
 * list. The filter fields (product, time range, patient info) are updated by events and reused on
 * every load. For type "1", each successful load restarts a once-per-second redraw task, and
 * onDestroy stops it and unregisters from EventBus.
 */
package com.calnero.mzt.mvp.ui.fragment

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import app.analytics.AnalyticsConstants
import contract.CheckRecordContract
import app.date.ClickThrottle
import app.date.ToastUtils3

import com.chad.library.adapter.base.BaseQuickAdapter
import com.taltevan.common.CommonFragment
import com.taltevan.common.AppConfig
import com.taltevan.common.dialog.OneButtonDialog
import com.taltevan.working.entity.ClinicStatisticsBean
import com.calnero.basemodule.utils.AppUtils
import com.calnero.mzt.R
import com.calnero.mzt.entity.CheckRecordBean
import com.calnero.mzt.entity.CheckRecordEntity
import com.calnero.mzt.event.CheckRecordEvent
import com.calnero.mzt.event.RemoveRecordSearchEvent
import com.calnero.mzt.event.ReportReadEvent
import com.calnero.mzt.mvp.presenter.CheckRecordPresenter
import com.calnero.mzt.mvp.ui.adapter.DiagnoseRecordAdapter
import com.calnero.mzt.mvp.ui.popup.CustomerServiceDialog
import com.trello.rxlifecycle4.LifecycleTransformer

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.fragment_diagnose_record_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import com.scwang.smart.refresh.layout.api.RefreshLayout

class DiagnoseRecordFragment : CommonFragment<CheckRecordPresenter>(), CheckRecordContract.CheckRecordCallback {

    companion object Factory{
        /**
         * Stores index under the "type" key that initData reads back into mType; "1" turns on the
         * redraw timer and "2" turns on read-status updates.
         */
        fun createInstance(index: String): DiagnoseRecordFragment {
            val fragment = DiagnoseRecordFragment()
            val bundle = Bundle()
            bundle.putString("type", index)
            fragment.arguments = bundle
            return fragment
        }
    }

    var diagnoseRecordAdapter: DiagnoseRecordAdapter? = null
    private var mTimer: Timer? = null
    private var mTimerTask: TimerTask? = null
    var productId = 0
    private var mUrgeReportDialog: OneButtonDialog? = null
    private var mType = ""
    var list: MutableList<String> = ArrayList()

    /**
     * Together with productId, these form the filter sent with every loadRecords call, so a value
     * set by an event applies to all later pages.
     */
    var startTime: String = ""
    var endTime: String = ""
    var patientInfo: String = ""

    override fun createPresenter(): CheckRecordPresenter {
        return CheckRecordPresenter(this)
    }

    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_diagnose_record_list
    }

    override fun initView(view: View) {
    }

    fun initListener() {
    }

    override fun onClinicStatisticsLoaded(success: Boolean, bean: ClinicStatisticsBean?) {
    }

    /**
     * The adapter receives mType, and the empty view is attached after the refresh callbacks are
     * set.
     */
    private fun initView() {
        diagnoseRecordAdapter = DiagnoseRecordAdapter(mType, null)

        fragment_diagnose_record_list.layoutManager = LinearLayoutManager(context)
        fragment_diagnose_record_list.adapter = diagnoseRecordAdapter
        diagnoseRecordAdapter!!.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                val record: CheckRecordBean =
                    diagnoseRecordAdapter!!.data[position]
                when (view.id) {
                    // Times are compared in seconds: if diagEndTime is 600 seconds ahead, the
                    // difference is positive and the tap is ignored. Once it has passed, an
                    // already urgent record opens the customer service dialog; any other record is
                    // urged, with its position passed so onReportUrged can update the same row.
                    R.id.tv_report_state -> if (record.diagEndTime - System.currentTimeMillis() / 1000 > 0) return@OnItemChildClickListener else {
                        if (record.isUrgent) {
                            showCustomerServiceDialog()
                        } else {
                            presenter?.urgeReport(record.checkCode, position)
                        }
                    }
                    R.id.btnCallPatient -> {
                        if (AppUtils.isCallPhome(activity)) {
                            AppUtils.callPhone(activity, record.patientMobileExt)
                        } else {
                            ToastUtils3.showToast("你的手机未安装sim卡")
                        }
                    }
                }
            }
        // Both callbacks reload with the current filter fields and differ only in the first
        // loadRecords argument, true from x3 and false from E1.
        wt_act_check_record_refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter?.loadRecords(true, mType, productId,startTime, endTime,patientInfo)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter?.loadRecords(false, mType, productId,startTime, endTime,patientInfo)
            }

        })
        val view = LayoutInflater.from(activity).inflate(R.layout.common_check_no_data_bg, null, false)
        diagnoseRecordAdapter!!.setEmptyView(view)
        wt_act_check_record_refresh.autoRefresh()
    }

    /**
     * isMore decides whether the page is appended to the adapter data or replaces it, and which of
     * I() or l() is called.
     */
    override fun onRecordsLoaded(success: Boolean, entity: CheckRecordEntity?, isMore: Boolean) {
        showLoading(false)
        if (isMore) {
           wt_act_check_record_refresh.finishLoadMore()
        } else {
            wt_act_check_record_refresh.finishRefresh()
        }
        if (success && entity != null) {
            if (isMore) {
                diagnoseRecordAdapter?.addData(entity.list)
            } else {
                diagnoseRecordAdapter?.setNewData(entity.list)
            }

            // Runs after every successful load; startRefreshTimer cancels the previous task first,
            // so only one redraw task is ever scheduled.
            startRefreshTimer()
            // Compares the rows held with entity.total: 20 held of 35 calls E(true), while 35 of
            // 35 calls S().
            if (diagnoseRecordAdapter!!.data.size < entity.total) {
                wt_act_check_record_refresh.setEnableLoadMore(true)
            } else {
                wt_act_check_record_refresh.finishLoadMoreWithNoMoreData()
            }
        }
    }

    /**
     * position is the one given to urgeReport; setting isUrgent sends the next tap on that row to
     * the customer service dialog instead of another urge.
     */
    override fun onReportUrged(success: Boolean, position: Int) {
        showLoading(false)
        if (success) {
            showReportSuccessDialog()
            diagnoseRecordAdapter!!.data[position].isUrgent =
                true
            diagnoseRecordAdapter!!.notifyDataSetChanged()
        }
    }

    override fun initData(bundle: Bundle?) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // With no "type" argument, the method returns after registering with EventBus, so initView
        // never runs and the list is never set up.
        mType = arguments?.getString("type") ?: return
        // Only type "1" gets a Timer; for other types, startRefreshTimer also returns early, and
        // mTimer stays null.
        if (mType == "1") {
            mTimer = Timer()
        }
        initView()
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // The task and timer are both cancelled so the timer thread stops posting redraws once the
        // fragment is gone.
        if (mTimerTask != null) {
            mTimerTask!!.cancel()
        }
        mTimer?.cancel()
        mTimer = null
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: CheckRecordEvent) {
        // The event carries an Int type, so mType is converted before comparing; only the fragment
        // whose type matches reloads from the first page with the new filter.
        if (event.mType == mType.toInt()) {
            productId = event.productId
            startTime = event.startTime
            endTime = event.endTime
            patientInfo =  event.patientInfo
            showLoading(true)
            presenter?.loadRecords(false, mType, productId, startTime, endTime, patientInfo)
        }
    }

    /**
     * initView already calls U() on first display, so onResume calls it only when the page is
     * shown again.
     */
    private var firstShow = true
    override fun onResume() {
        super.onResume()
        // 除第一次显示外，每次回到页面时刷新
        if (!firstShow) {
            wt_act_check_record_refresh?.autoRefresh()
        }
        firstShow = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: RemoveRecordSearchEvent) {
        // Only stores the value; the list is not reloaded until the next load request.
        patientInfo = event.patientInfo
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ReportReadEvent) {
        // Only type "2" lists react. The first record whose reportId matches is marked with
        // readStatus 1, and the list is redrawn even when no record matches.
        if (mType == "2") {
            var bean: CheckRecordBean? = null
            if (diagnoseRecordAdapter != null) {
                for (cBean in diagnoseRecordAdapter!!.data) {
                    if (cBean.reportId == event.reportId) {
                        bean = cBean
                        break
                    }
                }
            }
            if (bean != null) {
                bean.readStatus = 1
            }
            diagnoseRecordAdapter?.notifyDataSetChanged()
        }
    }

    private fun showCustomerServiceDialog() {
        // Returns early when ClickThrottle.isLastClick reports true, and also when there is no
        // current chat user id.
        if (ClickThrottle.isFastClick()) return
        // 聊天用户为空时不显示
        if (AppConfig.currentChatUserId.isNullOrBlank()) return
        val customerServiceDialog = CustomerServiceDialog(AnalyticsConstants.PageName.inspect_records)
        customerServiceDialog.show(activity?.supportFragmentManager!!, "service")
    }

    private fun showReportSuccessDialog() {
        // One dialog is created lazily and reused; if it is already open, it is dismissed before
        // its texts are set and it is shown again.
        if (mUrgeReportDialog == null) {
            mUrgeReportDialog = OneButtonDialog(activity)
        }
        if (mUrgeReportDialog!!.isShowing) {
            mUrgeReportDialog!!.dismiss()
        }
        mUrgeReportDialog!!.setTitle("催报告成功！")
        mUrgeReportDialog!!.setTipTextChecked("已加急！")
        mUrgeReportDialog!!.setSureText("知道了")
        mUrgeReportDialog!!.show()
    }

    private fun startRefreshTimer() {
        if (mType != "1") {
            return
        }
        if (mTimerTask != null) {
            mTimerTask!!.cancel()
        }
        // run executes on the Timer thread, so the redraw is posted to the view's thread; once the
        // view is gone, view is null and nothing is posted.
        val timerTask = object : TimerTask() {
            override fun run() {
                view?.post { diagnoseRecordAdapter?.notifyDataSetChanged() }
            }
        }
        mTimerTask = timerTask
        // Starts with no delay and repeats every 1000 ms, so the list is redrawn once per second
        // until it is cancelled.
        mTimer?.scheduleAtFixedRate(timerTask, 0, 1000)
    }
}
