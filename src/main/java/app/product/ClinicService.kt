/*
 * Declares clinic operations as one interface, where every method returns an Observable carrying an
 * HttpResult whose type argument is the payload. The methods cover the account and withdrawals,
 * identity and bank-card submission, clinic configuration, custom settings and labels, and
 * statistics. Paged listings all take pageNo and pageSize, and nothing here holds state or fixes a
 * call order.
 */
package app.product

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

import java.math.BigDecimal
import java.util.ArrayList

interface ClinicService {
    /**
     * Returns a bare ArrayList of groups, whereas listAppointments wraps its page in ListResBean
     * and listAccountRecords returns a single AccountRecordEntity.
     */
    fun listAccountRecordGroups(
        pageNo: Int,
        pageSize: Int
    ): Observable<HttpResult<ArrayList<AccountRecordGroupBean>>>


    fun getAccount(): Observable<HttpResult<AccountBean>>
    
    fun getBankBindStatus(): Observable<HttpResult<BankBindStatus>>
    
    /**
     * BigDecimal keeps the cash amount in exact decimal digits, so it avoids binary floating-point
     * rounding such as 0.1 + 0.2 giving 0.30000000000000004.
     */
    fun applyWithdraw(cashAmount: BigDecimal): Observable<HttpResult<String>>
    
    fun getWithdrawApply(): Observable<HttpResult<WithdrawApplyBean>>
    
    fun confirmWithdraw(id: Int): Observable<HttpResult<String>>
    
    fun authenticateUser(name: String, identityNo: String): Observable<HttpResult<Any>>
    
    fun listAppointments(pageNo: Int, pageSize: Int): Observable<HttpResult<ListResBean<ClinicAppointmentBean>>>
    
    fun openWallet(): Observable<HttpResult<Any>>
    
    fun listAccountRecords(pageNo: Int, pageSize: Int): Observable<HttpResult<AccountRecordEntity>>
    
    fun addLabel2(labelStr: String): Observable<HttpResult<Any>>
    
    /**
     * All parameters are nullable and default to null, so callers name only the fields they set,
     * e.g. saveClinicConfig(registerSwitch = true). Only registerAdvanceTime is an Int, and the
     * other non-Boolean fields are Strings.
     */
    fun saveClinicConfig(
        registerSwitch: Boolean? = null,
        registerPushSwitch: Boolean? = null,
        registerDisturbSwitch: Boolean? = null,
        registerAdvanceTime: Int? = null,
        registerDisturbEndTime: String? = null,
        registerDisturbStartTime: String? = null,
        registerTimeScope: String? = null
    ): Observable<HttpResult<Any>>
    
    fun updateAvatar(avatarUrl: String): Observable<HttpResult<Any>>
    
    fun updateLabel2(label: String): Observable<HttpResult<Any>>
    
    /**
     * Reads take an explicit clinicId, while saveClinicConfig takes none.
     */
    fun getClinicConfig2(clinicId: String): Observable<HttpResult<ClinicConfigInfo>>
    
    fun getClinicInfo(clinicId: String): Observable<HttpResult<ClinicInfoBean>>
    
    /**
     * Takes the same ClinicCustomSettingBean type that listCustomSettings returns, so a fetched
     * list can be edited and passed back.
     */
    fun saveCustomSettings(settingList: List<ClinicCustomSettingBean>): Observable<HttpResult<Any>>
    
    fun listCustomSettings(): Observable<HttpResult<ArrayList<ClinicCustomSettingBean>>>
    
    fun saveLabels(labels: List<String>): Observable<HttpResult<Any>>
    
    fun getPerfectRate(): Observable<HttpResult<ClinicPerfectRateBean>>
    
    fun listPropagandaTools(): Observable<HttpResult<ArrayList<ClinicPropagandaToolsBean>>>
    
    fun getSignContractLink(): Observable<HttpResult<String>>
    
    fun getClinicStats(clinicId: String): Observable<HttpResult<ClinicStatsBean>>
    
    fun getWithdraw(id: Int): Observable<HttpResult<WithdrawBean>>
    
    /**
     * Takes four String parameters like submitBankCard but yields Any instead of a String.
     */
    fun submitMeetingSignIn(
        meetCode: String,
        clinic: String,
        contact: String,
        mobile: String
    ): Observable<HttpResult<Any>>
    
    fun sendBindMobileCode(cardNo: String, mobile: String, name: String): Observable<HttpResult<String>>
    
    fun getNewAppointmentCount(): Observable<HttpResult<Int>>
    
    fun getStatistics(type: Int): Observable<HttpResult<ClinicStatisticsBean>>
    
    fun getAppletQrCode(): Observable<HttpResult<String>>
    
    fun listWithdrawRecords(pageNo: Int, pageSize: Int): Observable<HttpResult<WithdrawEntity>>
    
    fun submitBankCard(
        cardNo: String,
        mobile: String,
        name: String,
        cardCode: String
    ): Observable<HttpResult<String>>
    
}
