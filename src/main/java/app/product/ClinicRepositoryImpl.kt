/*
 * Builds JSON request bodies for the clinic's wallet, withdrawal, bank card, label, appointment,
 * settings and statistics endpoints, and returns each endpoint's call as an Observable of
 * HttpResult. Every method follows the same path: fill a JSONObject or JSONArray from its
 * arguments, turn it into a body, pass that to the matching method of the service from
 * ServiceProvider.getClinicService(), then compose the result with SchedulerTransformers.ioMain().
 * Bodies are usually made by the helpers inherited from JsonRequestBuilder; three paged or amount
 * calls make a raw JSON body instead. The methods share no state and need no call order.
 */
package app.product

import android.content.Context
import app.date.Logger
import app.date.NetworkInfo2
import basemodule.JsonRequestBuilder
import com.taltevan.base.entity.HttpResult
import com.taltevan.common.entity.ClinicInfoBean
import com.taltevan.common.entity.res.ListResBean
import com.taltevan.working.WorkingTableApplication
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
import com.taltevan.working.net.ServiceProvider
import http.rx.SchedulerTransformers
import io.reactivex.rxjava3.core.Observable
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.math.BigDecimal

/**
 * Each call builds a fresh body and takes the service at call time, so one instance can serve any
 * number of callers at once.
 */
class ClinicRepositoryImpl : JsonRequestBuilder(), ClinicService {

    //钱包账号信息
    override fun getAccount(): Observable<HttpResult<AccountBean>> {
        // Endpoints that need no parameters still get a body, built from an empty JSONObject.
        return ServiceProvider.clinicService.accountWalletInfo(createBody(JSONObject())).compose(
            SchedulerTransformers.ioMain()
        )
    }

    //确认提现
    override fun confirmWithdraw(id: Int): Observable<HttpResult<String>> {
        // The record id goes in unchanged as an integer field, for example id 42 gives {"id":42}.
        val json = JSONObject()
        try {
            json.put("id", id)
        } catch (e: JSONException) {
            Logger.LogUtils2.logError(e.message!!)
        }
        return ServiceProvider.clinicService.withdrawConfirm(createBody(json))
            .compose(SchedulerTransformers.ioMain())
    }

    //实名认证
    override fun authenticateUser(name:String,identityNo:String): Observable<HttpResult<Any>> {
        // Sends the name and identity number to userAuthenticate.
        // There is no try block here, so a JSONException from put reaches the caller instead of
        // being logged.
        val json = JSONObject()
        json.put("name",name)
        json.put("identityNo",identityNo)
        return ServiceProvider.clinicService.userAuthenticate(createBody(json))
            .compose(SchedulerTransformers.ioMain())
    }

    //保存标签
    override fun saveLabels(labels:List<String>): Observable<HttpResult<Any>> {
        val json = JSONObject()
        try {
            // Labels keep their list order and duplicates are sent as they are. An empty list
            // still sends {"labels":[]} to saveLabels.
            val labelArray = JSONArray()
            labels.forEach{
                labelArray.put(it)
            }
            json.put("labels",labelArray)
        }catch (e: JSONException) {
            Logger.LogUtils2.logError(e.message!!)
        }
        return ServiceProvider.clinicService.saveLabels(createBody(json))
            .compose(SchedulerTransformers.ioMain())
    }

    //保存-定制化
    override fun saveCustomSettings(settingList:List<ClinicCustomSettingBean>): Observable<HttpResult<Any>> {
        // Each setting becomes an object holding only title and switchSign, and all other fields
        // of ClinicCustomSettingBean are dropped. If put throws part way, the array keeps the
        // items added so far and is still sent.
        val settings = JSONArray()
        try {
            settingList.forEach{
                val setting = JSONObject()
                setting.put("title",it.title)
                setting.put("switchSign",it.switchSign)
                settings.put(setting)
            }
        }catch (e: JSONException) {
            Logger.LogUtils2.logError(e.message!!)
        }
        // The body's top level is a JSON array, so the array helper is used instead of createBody.
        return ServiceProvider.clinicService.saveClinicCustomSetting(createBodyFromArray(settings))
            .compose(SchedulerTransformers.ioMain())
    }

    //账户信息-列表
    override fun listAccountRecordGroups(
        pageNo: Int,
        pageSize: Int
    ): Observable<HttpResult<ArrayList<AccountRecordGroupBean>>> {
        val json = JSONObject()
        try {
            // Paging values are not checked, for example pageNo 1 and pageSize 20 give
            // {"pageNo":1,"pageSize":20}, and zero or negative values are sent as they are.
            json.put("pageNo", pageNo)
            json.put("pageSize", pageSize)
        } catch (e: JSONException) {
            Logger.LogUtils2.logError(e.message!!)
        }
        return ServiceProvider.clinicService.getAccountRecordList(createBody(json))
            .compose(SchedulerTransformers.ioMain())
    }

