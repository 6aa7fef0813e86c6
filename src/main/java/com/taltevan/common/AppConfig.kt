/*
 * Keeps the signed-in user's profile, clinic and membership status, server-sent settings and a few
 * storage directories in one process-wide companion object. Most properties read straight from
 * SpUtils key-value storage on every access, so anything written by saveUser, saveConfigs or the
 * small save methods is seen at once by later reads. Only the user bean, app credentials, geo
 * info, chat user id and userSettleState also live in memory, and of those only the user bean is
 * persisted and reloaded. clearUserData removes a fixed subset of keys and then resets BaseConfig.
 */
package com.taltevan.common

import android.content.Context
import android.os.Environment
import prefs.SpUtils
import com.alibaba.fastjson.JSON
import com.taltevan.base.BaseConfig
import com.taltevan.common.entity.ConfigBean
import com.taltevan.common.entity.GeoInfoEntity
import com.taltevan.common.entity.UserBean
import com.taltevan.common.entity.WxMiniOpenStatus
import com.calnero.senz.open.CalneroUtils
import java.io.File
import java.text.SimpleDateFormat

/**
 * The private constructor means no instance is ever created; every member is reached through the
 * Settings companion.
 */
class AppConfig private constructor() {
    companion object Settings {
        /**
         * These fields are held only in memory, start as null, and are read and written through
         * the matching *Value properties near the end.
         */
        private var wxAppId: String? = null
        private var wxAppSecret: String? = null
        private var umengAppKey: String? = null
        private var umengAppSecret: String? = null
        private var geoInfo: GeoInfoEntity? = null
        /**
         * Filled either lazily by userValue from stored JSON or directly by saveUser, so both
         * paths leave the same object here.
         */
        private var user: UserBean? = null

        // SharedPreferences keys
        private const val KEY_USER = "user_info"
        /**
         * Each key string is shared by a save method and its getter, and changing one makes values
         * already stored on a device unreachable.
         */
        private const val KEY_USER_MOBILE = "user_mobile"
        private const val KEY_USER_NAME = "user_name"
        private const val KEY_USER_HEAD = "user_head"
        private const val KEY_CLINIC_ID = "clinic_id"
        private const val KEY_CLINIC_NAME = "clinic_name"
        private const val KEY_CLINIC_STATUS = "clinic_status"
        private const val KEY_CLINIC_PERFECT = "clinic_perfect"
        private const val KEY_VIP_STATUS = "vip_status"
        private const val KEY_REG_SOURCE = "regSource"
        private const val KEY_WX_MINI_STATUS = "wx_mini_status"
        private const val KEY_PLATFORM_TEL = "platform_tel"
        private const val KEY_PLATFORM_WECHAT = "platform_wechat"
        private const val KEY_PLATFORM_QR = "platform_qr"
        private const val KEY_PLATFORM_ADD_PATIENT = "platform_add_patient"
        private const val KEY_WX_MINI = "wx_mini"
        private const val KEY_WX_MINI_ID = "wx_mini_id"
        private const val KEY_PEDIATRIC_ITEM_ID = "pediatric_item_id"
        private const val KEY_MINI_PROGRAM_PRODUCT_URL = "mini_program_product_url"
        private const val KEY_HEALTH_CHECK_UPM_ORG_ID = "health_check_upm_org_id"
        private const val KEY_PATIENT_INFO_WAIT_AI_TIME = "patient_info_wait_ai_time"
        private const val KEY_HOME_BANNER = "key_home_banner"
        private const val KEY_CLINIC_CLICK_COUNT = "clinic_click_count"
        private const val KEY_CREDIT_TODAY = "credit_today"
        private const val KEY_SHOW_TASK_VIEW = "show_task_view"
        private const val KEY_SETTLE_STATE = "settle_state"

        // Loads the cached user from SharedPreferences on first access
        val userValue: UserBean?
            get() {
                // Storage is read only while the cache is null, and an empty stored string leaves
                // it null. Once the cache is set, it is returned without rereading.
                if (user == null) {
                    val json = SpUtils.getString(KEY_USER, "")
                    if (json.isNotEmpty()) {
                        user = JSON.parseObject(json, UserBean::class.java)
                    }
                }
                return user
            }

        val userHead: String
            get() = SpUtils.getString(KEY_USER_HEAD, "")

        val userName: String
            get() = SpUtils.getString(KEY_USER_NAME, "")

        val userMobile: String
            get() = SpUtils.getString(KEY_USER_MOBILE, "")

        /**
         * Reads 0 when nothing was saved. isClinicCertified checks for 2 and
         * isClinicPending checks for 1 against this same value.
         */
        val certificateStatus: Int
            get() = SpUtils.getInt(KEY_CLINIC_STATUS, 0)

        val clinicId: String
            get() = SpUtils.getString(KEY_CLINIC_ID, "")

        val clinicName: String
            get() = SpUtils.getString(KEY_CLINIC_NAME, "")

        val settleState: Int
            get() = SpUtils.getInt(KEY_SETTLE_STATE, 0)

        val memberStatus: Int
            get() = SpUtils.getInt(KEY_VIP_STATUS, 0)

        // Returns 1 on the first call of a new day, otherwise the stored count
        val dailyClinicClickCount: Int
            get() {
                // The default of 1 applies when no count has ever been saved with
                // saveClinicClickCount.
                val currentCount = SpUtils.getInt(KEY_CLINIC_CLICK_COUNT, 1)
                // The yyyyMMdd form turns each day into an eight-digit number whose digits go from
                // year to day, so a later day always compares as a larger integer, even across
                // month and year boundaries.
                val currentTime = SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis())
                // The stored date defaults to "0", so the very first call always counts as a new
                // day.
                val date = SpUtils.getString("clinic_click_count_date", "0")
                // On a new day only the date is written back. The stored count is left unchanged,
                // so the counter starts over only if a caller stores it again with
                // saveClinicClickCount.
                return if (currentTime.toInt() > date.toInt()) {
                    SpUtils.putString("clinic_click_count_date", currentTime)
                    1
                } else {
                    currentCount
                }
            }

