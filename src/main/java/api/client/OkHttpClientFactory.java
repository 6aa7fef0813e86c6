/*
 * Builds the OkHttpClient used for API calls, with a 10 MiB disk cache, automatic retry on
 * connection failure and the timeouts from ApiConfig. Its first interceptor adds the auth token,
 * app id, nonce, device code, process name and SDK version from AppDataStore to every request. For
 * POST requests it also swaps the body for an AES-encrypted copy keyed from the token, nonce and
 * app id. Outside publishEnv 3 a logging interceptor is added after it.
 */
package api.client;

import com.calnero.basemodule.BaseApp;
import com.calnero.basemodule.networks.config.LoggingInterceptor;
import com.calnero.basemodule.utils.AppUtils;

import app.probe.prefs.AppDataStore;
import app.utils.AesCipher;
import app.utils.DigestUtil;
import app.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

public class OkHttpClientFactory {
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * The cache directory and the Cache are created once, when the class loads; 1024 * 1024 * 10
     * gives a limit of 10,485,760 bytes.
     */
    public static File cacheDir = new File(BaseApp.getInstance().getApplicationContext().getCacheDir().getAbsolutePath(), "MyCache"); //缓存文件夹
    public static Cache cache = new Cache(cacheDir, 1024 * 1024 * 10); //设置对应缓存配置

    public static OkHttpClient createClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .cache(cache)
                .retryOnConnectionFailure(true); //设置OkHttp自带的重试机制
        builder.writeTimeout(ApiConfig.writeTimeout, TimeUnit.MILLISECONDS); //写的超时时间
        builder.connectTimeout(ApiConfig.connectTimeout, TimeUnit.MILLISECONDS);//连接超时
        builder.readTimeout(ApiConfig.readTimeout, TimeUnit.MILLISECONDS); //读的超时时间
        List<Interceptor> interceptors = builder.interceptors();
        if (BaseApp.publishEnv != 3) {
            interceptors.add(new LoggingInterceptor()); // OKHttp 日志拦截
        }

        // Inserted at index 0 so it runs before the logging interceptor, which therefore logs the
        // added headers and the encrypted body.
        interceptors.add(0, chain -> { //拦截器，请求
            String app_id = AppDataStore.getInstance().getAppId();
            String token = AppDataStore.getInstance().getToken();
            Request request = chain.request();
            Request.Builder requestBuilder = request.newBuilder();
            //【下面是添加请求头的操作】

            String nonce = AppDataStore.getInstance().getNonce();
            requestBuilder.addHeader("Authorization", "Bearer " + token)
                    .addHeader("App-Id", app_id)
                    .addHeader("Nonce", nonce)
                    .addHeader("sdkDeviceCode", String.valueOf(AppDataStore.getInstance().getDeviceCode()))
                    .addHeader("appName", AppUtils.getAppProcessName(BaseApp.getInstance()))
                    .addHeader("sdkVersion", AppDataStore.getInstance().getSdkVersion());

            //【下面是post方法，对参数加密的操作】
            if (request.method().equals("POST")) {
                String md5Orinal = token + nonce + app_id; // 未md5加密前的字符串：md5Orinal
                // The key is the lowercased MD5 of token + nonce + app id, and the IV is its first
                // half, so changing the concatenation order changes both; a 32-character hex
                // digest gives a 16-character IV.
                String secretKey = DigestUtil.md5(md5Orinal).toLowerCase();
                String iv = secretKey.substring(0, secretKey.length() / 2);
                String bodyStr = bodyToString(request.body());
                String serJson = AesCipher.encrypt(bodyStr, secretKey, iv);  // 加密
                LogUtil.e("okhttp:——serJson= " + serJson);

                // Only POST bodies are replaced; other methods keep their body and only gain the
                // headers.
                RequestBody reqBody = RequestBody.create(JSON_MEDIA_TYPE, serJson);
                requestBuilder.post(reqBody);
            }
            Request newRequest = requestBuilder.build();
            return chain.proceed(newRequest);
        });
        return builder.build();
    }

    /**
     * Serializes a request body to a UTF-8 string and returns an empty string if writing fails, in
     * which case the empty string is what gets encrypted.
     */
    public static String bodyToString(final RequestBody body) {
        try {
            final Buffer buffer = new Buffer();
            body.writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "";
        }
    }
}
