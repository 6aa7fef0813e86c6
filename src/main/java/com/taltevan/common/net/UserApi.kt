/*
 * Retrofit interface of the user endpoints: login (code, password, WeChat, one-key), user info,
 * verification codes, password and name changes, feedback, collects and praises, training doctors. Every call is a POST of the JSON body made by
 * JsonRequestBuilder to "user/<action>.do"; the reply is the HttpResult envelope.
 */
package com.taltevan.common.net

import com.taltevan.base.entity.EmptyDataRes
import com.taltevan.base.entity.HttpResult
import com.taltevan.common.entity.AdBean
import com.taltevan.common.entity.ClinicRankBean
import com.taltevan.common.entity.FeedbackTypeBean
import com.taltevan.common.entity.TrainDoctorEntity
import com.taltevan.common.entity.UserBean
import com.taltevan.common.entity.res.PatientListResBean
import io.reactivex.rxjava3.core.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Each call posts one prebuilt request body and emits a single HttpResult through an RxJava
 * Observable; the type inside HttpResult is how the reply's data is parsed. The login variants,
 * getUserInfo, changePassword, wxLogout and bindWxUser all parse a UserBean, while writes such as
 * logout, collect and saveFeedback parse Any.
 */
interface UserApi {
    @POST("user/logout.do")
    fun logout(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("user/collect.do")
    fun collect(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("user/getFeedbackTypeList.do")
    fun getFeedbackTypeList(@Body body: RequestBody): Observable<HttpResult<List<FeedbackTypeBean>>>

    @POST("user/updateUserName.do")
    fun updateUserName(@Body body: RequestBody): Observable<HttpResult<Any>>

    /**
     * Replies with a UserBean, not an empty result, so a password change hands user data back to
     * the caller.
     */
    @POST("user/changePassword.do")
    fun changePassword(@Body body: RequestBody): Observable<HttpResult<UserBean>>

    /**
     * One of three code endpoints on separate paths, with sendClinicVerifyCode and
     * sendBindVerifyCode; all three reply with Any.
     */
    @POST("user/sendVerifyCode.do")
    fun sendVerifyCode(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("user/login.do")
    fun login(@Body body: RequestBody): Observable<HttpResult<UserBean>>

    @POST("user/getOperationList.do")
    fun getOperationList(@Body body: RequestBody): Observable<HttpResult<List<AdBean>>>

    /**
     * Replies with a single ClinicRankBean, not a list.
     */
    @POST("user/getClinicRank.do")
    fun getClinicRank(@Body body: RequestBody): Observable<HttpResult<ClinicRankBean>>

    @POST("user/unBindTrainDoctor.do")
    fun unBindTrainDoctor(@Body body: RequestBody): Observable<HttpResult<Any>>

    /**
     * Like bindWxUser, replies with a UserBean rather than an empty result.
     */
    @POST("user/wxLogout.do")
    fun wxLogout(@Body body: RequestBody): Observable<HttpResult<UserBean>>

    @POST("user/bindWxUser.do")
    fun bindWxUser(@Body body: RequestBody): Observable<HttpResult<UserBean>>

    @POST("user/passwordLogin.do")
    fun passwordLogin(@Body body: RequestBody): Observable<HttpResult<UserBean>>

    @POST("user/getUserInfo.do")
    fun getUserInfo(@Body body: RequestBody): Observable<HttpResult<UserBean>>

    /**
     * Binding answers with the bound TrainDoctorEntity; getTrainDoctor answers with a list of
     * them, and unBindTrainDoctor with Any.
     */
    @POST("user/bindTrainDoctor.do")
    fun bindTrainDoctor(@Body body: RequestBody): Observable<HttpResult<TrainDoctorEntity>>

    /**
     * Patients arrive wrapped in PatientListResBean rather than as a plain list.
     */
    @POST("user/getMyPatients.do")
    fun getMyPatients(@Body body: RequestBody): Observable<HttpResult<PatientListResBean>>

    @POST("user/oneKeyLogin.do")
    fun oneKeyLogin(@Body body: RequestBody): Observable<HttpResult<UserBean>>

    @POST("user/bindPhone.do")
    fun bindPhone(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("user/getTrainDoctor.do")
    fun getTrainDoctor(@Body body: RequestBody): Observable<HttpResult<List<TrainDoctorEntity>>>

    @POST("user/saveFeedback.do")
    fun saveFeedback(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("user/sendClinicVerifyCode.do")
    fun sendClinicVerifyCode(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("user/sendBindVerifyCode.do")
    fun sendBindVerifyCode(@Body body: RequestBody): Observable<HttpResult<Any>>

    /**
     * Unlike collect, replies with EmptyDataRes instead of Any.
     */
    @POST("user/praise.do")
    fun praise(@Body body: RequestBody): Observable<HttpResult<EmptyDataRes>>
}