        val taskViewState: String
            get() = SpUtils.getString(KEY_SHOW_TASK_VIEW, "0")

        val creditToday: String
            get() = SpUtils.getString(KEY_CREDIT_TODAY, "0")


        /**
         * Maps the in-memory userSettleState, not the stored certificate status. Its starting
         * value of -1 and any code above 5 give an empty string, and codes 1 and 5 give the same
         * text.
         */
        val certificateStatusText: String
            get() = when (userSettleState) {
                0 -> "立即开通"
                1 -> "开通中"
                2 -> "开通审核中"
                3 -> "开通审核未通过"//认证失败
                4 -> "通过"//通过
                5 -> "开通中"
                else -> ""
            }


        /**
         * Uses the clinic id stored at call time; with none stored the path carries an empty
         * clinicId parameter.
         */
        fun buildHomePath(): String {
            return "pages/home/home?clinicId=$clinicId&from=1"
        }

        fun buildProductDetailPath(shelveId: String): String {
            return "pages/productDetail/productDetail?clinicId=$clinicId&from=1&productShelveId=$shelveId"
        }

        /**
         * Appends a fixed image-processing query asking for a 500 by 400 fill resize to whatever
         * URL is passed.
         */
        fun buildCoverUrl(coverUrl: String): String {
            return coverUrl + "?x-oss-process=image/resize,limit_0,m_fill,w_500,h_400"
        }

        fun saveUserInfo(bean: UserBean?) {
            // A null bean returns without touching storage or the cached user.
            bean?.let { user ->
                val json = JSON.toJSONString(user)
                // The whole bean is saved as JSON first so userValue can rebuild it after a
                // restart.
                SpUtils.putString(KEY_USER, json)
                this.user = user
                // This runs on every save, passing the new uid, mobile and deviceCode together
                // with BaseConfig.deviceId.
                CalneroUtils.getInstance().initConfig(this.user?.uid, this.user?.mobile, BaseConfig.deviceId, this.user?.deviceCode)

                // Nullable fields are written only when present, so a null field in a newer bean
                // leaves the earlier stored value in place.
                user.uid?.let { SpUtils.putString("user_id", it) }
                SpUtils.putString(KEY_REG_SOURCE, user.regSource.toString())
                user.mobile?.let { SpUtils.putString(KEY_USER_MOBILE, it) }
                user.userName?.let { SpUtils.putString(KEY_USER_NAME, it) }
                user.avatarUrl?.let { SpUtils.putString(KEY_USER_HEAD, it) }
                user.clinicId?.let { SpUtils.putString(KEY_CLINIC_ID, it) }
                user.clinicName?.let { SpUtils.putString(KEY_CLINIC_NAME, it) }
                // The integer status fields are always written, which replaces any earlier values.
                SpUtils.putInt(KEY_CLINIC_STATUS, user.certificateStatus)
                SpUtils.putInt(KEY_CLINIC_PERFECT, user.perfectStatus)
                SpUtils.putInt(KEY_WX_MINI_STATUS, user.miniProgramStatus)
                // Routed through saveMemberStatus so the member status has a single write path and
                // key.
                saveMemberStatus(user.memberStatus)
            }
        }

