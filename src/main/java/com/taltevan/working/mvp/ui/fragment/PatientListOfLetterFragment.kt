/*
 * Shows the patient list grouped by letter in a RecyclerView inside a SmartRefreshLayout, and
 * leaves the loading to PatientListPresenter. initView installs an empty AllPatientsAdapter and
 * wires the refresh lambda to presenter.loadPatients(). initData registers with EventBus, and
 * onDestroyView unregisters. Results come back through onPatientListLoaded, which replaces the
 * adapter's list and passes the total to an optional TotalListener. Any of four patient events
 * reloads the whole list, and scrollToLetter lets the host jump to a letter heading.
 */
package com.taltevan.working.mvp.ui.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taltevan.common.CommonFragment
import com.taltevan.common.entity.PatientBean
import com.taltevan.working.R
import com.taltevan.working.entity.AZItemEntity
import com.taltevan.working.event.PatientBlackStatusEvent
import com.taltevan.working.event.PatientCRUDEvent
import com.taltevan.working.event.PatientDataUpdateEvent
import com.taltevan.working.event.PatientListEvent
import com.taltevan.working.mvp.presenter.PatientListPresenter
import com.taltevan.working.mvp.ui.adapter.AllPatientsAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.trello.rxlifecycle4.LifecycleTransformer

import contract.PatientListContract
import messaging.TotalListener

import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PatientListOfLetterFragment : CommonFragment<PatientListPresenter>(),
    PatientListContract.View {
    private var listener: TotalListener? = null
    override fun createPresenter(): PatientListPresenter {
        return PatientListPresenter(this)
    }

    private fun getPatientAdapter(): AllPatientsAdapter {
        // Each call looks up the RecyclerView again and casts its adapter, so it needs the view to
        // exist and initView to have run, or the !! or the cast throws.
        return view!!.findViewById<RecyclerView>(R.id.wt_fragment_patient_list_letter_recycler).adapter as AllPatientsAdapter
    }

    /**
     * Reads the adapter's live list, so it reflects the most recent setList from onPatientListLoaded.
     */
    val patientItems: List<AZItemEntity<PatientBean>>?
        get() {
            return getPatientAdapter().list
        }

    override fun getLayoutId(): Int {
        return R.layout.wt_fragment_patient_list_letter
    }

    override fun onCustomSetup() {}
    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle<T>()
    }

    fun scrollToLetter(str: String) {
        val adapter = getPatientAdapter()
        // Headings are looked up in lower case, so scrollToLetter("B") searches for "b".
        val position = adapter.findTitlePosition(str.lowercase(Locale.getDefault()))
        // A null or negative position means no heading exists for that letter, and the list stays
        // where it is.
        if (position == null || position < 0) return

        val rv = view!!.findViewById<RecyclerView>(R.id.wt_fragment_patient_list_letter_recycler)
        val manager = rv.layoutManager as LinearLayoutManager
        // An offset of 0 puts the heading at the top edge, not just somewhere on screen.
        manager.scrollToPositionWithOffset(position, 0)
    }

    override fun initView(view: View) {
        val refresh = view.findViewById<SmartRefreshLayout>(R.id.wt_fragment_patient_list_letter_refresh)
        refresh.setEnableLoadMore(false)
        // The lambda reloads through the presenter, and does nothing while presenter is null.
        refresh.setOnRefreshListener {
            presenter?.loadPatients()
        }

        val rv = view.findViewById<RecyclerView>(R.id.wt_fragment_patient_list_letter_recycler)
        rv.layoutManager = LinearLayoutManager(rv.context)
        // Starts empty, and items arrive later through setList in onPatientListLoaded.
        rv.adapter = AllPatientsAdapter(null)
    }

    override fun onPatientListLoaded(
        success: Boolean,
        totalSize: Int,
        list: ArrayList<AZItemEntity<PatientBean>>?
    ) {
        val refresh = view!!.findViewById<SmartRefreshLayout>(R.id.wt_fragment_patient_list_letter_refresh)
        // This call comes before the success check, so it also runs when loading fails.
        refresh.finishRefresh()
        // On failure the previous list and total stay as they were.
        if (!success) return

        val adapter = getPatientAdapter()
        adapter.setList(list)
        // The presenter's totalSize is passed on as is, not the size of list.
        if (listener != null) listener!!.onTotalChanged(totalSize)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Pairs with unregister in onDestroyView, so the @Subscribe handlers only run while the
        // view exists.
        EventBus.getDefault().register(this)

        val refresh = view!!.findViewById<SmartRefreshLayout>(R.id.wt_fragment_patient_list_letter_refresh)
        refresh.autoRefresh()
    }

    override fun onDestroyView() {
        // Without this, EventBus would keep delivering to the fragment after its view is gone, and
        // the handlers' findViewById calls would hit a null view.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: PatientBlackStatusEvent) {
        // Skips the reload while the fragment has no activity.
        if (activity != null) {
            presenter?.loadPatients()
        }
    }

    /**
     * Only one listener is kept, and a later call replaces the earlier one.
     */
    fun setOnPatientListFragmentListener(listener: TotalListener) {
        this.listener = listener
    }

    /**
     * All four handlers do the same full reload, and the event type only decides which post
     * triggers it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: PatientListEvent) {
        if (activity != null) {
            presenter?.loadPatients()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: PatientDataUpdateEvent) {
        if (activity != null) {
            presenter?.loadPatients()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: PatientCRUDEvent) {
        if (activity != null) {
            presenter?.loadPatients()
        }
    }
}
