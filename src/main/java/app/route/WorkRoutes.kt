/*
 * Gathers the ARouter route paths for the work screens and the methods that open them. Each method
 * builds a Postcard for one path, puts its arguments as extras under fixed keys, then calls
 * navigation. Methods that get an Activity and a request code start the screen for a result, so
 * that activity receives the result. The rest navigate with no caller. The only shared state
 * touched is AppConfig, in openClinicPublicity.
 */
package app.route

import android.app.Activity
import android.view.View
import app.date.ToastUtils3 as ToastUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.taltevan.common.AppConfig
import com.taltevan.common.entity.UserBean
import com.taltevan.common.entity.type.MsgTypeEnum

object WorkRoutes {

    /**
     * Each path must equal the path the target screen registered with ARouter. ARouter takes the
     * first segment, here wt, as the route group. A mismatch in either segment leaves navigation
     * with no route.
     */
    const val chatPath = "/wt/chat"
    const val allPatientsPath = "/wt/all_patients"
    const val selectPatientsPath = "/wt/select_patients"
    const val sendMsgPath = "/wt/send_msg"
    const val addPatientPath = "/wt/add_patient"
    const val consultationPath = "/wt/consultation"
    const val newPatientDialogPath = "/wt/new_patient_dialog"
    const val assistantPath = "/wt/mzt_assistant"
    const val myBasicInfoPath = "/wt/my_basic_info"
    const val patientInfoPath = "/wt/patient_info"
    const val productInfoPath = "/wt/product_info"
    const val openWalletPath = "/wt/open_wallet"
    const val withdrawCashPath = "/wt/withdraw_cash"
    const val writeOffPath = "/wt/write_off"
    const val countWriteOffPath = "/wt/count_writeoff"
    const val orderDesPath = "/wt/order_des"
    const val customPosterPath = "/wt/custom_poster"
    const val addArticlePath = "/wt/add_article"
    const val addVideoPath = "/wt/add_video"
    const val appointmentListPath = "/wt/appointment_list"
    const val mallManagerPath = "/wt/mall_manager"
    const val clinicPublicityPath = "/wt/clinic_publicity"
    const val myClinicPath = "/wt/my_clinic"
    const val clinicPosterTemplatePath = "/wt/clinic_poster_template"
    const val clinicPosterPath = "/wt/clinic_poster"
    const val signGuidePath = "/wt/sign_guide"
    const val bindBankPath = "/wt/bind_bank"
    const val realnameResPath = "/wt/realname_res"

    /**
     * These paths use the act group rather than wt. The group segment is part of the lookup, so
     * moving a path to another group also means changing its target's registration.
     */
    const val bindDialogPath = "/act/bind_dialog"
    const val openCheckPath = "/act/open_check"
    const val openMsgListPath = "/act/open_msg_list"
    const val openRepairActivityPath = "/act/open_repair_activity"
    const val openInvalidReportDetailPath = "/act/open_invalid_report_detail"

    /**
     * The receiving screen reads extras by key, so targetId, targetTitle and targetAppKey must
     * match its spelling exactly. The parameter order differs from the order the extras are put,
     * which does not matter for a Bundle.
     */
    fun openChat(targetTitle: String, targetId: String, targetAppKey: String) {
        ARouter.getInstance().build(chatPath)
                .withString("targetId", targetId)
                .withString("targetTitle", targetTitle)
                .withString("targetAppKey", targetAppKey)
                .navigation()
    }


    fun openCheck() {
        ARouter.getInstance().build(openCheckPath)
                .navigation()
    }

    fun openClinicManager() {
        ARouter.getInstance().build(AppRouter.clinicManagerPath).navigation()
    }

    fun openClinicPoster() {
        ARouter.getInstance().build(clinicPosterPath).navigation()
    }


    /**
     * tagCategoryId and posterId default to null and are still put, so the target reads null for
     * those keys when the caller leaves them out.
     */
    fun openPosterTemplate(categoryId: String, tagCategoryId: String? = null, posterId: String? = null) {
        ARouter.getInstance().build(clinicPosterTemplatePath)
                .withString("categoryId", categoryId)
                .withString("tagCategoryId", tagCategoryId)
                .withString("posterId",posterId)
                .navigation()

    }

    /**
     * The count is read before navigating and written after it. For example, if
     * dailyClinicClickCount is 3, clinicClickCount becomes 4.
     */
    fun openClinicPublicity() {
        val clickCount = AppConfig.dailyClinicClickCount
        ARouter.getInstance().build(clinicPublicityPath)
                .navigation()
        AppConfig.saveClinicClickCount(clickCount + 1)
    }

    fun openConsultation() {
        ARouter.getInstance().build(consultationPath).navigation()
    }

    fun openCustomPoster() {
        ARouter.getInstance().build(customPosterPath)
                .navigation()
    }

    fun openAddVideo(){
        ARouter.getInstance().build(addVideoPath).navigation()
    }

    fun openBindDialog() {
        ARouter.getInstance().build(bindDialogPath)
                .navigation()
    }

    /**
     * All three strings are required and are passed unchanged under data, title and time.
     */
    fun openInvalidReportDetail(data: String, title: String, time: String) {
        ARouter.getInstance().build(openInvalidReportDetailPath)
                .withString("data", data)
                .withString("title", title)
                .withString("time", time)
                .navigation()
    }

    fun openAssistant() {
        ARouter.getInstance().build(assistantPath)
                .navigation()
    }

    /**
     * The page type goes under the lowercase key pagetype and the product under productId, so the
     * target must read those exact spellings.
     */
    fun openMallManager(pageType: Int, productId: Int) {
        ARouter.getInstance().build(mallManagerPath)
                .withInt("pagetype", pageType)
                .withInt("productId", productId)
                .navigation()
    }

