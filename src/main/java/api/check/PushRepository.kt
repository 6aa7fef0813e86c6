/*
 * Sends push requests through ApiManager.pushService: item status, device token registration and
 * binding records. Each request body is a JSONObject passed through createBody. Only
 * updateItemStatus uses ioMain. registerPush subscribes and observes on the io scheduler, and
 * bindRecord observes on a new thread, so their subscribers are called on those background
 * threads.
 */
package api.check

import basemodule.JsonRequestBuilder
import com.taltevan.common.net.ApiManager
import http.rx.SchedulerTransformers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONObject

class PushRepository : JsonRequestBuilder(), CourseRepository {

    override fun updateItemStatus(itemId: String) = JSONObject().apply {
        put("itemId", itemId)
    }.let {
        ApiManager.pushService!!.fetchItemStatus(createBody(it)).compose(SchedulerTransformers.ioMain())
    }

    override fun registerPush(
        token: String
    ) = JSONObject().apply {
        put("deviceToken", token)
    }.let {
        ApiManager.pushService!!.registerDevice(createBody(it))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
    }

    override fun bindRecord(
        description: String?,
        deviceToken: String?,
        success: Boolean,
        uid: String?
    ) = JSONObject().apply {
        // With org.json, putting a null value removes the key, so any null argument among these is
        // left out of the body.
        put("description", description)
        put("deviceToken", deviceToken)
        put("success", success)
        put("uid", uid)
    }.let {
        ApiManager.pushService!!.receiveBinding(createBody(it))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.newThread())
    }
}
