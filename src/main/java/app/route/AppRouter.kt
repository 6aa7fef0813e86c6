/*
 * Opens app screens through ARouter by path. Each helper builds a postcard for one path constant,
 * attaches its extras under fixed keys and navigates at once. The constants must match the paths
 * the target screens are registered under, and the keys must match what those screens read.
 * Nothing here checks either of these.
 */
package app.route

import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import com.alibaba.android.arouter.launcher.ARouter

object AppRouter{

    /**
     * All of these paths begin with the /app segment, which ARouter takes as the route group.
     */
    const val splashPath = "/app/SplashActivity"
    const val mainPath = "/app/MainActivity"
    const val audioDetailPath = "/app/AudioDetailActivity"
    const val newsListPath = "/app/newsList"
    const val projectListPath = "/app/projectList"
    const val audioListPath = "/app/audioList"
    const val subjectListPath = "/app/subjectList"
    const val loginPath = "/app/Login"
    const val clinicManagerPath = "/app/clinic_manager_new"
    const val healthCalendarPath = "/app/health_calendar"
    const val patientPath = "/app/patient"
    const val scanLoginPath = "/app/scan_login"
    const val myDevicePath = "/app/myDevice"
    const val reportDetailPath = "/app/report_detial"
    const val pdfViewPath = "/app/pdfViewActivity"
    const val qrcodeScanPath = "/app/qrcode_scan"
    const val querySoundCountPath = "/app/query_sound_count"
    const val newsPath = "/app/news"
    const val bindDevicePath = "/app/bind/device"


    fun openSplash(){
        ARouter.getInstance()
            .build(splashPath)
            .navigation()
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing main screen in the task
     * instead of stacking them. Both index and college default to 0.
     */
    fun openMain(index:Int = 0,college:Int = 0){
        ARouter.getInstance()
            .build(mainPath)
            .addFlags(FLAG_ACTIVITY_CLEAR_TOP)
            .withInt("index", index)
            .withInt("college", college)
            .navigation()
    }

    /**
     * A null courseId is passed through as is. Both flags default to false and travel as separate
     * boolean extras.
     */
    fun openAudioDetail(courseId:String?,fromSubject:Boolean=false,oneday:Boolean = false){
        ARouter.getInstance()
            .build(audioDetailPath)
            .withString("courseId", courseId)
            .withBoolean("fromSubject",fromSubject).withBoolean("oneday",oneday)
            .navigation()
    }

    fun openNewsList() {
        ARouter.getInstance()
            .build(newsListPath)
            .navigation()
    }

    fun openProjectList(index: Int = 0) {
        ARouter.getInstance()
            .build(projectListPath)
            .withInt("index", index)
            .navigation()
    }

    fun openAudioList() {
        ARouter.getInstance()
            .build(audioListPath)
            .navigation()
    }

    /**
     * subId is sent under the key subjectId, so the receiving screen must read that key and not
     * the parameter name.
     */
    fun openSubjectList(title: String, subId: Int) {
        ARouter.getInstance()
            .build(subjectListPath)
            .withString("title", title)
            .withInt("subjectId", subId)
            .navigation()
    }

    fun openLogin() {
        ARouter.getInstance()
            .build(loginPath)
            .navigation()
    }

    fun openClinicManager() {
        ARouter.getInstance()
            .build(clinicManagerPath)
            .navigation()
    }

    fun openHealthCalendar() {
        ARouter.getInstance()
            .build(healthCalendarPath)
            .navigation()
    }

    /**
     * The flag travels under the key isMainJum, so the receiver must use that exact spelling; from
     * the main screen the exam to fill travels under nanoExam.
     */
    fun openPatient(isMain:Boolean, exam: java.io.Serializable? = null) {
        ARouter.getInstance()
            .build(patientPath)
            .withBoolean("isMainJum", isMain)
            .withSerializable("nanoExam", exam)
            .navigation()
    }

    fun openMyDevice() {
        ARouter.getInstance()
            .build(myDevicePath)
            .navigation()
    }

    /**
     * reportId is sent as an Int extra, so the receiver must read it as an Int, not as a String.
     */
    fun openReportDetail(reportId: Int) {
        ARouter.getInstance()
            .build(reportDetailPath)
            .withInt("reportId", reportId)
            .navigation()
    }

    /**
     * The scanned code travels under the key signCode.
     */
    fun openQrcodeScan(code: String) {
        ARouter.getInstance()
            .build(qrcodeScanPath)
            .withString("signCode", code)
            .navigation()
    }


    fun openQuerySoundCount() {
        ARouter.getInstance()
            .build(querySoundCountPath)
            .navigation()
    }

    fun openNews() {
        ARouter.getInstance()
            .build(newsPath)
            .navigation()
    }

    /**
     * When no argument is given, probeCode is still sent, as an empty string, rather than left
     * out.
     */
    fun openBindDevice(deviceCode: String = "") {
        ARouter.getInstance()
            .build(bindDevicePath)
            .withString("probeCode", deviceCode)
            .navigation()
    }

}
