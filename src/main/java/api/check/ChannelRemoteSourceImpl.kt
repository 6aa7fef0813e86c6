/*
 * Implements the remote account, login, feedback, clinic and content calls. Each method turns its
 * arguments into a JSONObject, hands it to createBody, and passes the result to the matching
 * ApiManager.userApi endpoint. Every returned Observable is composed with
 * SchedulerTransformers.ioMain(). The login-style calls (login, passwordLogin, bindWxUser,
 * wxLogout, getUserInfo, oneKeyLogin) also write the returned UserBean through
 * AppConfig.saveUserInfo inside doOnNext, so the stored user changes only when a subscriber drives
 * the stream and a result is emitted. Calls that need a clinic read AppConfig.clinicId at the
 * moment they are invoked.
 */
package api.check

import basemodule.JsonRequestBuilder
import com.taltevan.base.entity.EmptyDataRes
import com.taltevan.base.entity.HttpResult
import com.taltevan.common.AppConfig
import com.taltevan.common.entity.AdBean
import com.taltevan.common.entity.ClinicRankBean
import com.taltevan.common.entity.FeedbackTypeBean
import com.taltevan.common.entity.TrainDoctorEntity
import com.taltevan.common.entity.UserBean
import com.taltevan.common.entity.res.PatientListResBean
import com.taltevan.common.net.ApiManager
import http.rx.SchedulerTransformers
import io.reactivex.rxjava3.core.Observable
import org.json.JSONObject

/**
 * createBody comes from JsonRequestBuilder. Every method dereferences ApiManager.userApi with !!,
 * so a null userApi throws a NullPointerException as soon as the method is called, before any
 * Observable is returned.
 */
class ChannelRemoteSourceImpl: ChannelRemoteSource, JsonRequestBuilder() {

    /**
     * Sends an empty JSON object and does not touch AppConfig, so nothing stored by saveUserInfo
     * is cleared here.
     */
    override fun logout(): Observable<HttpResult<Any>> {
        return ApiManager.userApi!!.logout(createBody(JSONObject()))
            .compose(SchedulerTransformers.ioMain())
    }