        fun saveMemberStatus(memberStatus: Int) {
            SpUtils.putInt(KEY_VIP_STATUS, memberStatus)
        }

        fun saveClinicClickCount(count: Int) {
            SpUtils.putInt(KEY_CLINIC_CLICK_COUNT, count)
        }

        fun saveTaskViewState(state: String) {
            SpUtils.putString(KEY_SHOW_TASK_VIEW, state)
        }

        fun saveCreditToday(integral: String) {
            SpUtils.putString(KEY_CREDIT_TODAY, integral)
        }

        fun saveSettleState(settleState: Int) {
            SpUtils.putInt(KEY_SETTLE_STATE, settleState)
        }

        /**
         * Walks the server list in order: keys not matched below are ignored, and a key that
         * appears twice leaves the later value stored. Every value is stored as a string,
         * including numeric ones such as the patient wait time.
         */
        fun saveConfigs(list: List<ConfigBean>) {
            for (bean in list) {
                val paramValue: String
                when (bean.paramKey) {
                    "WECHAT_APPLET_ORIGINAL_ID" ->         //微信小程序原始id
                    {
                        // A null paramValue skips to the next bean, keeping whatever value was
                        // stored before; the same applies in every branch below.
                        paramValue = bean.paramValue ?: continue
                        SpUtils.putString(KEY_WX_MINI_ID, paramValue)
                    }

                    "PLATFORM_CUSTOMER_TEL" ->         //平台客服电话
                    {
                        paramValue = bean.paramValue ?: continue
                        SpUtils.putString(KEY_PLATFORM_TEL, paramValue)
                    }

                    "PLATFORM_CUSTOMER_WECHAT_NUMBER" ->         //平台客服微信号
                    {
                        paramValue = bean.paramValue ?: continue
                        SpUtils.putString(KEY_PLATFORM_WECHAT, paramValue)
                    }


                    "MINI_PROGRAM_PRODUCT_DETAIL_URL" ->         //小程序产品详情页面地址
                    {
                        paramValue = bean.paramValue ?: continue
                        SpUtils.putString(KEY_MINI_PROGRAM_PRODUCT_URL, paramValue)
                    }

                    "PLATFORM_CUSTOMER_WECHAT_QR_CODE" ->         //平台客服微信二维码
                    {
                        paramValue = bean.paramValue ?: continue
                        SpUtils.putString(KEY_PLATFORM_QR, paramValue)
                    }

                    "APPLET_STATUS" ->         //小程序环境
                    {
                        paramValue = bean.paramValue ?: continue
                        SpUtils.putString(KEY_WX_MINI, paramValue)
                    }

                    "KEY_HOME_BANNER" ->
                    {
                        paramValue = bean.paramValue ?: continue
                        SpUtils.putString(KEY_HOME_BANNER, paramValue)
                    }

                    "ADD_PATIENT_URL" ->
                    {
                        paramValue = bean.paramValue ?: continue
                        SpUtils.putString(KEY_PLATFORM_ADD_PATIENT, paramValue)
                    }

                    "KEY_PATIENT_WAIT_TIME" ->
                    {
                        paramValue = bean.paramValue ?: continue
                        SpUtils.putString(KEY_PATIENT_INFO_WAIT_AI_TIME, paramValue)
                    }

                    "PEDIATRIC_CENTER_ITEM_ID" ->
                    {
                        paramValue = bean.paramValue ?: continue
                        SpUtils.putString(KEY_PEDIATRIC_ITEM_ID, paramValue)
                    }

                    "HEALTH_CHECK_UPM_ORG_ID" ->
                    {
                        paramValue = bean.paramValue ?: continue
                        SpUtils.putString(KEY_HEALTH_CHECK_UPM_ORG_ID, paramValue)
                    }


                    else -> {}
                }
            }
        }

