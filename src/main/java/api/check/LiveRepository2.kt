/*
 * Implements LiveRepository2 for live streams. Each method packs its arguments into a JSONObject,
 * turns it into a request body with the inherited createBody, and sends it to the matching
 * ApiManager.liveApi endpoint. It returns that call composed with SchedulerTransformers.ioMain().
 * No state is kept between calls, so the methods can be called in any order.
 */
package api.check

import basemodule.JsonRequestBuilder
import com.taltevan.common.net.ApiManager
import http.rx.SchedulerTransformers
import org.json.JSONObject

class LiveRepository2 : JsonRequestBuilder(), LiveRepository {

    /**
     * 获取直播列表
     */
    override fun getLiveStreamingList2(pageNo: Int, pageSize: Int) =
        JSONObject().apply {
            put("pageNo", pageNo)
            put("pageSize", pageSize)
        }.let {
            // The !! throws NullPointerException while ApiManager.liveApi is null, so ApiManager
            // must be set up before any method here runs.
            ApiManager.liveApi!!.getLiveStreamingList(createBody(it)).compose(SchedulerTransformers.ioMain())
        }

    /**
     * 请求体为空，id 未使用
     */
    override fun saveLiveStreamingOpen2(id: String) =
        JSONObject().apply {
        }.let {
            ApiManager.liveApi!!.saveLiveStreamingOpen(createBody(it)).compose(SchedulerTransformers.ioMain())
        }

    /**
     * 查询直播间基本信息
     */
    override fun getLiveStreamingInfo2(id: String) =
        JSONObject().apply {
            put("id", id)
        }.let {
            ApiManager.liveApi!!.getLiveStreamingInfo(createBody(it)).compose(SchedulerTransformers.ioMain())
        }

    /**
     * 保存直播通知
     */
    override fun saveLiveStreamNotification2(id: Int) =
        JSONObject().apply {
            // This id is written as a JSON number, whereas getLiveStreamingInfo2 writes its id as
            // a string.
            put("id", id)
        }.let {
            ApiManager.liveApi!!.saveLiveStreamNotification(createBody(it)).compose(SchedulerTransformers.ioMain())
        }
}
