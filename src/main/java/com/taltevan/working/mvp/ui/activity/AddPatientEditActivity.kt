/*
 * Collects a new patient's name, sex, optional age, phone and a capped set of labels, then asks
 * the presenter to create the patient. initData requests label settings, which return through
 * onLabelList and fill the tag list. Tapping a tag toggles it in the selected list, and the
 * full label picker can replace both lists via onActivityResult. LabelAdapter reads mLabelList and
 * mSelectedLabelList directly, so every change to either must be followed by notifyDataChanged. On
 * a successful add, a PatientCRUDEvent is posted, the result screen opens with the new id, and
 * this screen closes.
 */
package com.taltevan.working.mvp.ui.activity

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.date.ClickThrottle
import app.date.DensityUtils
import app.date.ToastUtils3
import com.taltevan.common.CommonActivity
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.taltevan.working.entity.res.LabelListResBean
import com.taltevan.working.event.PatientCRUDEvent
import com.taltevan.working.mvp.presenter.AddPatientPresenter
import com.trello.rxlifecycle4.LifecycleTransformer
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import patientcontract.AddPatientContract

class AddPatientEditActivity : CommonActivity<AddPatientPresenter>(),
    AddPatientContract.View {

    /**
     * Labels shown as tags. The adapter holds this same list instance, so the list is changed in
     * place and never reassigned.
     */
    private val mLabelList = mutableListOf<String>()
    /**
     * Labels the user has chosen, matched by text. This live list is what submitForm sends to the
     * presenter.
     */
    private val mSelectedLabelList = mutableListOf<String>()
    /**
     * Identifies results coming back from the full label picker in onActivityResult.
     */
    private val requestCode = 120
    /**
     * Defaults that apply until onLabelList replaces them from the loaded bean, which also
     * falls back to these numbers when the bean's fields are null.
     */
    private var maxSelectedCount = 5
    private var maxLabelLength = 8

    private var labelAdapter: LabelAdapter? = null
    /**
     * Stays null until a sex button is tapped, and submitForm stops while it is null, which is why
     * the later sex!! cannot throw.
     */
    private var sex: Int? = null

    override fun onCustomSetup() {
    }

    override fun getLayoutId(): Int {
        return R.layout.wt_activity_add_patient_edit
    }

    override fun initView() {
        findViewById<TitleTextBarView>(R.id.wt_act_add_patient_title_bar)
            .setTitleText("手动添加")
            .setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                override fun onBackClick() {
                    finish()
                }
            })

        initSexButtons()
        initLabelViews()

        findViewById<TextView>(R.id.act_add_patient_edit_add_btn).setOnClickListener {
            // Every click handler here acts only when ClickThrottle.getLastClickTime returns
            // false, which drops taps that come too quickly after the last one.
            if (!ClickThrottle.getLastClickTime()) {
                submitForm()
            }
        }
    }

    override fun initData() {
        presenter?.loadLabels()
    }

    override fun createPresenter(): AddPatientPresenter? {
        return AddPatientPresenter(this)
    }

    override fun <T : Any?> bindLifecycle(): LifecycleTransformer<T> {
        return this.bindToLifecycle()
    }

    private fun initSexButtons() {
        findViewById<TextView>(R.id.wt_act_add_patient_edit_sex_0_btn).setOnClickListener {
            if (!ClickThrottle.getLastClickTime()) {
                selectSex(0)
            }
        }
        findViewById<TextView>(R.id.wt_act_add_patient_edit_sex_1_btn).setOnClickListener {
            if (!ClickThrottle.getLastClickTime()) {
                selectSex(1)
            }
        }
    }

    /**
     * Highlights the tapped button and resets the other one. The buttons only ever pass 0 or 1.
     */
    private fun selectSex(sex: Int) {
        this.sex = sex
        if (sex == 0) {
            findViewById<TextView>(R.id.wt_act_add_patient_edit_sex_0_btn).apply {
                setBackgroundResource(R.drawable.wt_mark_group_item_bg_1)
                setTextColor(Color.parseColor("#3B8EF7"))
            }
            findViewById<TextView>(R.id.wt_act_add_patient_edit_sex_1_btn).apply {
                setBackgroundResource(R.drawable.wt_mark_group_item_bg_0)
                setTextColor(Color.parseColor("#333333"))
            }
        } else {
            findViewById<TextView>(R.id.wt_act_add_patient_edit_sex_1_btn).apply {
                setBackgroundResource(R.drawable.wt_mark_group_item_bg_1)
                setTextColor(Color.parseColor("#3B8EF7"))
            }
            findViewById<TextView>(R.id.wt_act_add_patient_edit_sex_0_btn).apply {
                setBackgroundResource(R.drawable.wt_mark_group_item_bg_0)
                setTextColor(Color.parseColor("#333333"))
            }
        }

        // Padding is set again after setBackgroundResource, because a new background drawable can
        // replace the view's padding with its own.
        findViewById<TextView>(R.id.wt_act_add_patient_edit_sex_0_btn).apply {
            setPadding(DensityUtils.dpToPx(29f),DensityUtils.dpToPx(5f),DensityUtils.dpToPx(29f),DensityUtils.dpToPx(5f))
        }
        findViewById<TextView>(R.id.wt_act_add_patient_edit_sex_1_btn).apply {
            setPadding(DensityUtils.dpToPx(29f),DensityUtils.dpToPx(5f),DensityUtils.dpToPx(29f),DensityUtils.dpToPx(5f))

        }
    }

    private fun initLabelViews() {
        labelAdapter = LabelAdapter(mLabelList)
        // The adapter wraps mLabelList itself, so later edits to that list show up after
        // notifyDataChanged.
        findViewById<TagFlowLayout>(R.id.wt_act_add_patient_edit_label).adapter = labelAdapter
        findViewById<TagFlowLayout>(R.id.wt_act_add_patient_edit_label)
            .setOnTagClickListener { view, position, parent ->
                if (!ClickThrottle.getLastClickTime()) {
                    // position indexes mLabelList, the same list the adapter draws from.
                    var labelText = mLabelList[position]
                    if (mSelectedLabelList.contains(labelText)) {
                        mSelectedLabelList.remove(labelText)
                        labelAdapter?.notifyDataChanged()
                    } else {
                        // Deselecting is always allowed, but adding is refused once the selection
                        // reaches maxSelectedCount; with the default of 5, a sixth pick only shows
                        // a toast.
                        if (maxSelectedCount <= mSelectedLabelList.size) {
                            ToastUtils3.show("最多可选择" + maxSelectedCount + "个标签")
                        } else {
                            mSelectedLabelList.add(labelText)
                            labelAdapter?.notifyDataChanged()
                        }
                    }
                }


                // Returning true marks the tap as handled.
                true
            }


        findViewById<ImageView>(R.id.wt_act_add_patient_edit_label_all).setOnClickListener {
            if (!ClickThrottle.getLastClickTime()) {
                // Sends the current selection and requestCode to the picker; its chosen labels
                // come back in onActivityResult.
                MarkGroupActivity.start(this, requestCode, mSelectedLabelList, 1)
            }
        }
    }

    override fun onActivityResult(reqCode: Int, resCode: Int, data: Intent?) {
        super.onActivityResult(reqCode, resCode, data)

        // 处理全量标签
        if (reqCode == requestCode && resCode == 200) {
            // On a result code of 200, the returned labels replace both lists. Every shown tag
            // then starts selected, and earlier unselected labels are dropped.
            val allLabelList = data?.getStringArrayListExtra("selected")
            if (allLabelList != null) {
                mLabelList.clear()
                mSelectedLabelList.clear()
                allLabelList.forEach {
                    mLabelList.add(it)
                    mSelectedLabelList.add(it)
                }
                labelAdapter?.notifyDataChanged()
            }
        }
    }

    private fun submitForm() {
        var name = findViewById<EditText>(R.id.wt_act_add_patient_edit_name).text.toString()
        // Name must be non-blank and at least two characters long, so a one-character name is
        // rejected.
        if (name.isNullOrBlank()) {
            ToastUtils3.show("请输入患者姓名")
            return
        }
        if (name.length < 2) {
            ToastUtils3.show("用户名长度必须在2-15之间")
            return
        }
        if (sex == null) {
            ToastUtils3.show("请选择患者性别")
            return
        }
        var age: String? = findViewById<EditText>(R.id.wt_act_add_patient_edit_age).text.toString()
        // Age is optional: a blank field becomes null, and otherwise the text is parsed as a Long
        // that must lie in 0..200 inclusive, so 201 is rejected.
        if (!age.isNullOrBlank()) {
            val ageValue = age.toLong()
            if (ageValue > 200 || ageValue < 0) {
                ToastUtils3.show("请输入正确的年龄")
                return
            }
        } else {
            age = null
        }

        var phone = findViewById<EditText>(R.id.wt_act_add_patient_edit_phone).text.toString()
        // Phone is passed exactly as typed, even when empty.
        presenter?.addPatient(name, sex!!, age, phone, mSelectedLabelList)
    }

    override fun onPatientAdded(success: Boolean, patientId: String?) {
        // A failed add leaves the form open with its input intact.
        if (!success) return
        EventBus.getDefault().post(PatientCRUDEvent(1))
        startActivity<AddPatientResActivity>("patient_id" to patientId)
        finish()
    }

    override fun onLabelList(success: Boolean, bean: LabelListResBean?) {
        if (!success) return
        maxSelectedCount = bean?.max ?: 5
        maxLabelLength = bean?.labelLength ?: 8

        bean?.patientVos?.forEach {
            // A label is added only while the list holds at most two entries. At most three loaded
            // labels are shown, appended after any already present.
            if (mLabelList.size<=2){
                mLabelList.add(it.name)
            }
        }
        // Notifies through the layout's adapter, which is the LabelAdapter set in initLabelViews.
        findViewById<TagFlowLayout>(R.id.wt_act_add_patient_edit_label).adapter.notifyDataChanged()
    }

    /**
     * Builds each tag view fresh on every notify from the shared lists. Selection is shown only by
     * background and text color, not by TagFlowLayout's own checked state.
     */
    inner class LabelAdapter(val list: List<String>) : TagAdapter<String>(list) {
        override fun getView(parent: FlowLayout?, position: Int, item: String?): View {
            return createLabelView(list[position])
        }

        private fun createLabelView(name: String): View {
            var rootView =
                LayoutInflater.from(applicationContext)
                    .inflate(R.layout.wt_holder_mark_group_item, null)
            var layout =
                rootView.findViewById<LinearLayout>(R.id.wt_holder_mark_group_item_layout)
            // The item layout's x icon stays hidden on this screen, since tags here are toggled by
            // tapping.
            rootView.findViewById<ImageView>(R.id.wt_holder_mark_group_item_x).visibility = View.GONE
            var markName =
                rootView.findViewById<TextView>(R.id.wt_holder_mark_group_item_name)
            markName.text = name

            // Selection is checked by text, so two labels with the same name would both appear
            // selected together.
            if (mSelectedLabelList.contains(name)) {
                layout.setBackgroundResource(R.drawable.wt_mark_group_item_bg_1)
                markName.setTextColor(Color.parseColor("#3B8EF7"))
            } else {
                layout.setBackgroundResource(R.drawable.wt_mark_group_item_bg_0)
                markName.setTextColor(Color.parseColor("#333333"))
            }

            return rootView
        }
    }
}