    fun openNews(type: Int) {
        ARouter.getInstance().build(AppRouter.newsPath)
                .withInt("type", type)
                .navigation()
    }

    /**
     * The activity is passed to navigation only when both activity and view are non-null. If
     * either is missing, navigation runs without a caller context.
     */
    fun openMyBasicInfo(activity: Activity? = null, view: View? = null) {
        val postcard = ARouter.getInstance().build(myBasicInfoPath)

        if (activity != null && view != null) {
            postcard.navigation(activity)
        } else {
            postcard.navigation()
        }
    }

    fun openMyClinic() {
        ARouter.getInstance().build(myClinicPath)
                .navigation()
    }

    /**
     * A null or empty json returns before any navigation, so no dialog opens. Otherwise the string
     * is passed unchanged under the key json.
     */
    fun openNewPatientDialog(json:String?){
        if (json.isNullOrEmpty()) return

        ARouter.getInstance().build(newPatientDialogPath)
                .withString("json",json)
                .navigation()
    }

    /**
     * order_status is always 2 here, so callers cannot choose another status through this method.
     */
    fun openOrderDescription(orderId: String?) {
        ARouter.getInstance().build(orderDesPath)
                .withString("order_id", orderId)
                .withInt("order_status", 2)
                .navigation()
    }

    fun openPatientInfo(patientId: String) {
        ARouter.getInstance().build(patientInfoPath)
                .withString("patient_id", patientId)
                .navigation()
    }


    /**
     * Starts the screen for a result with the fixed request code 1. The activity then receives the
     * outcome in onActivityResult with requestCode 1.
     */
    fun openSelectPatients(activity: Activity) {
        ARouter.getInstance().build(selectPatientsPath).navigation(activity,1)
    }

    fun openProductInfo(productId: Int, productType: Int) {
        ARouter.getInstance().build(productInfoPath)
                .withInt("product_type", productType)
                .withInt("product_id", productId)
                .navigation()
    }

    fun openSignGuide() {
        ARouter.getInstance().build(signGuidePath).navigation()
    }

    fun openRepairActivity() {
        ARouter.getInstance().build(openRepairActivityPath).navigation()
    }

    /**
     * The MsgTypeEnum goes in as a Serializable under smg_type. patientId and patientName default
     * to null for messages that have no specific patient.
     */
    fun sendMessage(type: MsgTypeEnum, patientId: String? = null, patientName: String? = null) {
        ARouter.getInstance().build(sendMsgPath)
                .withSerializable("smg_type", type)
                .withString("patient_id", patientId)
                .withString("patient_name", patientName)
                .navigation()
    }

    fun openWallet() {
        ARouter.getInstance().build(openWalletPath)
                .navigation()
    }

    fun openWithdrawCash() {
        ARouter.getInstance().build(withdrawCashPath)
                .navigation()
    }

    /**
     * code defaults to null, and the key code is still put, with a null value.
     */
    fun openWriteOff(code: String? = null) {
        ARouter.getInstance().build(writeOffPath)
                .withString("code", code)
                .navigation()
    }

    fun openScanLogin(qrinfo: String) {
        ARouter.getInstance().build(AppRouter.scanLoginPath)
                .withString("qrinfo", qrinfo)
                .navigation()

    }

    /**
     * The code, the check count and the expiry days go under code, checkNum and expireDays.
     */
    fun openCountWriteOff(code: String, checkNum: Int, expireDays: Int) {
        ARouter.getInstance().build(countWriteOffPath)
                .withString("code", code)
                .withInt("checkNum", checkNum)
                .withInt("expireDays", expireDays)
                .navigation()
    }

    fun openAddArticle() {
        ARouter.getInstance().build(addArticlePath).navigation()
    }

    /**
     * The whole UserBean is put under user, so its type must stay Serializable for
     * withSerializable to accept it.
     */
    fun addPatient(user: UserBean) {
        ARouter.getInstance().build(addPatientPath)
                .withSerializable("user", user)
                .navigation()
    }

    fun openAllPatients(isSelected: Boolean, activity: Activity? = null, requestCode: Int? = null) {
        if (isSelected) {
            // selecting patients needs an activity and a request code for the result
            if (activity == null || requestCode == null||requestCode==0) {
                ToastUtils.show("检查请求参数")
                return
            }
            val postcard = ARouter.getInstance().build(allPatientsPath)
                    .withBoolean("isSelected", isSelected)
            // Starting for a result lets the activity receive the chosen patients in
            // onActivityResult under the same requestCode.
            postcard.navigation(activity, requestCode)
        } else {
            // Browsing mode opens the list with no caller and no request code, so no result comes
            // back.
            ARouter.getInstance().build(allPatientsPath)
                    .withBoolean("isSelected", isSelected)
                    .navigation()
        }
    }

    /**
     * Opens the patient list in selection mode but with no activity or request code, so the caller
     * gets no result back. The share_ extras carry what is shared, and type defaults to 0.
     */
    fun shareToAllPatients(title: String, thumbnailUrl: String, bizId: String, type: Int = 0) {
        ARouter.getInstance().build(allPatientsPath)
                .withBoolean("isSelected", true)
                .withInt("share_type", type)
                .withString("share_title", title)
                .withString("share_thumbnailUrl", thumbnailUrl)
                .withString("share_bizId", bizId)
                .navigation()
    }

    fun openAppointmentList() {
        ARouter.getInstance().build(appointmentListPath)
                .navigation()
    }

    fun openBindBank() {
        ARouter.getInstance().build(bindBankPath)
                .navigation()
    }

}
