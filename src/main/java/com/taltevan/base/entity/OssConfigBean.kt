/*
 * The OSS upload settings the backend hands out for a source (common/getOssConfig).
 */
package com.taltevan.base.entity

import java.io.Serializable

class OssConfigBean : Serializable {
    var endpoint: String? = null
    var bucketName: String? = null
    var accessKeyId: String? = null
    var accessKeySecret: String? = null
    var securityToken: String? = null
    var dir: String? = null
    var host: String? = null
}
