/*
 * Shows two on/off switch images, for the nodules check and the breast check, and keeps each in
 * step with a flag stored through CalneroUtils. initData loads the stored values into the fields
 * and into the images' selected state. Each click flips the field, writes it back and updates the
 * image, so the field, the stored flag and the image always agree.
 */
package com.calnero.mzt.mvp.ui.activity

import android.view.View
import app.contract.AdContracts
import app.presenter.WithdrawCashApplyResPresenter
import com.taltevan.common.CommonActivity
import com.taltevan.common.widgets.TitleTextBarView
import com.calnero.mzt.R
import com.calnero.senz.open.CalneroUtils
import com.trello.rxlifecycle4.LifecycleTransformer
import kotlinx.android.synthetic.main.activity_check_settings.*

class CheckSettingsActivity : CommonActivity<WithdrawCashApplyResPresenter>(), AdContracts.View2,
    View.OnClickListener {

    // Both default to true until initData replaces them with the stored values.
    private var mThyroidSwitch = true
    private var mBreastSwitch = true


    override fun onCustomSetup() {

    }

    override fun initView() {
        act_setting_title_bar.setTitleText("检查设置")
        act_setting_title_bar.setOnTitleTextBarViewCallBack(object :
            TitleTextBarView.TitleBarCallback {
            override fun onBackClick() {
                finish()
            }

        })
        imgNodulesSwitch.setOnClickListener(this)
        imgBreastSwitch.setOnClickListener(this)
    }

    override fun initData() {
        mThyroidSwitch = CalneroUtils.getInstance().getNodulesSwitch()
        mBreastSwitch = CalneroUtils.getInstance().getBreastSwitch()
        imgNodulesSwitch.isSelected = mThyroidSwitch
        imgBreastSwitch.isSelected = mBreastSwitch
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_check_settings
    }

    // No presenter is created, so this screen relies only on CalneroUtils.
    override fun createPresenter(): WithdrawCashApplyResPresenter? {
        return null
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imgNodulesSwitch -> {
                // The new value is stored before the image changes, so a tap that turns true into
                // false saves false at once.
                mThyroidSwitch = !mThyroidSwitch
                CalneroUtils.getInstance().setNodulesSwitch(mThyroidSwitch)
                imgNodulesSwitch.isSelected = mThyroidSwitch
            }
            R.id.imgBreastSwitch -> {
                mBreastSwitch = !mBreastSwitch
                CalneroUtils.getInstance().setBreastSwitch(mBreastSwitch)
                imgBreastSwitch.isSelected = mBreastSwitch
            }
        }
    }

    override fun <T : Any?> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle()
    }
}
