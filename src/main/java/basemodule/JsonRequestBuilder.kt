/*
 * Builds OkHttp JSON request bodies that carry a fixed set of app, network and device fields, plus
 * optional business data under "data". All three public methods go through buildRequestBody.
 * createBody and createBodyFromArray start from a fresh JSONObject, while createBodyWithEmptyData
 * fills the caller's object in place.
 */
package basemodule

import android.os.Build
import app.date.AppInfo
import app.date.NetworkInfo2
import com.taltevan.base.BaseConfig
import com.taltevan.base.BaseModuleImpl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

open class JsonRequestBuilder {

    // 统一构建 RequestBody 的通用方法
    private fun buildRequestBody(
        baseJson: JSONObject?, // 可能为 null 或已有数据
        data: Any               // JSONObject 或 JSONArray，其他类型不放入 data
    ): RequestBody {
        // 若传入 null，则新建 JSONObject
        val jsonObj = baseJson ?: JSONObject()
        // A JSONException stops filling at the failing put but is only printed, so the body is
        // still built from whatever keys were added before it.
        try {

            // 1. 应用相关信息
            jsonObj.put("version", AppInfo.version!!)
            jsonObj.put("deviceId", BaseConfig.deviceId)
            jsonObj.put("terminalType", 2) //2: 安卓; 3: iOS;
            jsonObj.put("userId", BaseConfig.userId)
            jsonObj.put("channel", AppInfo.channel)
            jsonObj.put("osType", 1) //1:Android; 2: iOS;

            // 2. 网络相关信息
            jsonObj.put(
                "networkOperator",
                NetworkInfo2.getNetworkOperator(BaseModuleImpl.getInstance2().context)
            )
            jsonObj.put("networkType", NetworkInfo2.getNetworkType(BaseModuleImpl.getInstance2().context))

            // 3. 设备相关信息
            jsonObj.put("deviceBrand", Build.BRAND) // 华为
            jsonObj.put("deviceModel", Build.MODEL) // 荣耀9
            jsonObj.put("osVersion", Build.VERSION.RELEASE.toString()) // 系统版本

            // 4. 业务数据
            if (data is JSONArray) {
                // JSONArray 非空才放
                if (data.length() > 0) {
                    // An empty array, for example JSONArray() with length 0, leaves the "data" key
                    // out entirely instead of sending an empty list.
                    jsonObj.put("data", data)
                }
            } else if (data is JSONObject) {
                // JSONObject 若不为空才放
                if (data.keys().hasNext()) {
                    // An object with no keys is likewise left out, so the request never carries an
                    // empty "data" object.
                    jsonObj.put("data", data)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // 转为 RequestBody
        return jsonObj.toString()
            .toRequestBody("application/json; charset=utf-8".toMediaType())
    }

    // 如果是需要传一个 JSONArray 给后端
    fun createBodyFromArray(jsonArray: JSONArray): RequestBody {
        return buildRequestBody(baseJson = null, data = jsonArray)
    }

    // 如果是需要传一个 JSONObject 给后端(常规用法)
    fun createBody(jsonObj: JSONObject): RequestBody {
        return buildRequestBody(baseJson = null, data = jsonObj)
    }

    // 在传入的 jsonObj 上只填写基础信息，不放入 data
    fun createBodyWithEmptyData(jsonObj: JSONObject): RequestBody {
        // The empty string is neither a JSONArray nor a JSONObject, so no "data" is added. The
        // caller's object is mutated, and its existing keys stay unless they share a name with a
        // common field, such as "version", which put overwrites.
        return buildRequestBody(baseJson = jsonObj, data = "")
    }

    // 常规用法的另一个名字：参数放入 data
    fun getRequestBody(jsonObj: JSONObject): RequestBody = createBody(jsonObj)

    // 调用方已自行放好 data 的 JSONObject：只补充基础信息
    fun getRequestBody2(jsonObj: JSONObject): RequestBody = createBodyWithEmptyData(jsonObj)
}
