/*
 * Uploads one local file to Aliyun OSS with the temporary credentials and bucket the server hands
 * out (OssConfigBean), and tells the caller the file's public address. The upload runs on the
 * calling thread, so callers run it off the main thread. Result code 1 is success; 0 means the
 * settings were missing, the file was not there or OSS refused it.
 */
package com.taltevan.base.net

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.taltevan.base.BaseModuleImpl
import com.taltevan.base.entity.OssConfigBean
import app.date.Logger
import java.io.File
import java.util.UUID

class OssUploadUtil(private val config: OssConfigBean?) {

    /** [code] 1 on success, 0 on failure; [url] the uploaded file's address on success. */
    class UploadResult(val code: Int, val url: String?)

    private val client: OSSClient? by lazy { createClient() }

    private fun createClient(): OSSClient? {
        val cfg = config ?: return null
        val context = BaseModuleImpl.getInstance2().context ?: return null
        val endpoint = cfg.endpoint
        val keyId = cfg.accessKeyId
        val secret = cfg.accessKeySecret
        if (endpoint.isNullOrEmpty() || keyId.isNullOrEmpty() || secret.isNullOrEmpty()) return null
        val provider = OSSStsTokenCredentialProvider(keyId, secret, cfg.securityToken.orEmpty())
        val conf = ClientConfiguration().apply {
            setConnectionTimeout(15 * 1000)
            setSocketTimeout(15 * 1000)
            setMaxErrorRetry(2)
        }
        return OSSClient(context, endpoint, provider, conf)
    }

    fun uploadFile(path: String): UploadResult {
        val oss = client
        val bucket = config?.bucketName
        val file = File(path)
        if (oss == null || bucket.isNullOrEmpty() || !file.isFile) {
            Logger.error("oss upload skipped: no settings or no file $path")
            return UploadResult(0, null)
        }
        val objectKey = buildObjectKey(file)
        return try {
            oss.putObject(PutObjectRequest(bucket, objectKey, path))
            UploadResult(1, publicUrl(bucket, objectKey))
        } catch (e: ClientException) {
            Logger.error("oss upload failed: ${e.message}")
            UploadResult(0, null)
        } catch (e: ServiceException) {
            Logger.error("oss upload failed: ${e.errorCode} ${e.message}")
            UploadResult(0, null)
        }
    }

    /** A unique name under the configured dir, keeping the file's extension, e.g. "license/3f2a....jpg". */
    private fun buildObjectKey(file: File): String {
        val dir = config?.dir.orEmpty().trim('/')
        val ext = file.extension.let { if (it.isEmpty()) "" else ".$it" }
        val name = UUID.randomUUID().toString().replace("-", "") + ext
        return if (dir.isEmpty()) name else "$dir/$name"
    }

    /** The server's host when given, else the bucket's own address on the endpoint. */
    private fun publicUrl(bucket: String, objectKey: String): String {
        val host = config?.host
        if (!host.isNullOrEmpty()) return host.trimEnd('/') + "/" + objectKey
        val endpoint = config?.endpoint.orEmpty()
        val scheme = if (endpoint.startsWith("http://")) "http://" else "https://"
        val domain = endpoint.removePrefix("https://").removePrefix("http://").trimEnd('/')
        return "$scheme$bucket.$domain/$objectKey"
    }
}
