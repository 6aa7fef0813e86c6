/*
 * Retrofit interface of the item endpoints: the home item index and info, the item centre pages,
 * recommended items, the item list and feedback. Every call is a POST of the JSON body made by
 * JsonRequestBuilder to "item/<action>.do"; the reply is the HttpResult envelope.
 */
package api

import com.calnero.mzt.entity.ItemBean
import com.calnero.mzt.entity.res.HomeItemIndexResBean
import com.calnero.mzt.entity.res.HomeItemInfoResBean
import com.taltevan.base.entity.EmptyDataRes
import com.taltevan.base.entity.HttpResult
import com.taltevan.common.entity.ListResponse
import io.reactivex.rxjava3.core.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface ItemService {
    @POST("item/getHomeItemIndex.do")
    fun getHomeItemIndex(@Body body: RequestBody): Observable<HttpResult<HomeItemIndexResBean>>

    @POST("item/getCenter.do")
    fun getCenter(@Body body: RequestBody): Observable<HttpResult<ListResponse<ItemBean>>>

    @POST("item/getRecommend.do")
    fun getRecommend(@Body body: RequestBody): Observable<HttpResult<List<ItemBean>>>

    @POST("item/getItemList.do")
    fun getItemList(@Body body: RequestBody): Observable<HttpResult<ArrayList<ItemBean>>>

    @POST("item/feedback.do")
    fun feedback(@Body body: RequestBody): Observable<HttpResult<EmptyDataRes>>

    @POST("item/getHomeItemInfo.do")
    fun getHomeItemInfo(@Body body: RequestBody): Observable<HttpResult<HomeItemInfoResBean>>
}