        /**
         * The server config last stored by saveConfigs, joined into one string; blank when no
         * config value was ever stored.
         */
        fun getCachedConfig(): String = listOf(
            KEY_WX_MINI_ID, KEY_PLATFORM_TEL, KEY_PLATFORM_WECHAT, KEY_MINI_PROGRAM_PRODUCT_URL,
            KEY_PLATFORM_QR, KEY_WX_MINI, KEY_HOME_BANNER, KEY_PLATFORM_ADD_PATIENT,
            KEY_PATIENT_INFO_WAIT_AI_TIME, KEY_PEDIATRIC_ITEM_ID, KEY_HEALTH_CHECK_UPM_ORG_ID
        ).joinToString("") { SpUtils.getString(it, "") }

        val customerWechatQrCode: String
            get() = SpUtils.getString(KEY_PLATFORM_QR, "")

        val customerWechatNumber: String
            get() = SpUtils.getString(KEY_PLATFORM_WECHAT, "")

        val customerTel: String
            get() = SpUtils.getString(KEY_PLATFORM_TEL, "")

        /**
         * Reads "0" when the server never sent APPLET_STATUS.
         */
        val appletStatus: String
            get() = SpUtils.getString(KEY_WX_MINI, "0")


        /**
         * Joins the H5Navigator base URL with a fixed hash route, so the base URL must end with a
         * slash.
         */
        val wxTipUrl: String
            get() = H5Navigator.baseUrl + "index.html#/wxTip"

        val homeBannerUrl: String
            get() = SpUtils.getString(KEY_HOME_BANNER, "")

        val shareImageUrl: String
            get() = "https://assets.example/res/systerm/share_img.png"

        /**
         * Uses the same key as settleState but defaults to -1, which separates a settle state that
         * was never saved from a saved 0.
         */
        val storedSettleState: Int
            get() = SpUtils.getInt(KEY_SETTLE_STATE, -1)
        val addPatientUrl: String
            get() = SpUtils.getString(KEY_PLATFORM_ADD_PATIENT, "")

        val appName: String
            get() = "mzt"

        val pdfCacheDir: String
            get() {
                // Builds a path under the app cache directory that ends with "pdf/", so callers
                // can append a file name directly.
                val path =
                    CommonApplication.instance.context?.cacheDir?.path + "/" + "pdf" + "/"
                val fileDir = File(path)
                val exists =
                    fileDir.exists()
                // The folder is created only when it is missing. The result of mkdirs is not
                // checked, and the path is returned either way. The same pattern is used by the
                // directory properties below.
                if (exists) {
                } else {
                    File(path).mkdirs()
                }
                return path
            }

        val videoDir: String
            get() {
                // Places videos under the shared public Movies directory, in a folder named by
                // appName ("mzt") with a video subfolder.
                val path =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                        .toString() + "/" + appName + "/video/"
                val fileDir = File(path)
                val exists =
                    fileDir.exists()
                if (exists) {
                } else {
                    File(path).mkdirs()
                }
                return path
            }

        val tempVideoDir: String
            get() {
                // A temp folder nested inside the video folder above, so deleting the video folder
                // also removes it.
                val path =
                    (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                        .toString() + "/" + appName + "/video/temp/")
                val fileDir = File(path)
                val exists =
                    fileDir.exists()
                if (exists) {
                } else {
                    File(path).mkdirs()
                }
                return path
            }

        val pictureDir: String
            get() {
                // Same layout as videoDir, but under the public Pictures directory with an img
                // subfolder.
                val path =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        .toString() + "/" + appName + "/img/"
                val fileDir = File(path)
                val exists =
                    fileDir.exists()
                if (exists) {
                } else {
                    File(path).mkdirs()
                }
                return path
            }

        /**
         * Files fetched by SysDownloadUtils go to the public Download directory, in a folder named
         * by appName.
         */
        val downloadDir: String
            get() {
                val path =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        .toString() + "/" + appName + "/"
                val fileDir = File(path)
                if (!fileDir.exists()) {
                    fileDir.mkdirs()
                }
                return path
            }

