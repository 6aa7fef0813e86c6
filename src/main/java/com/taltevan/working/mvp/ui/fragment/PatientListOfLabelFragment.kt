/*
 * The second page of the patient address book: patients grouped by label. PatientGroupPresenter
 * loads the groups (each a title with its patient count, then its patients); the page shows them
 * with the same rows as the letter page, a heading per group ("label (count)") followed by the
 * group's patients. Pull to refresh loads the groups again, and so do the patient events that
 * change a patient's data, labels or blacklist state.
 */
package com.taltevan.working.mvp.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.taltevan.common.CommonFragment
import com.taltevan.common.entity.PatientBean
import com.taltevan.working.R
import com.taltevan.working.entity.AZItemEntity
import com.taltevan.working.entity.PatientGroupTree
import com.taltevan.working.event.PatientBlackStatusEvent
import com.taltevan.working.event.PatientCRUDEvent
import com.taltevan.working.event.PatientDataUpdateEvent
import com.taltevan.working.mvp.presenter.PatientGroupPresenter
import com.taltevan.working.mvp.ui.adapter.AllPatientsAdapter
import com.trello.rxlifecycle4.LifecycleTransformer
import mvp.contract.PatientGroupCallbacks
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PatientListOfLabelFragment : CommonFragment<PatientGroupPresenter>(),
    PatientGroupCallbacks.PatientGroupListener {

    override fun createPresenter(): PatientGroupPresenter = PatientGroupPresenter(this)

    override fun getLayoutId(): Int = R.layout.wt_fragment_patient_list_label

    override fun <T> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle<T>()

    private fun refreshLayout(): SmartRefreshLayout? =
        view?.findViewById(R.id.wt_fragment_patient_list_label_refresh)

    override fun initView(view: View) {
        val refresh = view.findViewById<SmartRefreshLayout>(R.id.wt_fragment_patient_list_label_refresh)
        refresh.setEnableLoadMore(false)
        refresh.setOnRefreshListener { presenter?.loadGroupTree() }

        val rv = view.findViewById<RecyclerView>(R.id.wt_fragment_patient_list_label_recycler)
        rv.layoutManager = LinearLayoutManager(rv.context)
        rv.adapter = AllPatientsAdapter(null)
    }

    override fun initData(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        refreshLayout()?.autoRefresh()
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onGroupTreeLoaded(success: Boolean, list: MutableList<PatientGroupTree>?) {
        refreshLayout()?.finishRefresh()
        if (!success) return
        val rows = ArrayList<AZItemEntity<PatientBean>>()
        list?.forEach { group ->
            rows.add(AZItemEntity<PatientBean>().apply {
                isTitle = true
                sortLetters = group.title.head
                value = PatientBean().apply { userName = "${group.title.head ?: ""} (${group.title.count})" }
            })
            group.patients.forEach { patient ->
                rows.add(AZItemEntity<PatientBean>().apply { value = patient })
            }
        }
        val rv = view?.findViewById<RecyclerView>(R.id.wt_fragment_patient_list_label_recycler) ?: return
        (rv.adapter as AllPatientsAdapter).setList(rows)
    }

    private fun reload() {
        if (activity != null) presenter?.loadGroupTree()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: PatientBlackStatusEvent) = reload()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: PatientDataUpdateEvent) = reload()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: PatientCRUDEvent) = reload()
}
