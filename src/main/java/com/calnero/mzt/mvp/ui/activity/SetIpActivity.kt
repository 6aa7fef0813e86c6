/*
 * Debug screen for choosing one of four backend environments. Each button passes its index to
 * confirmSwitchEnv, which shows a confirmation dialog. Confirming saves the index through
 * AppEnvConfig, shows a toast and ends the process.
 */
package com.calnero.mzt.mvp.ui.activity

import android.view.View
import android.widget.TextView
import app.date.ToastUtils3
import com.taltevan.common.CommonActivity
import com.taltevan.common.dialog.NormalCentreDialog
import com.calnero.mzt.AppEnvConfig
import com.calnero.mzt.R
import com.calnero.mzt.entity.EnvironmentConfig
import com.calnero.mzt.mvp.presenter.ProjectPresenter
import com.trello.rxlifecycle4.LifecycleTransformer
import basemodule.BasePresenter2
import basemodule.BaseView2
import kotlin.system.exitProcess

class SetIpActivity : CommonActivity<BasePresenter2<out BaseView2>>() {

    /**
     * The list position is the value stored by AppEnvConfig.setAppEnv and read back for the label.
     * The order must match tv1 to tv4, and a stored value outside 0 to 3 would throw when the
     * label is built.
     */
    private val envList = arrayListOf("dev", "sit", "uat", "master")

    override fun <T : Any?> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle()
    }

    private fun switchToDev(view: View) {
        this.confirmSwitchEnv(EnvironmentConfig.DEV)
    }

    private fun switchToSit(view: View) {
        confirmSwitchEnv(EnvironmentConfig.SIT)
    }

    private fun switchToUat(view: View) {
        confirmSwitchEnv(EnvironmentConfig.UAT)
    }

    private fun switchToMaster(view: View) {
        confirmSwitchEnv(EnvironmentConfig.PRO)
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv1).setOnClickListener { switchToDev(it) }
        findViewById<TextView>(R.id.tv2).setOnClickListener { switchToSit(it) }
        findViewById<TextView>(R.id.tv3).setOnClickListener { switchToUat(it) }
        findViewById<TextView>(R.id.tv4).setOnClickListener { switchToMaster(it) }

        findViewById<TextView>(R.id.tvBack).setOnClickListener { finishOnClick(it) }
        findViewById<TextView>(R.id.tv_current_host).text = "当前环境:" +  envList[AppEnvConfig.getAppEnv()]
    }

    override fun initData() {
    }

    override fun createPresenter(): ProjectPresenter? = null

    override fun onCustomSetup() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_set_ip
    }

    /**
     * Nested rather than inner, so the listener holds only the index and no reference to the
     * activity.
     */
    class SwitchConfirmListener(private val index: Int) : NormalCentreDialog.Listener {
        override fun onDoneClick() {
            AppEnvConfig.setAppEnv(index)
            ToastUtils3.show("地址已重置")
            // Ends the whole process right after saving, so nothing in this app keeps running with
            // the previous environment.
            exitProcess(0)
        }
    }

    private fun finishOnClick(v: View) {
        finish()
    }

    private fun confirmSwitchEnv(index: Int) {
        val listener = SwitchConfirmListener(index)
        NormalCentreDialog.create(null, "确定切换到" + envList[index] + " 环境吗？", listener)
                .setDoneText("确定")
                .setCancelText("点错了")
                .show(supportFragmentManager, "up")
    }
}
