/*
 * The item data source: the home item index and info, item centre pages, recommended items, the
 * item list and feedback. Implemented by ItemRepository.
 */
package app.item.api

import com.calnero.mzt.entity.ItemBean
import com.calnero.mzt.entity.res.HomeItemIndexResBean
import com.calnero.mzt.entity.res.HomeItemInfoResBean
import com.taltevan.base.entity.EmptyDataRes
import com.taltevan.base.entity.HttpResult
import com.taltevan.common.entity.ListResponse
import io.reactivex.rxjava3.core.Observable

interface ItemApi {
    fun getHomeItemIndex2(): Observable<HttpResult<HomeItemIndexResBean>>

    fun getCenterList(itemType: String, pageNo: Int, pageSize: Int): Observable<HttpResult<ListResponse<ItemBean>>>

    fun getRecommendList(): Observable<HttpResult<List<ItemBean>>>

    fun getItemList2(): Observable<HttpResult<ArrayList<ItemBean>>>

    fun feedback2(content: String): Observable<HttpResult<EmptyDataRes>>

    fun getHomeItemInfo2(): Observable<HttpResult<HomeItemInfoResBean>>
}