    /**
     * bizId goes in as a string and bizType as a JSON number, the same pair of keys praise sends.
     */
    override fun collect(bizId: String, bizType: Int): Observable<HttpResult<Any>> {
        val jsonObject = JSONObject().apply {
            put("bizId", bizId)
            put("bizType", bizType)

        }
        return ApiManager.userApi!!.collect(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun getFeedbackTypeList(): Observable<HttpResult<List<FeedbackTypeBean>>> {
        return ApiManager.userApi!!.getFeedbackTypeList(createBody(JSONObject()))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun updateUserName(userName: String): Observable<HttpResult<Any>> {
        val jsonObject = JSONObject().apply {
            put("userName", userName)
        }
        return ApiManager.userApi!!.updateUserName(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    /**
     * The mobile, new password and verification code travel in one body; the returned UserBean is
     * not saved here, unlike passwordLogin.
     */
    override fun changePassword(
        mobile: String,
        password: String,
        verifyCode: String,
    ): Observable<HttpResult<UserBean>> {
        val jsonObject = JSONObject().apply {
            put("mobile", mobile)
            put("password", password)
            put("verifyCode", verifyCode)
        }
        return ApiManager.userApi!!.changePassword(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }
    /**
     * sendClinicVerifyCode builds the identical body; only the endpoint differs.
     */
    override fun sendVerifyCode(mobile: String): Observable<HttpResult<Any>> {
        val jsonObject = JSONObject().apply {
            put("mobile", mobile)
        }
        return ApiManager.userApi!!.sendVerifyCode(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    /**
     * doOnNext sits before compose, so the save runs upstream of the ioMain transformer. It stores
     * data only when the result carries non-null data, without inspecting any other field of
     * HttpResult.
     */
    override fun login(mobile: String, verifyCode: String): Observable<HttpResult<UserBean>> {
        val jsonObject = JSONObject().apply {
            put("mobile", mobile)
            put("verifyCode", verifyCode)
        }
        return ApiManager.userApi!!.login(createBody(jsonObject))
            .doOnNext { result ->
                // save the login data
                result.data?.let {
                    AppConfig.saveUserInfo(it)
                }
            }
            .compose(SchedulerTransformers.ioMain())
    }

    /**
     * type is forwarded unchanged as a JSON number, which selects the kind of operation list the
     * endpoint returns.
     */
    override fun getOperationList(type: Int): Observable<HttpResult<List<AdBean>>> {
        val jsonObject = JSONObject().apply {
            put("type", type)
        }

        return ApiManager.userApi!!.getOperationList(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun getClinicRank(): Observable<HttpResult<ClinicRankBean>> {
        return ApiManager.userApi!!.getClinicRank(createBody(JSONObject()))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun unBindTrainDoctor(): Observable<HttpResult<Any>> {
        return ApiManager.userApi!!.unBindTrainDoctor(createBody(JSONObject()))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun wxLogout(
        city: String?,
        country: String?,
        headimgurl: String?,
        nickname: String?,
        province: String?,
        sex: Int,
        unionid: String,
    ): Observable<HttpResult<UserBean>> {
        // The body is nested: wxUserForm holds the profile fields, and unionid appears both inside
        // it and at the top level of the request.
        val wxUserForm = JSONObject().apply {
            // org.json's put removes the key when given a null value, so a null city, country,
            // headimgurl, nickname or province is simply absent from wxUserForm.
            put("city", city)
            put("country", country)
            put("headimgurl", headimgurl)
            put("nickname", nickname)
            put("province", province)
            put("sex", sex)
            put("unionid", unionid)
        }

        val body = JSONObject().apply {
            put("unionid", unionid)
            put("wxUserForm", wxUserForm)
        }
        // The save is gated on a bound mobile. If data is null, data?.mobile is null and
        // isNullOrBlank is true, so nothing is saved. A UserBean whose mobile is "" or " " is also
        // skipped, while one with a non-blank number is saved.
        return ApiManager.userApi!!.wxLogout(createBody(body))
            .doOnNext { result ->
                // only save the login data once a mobile number is bound
                if (!result.data?.mobile.isNullOrBlank()) {
                    result.data?.let {
                        AppConfig.saveUserInfo(it)
                    }
                }
            }.compose(SchedulerTransformers.ioMain())
    }

    override fun bindWxUser(
        mobile: String,
        unionId: String,
        verifyCode: String,
    ): Observable<HttpResult<UserBean>> {
        val jsonObject = JSONObject().apply {
            put("mobile", mobile)
            // This request spells the key unionId, whereas wxLogout sends unionid; both spellings
            // are sent exactly as written.
            put("unionId", unionId)
            put("verifyCode", verifyCode)
        }
        return ApiManager.userApi!!.bindWxUser(createBody(jsonObject)).doOnNext { result ->
            result.data?.let {
                AppConfig.saveUserInfo(it)
            }
        }.compose(SchedulerTransformers.ioMain())
    }

    override fun passwordLogin(
        mobile: String,
        password: String,
    ): Observable<HttpResult<UserBean>> {
        val jsonObject = JSONObject().apply {
            put("mobile", mobile)
            put("password", password)
        }
        // Follows the same pattern as login: the save runs before compose and only when data is
        // non-null.
        return ApiManager.userApi!!.passwordLogin(createBody(jsonObject)).doOnNext { result ->
            result.data?.let {
                AppConfig.saveUserInfo(it)
            }
        }.compose(SchedulerTransformers.ioMain())
    }

    /**
     * Here doOnNext comes after compose, so the save runs downstream of the ioMain transformer, on
     * whatever thread it delivers items on. it.data is passed straight to saveUserInfo, with no
     * let block around it.
     */
    override fun getUserInfo(): Observable<HttpResult<UserBean>> {
        return ApiManager.userApi!!.getUserInfo(createBody(JSONObject()))
            .compose(SchedulerTransformers.ioMain())
            .doOnNext {
                AppConfig.saveUserInfo(it.data)
            }
    }

    override fun bindTrainDoctor(mobile: String,code:String): Observable<HttpResult<TrainDoctorEntity>> {
        val jsonObject = JSONObject().apply {
            // clinicId is read from AppConfig at call time. The code parameter is sent under the
            // key verifyCode.
            put("clinicId", AppConfig.clinicId)
            put("mobile", mobile)
            put("verifyCode", code)
        }
        return ApiManager.userApi!!.bindTrainDoctor(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())

    }

    override fun getMyPatients(
        pageNo: Int,
        pageSize: Int,
    ): Observable<HttpResult<PatientListResBean>> {
        // pageNo and pageSize are forwarded unchanged, with no range check on this side.
        val jsonObject = JSONObject().apply {
            put("pageNo", pageNo)
            put("pageSize", pageSize)
        }
        return ApiManager.userApi!!.getMyPatients(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun oneKeyLogin(token: String): Observable<HttpResult<UserBean>> {
        val jsonObject = JSONObject().apply {
            // The token is sent under accessToken. The compose-then-doOnNext order matches
            // getUserInfo, so the save also runs after the transformer.
            put("accessToken", token)
        }
        return ApiManager.userApi!!.oneKeyLogin(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain()).doOnNext {
                AppConfig.saveUserInfo(it.data)
            }
    }



    override fun bindPhone(code: String): Observable<HttpResult<Any>> {
        val jsonObject = JSONObject().apply {
            // The code goes under verificationCode, not verifyCode as in the other verification
            // calls.
            put("verificationCode", code)
        }
        return ApiManager.userApi!!.bindPhone(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun getTrainDoctor(): Observable<HttpResult<List<TrainDoctorEntity>>> {
        val jsonObject = JSONObject().apply {
            // Only clinicId is sent, so the list returned depends on the clinic held in AppConfig
            // when the method is called.
            put("clinicId", AppConfig.clinicId)

        }
        return ApiManager.userApi!!.getTrainDoctor(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun saveFeedback(
        typeCode: Int,
        content: String?,
        list: List<String>?,
    ): Observable<HttpResult<Any>> {
        val jsonObject = JSONObject().apply {
            put("code", typeCode)
            // A null content becomes an empty string, so the key is always present.
            put("content", content ?: "")
            // Both a null list and an empty list produce pic "", so the key is always present.
            if (list.isNullOrEmpty()) {
                put("pic", "")
            } else {
                // comma separated list without the surrounding brackets
                val picStr = list.toString()
                // List.toString() joins items with ", " inside brackets; dropping the first and
                // last character strips the brackets. For example, ["a.png", "b.png"] gives
                // "[a.png, b.png]", which becomes "a.png, b.png", so each separator keeps its
                // space.
                put("pic", picStr.substring(1, picStr.length - 1))
            }


        }
        return ApiManager.userApi!!.saveFeedback(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun sendClinicVerifyCode(mobile: String): Observable<HttpResult<Any>> {
        val jsonObject = JSONObject().apply {
            put("mobile", mobile)
        }
        return ApiManager.userApi!!.sendClinicVerifyCode(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun sendBindVerifyCode(): Observable<HttpResult<Any>> {
        val jsonObject = JSONObject().apply {
            // The role is a fixed string constant, and the method takes no arguments, so no phone
            // number is sent from here.
            put("role", "诊所")
        }
        return ApiManager.userApi!!.sendBindVerifyCode(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    /**
     * Sends the same body as collect, but the result is typed as EmptyDataRes rather than Any.
     */
    override fun praise(
        bizId: String,
        bizType: Int,
    ): Observable<HttpResult<EmptyDataRes>> {
        val jsonObject = JSONObject().apply {
            put("bizId", bizId)
            put("bizType", bizType)

        }
        return ApiManager.userApi!!.praise(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }


}
