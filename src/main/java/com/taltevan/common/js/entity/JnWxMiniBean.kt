/*
 * Carries the parameters for sharing or opening a WeChat mini program, and adds clinic details to
 * the jump path and title when type is 1.
 */
package com.taltevan.common.js.entity

import com.taltevan.bridge.js.entity.JnBaseBean
import com.taltevan.common.AppConfig

/**
 *  微信分享并跳转小程序
 */
data class JnWxMiniBean(
        val type: Int = 1, //为1时跳转路径和标题附带诊所信息
        val userName: String,
        val path: String,
        val webPageUrl: String,
        val miniProgramType: Int = 0, //:0 - 正式版； 1 - 开发版； 2 - 体验版。
        val title: String,
        val thumbUrl: String
) : JnBaseBean() {

    /**
     * 获取小程序跳转的path，[type] 为1时附带诊所ID
     * */
    fun getJumpPath(): String? {
        return if (type == 1) {
            // A logged-in user's clinicId takes precedence over the app-level one; for example,
            // path "pages/a" with clinicId 7 gives "pages/a?clinicId=7&from=1".
            if (AppConfig.userValue == null) {
                "$path?clinicId=${AppConfig.clinicId}&from=1"
            } else {
                "$path?clinicId=${AppConfig.userValue?.clinicId}&from=1"
            }
        } else path
    }

    /**
     * 获取小程序跳转的title
     * */
    fun getJumpTitle(): String? {
        return if (type == 1) {
            // Uses the same precedence as the path, joining the clinic name to the title with a
            // full-width comma.
            if (AppConfig.userValue == null) {
                "${AppConfig.clinicName}，$title"
            } else {
                "${AppConfig.userValue?.clinicName}，$title"
            }
        } else title
    }

    /**
     * Opening needs only userName and path; sharing also needs webPageUrl, title and thumbUrl.
     */
    fun isCanOpen() = userName.isNotEmpty() && path.isNotEmpty()
    fun isCanShare() = userName.isNotEmpty() && path.isNotEmpty() && webPageUrl.isNotEmpty() && title.isNotEmpty() &&
            thumbUrl.isNotEmpty()
}
