/*
 * The account, login, feedback, clinic and content calls of the clinic backend (implemented by
 * ChannelRemoteSourceImpl). Each returns the unsubscribed request with its HttpResult envelope.
 */
package api.check

import com.taltevan.base.entity.EmptyDataRes
import com.taltevan.base.entity.HttpResult
import com.taltevan.common.entity.AdBean
import com.taltevan.common.entity.ClinicRankBean
import com.taltevan.common.entity.FeedbackTypeBean
import com.taltevan.common.entity.TrainDoctorEntity
import com.taltevan.common.entity.UserBean
import com.taltevan.common.entity.res.PatientListResBean
import io.reactivex.rxjava3.core.Observable

/**
 * This is a plain Kotlin interface, not a Retrofit one: callers pass typed arguments, and turning
 * them into a request is left to the implementing class. It holds no state and fixes no order
 * between calls. Every method's reply is typed by its HttpResult argument, which ranges from Any
 * to UserBean.
 */
interface ChannelRemoteSource {
    fun logout(): Observable<HttpResult<Any>>

    fun collect(bizId: String, bizType: Int): Observable<HttpResult<Any>>

    fun getFeedbackTypeList(): Observable<HttpResult<List<FeedbackTypeBean>>>

    fun updateUserName(userName: String): Observable<HttpResult<Any>>

    fun changePassword(mobile: String, password: String, verifyCode: String): Observable<HttpResult<UserBean>>

    fun sendVerifyCode(mobile: String): Observable<HttpResult<Any>>

    fun login(mobile: String, verifyCode: String): Observable<HttpResult<UserBean>>

    fun getOperationList(type: Int): Observable<HttpResult<List<AdBean>>>

    fun getClinicRank(): Observable<HttpResult<ClinicRankBean>>

    fun unBindTrainDoctor(): Observable<HttpResult<Any>>

    /**
     * Of the string parameters, only unionid is non-null; the other strings may be null, and sex
     * is a plain Int.
     */
    fun wxLogout(city: String?, country: String?, headimgurl: String?, nickname: String?, province: String?, sex: Int, unionid: String): Observable<HttpResult<UserBean>>

    fun bindWxUser(mobile: String, unionId: String, verifyCode: String): Observable<HttpResult<UserBean>>

    /**
     * Like login, changePassword, oneKeyLogin, bindWxUser and wxLogout, this call decodes into
     * UserBean, so all six give callers the same user class.
     */
    fun passwordLogin(mobile: String, password: String): Observable<HttpResult<UserBean>>

    fun getUserInfo(): Observable<HttpResult<UserBean>>

    fun bindTrainDoctor(mobile: String, code: String): Observable<HttpResult<TrainDoctorEntity>>

    fun getMyPatients(pageNo: Int, pageSize: Int): Observable<HttpResult<PatientListResBean>>

    fun oneKeyLogin(token: String): Observable<HttpResult<UserBean>>

    fun bindPhone(code: String): Observable<HttpResult<Any>>

    fun getTrainDoctor(): Observable<HttpResult<List<TrainDoctorEntity>>>

    /**
     * Both content and list may be null; typeCode is the only required argument.
     */
    fun saveFeedback(typeCode: Int, content: String?, list: List<String>?): Observable<HttpResult<Any>>

    fun sendClinicVerifyCode(mobile: String): Observable<HttpResult<Any>>

    /**
     * This call takes no argument, unlike sendVerifyCode and sendClinicVerifyCode, which take a
     * mobile number.
     */
    fun sendBindVerifyCode(): Observable<HttpResult<Any>>

    /**
     * The reply decodes into EmptyDataRes, while collect, which takes the same two parameters,
     * declares Any.
     */
    fun praise(bizId: String, bizType: Int): Observable<HttpResult<EmptyDataRes>>
}