    //定制化
    override fun listCustomSettings(): Observable<HttpResult<ArrayList<ClinicCustomSettingBean>>> {
        return ServiceProvider.clinicService.getClinicCustomSettingList(createBody(JSONObject()))
            .compose(SchedulerTransformers.ioMain())
    }

    //查询绑定的银行卡
    override fun getBankBindStatus(): Observable<HttpResult<BankBindStatus>> {
        return ServiceProvider.clinicService.getBindBankCards(
            createBody(JSONObject())
        ).compose(
            SchedulerTransformers.ioMain()
        )
    }

    //查询当前诊所名片信息
    override fun getClinicInfo(clinicId:String): Observable<HttpResult<ClinicInfoBean>> {
        val json = JSONObject()
        try {
            // The clinicId string is sent unchanged to getBusinessCardInfo. An empty string is
            // still sent.
            json.put("clinicId",clinicId)
        }catch (e: JSONException) {
            Logger.LogUtils2.logError(e.message!!)
        }
        return ServiceProvider.clinicService.getBusinessCardInfo(createBody(json))
            .compose(SchedulerTransformers.ioMain())
    }

    //获取新预约数量
    override fun getNewAppointmentCount(): Observable<HttpResult<Int>> {
        return ServiceProvider.clinicService.getNewAppointmentNum(createBody(JSONObject()))
            .compose(SchedulerTransformers.ioMain())
    }

    //更新头像
    override fun updateAvatar(avatarUrl:String): Observable<HttpResult<Any>> {
        val json = JSONObject()
        try {
            // Only the URL string is sent to clinicUpdate, so the image must be uploaded before
            // this call.
            json.put("avatarUrl",avatarUrl)
        }catch (e: JSONException) {
            Logger.LogUtils2.logError(e.message!!)
        }
        return ServiceProvider.clinicService.clinicUpdate(createBody(json))
            .compose(SchedulerTransformers.ioMain())
    }

    //预约列表
    override fun listAppointments(
        pageNo: Int,
        pageSize: Int
    ): Observable<HttpResult<ListResBean<ClinicAppointmentBean>>> {
        val json = JSONObject()
        try {
            // Same paging body as listAccountRecordGroups, sent to getAppointmentList.
            json.put("pageNo", pageNo)
            json.put("pageSize", pageSize)
        }catch (e: JSONException) {
            Logger.LogUtils2.logError(e.message!!)
        }
        return ServiceProvider.clinicService.getAppointmentList(createBody(json))
            .compose(SchedulerTransformers.ioMain())
    }

