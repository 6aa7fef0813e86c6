/*
 * Shows and edits a clinic's appointment-registration settings through a presenter, keeping a
 * local ClinicConfigInfo copy in step with each server reply. initData asks the presenter to load
 * the config, and onConfigLoaded fills the switches, text and time grid from it. Each user edit
 * goes to the presenter, and the matching on…Set callback either commits the value to clinicConfig
 * or puts the control back to its last known state. The time grid is edited in a separate
 * activity, and its result comes back through onActivityResult.
 */
package com.taltevan.working.mvp.ui.activity

import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.date.ClickThrottle
import app.date.ToastUtils3 as ToastUtils
import com.google.gson.Gson
import com.taltevan.common.CommonActivity
import com.taltevan.common.dialog.BaseBottomDialog
import com.taltevan.common.dialog.NormalCentreDialog
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.taltevan.working.entity.ClinicConfigInfo
import com.taltevan.working.mvp.presenter.ClinicRegisteredSettingPresenter
import com.taltevan.working.mvp.ui.adapter.DisturbTimeTableAdapter
import com.taltevan.working.mvp.ui.dialog.ClinicAppointmentTimeDialog
import com.taltevan.working.mvp.ui.dialog.NotDisturbDialog
import com.taltevan.working.mvp.ui.listener.RecyclerItemClickListener
import com.trello.rxlifecycle4.LifecycleTransformer
import mvp.contract.ClinicRegisteredSettingContract
import org.jetbrains.anko.internals.AnkoInternals
import java.io.Serializable

/**
 * 诊所预约挂号设置
 */
class ClinicRegisteredSettingActivity : CommonActivity<ClinicRegisteredSettingPresenter>(), ClinicRegisteredSettingContract.ClinicRegisteredSettingView {
    /**
     * Stays null until a successful onConfigLoaded, so the click handlers that need it do nothing
     * before then; the on…Set callbacks write confirmed values back into it.
     */
    private var clinicConfig: ClinicConfigInfo? = null
    override fun getLayoutId(): Int {
        return R.layout.wt_activity_clinic_registered_setting
    }

    override fun createPresenter(): ClinicRegisteredSettingPresenter? {
        return ClinicRegisteredSettingPresenter(this)
    }

