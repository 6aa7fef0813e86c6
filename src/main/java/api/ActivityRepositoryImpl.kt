/*
 * The coin and activity data source: the coin calls go through CoinRepository, the activity list
 * through ActivityService. Each call returns the request unsubscribed, delivering on the main thread.
 */
package api

import api.check.ActivityRepository
import api.check.CoinRepository
import basemodule.JsonRequestBuilder
import com.taltevan.base.entity.HttpResult
import com.taltevan.base.net.ApiClient
import http.rx.RxSchedulersHelper
import io.reactivex.rxjava3.core.Observable
import org.json.JSONObject

class ActivityRepositoryImpl : ActivityRepository by CoinRepository() {

    override fun getActivities(location: Int): Observable<HttpResult<Any>> = activities(location)

    companion object {
        private val service by lazy { ApiClient.getInstance().create(ActivityService::class.java) }

        fun activities(location: Int): Observable<HttpResult<Any>> {
            val json = JSONObject()
            json.put("location", location)
            return service.getActivities(JsonRequestBuilder().createBody(json))
                .compose(RxSchedulersHelper.io_main())
        }
    }
}
