/*
 * Retrofit interface of the clinic endpoints: wallet and withdrawals, identity and bank card, labels, appointments, clinic settings, custom menu and statistics. Every call is a POST of the JSON body made by
 * JsonRequestBuilder to "clinic/<action>.do"; the reply is the HttpResult envelope.
 */
package api

import com.taltevan.base.entity.HttpResult
import com.taltevan.common.entity.ClinicInfoBean
import com.taltevan.common.entity.res.ListResBean
import com.taltevan.working.entity.AccountBean
import com.taltevan.working.entity.AccountRecordEntity
import com.taltevan.working.entity.AccountRecordGroupBean
import com.taltevan.working.entity.BankBindStatus
import com.taltevan.working.entity.ClinicAppointmentBean
import com.taltevan.working.entity.ClinicConfigInfo
import com.taltevan.working.entity.ClinicCustomSettingBean
import com.taltevan.working.entity.ClinicPerfectRateBean
import com.taltevan.working.entity.ClinicPropagandaToolsBean
import com.taltevan.working.entity.ClinicStatisticsBean
import com.taltevan.working.entity.ClinicStatsBean
import com.taltevan.working.entity.WithdrawApplyBean
import com.taltevan.working.entity.WithdrawBean
import com.taltevan.working.entity.WithdrawEntity
import io.reactivex.rxjava3.core.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface ClinicService {
    /**
     * Retrofit sends the request only when the returned Observable is subscribed, so calling this
     * method alone sends nothing, and subscribing twice sends the request twice.
     */
    @POST("clinic/accountWalletInfo.do")
    fun accountWalletInfo(@Body body: RequestBody): Observable<HttpResult<AccountBean>>

    @POST("clinic/withdrawConfirm.do")
    fun withdrawConfirm(@Body body: RequestBody): Observable<HttpResult<String>>

    /**
     * HttpResult<Any> leaves the payload untyped: the converter chooses its own representation for
     * whatever comes back, so a caller that needs a field has to convert it itself.
     */
    @POST("clinic/userAuthenticate.do")
    fun userAuthenticate(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("clinic/saveLabels.do")
    fun saveLabels(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("clinic/saveClinicCustomSetting.do")
    fun saveClinicCustomSetting(@Body body: RequestBody): Observable<HttpResult<Any>>

    /**
     * Declaring ArrayList, not List, means the converter has to produce that concrete list class;
     * the element type AccountRecordGroupBean reaches it only because Retrofit takes the full
     * parameterized type from this signature.
     */
    @POST("clinic/getAccountRecordList.do")
    fun getAccountRecordList(@Body body: RequestBody): Observable<HttpResult<ArrayList<AccountRecordGroupBean>>>

    @POST("clinic/getClinicCustomSettingList.do")
    fun getClinicCustomSettingList(@Body body: RequestBody): Observable<HttpResult<ArrayList<ClinicCustomSettingBean>>>

    @POST("clinic/getBindBankCards.do")
    fun getBindBankCards(@Body body: RequestBody): Observable<HttpResult<BankBindStatus>>

    @POST("clinic/getBusinessCardInfo.do")
    fun getBusinessCardInfo(@Body body: RequestBody): Observable<HttpResult<ClinicInfoBean>>

    /**
     * As a type argument, Int is the boxed java.lang.Integer, and the reply is decoded as a
     * number.
     */
    @POST("clinic/getNewAppointmentNum.do")
    fun getNewAppointmentNum(@Body body: RequestBody): Observable<HttpResult<Int>>

    @POST("clinic/clinicUpdate.do")
    fun clinicUpdate(@Body body: RequestBody): Observable<HttpResult<Any>>

    /**
     * ListResBean keeps its ClinicAppointmentBean argument at runtime because Retrofit reads it
     * from the method signature; a cast on the caller's side could not bring back a type lost to
     * erasure.
     */
    @POST("clinic/getAppointmentList.do")
    fun getAppointmentList(@Body body: RequestBody): Observable<HttpResult<ListResBean<ClinicAppointmentBean>>>

    @POST("clinic/getAccountHomeRecord.do")
    fun getAccountHomeRecord(@Body body: RequestBody): Observable<HttpResult<AccountRecordEntity>>

    @POST("clinic/openWallet.do")
    fun openWallet(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("clinic/getClinicPerfectRate.do")
    fun getClinicPerfectRate(@Body body: RequestBody): Observable<HttpResult<ClinicPerfectRateBean>>

    @POST("clinic/clinicStats.do")
    fun clinicStats(@Body body: RequestBody): Observable<HttpResult<ClinicStatsBean>>

    @POST("clinic/getWithdrawInfo.do")
    fun getWithdrawInfo(@Body body: RequestBody): Observable<HttpResult<WithdrawBean>>

    @POST("clinic/getPropagandaToolsSummary.do")
    fun getPropagandaToolsSummary(@Body body: RequestBody): Observable<HttpResult<ArrayList<ClinicPropagandaToolsBean>>>

    @POST("clinic/saveClinicConfig.do")
    fun saveClinicConfig(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("clinic/updateLabel.do")
    fun updateLabel(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("clinic/withdrawApply.do")
    fun withdrawApply(@Body body: RequestBody): Observable<HttpResult<WithdrawApplyBean>>

    /**
     * This returns a String, while withdrawApply returns WithdrawApplyBean and getWithdrawInfo
     * returns WithdrawBean; the withdraw calls are separate requests, and nothing in this
     * interface passes a result from one of them to the next.
     */
    @POST("clinic/withdrawSubmit.do")
    fun withdrawSubmit(@Body body: RequestBody): Observable<HttpResult<String>>

    /**
     * The reply is decoded as a String.
     */
    @POST("clinic/signContractLink.do")
    fun signContractLink(@Body body: RequestBody): Observable<HttpResult<String>>

    @POST("clinic/qrCodeSign.do")
    fun qrCodeSign(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("clinic/getClinicStatsInfo.do")
    fun getClinicStatsInfo(@Body body: RequestBody): Observable<HttpResult<ClinicStatisticsBean>>

    @POST("clinic/addLabel.do")
    fun addLabel(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("clinic/sendBindMobileCode.do")
    fun sendBindMobileCode(@Body body: RequestBody): Observable<HttpResult<String>>

    @POST("clinic/getClinicConfig.do")
    fun getClinicConfig(@Body body: RequestBody): Observable<HttpResult<ClinicConfigInfo>>

    @POST("clinic/getWithdrawList.do")
    fun getWithdrawList(@Body body: RequestBody): Observable<HttpResult<WithdrawEntity>>

    @POST("clinic/generateAppletQRCode.do")
    fun generateAppletQRCode(@Body body: RequestBody): Observable<HttpResult<String>>

    /**
     * The path is sent exactly as written, capital B included. The method name only mirrors it, so
     * renaming the method changes nothing on the wire.
     */
    @POST("clinic/BindBankState.do")
    fun BindBankState(@Body body: RequestBody): Observable<HttpResult<String>>
}
