/*
 * Logs each HTTP exchange: the request's method, URL, headers and body, then the response's URL,
 * status, decrypted JSON and elapsed time. The response body is read through peekBody, so the same
 * response is returned with its body still unread for the converter downstream. Decryption uses
 * the same key and IV derivation as the response converter but runs without checking the stored
 * credentials.
 */
package com.calnero.basemodule.networks.config;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import app.utils.LogUtil;
import app.utils.AesCipher;
import app.utils.DigestUtil;
import app.utils.JsonFormatter;
import app.probe.prefs.AppDataStore;

public class LoggingInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {

        //这个chain里面包含了request和response，所以你要什么都可以从这里拿
        Request request = chain.request();

        RequestBody requestBody = request.body();

        String content = null;
        if (requestBody != null){
            Buffer buffer = new Buffer();
            // Copies the request body into a separate buffer so it can be logged as text; the
            // charset comes from the content type and falls back to UTF-8.
            requestBody.writeTo(buffer);
            Charset charset = StandardCharsets.UTF_8;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(StandardCharsets.UTF_8);

            }
            content = buffer.readString(charset);
        }

        LogUtil.logHttp("\n OkhttpLog:request" + String.format("发送请求\nmethod：%s\nurl：%s\nheaders: %s\nbody：%s", request.method(), request.url(), request.headers(), content));

        long t1 = System.nanoTime();//请求发起的时间

        Response response = chain.proceed(request);
        long t2 = System.nanoTime();//收到响应的时间
        // The peek limit is Integer.MAX_VALUE bytes, so in practice the whole body is copied.
        String rawData = response.peekBody(2147483647L).string();
        //下面开始对返回的数据进行处理
        String sortString = AppDataStore.getInstance().getToken() + AppDataStore.getInstance().getNonceKey() + AppDataStore.getInstance().getAppId();
        String md5s = DigestUtil.hash(sortString);
        //大写转小写
        md5s = md5s.toLowerCase();
        //摘要作为密钥
        //IV向量
        String ivs = md5s.substring(0, md5s.length() / 2);
        String decrypt = AesCipher.decrypt(rawData,md5s,ivs);

        // Nanoseconds are divided by one million to give milliseconds, so 12,500,000 ns prints as
        // 12.5ms.
        LogUtil.logHttp("\n OkhttpLog:response" + String.format("接收响应: [%s][%s] %n返回json:【%s】%n %.1fms", response.request().url(), response.code(),
                JsonFormatter.format(decrypt), (t2 - t1) / 1e6d));


        return response;

    }
}
