/*
 * Retrofit interface of the coin endpoints: coin balance, coin records and task coins. Every call is a POST of the JSON body made by
 * JsonRequestBuilder to "coin/<action>.do"; the reply is the HttpResult envelope.
 */
package com.taltevan.common.net

import com.taltevan.base.entity.HttpResult
import com.taltevan.common.entity.MyCoinBean
import com.taltevan.common.entity.res.CoinRecordListResBean
import io.reactivex.rxjava3.core.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface CoinService {
    @POST("coin/getMyCoinRecord.do")
    fun getMyCoinRecord(@Body body: RequestBody): Observable<HttpResult<CoinRecordListResBean>>

    @POST("coin/getTaskCoin.do")
    fun getTaskCoin(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("coin/getMyCoin.do")
    fun getMyCoin(@Body body: RequestBody): Observable<HttpResult<MyCoinBean>>
}
