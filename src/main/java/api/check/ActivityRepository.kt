/*
 * The coin and activity data source: coin records, claiming a task's coins, the coin balance, and
 * the activities (banners) shown at a place of the app. Implemented by CoinRepository (coins) and
 * ActivityRepositoryImpl (all of it).
 */
package api.check

import api.ActivityRepositoryImpl
import com.taltevan.base.entity.HttpResult
import com.taltevan.common.entity.MyCoinBean
import com.taltevan.common.entity.res.CoinRecordListResBean
import io.reactivex.rxjava3.core.Observable

interface ActivityRepository {
    fun getCoinRecords(pageNo: Int, pageSize: Int): Observable<HttpResult<CoinRecordListResBean>>

    fun getTaskCoin(id: Int): Observable<HttpResult<Any>>

    fun getMyCoin(): Observable<HttpResult<MyCoinBean>>

    /** The activities shown at a place of the app (location 4: the poster screens). */
    fun getActivities(location: Int): Observable<HttpResult<Any>> = ActivityRepositoryImpl.activities(location)
}
