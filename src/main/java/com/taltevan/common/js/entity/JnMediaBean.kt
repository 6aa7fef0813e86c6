/*
 * Describes a media resource and classifies its string type code as audio or video.
 */
package com.taltevan.common.js.entity

data class JnMediaBean(
    /**
     * 视频大小
     * */
    val mediaSize: Int = 10,
    /**
     * 资源类型,枚举: 2.音频 3.视频
     * */
    val resourceType: String?,
    /**
     * 资源所属主体
     * */
    val sourceModule: String?
) {
    /**
     * Null or other codes return false.
     */
    fun isAudioType() = resourceType == "2"
    fun isVideoType() = resourceType == "3"
}
