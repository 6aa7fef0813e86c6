/*
 * Decrypts and parses Retrofit response bodies. The raw body is read once as UTF-8. If token,
 * nonce key and app id are all stored, it is AES-decrypted with a key derived from them; otherwise
 * a code-1 BaseModule error is serialized and parsed in place of the body. If the adapter cannot
 * parse the result, a JSON object with a code field becomes a BaseModule, and anything else ends
 * in an exception.
 */
package com.calnero.basemodule.networks.config;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.calnero.basemodule.module.BaseModule;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

import app.utils.LogUtil;
import app.utils.AesCipher;
import app.utils.DigestUtil;
import app.probe.prefs.AppDataStore;

public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    public final TypeAdapter<T> adapter;

    public GsonResponseBodyConverter(TypeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        //拿到原始数据
        String rawData = new String(value.bytes(), StandardCharsets.UTF_8);
        LogUtil.log("*******获取原始数据：" + rawData);
        BaseModule baseModule = checkParams();
        String resultData = rawData;
        // An empty body with all credentials present also takes the else branch, where toJson of
        // the null BaseModule gives the text null.
        if (baseModule == null && !TextUtils.isEmpty(rawData)) {
            String sortString = AppDataStore.getInstance().getToken()
                    + AppDataStore.getInstance().getNonceKey()
                    + AppDataStore.getInstance().getAppId();

            String md5Str = DigestUtil.hash(sortString).toLowerCase();
            // The whole lowercase digest is the key and its first half is the IV; for a
            // 32-character digest the IV is its first 16 characters.
            String cIv = md5Str.substring(0, md5Str.length() / 2);

            resultData = AesCipher.decrypt(rawData, md5Str, cIv);
        } else {
            resultData = new Gson().toJson(baseModule);
        }
        LogUtil.log("*******解析后数据：" + resultData);

        //这里返回的json是你那个修改好后的json
        try {
            return adapter.fromJson(resultData);
        } catch (Exception e) {
            logResponse(rawData, resultData);
            try {
                JSONObject jsonObject = new JSONObject(resultData);
                String codeText = jsonObject.optString("code");
                if (!TextUtils.isEmpty(codeText)) {
                    // Keeps the server's code and msg when the payload does not match T; getInt or
                    // getString on a missing or non-numeric field throws JSONException, handled
                    // below.
                    BaseModule response = new BaseModule<>();
                    response.code = jsonObject.getInt("code");
                    response.msg = jsonObject.getString("msg");
                    return (T) response;

                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                logResponse(rawData, resultData);
                throw new ApiException(-1, e1.getMessage());
            }
            // A JSON object without a code field rethrows the original parse failure.
            throw e;
        }
    }

    /**
     * Checks token, then app id, then nonce key, and reports only the first missing one; returns
     * null when all three are present, which is what enables decryption.
     */
    public final BaseModule checkParams() {
        BaseModule baseModule = new BaseModule();
        baseModule.code = 1;
        if (TextUtils.isEmpty(AppDataStore.getInstance().getToken())) {
            baseModule.msg = "用户token不能为空";
            return baseModule;
        }
        if (TextUtils.isEmpty(AppDataStore.getInstance().getAppId())) {
            baseModule.msg = "App-Id不能为空";
            return baseModule;
        }
        if (TextUtils.isEmpty(AppDataStore.getInstance().getNonceKey())) {
            baseModule.msg = "nonceKey不能为空";
            return baseModule;
        }
        return null;
    }

    public final void logResponse(String rawData, String resultData) {
    }
}