    //账户流水
    override fun listAccountRecords(
        pageNo: Int,
        pageSize: Int
    ): Observable<HttpResult<AccountRecordEntity>> {
        val json = JSONObject()
        try {
            json.put("pageNo", pageNo)
            json.put("pageSize", pageSize)
        } catch (e: JSONException) {
            Logger.LogUtils2.logError(e.message!!)
        }

        // This body skips the inherited helper: the JSON text is sent as it is, with the content
        // type application/json; charset=utf-8.
        return ServiceProvider.clinicService.getAccountHomeRecord(json.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
            .compose(SchedulerTransformers.ioMain())
    }

    //开通钱包
    override fun openWallet(): Observable<HttpResult<Any>> {
        val json = JSONObject()
        try {
            // The channel field is always sent as the string "1", not a number.
            json.put("channel", "1")
            val context: Context? =
                WorkingTableApplication.instance.context
            // With no application context the body has only channel, and macAddress and ip are
            // left out.
            if (context != null) {
                json.put(
                    "macAddress",
                    NetworkInfo2.OneKeyLoginHelper.getMacAddress(
                        context
                    )
                )
                // The IP comes from the same helper as the MAC. Both are read again on every call.
                json.put("ip",
                        NetworkInfo2.OneKeyLoginHelper.getIpAddress(
                        context
                    )
                )
            }
        } catch (e: JSONException) {
            Logger.LogUtils2.logError(e.message!!)
        }
        return ServiceProvider.clinicService.openWallet(createBody(json))
            .compose(SchedulerTransformers.ioMain())
    }

    //我的-诊所信息完善度
    override fun getPerfectRate(): Observable<HttpResult<ClinicPerfectRateBean>> {
        return ServiceProvider.clinicService.getClinicPerfectRate(
            createBody(JSONObject())
        ).compose(SchedulerTransformers.ioMain())
    }

    //诊所统计数据
    override fun getClinicStats(clinicId:String): Observable<HttpResult<ClinicStatsBean>> {
        val json = JSONObject()
        try {
            // Same clinicId body as getClinicInfo, sent to clinicStats.
            json.put("clinicId",clinicId)
        }catch (e: JSONException) {
            Logger.LogUtils2.logError(e.message!!)
        }
        return ServiceProvider.clinicService.clinicStats(createBody(json))
            .compose(SchedulerTransformers.ioMain())
    }

    //提现详情
    override fun getWithdraw(id:Int): Observable<HttpResult<WithdrawBean>> {
        val json = JSONObject()
        try {
            // The same {"id":...} body as confirmWithdraw, sent to getWithdrawInfo instead.
            json.put("id", id)
        } catch (e: JSONException) {
            Logger.LogUtils2.logError(e.message!!)
        }
        return ServiceProvider.clinicService.getWithdrawInfo(createBody(json))
            .compose(SchedulerTransformers.ioMain())
    }

    //宣传工具汇总
    override fun listPropagandaTools(): Observable<HttpResult<ArrayList<ClinicPropagandaToolsBean>>> {
        // No parameters, so the body is an empty JSONObject.
        return ServiceProvider.clinicService.getPropagandaToolsSummary(
            createBody(JSONObject())
        ).compose(
            SchedulerTransformers.ioMain()
        )
    }

    //预约消息-保存
    override fun saveClinicConfig(
        registerSwitch:Boolean?,
        registerPushSwitch:Boolean?,
        registerDisturbSwitch:Boolean?,
        registerAdvanceTime:Int?,
        registerDisturbEndTime:String?,
        registerDisturbStartTime:String?,
        registerTimeScope: String?
    ): Observable<HttpResult<Any>> {
        val json = JSONObject()
        try {
            // A null argument leaves its key out, so only the given settings are sent. For
            // example, registerSwitch = true and all else null gives {"registerSwitch":true}.
            if(registerSwitch != null){json.put("registerSwitch",registerSwitch)}
            if(registerPushSwitch != null){json.put("registerPushSwitch",registerPushSwitch)}
            if(registerDisturbSwitch != null){json.put("registerDisturbSwitch",registerDisturbSwitch)}
            // The advance time goes in as an integer, while the disturb start and end times and
            // the time scope go in as strings in whatever format the caller gives.
            if(registerAdvanceTime != null){json.put("registerAdvanceTime",registerAdvanceTime)}
            if(registerDisturbEndTime != null){json.put("registerDisturbEndTime",registerDisturbEndTime)}
            if(registerDisturbStartTime != null){json.put("registerDisturbStartTime",registerDisturbStartTime)}
            if(registerTimeScope != null){json.put("registerTimeScope", registerTimeScope)}
        } catch (e: JSONException) {
            Logger.LogUtils2.logError(e.message!!)
        }
        return ServiceProvider.clinicService.saveClinicConfig(createBody(json))
            .compose(SchedulerTransformers.ioMain())
    }

    //修改标签
    override fun updateLabel2(labelListStr:String): Observable<HttpResult<Any>> {
        val json = JSONObject()
        try {
            // The whole label list goes in as one string under patientLabel, so the caller must
            // format it before the call.
            json.put("patientLabel", labelListStr)
        } catch (e: JSONException) {
            Logger.LogUtils2.logError(e.message!!)
        }
        return ServiceProvider.clinicService.updateLabel(createBody(json))
            .compose(SchedulerTransformers.ioMain())
    }

    //提现申请信息
    override fun getWithdrawApply(): Observable<HttpResult<WithdrawApplyBean>> {
        // Fetches the data for a withdrawal application with an empty body. Submitting the amount
        // is done separately by applyWithdraw.
        return ServiceProvider.clinicService.withdrawApply(createBody(JSONObject()))
            .compose(SchedulerTransformers.ioMain())
    }

    //申请提现
    override fun applyWithdraw(cashAmount: BigDecimal): Observable<HttpResult<String>> {
        val json = JSONObject()
        try {
            // The amount goes in as the BigDecimal it was given, with no scaling or rounding here.
            // It is sent through the raw JSON body below, like the paged lists.
            json.put("amount", cashAmount)
        } catch (e: JSONException) {
            Logger.LogUtils2.logError(e.message!!)
        }
        return ServiceProvider.clinicService.withdrawSubmit(json.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
            .compose(SchedulerTransformers.ioMain())
    }

    //获取签约链接
    override fun getSignContractLink(): Observable<HttpResult<String>> {
        // Asks signContractLink for a link, given back as a String in the HttpResult, and sends no
        // parameters.
        return ServiceProvider.clinicService.signContractLink(createBody(JSONObject()))
            .compose(SchedulerTransformers.ioMain())
    }

    //扫码提交诊所与联系人信息
    override fun submitMeetingSignIn(meetCode:String, clinic:String, contact:String, mobile:String): Observable<HttpResult<Any>> {
        val json = JSONObject()
        // All four fields are sent even when empty strings. There is no try block, so a
        // JSONException from put reaches the caller.
        json.put("meetCode", meetCode)
        json.put("clinic", clinic)
        json.put("contact", contact)
        json.put("mobile", mobile)

        // Uses the inherited createBodyWithEmptyData helper instead of createBody. It is the only
        // call here that does.
        return ServiceProvider.clinicService.qrCodeSign(createBodyWithEmptyData(json))
            .compose(SchedulerTransformers.ioMain())
    }

    //按类型获取诊所统计
    override fun getStatistics(type:Int): Observable<HttpResult<ClinicStatisticsBean>> {
        val json = JSONObject()
        try {
            // The type number is sent as it is. Which statistics each value selects depends on the
            // server.
            json.put("type", type)
        } catch (e: JSONException) {
            Logger.LogUtils2.logError(e.message!!)
        }
        return ServiceProvider.clinicService.getClinicStatsInfo(createBody(json))
            .compose(SchedulerTransformers.ioMain())
    }

    //添加标签
    override fun addLabel2(patientLabel:String): Observable<HttpResult<Any>> {
        val json = JSONObject()
        try {
            // Uses the same single-string patientLabel body as updateLabel2, but sent to addLabel
            // instead of updateLabel.
            json.put("patientLabel", patientLabel)
        } catch (e: JSONException) {
            Logger.LogUtils2.logError(e.message!!)
        }
        return ServiceProvider.clinicService.addLabel(createBody(json))
            .compose(SchedulerTransformers.ioMain())
    }

    //发送绑卡验证码
    override fun sendBindMobileCode(cardNo:String, mobile:String, name:String): Observable<HttpResult<String>> {
        val json = JSONObject()
            // Sends card number, mobile and name to sendBindMobileCode. The code that comes back
            // by SMS is later passed to submitBankCard as cardCode.
            json.put("cardNo",cardNo)
            json.put("mobile",mobile)
            json.put("name",name)
        return ServiceProvider.clinicService.sendBindMobileCode(createBody(json))
            .compose(SchedulerTransformers.ioMain())
    }

    //我的-设置查询
    override fun getClinicConfig2(clinicId:String): Observable<HttpResult<ClinicConfigInfo>> {
        val jsonObject = JSONObject()
        try {
            // The clinicId string is sent unchanged in the body for getClinicConfig.
            jsonObject.put("clinicId",clinicId)
        }catch (e: JSONException) {
            Logger.LogUtils2.logError(e.message!!)
        }
        return ServiceProvider.clinicService.getClinicConfig(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    //提现记录列表
    override fun listWithdrawRecords(
        pageNo: Int,
        pageSize: Int
    ): Observable<HttpResult<WithdrawEntity>> {
        val json = JSONObject()
        try {
            // Paging body like the others, sent as raw JSON like listAccountRecords.
            json.put("pageNo", pageNo)
            json.put("pageSize", pageSize)
        } catch (e: JSONException) {
            Logger.LogUtils2.logError(e.message!!)
        }
        return ServiceProvider.clinicService.getWithdrawList(json.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
            .compose(SchedulerTransformers.ioMain())
    }

    //用户-获取小程序二维码
    override fun getAppletQrCode(): Observable<HttpResult<String>> {
        // Calls generateAppletQRCode with an empty body. The result is a String in the HttpResult.
        return ServiceProvider.clinicService.generateAppletQRCode(
            createBody(JSONObject())
        ).compose(SchedulerTransformers.ioMain())
    }

    //绑定银行卡
    override fun submitBankCard(
        cardNo: String,
        mobile: String,
        name: String,
        cardCode:String
    ): Observable<HttpResult<String>> {
        val json = JSONObject()
        // Same three fields as sendBindMobileCode plus the SMS code under verificationCode. These
        // should match the values used to request the code. No try block, so JSONException reaches
        // the caller.
        json.put("cardNo",cardNo)
        json.put("mobile",mobile)
        json.put("name",name)
        json.put("verificationCode",cardCode)
        // The service method is BindBankState, and its call is composed like every other method.
        return ServiceProvider.clinicService.BindBankState(createBody(json)).compose(
            SchedulerTransformers.ioMain()
        )
    }


}