        val isClinicCertified: Boolean
            get() = certificateStatus == 2
        val wxMiniOpenStatus: WxMiniOpenStatus
            get() {
                // Defaults to 1 when saveUser has not yet stored miniProgramStatus.
                val status = SpUtils.getInt(KEY_WX_MINI_STATUS, 1)
                return WxMiniOpenStatus(status)
            }

        fun getMiniProgramProductUrl(): String {
            return SpUtils.getString(KEY_MINI_PROGRAM_PRODUCT_URL, "")
        }

        fun buildProductDetailUrl(shelveId: String): String {
            // With no product URL saved by saveConfigs, the result starts directly with
            // "?clinicId=".
            return getMiniProgramProductUrl() + "?clinicId=" + clinicId + "&from=1&productShelveId=" + shelveId
        }

        fun getReportDetailUrl(reportId: Int): String {
            return "/pagea/reportDetail/reportDetail?id=$reportId"
        }

        /**
         * Only a stored value of exactly 1 counts as complete; the default of 0 and any other
         * value do not.
         */
        fun isClinicPerfect(): Boolean {
            val status = SpUtils.getInt(KEY_CLINIC_PERFECT, 0)
            return status == 1
        }

        fun isClinicPending(): Boolean {
            return certificateStatus == 1
        }

        fun hasClinicId(): Boolean {
            return clinicId.isNotEmpty()
        }

        fun getAppIconResId(context: Context): Int {
            // Reads the icon resource id from this app's own package info.
            return context.packageManager.getPackageInfo(context.packageName, 0).applicationInfo.icon
        }

        val hasClinicPending: Boolean
            get() {
                // A pending certificate status (1) counts only when a clinic id is stored as well.
                if (clinicId.isNotEmpty()) {
                    return isClinicPending()
                }
                return false
            }
        val patientWaitAiTime: Int
            get() = SpUtils.getString(KEY_PATIENT_INFO_WAIT_AI_TIME, "30").toInt()
        val wxMiniId: String
            get() = SpUtils.getString(KEY_WX_MINI_ID, "")

        fun isSettled(): Boolean {
            val status = SpUtils.getInt(KEY_SETTLE_STATE, 0)
            // Only settle state 4 counts as settled, the same code that certificateStatusText
            // treats as passed.
            return status == 4
        }

        fun clearUserData() {
            // Clears the stored user JSON, profile, mobile, clinic id, status and daily counter
            // keys, and the cached user object. Config keys are not in this list.
            SpUtils.remove(
                KEY_USER,
                KEY_USER_MOBILE,
                KEY_CLINIC_ID,
                KEY_USER_NAME,
                KEY_USER_HEAD,
                KEY_CLINIC_STATUS,
                KEY_VIP_STATUS,
                KEY_CLINIC_CLICK_COUNT,
                KEY_CREDIT_TODAY,
                KEY_SHOW_TASK_VIEW
            )
            user = null
            // The token is emptied first, and then BaseConfig.clear is called.
            BaseConfig.token = ""
            BaseConfig.clear()
        }

        val healthCheckOrgId: Int
            get() = SpUtils.getInt(KEY_HEALTH_CHECK_UPM_ORG_ID, 0)

        val pediatricItemId: String
            get() = SpUtils.getString(KEY_PEDIATRIC_ITEM_ID, "0")

        /**
         * Held in memory only, so it is null again after a process restart.
         */
        var currentChatUserId: String? = null
        /**
         * Thin accessors over the private fields; nothing here is persisted, so callers must set
         * these again in each process.
         */
        var wxAppIdValue: String?
            get() = wxAppId
            set(value) {
                wxAppId = value
            }
        var wxAppSecretValue: String?
            get() = wxAppSecret
            set(value) {
                wxAppSecret = value
            }
        var umengAppKeyValue: String?
            get() = umengAppKey
            set(value) {
                umengAppKey = value
            }
        var umengAppSecretValue: String?
            get() = umengAppSecret
            set(value) {
                umengAppSecret = value
            }
        var geoInfoValue: GeoInfoEntity?
            get() = geoInfo
            set(value) {
                geoInfo = value
            }
        /**
         * Starts at -1 until some caller assigns it. It drives certificateStatusText and is
         * independent of the settle state stored under KEY_SETTLE_STATE.
         */
        var userSettleState: Int = -1
    }
}
