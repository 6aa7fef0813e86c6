/*
 * Builds the item endpoint requests. Each method fills a JSONObject, turns it into a request body
 * with the inherited getRequestBody, calls the matching AppApiManager.itemService endpoint and
 * composes the result with RxSchedulersHelper.io_main(). Methods without parameters send an empty
 * JSON object. itemService must be set before any call, or the !! throws.
 */
package app.item.api

import app.date.Logger
import basemodule.JsonRequestBuilder
import com.taltevan.base.entity.EmptyDataRes
import com.taltevan.base.entity.HttpResult
import com.taltevan.common.entity.ListResponse
import com.calnero.mzt.entity.ItemBean
import com.calnero.mzt.entity.res.HomeItemIndexResBean
import com.calnero.mzt.entity.res.HomeItemInfoResBean
import com.calnero.mzt.net.AppApiManager
import http.rx.RxSchedulersHelper
import io.reactivex.rxjava3.core.Observable
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList

class ItemRepository : JsonRequestBuilder(), ItemApi {
    override fun getHomeItemIndex2(): Observable<HttpResult<HomeItemIndexResBean>> {
        return AppApiManager.itemService!!.getHomeItemIndex(getRequestBody(JSONObject()))
            .compose(RxSchedulersHelper.io_main())
    }

    override fun getCenterList(
        itemType: String,
        pageNo: Int,
        pageSize: Int
    ): Observable<HttpResult<ListResponse<ItemBean>>> {
        val body = JSONObject()
        // If a put throws, the error is logged and the request still goes out with only the keys
        // added so far, for example just itemType.
        try {
            body.put("itemType", itemType)
            body.put("pageNo", pageNo)
            body.put("pageSize", pageSize)
        } catch (e: JSONException) {
            Logger.LogUtils2.error(e.message!!)
        }

        // pageNo and pageSize are sent unchecked, so any range limits are left to the server.
        return AppApiManager.itemService!!.getCenter(getRequestBody(body))
            .compose(RxSchedulersHelper.io_main())
    }


    override fun getRecommendList(): Observable<HttpResult<List<ItemBean>>> {
        return AppApiManager.itemService!!.getRecommend(getRequestBody(JSONObject()))
            .compose(RxSchedulersHelper.io_main())
    }

    override fun getItemList2(): Observable<HttpResult<ArrayList<ItemBean>>>{
        return AppApiManager.itemService!!.getItemList(getRequestBody(JSONObject()))
            .compose(RxSchedulersHelper.io_main())
    }


    override fun feedback2(content: String): Observable<HttpResult<EmptyDataRes>> {
        val body = JSONObject()
        try {
            body.put("content", content)
            // terminalType is always 2 whatever the caller passes, so the body looks like
            // {"content":"...","terminalType":2}.
            body.put("terminalType", 2)
        } catch (e: JSONException) {
            Logger.LogUtils2.error(e.message!!)
        }

        return AppApiManager.itemService!!.feedback(getRequestBody(body))
            .compose(RxSchedulersHelper.io_main())
    }


    override fun getHomeItemInfo2(): Observable<HttpResult<HomeItemInfoResBean>> {
        return AppApiManager.itemService!!.getHomeItemInfo(getRequestBody(JSONObject()))
            .compose(RxSchedulersHelper.io_main())
    }

}
