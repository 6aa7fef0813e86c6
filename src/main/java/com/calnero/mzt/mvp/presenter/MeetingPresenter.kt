/*
 * Sends a meeting identity form (meet code, clinic, contact and mobile) through ClinicService and
 * tells the view whether it worked through onMeetingSubmitted. The service exists only between
 * onAttach and onDetach. A submit outside that window sends nothing and produces no callback.
 */
package com.calnero.mzt.mvp.presenter

import app.callback.MeetingContract
import app.product.ClinicRepositoryImpl
import app.product.ClinicService
import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable

class MeetingPresenter(iView: MeetingContract.View):BasePresenter2<MeetingContract.View>(iView) , MeetingContract.Presenter {

    private var clinicService : ClinicService? = null

    public override fun onDetach(){
        clinicService = null
    }

    public override fun onAttach() {
        clinicService = ClinicRepositoryImpl()
    }

    override fun submitMeeting(meetCode : String,clinic: String,contact : String,mobile : String) {
        clinicService?.submitMeetingSignIn(meetCode,clinic,contact,mobile)
            ?.compose(getView()?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>(true){
                override fun onError(e: ApiException2) {
                    getView()?.onMeetingSubmitted(false)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(t: Any?) {
                    getView()?.onMeetingSubmitted(true)
                }

            })
    }


}