    /**
     * Wires every click target and the time grid; the switch listeners are attached here, before
     * any config arrives, so they must ignore the programmatic setChecked calls made later.
     */
    override fun initView() {
        findViewById<TitleTextBarView>(R.id.wt_act_clinic_registered_setting_title).setTitleText("预约挂号设置")
        findViewById<TitleTextBarView>(R.id.wt_act_clinic_registered_setting_title).setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
            override fun onBackClick() {
                finish()
            }
        })
        // The do-not-disturb time can only be edited while clinicConfig says the do-not-disturb
        // switch is on, so tapping this row with the switch off only shows a toast.
        findViewById<RelativeLayout>(R.id.wt_act_clinic_setting_not_disturb_time_view).setOnClickListener(View.OnClickListener { if (ClickThrottle.isFastClick()) return@OnClickListener
            if (clinicConfig == null) return@OnClickListener
            if (!clinicConfig!!.registerDisturbSwitchStatus()) {
                ToastUtils.show("请开启免打扰时间")
                return@OnClickListener
            }
            // The dialog opens on the stored start and end times; the label is updated at once,
            // before the server replies, and onDisturbTimeSet restores it from clinicConfig if the
            // call fails.
            val disturbDialog = NotDisturbDialog(clinicConfig?.registerDisturbStartTime, clinicConfig?.registerDisturbEndTime, object : NotDisturbDialog.NotDisturbTimeCallback {
                override fun onTimeSet(startTime: String, endTime: String) {
                    findViewById<TextView>(R.id.wt_act_clinic_setting_not_disturb_time).setText("$startTime - $endTime")
                    presenter?.setDisturbTime(startTime, endTime)
                }
            })
            disturbDialog.show(getSupportFragmentManager(), "disturb")
        })
        // Passes the current registerTimeList under the key "list"; the same key and request code
        // 191 are read back in onActivityResult.
        findViewById<LinearLayout>(R.id.wt_act_clinic_setting_table_view).setOnClickListener(View.OnClickListener { if (ClickThrottle.isFastClick()) return@OnClickListener
            if (clinicConfig == null) return@OnClickListener
            val timeList = clinicConfig?.registerTimeList
            AnkoInternals.internalStartActivityForResult(this, ClinicRegisteredTimeActivity::class.java, 191, arrayOf("list" to timeList))
        })
        // A tap anywhere on the grid is forwarded to the table row's click, so it goes through the
        // same throttle and null-config checks.
        findViewById<RecyclerView>(R.id.wt_act_clinic_setting_table_recycler).addOnItemTouchListener(RecyclerItemClickListener(this, object : RecyclerItemClickListener.ItemClickCallback {
            override fun onClick(view: View) {
                findViewById<LinearLayout>(R.id.wt_act_clinic_setting_table_view).performClick()
            }
        }))
        findViewById<RelativeLayout>(R.id.wt_act_clinic_setting_register_time_btn).setOnClickListener(View.OnClickListener { if (ClickThrottle.isFastClick()) return@OnClickListener
            // The tag is set only by setAdvanceDays, so it is still null until a config or a
            // chosen day has arrived, and the dialog cannot open without an Int starting value.
            if (findViewById<TextView>(R.id.wt_act_clinic_setting_register_time).getTag() == null) return@OnClickListener
            val timeDialog: BaseBottomDialog = ClinicAppointmentTimeDialog(
                findViewById<TextView>(R.id.wt_act_clinic_setting_register_time).getTag() as Int,
                object : ClinicAppointmentTimeDialog.DaySelectListener {
                    override fun onDaySelected(day: Int) {
                        // Like the time label, the days text is changed before the server replies;
                        // onAdvanceDaysSet confirms it or reverts it.
                        setAdvanceDays(day)
                        presenter?.setAdvanceDays(day)
                    }
                })
            timeDialog.show(getSupportFragmentManager(), "appointment")
        })
        // Seven columns, so the adapter's items are laid out seven per row.
        findViewById<RecyclerView>(R.id.wt_act_clinic_setting_table_recycler).setLayoutManager(GridLayoutManager(this, 7))
        findViewById<RecyclerView>(R.id.wt_act_clinic_setting_table_recycler).setAdapter(DisturbTimeTableAdapter())
        bindSwitchListeners()
        bindPointClicks()
    }

    /**
     * Attaches the three switch listeners, and all of them follow the same rule: only changes made
     * by the user's finger are sent to the presenter.
     */
    private fun bindSwitchListeners() {
        findViewById<Switch>(R.id.wt_act_clinic_register_setting_switch_service).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                // isPressed is false when setChecked is called from code (loading, reverting,
                // cancelling), so this check keeps those calls from being sent back to the server.
                if (!buttonView.isPressed()) return
                if (isChecked) {
                    if (presenter != null) presenter!!.setServiceSwitch(isChecked)
                    return
                }
                // Switching on is sent straight away, but switching off first asks for
                // confirmation; the switch already shows off while the dialog is up.
                NormalCentreDialog.create(null, "关闭后患者将无法在云药房进行预约挂号，您确定要关闭此服务么？", object : NormalCentreDialog.Listener {
                    override fun onDoneClick() {
                        if (presenter != null) presenter!!.setServiceSwitch(isChecked)
                    }

                    // Cancelling turns the switch back on in code; isPressed is false then, so no
                    // request is sent.
                    override fun onCancelClick() {
                        findViewById<Switch>(R.id.wt_act_clinic_register_setting_switch_service).setChecked(true)
                    }
                }).setCancelText("我点错了").setDoneText("确定").show(getSupportFragmentManager(), "service_dialog")
            }
        })
        findViewById<Switch>(R.id.wt_act_clinic_register_setting_switch_push).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (!buttonView.isPressed()) return
                if (isChecked) {
                    if (presenter != null) presenter!!.setPushSwitch(isChecked)
                    return
                }
                NormalCentreDialog.create(null, "关闭预约推送后，您将无法接受用户预约消息提醒，您确定要关闭此商品么？", object : NormalCentreDialog.Listener {
                    override fun onDoneClick() {
                        if (presenter != null) presenter!!.setPushSwitch(isChecked)
                    }

                    override fun onCancelClick() {
                        findViewById<Switch>(R.id.wt_act_clinic_register_setting_switch_push).setChecked(true)
                    }
                }).setCancelText("我点错了").setDoneText("确定").show(getSupportFragmentManager(), "push_dialog")
            }
        })
        // The do-not-disturb switch has no confirmation step and sends both on and off at once.
        findViewById<Switch>(R.id.wt_act_clinic_register_setting_switch_disturb).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (!buttonView.isPressed()) return
                if (presenter != null) presenter!!.setDisturbSwitch(isChecked)
            }
        })
    }

    /**
     * Each info icon opens the same kind of read-only dialog with its own title and explanation.
     */
    private fun bindPointClicks() {
        findViewById<ImageView>(R.id.wt_act_clinic_setting_service_point).setOnClickListener(View.OnClickListener { showPointDialog("服务开启", "服务开启后患者可通过云药房发起预约挂号,服务关闭后患者无法发起预约挂号") })
        findViewById<ImageView>(R.id.wt_act_clinic_setting_push_point).setOnClickListener(View.OnClickListener { showPointDialog("预约推送", "关闭后将无法接受到预约患者消息提醒，建议开始推送服务") })
        findViewById<ImageView>(R.id.wt_act_clinic_setting_disturb_point).setOnClickListener(View.OnClickListener { showPointDialog("免打扰时间", "设定免打扰时间后，在免打扰时间内，您不会收到预约挂号消息推送提醒") })
        findViewById<ImageView>(R.id.wt_act_clinic_setting_table_point).setOnClickListener(View.OnClickListener { showPointDialog("接诊预约时间", "设置接诊预约时间后，患者只能在该时间段内进行预约") })
        findViewById<ImageView>(R.id.wt_act_clinic_setting_register_point).setOnClickListener(View.OnClickListener { showPointDialog("预约时间", "患者可在最近7日内或14日内进行预约挂号") })
    }

    /**
     * Triggers the only load of the config; every other screen state depends on onConfigLoaded
     * running after this.
     */
    override fun initData() {
        if (presenter != null) presenter!!.loadConfig()
    }

    override fun onCustomSetup() {
    }

    override fun onConfigLoaded(success: Boolean, config: ClinicConfigInfo?) {
        // A failed or empty load leaves the screen blank and clinicConfig null, which turns the
        // guarded click handlers into no-ops.
        if (!success || config == null) return
        this.clinicConfig = config
        // Setting the days also sets the tag that the register-time click handler needs.
        setAdvanceDays(config.registerAdvanceTime)
        findViewById<TextView>(R.id.wt_act_clinic_setting_not_disturb_time).setText(config.registerDisturbStartTime + " - " + config.registerDisturbEndTime)
        // These setChecked calls run while the switches are not pressed, so the listeners from
        // bindSwitchListeners ignore them.
        findViewById<Switch>(R.id.wt_act_clinic_register_setting_switch_service).setChecked(config.registerSwitchStatus())
        findViewById<Switch>(R.id.wt_act_clinic_register_setting_switch_push).setChecked(config.registerPushSwitchStatus())
        findViewById<Switch>(R.id.wt_act_clinic_register_setting_switch_disturb).setChecked(config.registerDisturbSwitchStatus())
        // The cast relies on the adapter that initView attached; the grid is filled from the
        // config's time list.
        val adapter = findViewById<RecyclerView>(R.id.wt_act_clinic_setting_table_recycler).getAdapter()
        (adapter as DisturbTimeTableAdapter).setTimeList(config.registerTimeList)
    }

    /**
     * On failure the label goes back to the last confirmed value, or 0 days if no config was ever
     * loaded.
     */
    override fun onAdvanceDaysSet(success: Boolean, days: Int) {
        if (success) {
            setAdvanceDays(days)
            if (clinicConfig != null) clinicConfig!!.registerAdvanceTime = days
        } else setAdvanceDays(if (clinicConfig == null) 0 else clinicConfig!!.registerAdvanceTime)
    }

    /**
     * enabled is the value that was requested, so on failure the switch is set to its opposite;
     * for example, a failed request to turn the service off turns the switch back on. The config
     * stores the flag as 1 or 0.
     */
    override fun onServiceSwitchSet(success: Boolean, enabled: Boolean) {
        if (success) {
            findViewById<Switch>(R.id.wt_act_clinic_register_setting_switch_service).setChecked(enabled)
            if (clinicConfig != null) clinicConfig!!.registerSwitch = if (enabled) 1 else 0
        } else findViewById<Switch>(R.id.wt_act_clinic_register_setting_switch_service).setChecked(!enabled)
    }

    /**
     * Same confirm-or-revert pattern as onServiceSwitchSet, applied to the push switch and
     * registerPushSwitch.
     */
    override fun onPushSwitchSet(success: Boolean, enabled: Boolean) {
        if (success) {
            findViewById<Switch>(R.id.wt_act_clinic_register_setting_switch_push).setChecked(enabled)
            if (clinicConfig != null) clinicConfig!!.registerPushSwitch = if (enabled) 1 else 0
        } else findViewById<Switch>(R.id.wt_act_clinic_register_setting_switch_push).setChecked(!enabled)
    }

    /**
     * Same confirm-or-revert pattern, applied to the do-not-disturb switch and
     * registerDisturbSwitch.
     */
    override fun onDisturbSwitchSet(success: Boolean, enabled: Boolean) {
        if (success) {
            findViewById<Switch>(R.id.wt_act_clinic_register_setting_switch_disturb).setChecked(enabled)
            if (clinicConfig != null) clinicConfig!!.registerDisturbSwitch = if (enabled) 1 else 0
        } else findViewById<Switch>(R.id.wt_act_clinic_register_setting_switch_disturb).setChecked(!enabled)
    }

    /**
     * On failure the label is rebuilt from clinicConfig; if the config is null it shows "null -
     * null".
     */
    override fun onDisturbTimeSet(success: Boolean, startTime: String, endTime: String) {
        if (success) {
            findViewById<TextView>(R.id.wt_act_clinic_setting_not_disturb_time).setText("$startTime - $endTime")
            if (clinicConfig != null) clinicConfig!!.registerDisturbStartTime = startTime
            if (clinicConfig != null) clinicConfig!!.registerDisturbEndTime = endTime
        } else findViewById<TextView>(R.id.wt_act_clinic_setting_not_disturb_time).setText("${clinicConfig?.registerDisturbStartTime} - ${clinicConfig?.registerDisturbEndTime}")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or empty return carries no Intent, and then nothing is changed.
        if (data == null) return
        when (requestCode) {
            191 -> {
                val serializableExtra: Serializable? = data.getSerializableExtra("list")
                if (serializableExtra == null) return
                // The returned list is kept as an untyped ArrayList and never cast per element;
                // Gson serialises whatever it holds.
                val timeList = serializableExtra as ArrayList<*>
                // An empty list is ignored, so this path can never clear every time slot.
                if (timeList.isEmpty()) return
                // The list is stored as JSON in registerTimeScope, and the grid is then redrawn
                // from registerTimeList instead of from the returned list; with no config, the
                // grid gets null.
                if (clinicConfig != null) clinicConfig!!.registerTimeScope = Gson().toJson(timeList)
                val adapter = findViewById<RecyclerView>(R.id.wt_act_clinic_setting_table_recycler).getAdapter()
                (adapter as DisturbTimeTableAdapter).setTimeList(if (clinicConfig == null) null else clinicConfig!!.registerTimeList)
            }
            else -> {}
        }
    }

    /**
     * Keeps the number in the tag for later dialogs and the readable form in the text; for
     * example, 7 gives tag 7 and the text "7天内".
     */
    private fun setAdvanceDays(days: Int) {
        findViewById<TextView>(R.id.wt_act_clinic_setting_register_time).setTag(days)
        findViewById<TextView>(R.id.wt_act_clinic_setting_register_time).setText(days.toString() + "天内")
    }

    /**
     * Passing null as the listener and using a single confirm button makes this dialog
     * informational only.
     */
    private fun showPointDialog(title: String, content: String) {
        NormalCentreDialog.create(title, content, null).setDoneText("我知道了", true).show(getSupportFragmentManager(), "point_dialog")
    }

    // The service switch only shows as on when the service is on and push or do-not-disturb is on too
    private fun refreshServiceSwitch() {
        // For example, with the service on but push and do-not-disturb both off, the switch is
        // shown as off; with no config loaded, nothing changes.
        val config = clinicConfig
        if (config != null) {
            if (!config.registerSwitchStatus()) {
                findViewById<Switch>(R.id.wt_act_clinic_register_setting_switch_service).setChecked(false)
            } else {
                findViewById<Switch>(R.id.wt_act_clinic_register_setting_switch_service).setChecked(config.registerPushSwitchStatus() || config.registerDisturbSwitchStatus())
            }
        }
    }

    /**
     * Hands callers the base activity's lifecycle transformer, so Rx streams built with it end
     * with this activity.
     */
    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle()
    }
}
