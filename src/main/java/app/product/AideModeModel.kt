/*
 * Implements AideModeContract's two requests, each sending an empty JSON object as the body
 * through the shared aideModeService and applying RxSchedulersHelper.io_main to the returned
 * stream.
 */
package app.product

import basemodule.JsonRequestBuilder
import com.taltevan.base.entity.HttpResult
import com.taltevan.working.entity.AideBean
import com.taltevan.working.net.WTApiManager
import http.rx.RxSchedulersHelper
import io.reactivex.rxjava3.core.Observable
import org.json.JSONObject

class AideModeModel : JsonRequestBuilder(), AideModeContract {
    override fun bindAideInfo(): Observable<HttpResult<AideBean>> {
        // The !! throws NullPointerException if WTApiManager.aideModeService is null, so it must
        // be set before either call.
        return WTApiManager.aideModeService!!.bindInfo(getRequestBody(JSONObject()))
            .compose(RxSchedulersHelper.io_main())

    }

    override fun apply(): Observable<HttpResult<AideBean>> {
        return WTApiManager.aideModeService!!.apply(getRequestBody(JSONObject()))
            .compose(RxSchedulersHelper.io_main())
    }
}
