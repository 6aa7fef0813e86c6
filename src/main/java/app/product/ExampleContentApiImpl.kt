/*
 * Requests an example text for a message type. The MsgTypeEnum is turned into a numeric type code,
 * sent as the only field through mtCommonService, and the result gets the ioMain transformer.
 */
package app.product

import com.taltevan.base.entity.HttpResult
import com.taltevan.common.entity.type.MsgTypeEnum
import com.taltevan.working.entity.res.ExampleContentRes
import com.taltevan.working.net.ServiceProvider
import basemodule.JsonRequestBuilder
import http.rx.SchedulerTransformers
import io.reactivex.rxjava3.core.Observable
import org.json.JSONException
import org.json.JSONObject
import app.date.Logger

class ExampleContentApiImpl : JsonRequestBuilder(), ExampleContentService {

    override fun getExampleContent(type: MsgTypeEnum): Observable<HttpResult<ExampleContentRes>> {
        val body = JSONObject()
        try {
            // The enum's own code is sent (NOTICE 4, MEDICATION_REMINDER 5, FOLLOW_UP_REMINDER 6),
            // so FOLLOW_UP_REMINDER sends {"type":6}.
            body.put("type", type.type)
        } catch (e: JSONException) {
            Logger.log(e.message!!)
        }

        return ServiceProvider.mtCommonService!!.getAppTextExample(createBody(body))
            .compose(SchedulerTransformers.ioMain())
    }
}
