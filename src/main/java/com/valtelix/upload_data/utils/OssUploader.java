/*
 * Uploads a local file to an OSS bucket with a resumable upload and returns its address, either
 * the plain endpoint-plus-key URL or a time-limited signed one. The constructor builds the client
 * once from the given config. Whenever the client needs credentials, it fetches temporary ones
 * from the configured STS server and decrypts the response with a key derived from the stored
 * token, nonce and app id. Each upload keeps checkpoint data in a private record directory and
 * reports success or failure to ExamEventLogger.
 */
package com.valtelix.upload_data.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.calnero.basemodule.BaseApp;
import com.calnero.basemodule.module.CredentialBean;
import com.calnero.basemodule.networks.bean.OssUploadConfigBean;
import com.calnero.basemodule.utils.AppUtils;
import com.valtelix.upload_data.upload.UploadConstant;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import api.client.ApiConfig;
import app.probe.prefs.AppDataStore;
import app.report.ExamEventLogger;
import app.utils.AesCipher;
import app.utils.DigestUtil;
import app.utils.LogUtil;

public class OssUploader {
    public OSS client;
    public OssUploadConfigBean config;

    /**
     * The client is built here, so config must already hold the bucket endpoint and the STS server
     * URL before construction.
     */
    public OssUploader(OssUploadConfigBean config) {
        this.config = config;
        initClient();
    }

    public enum OssDirType {
        default_dir, //默认目录
        scan_source_img, //上传原图
        scan_source_video, //上传原视频
        scan_doctor_apply, //诊断申请
        public_space //公共空间
    }

    /**
     * 上传结果：状态和文件地址
     */
    public class UploadResult {
        public int status;
        public String url;
    }


    /**
     * Returns a new UploadResult on every call. On failure its url stays null and its status keeps
     * the int default 0. Status is set to 1 only after resumableUpload returns.
     */
    public UploadResult upload(String filePath, boolean isSign) {
        UploadResult uploadResult = new UploadResult();
        File file = new File(filePath);
        File recordDir = getRecordDir();
        // The object key joins the configured directory and the bare file name, so /sdcard/a.jpg
        // with directory scan gives scan/a.jpg. Files with the same name in different folders
        // therefore map to the same key.
        String key = config.getOss_object_dir() + File.separator + file.getName();

        // Passing the record directory lets the SDK store upload progress there, so a repeated
        // upload of the same file to the same key can continue instead of restarting.
        ResumableUploadRequest request = new ResumableUploadRequest(config.getOss_public_bucket(), key, filePath, recordDir.getAbsolutePath());
        int status = 1;
        try {
            ResumableUploadResult result = client.resumableUpload(request);
            status = result.getStatusCode();
            // The unsigned address is the endpoint string followed directly by the key.
            String url = config.getOss_public_bucket_end_point() + key;
            uploadResult.status = UploadConstant.OSS_UPLOAD_SUCCESS;
            if (isSign) {
                // The expiry is 5 * 60 * 60 = 18000 seconds, so the signed link works for five
                // hours after it is created.
                url = client.presignConstrainedObjectURL(config.getOss_public_bucket(), key, 5 * 60 * 60);
            }
            uploadResult.url = url;
            ExamEventLogger.reportOssUploadStatus(true, url);
            return uploadResult;
        } catch (ClientException | ServiceException e) {
            e.printStackTrace();
            ExamEventLogger.reportOssUploadStatus(false, e.getMessage());
            String message = e.getClass().getSimpleName() + ":" + e.getMessage();

            LogUtil.e("oss上传失败" + message + ", code = " + status);
        } catch (Exception e) {
            // Other exceptions are reported and logged the same way, but without a printed stack
            // trace.
            ExamEventLogger.reportOssUploadStatus(false, e.getMessage());
            String message = e.getClass().getSimpleName() + ":" + e.getMessage();
            LogUtil.e("oss上传失败" + message + ", code = " + status);
        }
        return uploadResult;
    }


    public final File getRecordDir() {
        // The directory sits under the app's private path and is created on first use. The result
        // of mkdirs is not checked.
        String dir = AppUtils.privatePath(BaseApp.getInstance()) + File.separator + "/oss_record/";
        File ret = new File(dir);
        if (!ret.exists()) {
            ret.mkdirs();
        }
        return ret;
    }

    public final void initClient() {
        // The SDK calls this provider whenever it needs credentials. Any exception inside is
        // caught and turned into a null token.
        OSSFederationCredentialProvider provider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {

                try {
                    // 从sts_server_url获取临时凭证，响应内容需解密后解析
                    URL stsUrl = new URL(config.getSts_server_url());

                    HttpURLConnection conn = (HttpURLConnection) stsUrl.openConnection();
                    conn.setRequestMethod("GET");
                    conn.addRequestProperty("encoding", "utf-8");
                    // The token, app id and nonce sent here are the same values read again below
                    // to build the decryption key, so they must stay unchanged between the request
                    // and the decryption.
                    conn.addRequestProperty("Authorization", "Bearer " + AppDataStore.getInstance().getToken());
                    conn.addRequestProperty("App-Id", AppDataStore.getInstance().getAppId());
                    conn.addRequestProperty("Nonce", AppDataStore.getInstance().getNonce());
                    conn.addRequestProperty("sdkDeviceCode", String.valueOf(AppDataStore.getInstance().getDeviceCode()));
                    conn.addRequestProperty("appName", AppUtils.getAppProcessName(BaseApp.getInstance()));
                    conn.addRequestProperty("sdkVersion", AppDataStore.getInstance().getSdkVersion());
                    InputStream inputStream = conn.getInputStream();
                    String jsonText = IOUtils.readStreamAsString(inputStream, "utf-8");
                    // The cipher key is the lowercased digest of token, nonce and app id,
                    // concatenated in that order. The IV is the first half of that key, so a
                    // 32-character key gives a 16-character IV.
                    String key = DigestUtil.digest(AppDataStore.getInstance().getToken() + AppDataStore.getInstance().getNonce() + AppDataStore.getInstance().getAppId()).toLowerCase();
                    String iv = key.substring(0, key.length() / 2);
                    String res = AesCipher.decrypt(jsonText, key, iv);
                    JSONObject jsonObject = new JSONObject(res);
                    // The decrypted text is a JSON object whose data field holds the access key
                    // id, secret, security token and expiration handed to the SDK.
                    CredentialBean tokenJson = JSON.parseObject(jsonObject.getString("data"), CredentialBean.class);

                    return new OSSFederationToken(tokenJson.getAccessKeyId(),
                            tokenJson.getAccessKeySecret(),
                            tokenJson.getSecurityToken(),
                            tokenJson.getExpiration());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        };

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(ApiConfig.connectTimeout); // 连接超时
        conf.setSocketTimeout(ApiConfig.connectTimeout); // socket超时
        // At most five requests run at once, and each failed request is retried up to three times.
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(3); // 失败后最大重试次数


        // This is the same endpoint that upload uses to build unsigned URLs.
        client = new OSSClient(BaseApp.getInstance(), config.getOss_public_bucket_end_point(), provider, conf);
    }
}
