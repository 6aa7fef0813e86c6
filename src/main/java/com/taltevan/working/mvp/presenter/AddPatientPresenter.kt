/*
 * Presenter for the add-patient screen: it loads type 1 labels and saves a new patient, both
 * through a LabelRepository created in onAttach and cleared in onDetach, so calls outside that
 * window do nothing. Each result reaches the view as a success flag plus data, and each
 * subscription is passed to addDisposable when it starts.
 */
package com.taltevan.working.mvp.presenter

import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import com.taltevan.common.entity.PatientBean
import com.taltevan.working.entity.res.LabelListResBean
import contract.AddPatientCallbacks
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import app.product.LabelRepository
import app.product.PatientRemoteSource
import app.date.ToastUtils3

/**
 * description: 添加患者页
 *
 */
class AddPatientPresenter(iView: AddPatientCallbacks.View) :
    BasePresenter2<AddPatientCallbacks.View>(iView), AddPatientCallbacks.Presenter {
    //model层
    private var model: LabelRepository? = null

    override fun onAttach() {
        model = PatientRemoteSource()
    }

    override fun onDetach() {
        model = null
    }

    /**
     * Failure reaches the view as onLabelList(false, null), so the view gets no error detail.
     */
    override fun loadLabels() {
        model?.getRecommendAndClinicLabels(type = 1, flag = 0, follow = 0)?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<LabelListResBean>() {
                public override fun onSuccess(labelListResBean: LabelListResBean?) {
                    view?.onLabelList(true, labelListResBean)
                }

                override fun onError(e: ApiException2) {
                    view?.onLabelList(false, null)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }
            })
    }

    override fun addPatient(name: String, sex: Int, age: String?, phone: String?, labelList: List<String>?) {
        // Validation runs before any model access. A rejected phone returns without calling the
        // view, which only sees the toast shown by checkPhone.
        if (!checkPhone(phone)){
            return
        }
        val patientBean = PatientBean()
        patientBean.userName = name
        patientBean.gender = sex.toString()
        // Age is optional: a null or blank string leaves the patient age unset instead of being
        // parsed.
        if (age != null && age.isNotBlank()){
            patientBean.patientAge = Integer.parseInt(age)
        }
        patientBean.mobile = phone
        // Labels are sent as one string joined by "#", so ["a","b"] becomes "a#b". A null list
        // gives a null label.
        patientBean.label = labelList?.joinToString("#")
        model?.manuallyAddPatient2(patientBean)?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<String>() {
                public override fun onSuccess(it: String?) {
                    // The string returned by the save is passed to the view unchanged.
                    view?.onPatientAdded(true, it)
                }

                override fun onError(e: ApiException2) {
                    view?.onPatientAdded(false, null)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }
            })
    }

    /**
     * description: 检查手机号码是否符合要求
     *
     */
    private fun checkPhone(num:String?):Boolean{
        // A missing or empty phone counts as valid because the number is optional.
        if (num == null || num.isEmpty()){
            return true
        }
        // Accepts only 11-character strings starting with "1". For example, 13800000000 passes and
        // 1380000 fails on length. Characters after the first are not checked.
        if (!num.startsWith("1") || num.length != 11){
            ToastUtils3.show("请检查手机号")
            return false
        }
        return true
    }
}
