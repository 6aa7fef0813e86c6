/*
 * Lets the user search a patient list handed over by the caller and returns the chosen entry to
 * it. The static start copies the entries into the shared allPatients list and launches the screen
 * for a result. Each edit of the search field re-runs searchPatients over that list, pushes the
 * matches into SelectPatientsAdapter and toggles between the empty-state view and the result list.
 * A tap on a patient reaches onPatientSelected, which sends the entry back and closes. onDestroy
 * empties the shared list once finishing, so start must refill it before each launch.
 */
package com.taltevan.working.mvp.ui.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import basemodule.BasePresenter2
import basemodule.BaseView2
import com.taltevan.common.CommonActivity
import com.taltevan.common.entity.PatientBean
import com.taltevan.working.R
import com.taltevan.working.entity.AZItemEntity
import com.taltevan.working.mvp.ui.adapter.SelectPatientsAdapter
import com.trello.rxlifecycle4.LifecycleTransformer
import org.jetbrains.anko.internals.AnkoInternals
import app.date.ScreenUtils

/**
 * 选择患者搜索结果
 */
class SearchPatientSelectActivity : CommonActivity<BasePresenter2<out BaseView2>>(),
    SelectPatientsAdapter.OnPatientSelectListener {


    override fun getLayoutId(): Int {
        return R.layout.activity_search_patient_select
    }

    override fun initView() {
        //3、初始化患者搜索结果列表
        findViewById<RecyclerView>(R.id.act_view_patient_search_result_recycler).let {
            it.layoutManager = LinearLayoutManager(this@SearchPatientSelectActivity)
            // The activity is passed in as the adapter's selection listener, so a tapped row calls
            // onPatientSelected.
            it.adapter = SelectPatientsAdapter(this)
        }

        //1、取消搜索
        findViewById<TextView>(R.id.wt_act_search_patient_ben).setOnClickListener {
            // Cancelling hides the keyboard and closes without setting a result.
            ScreenUtils.hideKeyboard(it)
            finish()
        }


        //2、搜索文本变化
        findViewById<EditText>(R.id.wt_act_search_patient_edit).apply {

            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // The query is read back from the field and trimmed, so surrounding spaces
                    // never affect matching and a field of only spaces counts as blank.
                    val searchKey = this@SearchPatientSelectActivity.findViewById<EditText>(R.id.wt_act_search_patient_edit).text.toString().trim()
                    //1、更新搜索结果
                    val searchResult = searchPatients(searchKey)
                    // The adapter's data is replaced on every keystroke; an empty query yields an
                    // empty list because searchPatients returns early.
                    getSelectAdapter().setData(searchResult)
                    //2、搜索内容为空-显示缺省页；否则显示结果列表
                    if (searchKey.isNullOrBlank()) {
                        this@SearchPatientSelectActivity.findViewById<LinearLayout>(R.id.wt_view_patient_search_result_null).visibility = View.VISIBLE
                        this@SearchPatientSelectActivity.findViewById<RecyclerView>(R.id.act_view_patient_search_result_recycler).visibility = View.GONE
                    } else {
                        this@SearchPatientSelectActivity.findViewById<LinearLayout>(R.id.wt_view_patient_search_result_null).visibility = View.GONE
                        this@SearchPatientSelectActivity.findViewById<RecyclerView>(R.id.act_view_patient_search_result_recycler).visibility = View.VISIBLE
                    }
                }

            })


            // Focus and the keyboard are requested 300 ms later on the field's own message queue,
            // not during initView.
            postDelayed({
                focusSearchEdit(this@SearchPatientSelectActivity)
            }, 300)

        }




    }

    override fun initData() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // The companion list outlives the activity, so it is emptied here once the screen is
        // finishing to drop the entries that start copied in.
        if (isFinishing) {
            allPatients.clear()
        }
    }

    override fun onCustomSetup() {
    }

    override fun createPresenter(): BasePresenter2<out BaseView2>? {
       return null
    }

    override fun <T : Any?> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle()
    }


    /**
     * The keyboard is hidden through the cancel button's view. The chosen entry is returned under
     * the "data" extra with result code 1110, the same number start uses as its request code.
     */
    override fun onPatientSelected(data: AZItemEntity<PatientBean>) {
        ScreenUtils.hideKeyboard(findViewById<TextView>(R.id.wt_act_search_patient_ben))
        val result = Intent()
        result.putExtra("data",data)
        setResult(1110,result)
        finish()
    }

    private fun getSelectAdapter(): SelectPatientsAdapter {
        // The cast holds only after initView has set a SelectPatientsAdapter on the list, which is
        // always before any text change can fire.
        return findViewById<RecyclerView>(R.id.act_view_patient_search_result_recycler).adapter as SelectPatientsAdapter
    }

    //    搜索患者
    fun searchPatients( searchKey: String):ArrayList<AZItemEntity<PatientBean>> {
        // Matching is a case-sensitive substring test, checked first against mobile and then
        // against userName. For example, the key "138" matches mobile "13800000000".
        val matches = ArrayList<AZItemEntity<PatientBean>>()
        // An empty key returns a new empty list, not every patient.
        if (searchKey.isEmpty()) {
            return matches
        }

        for (i in allPatients.indices) {
            val azItemEntity = allPatients[i]
            // Title rows are section headers, so only patient rows can appear in the results.
            if (azItemEntity.isTitle) {
                continue
            }
            val patientBean = azItemEntity.value ?: continue
            if (patientBean.mobile != null) { val it = patientBean.mobile!!
                if (it.contains(searchKey)) {
                    matches.add(azItemEntity)
                    // The continue after a mobile match keeps a patient whose name also contains
                    // the key from being added twice.
                    continue
                }
            }
            if (patientBean.userName != null) { val it = patientBean.userName!!
                if (it.contains(searchKey)) {
                    matches.add(azItemEntity)
                    continue
                }
            }
        }

        return matches
    }


    /**
     * These lists are static and so shared across instances; start writes allPatients before
     * launching and the activity only reads and clears it.
     */
    companion object {
        //所有患者
        private val allPatients = mutableListOf<AZItemEntity<PatientBean>>()
        //选择的患者
        private val selectedPatients = mutableListOf<AZItemEntity<PatientBean>>()


        /**
         * 焦点搜索框
         */
        private fun focusSearchEdit(activity: SearchPatientSelectActivity) {
            // The field gets focus first, then the keyboard is shown for it.
            val editText = activity.findViewById<EditText>(R.id.wt_act_search_patient_edit).apply{
                requestFocus()
            }
            ScreenUtils.showKeyboard(editText)
        }





        fun start(
            activity: Activity,
            patients: MutableList<AZItemEntity<PatientBean>>?,
        ) {
            // The list is cleared before copying, so a null or empty argument leaves no patients
            // to search.
            allPatients.clear()
            if(!patients.isNullOrEmpty()){
                allPatients.addAll(patients)
            }

            // The screen is launched for a result with request code 1110 and no extras.
            AnkoInternals.internalStartActivityForResult(activity, SearchPatientSelectActivity::class.java, 1110, arrayOf())
        }


    }

}
