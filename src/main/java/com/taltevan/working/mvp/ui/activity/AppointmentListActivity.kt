/*
 * The clinic's appointment list (opened from the message list and from an appointment push): the
 * appointments patients booked, newest page first, in a pull-to-refresh list that loads more pages
 * while the server says more follow. Each row shows the patient's avatar, name and phone, the
 * booked time and the patient's remark. Rows come from AppointmentListPresenter.
 */
package com.taltevan.working.mvp.ui.activity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.taltevan.base.glide.loadCircleImage
import com.taltevan.common.CommonActivity
import com.taltevan.common.entity.res.ListResBean
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.taltevan.working.entity.ClinicAppointmentBean
import com.taltevan.working.mvp.presenter.AppointmentListPresenter
import com.trello.rxlifecycle4.LifecycleTransformer
import mvp.contract.AppointmentListContract

/**
 * - 描述：预约列表
 */
@Route(path = "/wt/appointment_list")
class AppointmentListActivity : CommonActivity<AppointmentListPresenter>(), AppointmentListContract.View {

    /**
     * The rows the adapter shows. Only onAppointmentsLoaded changes this list, and the adapter
     * reads it directly, so each change has to be followed by a notify call.
     */
    private val appointments = ArrayList<ClinicAppointmentBean>()

    override fun <T> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle()

    override fun getLayoutId(): Int = R.layout.wt_activity_appointment_list

    override fun initView() {
        findViewById<TitleTextBarView>(R.id.wt_act_appointment_list_title_bar)
            .setTitleText("预约列表")
            .setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                override fun onBackClick() {
                    finish()
                }
            })

        findViewById<RecyclerView>(R.id.wt_act_appointment_list_recycler).apply {
            layoutManager = LinearLayoutManager(this@AppointmentListActivity)
            adapter = AppointmentAdapter()
        }

        // A pull-down asks for the first page (false), and a swipe past the end asks for the next
        // one (true).
        findViewById<SmartRefreshLayout>(R.id.wt_act_appointment_list_refresh)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    presenter?.loadAppointments(false)
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    presenter?.loadAppointments(true)
                }
            })
    }

    override fun initData() {
        // autoRefresh fires onRefresh, so the first page is loaded through the presenter.
        findViewById<SmartRefreshLayout>(R.id.wt_act_appointment_list_refresh).autoRefresh()
    }

    override fun createPresenter(): AppointmentListPresenter? = AppointmentListPresenter(this)

    override fun onAppointmentsLoaded(
        success: Boolean,
        isMore: Boolean,
        bean: ListResBean<ClinicAppointmentBean>?
    ) {
        val refresh = findViewById<SmartRefreshLayout>(R.id.wt_act_appointment_list_refresh)
        // The spinner that started the request is stopped before the success check, so a failed
        // request does not leave it spinning; on failure the rows stay as they were.
        if (isMore) refresh.finishLoadMore() else refresh.finishRefresh()
        if (!success) return

        // A refresh replaces the rows, a load-more appends the next page.
        if (!isMore) appointments.clear()
        // A null bean or null rows adds nothing, so a successful refresh with no rows leaves the
        // list empty.
        bean?.rows?.let { appointments.addAll(it) }
        // Every row is redrawn, because a clear followed by an append can change any position.
        findViewById<RecyclerView>(R.id.wt_act_appointment_list_recycler).adapter?.notifyDataSetChanged()

        // setNoMoreData(false) turns load-more back on after an earlier page ended the list.
        // Anything other than an explicit true, including a null bean, marks the list as ended.
        if (bean?.isHaveMore == true) {
            refresh.setNoMoreData(false)
        } else {
            refresh.finishLoadMoreWithNoMoreData()
        }
    }

    /**
     * An inner class, so it can read the activity's appointments list directly.
     */
    private inner class AppointmentAdapter : RecyclerView.Adapter<AppointmentAdapter.Holder>() {

        /**
         * Each row's views are looked up once, when the holder is created, and reused on every
         * bind.
         */
        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val avatar: ImageView = view.findViewById(R.id.wt_item_appointment_avatar)
            val name: TextView = view.findViewById(R.id.wt_item_appointment_name)
            val mobile: TextView = view.findViewById(R.id.wt_item_appointment_mobile)
            val time: TextView = view.findViewById(R.id.wt_item_appointment_time)
            val remark: TextView = view.findViewById(R.id.wt_item_appointment_remark)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.wt_item_appointment, parent, false))

        override fun getItemCount(): Int = appointments.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = appointments[position]
            holder.avatar.loadCircleImage(item.patientAvatar, R.mipmap.common_head_def_ic)
            holder.name.text = item.patientName ?: ""
            holder.mobile.text = item.mobile ?: ""
            // A missing time still shows the label, with nothing after it.
            holder.time.text = "预约时间：${item.appointmentTimeStr ?: ""}"
            // Visibility is set in both branches because holders are reused: a row hidden for a
            // blank remark would otherwise stay hidden when it is bound to an appointment that has
            // one.
            if (item.remark.isNullOrBlank()) {
                holder.remark.visibility = View.GONE
            } else {
                holder.remark.visibility = View.VISIBLE
                holder.remark.text = "备注：${item.remark}"
            }
        }
    }
}
