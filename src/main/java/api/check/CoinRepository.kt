/*
 * Coin API calls: each builds a JSON body, sends it through the shared coin service and returns an
 * Observable. Record and balance calls use io_main scheduling. The task-coin call delivers results
 * on an io thread, so callers must switch threads before touching the UI.
 */
package api.check

import basemodule.JsonRequestBuilder
import com.taltevan.base.entity.HttpResult
import com.taltevan.common.entity.MyCoinBean
import com.taltevan.common.entity.res.CoinRecordListResBean
import com.taltevan.common.net.CommonApiManager
import http.rx.RxSchedulersHelper
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject

class CoinRepository:JsonRequestBuilder(),ActivityRepository {

    override fun getCoinRecords(pageNo: Int, pageSize: Int): Observable<HttpResult<CoinRecordListResBean>> {
        val json = JSONObject()
        json.put("pageNo",pageNo)
        json.put("pageSize",pageSize)
        // coinService is force-unwrapped, so CommonApiManager must be set up before any call here.
        return CommonApiManager.coinService!!.getMyCoinRecord(createBody(json))
            .compose(RxSchedulersHelper.io_main())
    }

    @Throws(JSONException::class)
    override fun getTaskCoin(id: Int): Observable<HttpResult<Any>> {
        val json = JSONObject()
        json.put("id",id)
        return CommonApiManager.coinService!!.getTaskCoin(createBody(json))
            .subscribeOn(Schedulers.newThread())
            .observeOn(Schedulers.io())
    }

    override fun getMyCoin(): Observable<HttpResult<MyCoinBean>> {
        // The balance request carries an empty JSON object as its body.
        return CommonApiManager.coinService!!.getMyCoin(createBody(JSONObject()))
            .compose(RxSchedulersHelper.io_main())
    }
}
