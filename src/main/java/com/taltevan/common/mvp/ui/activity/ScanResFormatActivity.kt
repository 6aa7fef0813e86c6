/*
 * Turns a scanned JSON payload into one of three work routes and then closes itself. initData
 * parses the "scan_res" extra and takes the first matching case: head "2" goes to redeemCoupon,
 * from "3" goes to submitId, and businessType "card_once" goes to redeemCard. Each handler checks
 * its key value, opens the route through WorkRoutes and finishes. A blank key finishes without
 * routing.
 */
package com.taltevan.common.mvp.ui.activity

import android.content.pm.ActivityInfo
import android.os.Build

import com.taltevan.common.CommonActivity
import com.taltevan.common.R
import com.trello.rxlifecycle4.LifecycleTransformer

import app.contract.FeedContracts
import presenter.ScanResFormatPresenter
import app.route.WorkRoutes

/**
 * 扫码结果跳转页面
 */
class ScanResFormatActivity : CommonActivity<ScanResFormatPresenter>(), FeedContracts.View2 {

    /**
     * 扫描登陆
     */
    private fun submitId(id: String?) {
        if (id == null || id.isBlank()) {
            finish()
            return
        }
        WorkRoutes.openScanLogin(id)
        finish()
    }

    /**
     * 计次核销
     */
    private fun redeemCard(code: String?, checkNum: Int, expireDays: Int) {
        if (code == null || code.isBlank()) {
            finish()
            return
        }
        WorkRoutes.openCountWriteOff(code, checkNum, expireDays)
        finish()
    }

    /**
     * 核销券码
     */
    private fun redeemCoupon(body: String?) {
        if (body == null || body.isBlank()) {
            finish()
            return
        }
        // The body is a JSON string nested inside the outer payload, so it is parsed a second time
        // to reach couponCode.
        val json = try { org.json.JSONObject(body) } catch (e: org.json.JSONException) { finish(); return }
        val couponCode = json.optString("couponCode")
        if (couponCode == null || couponCode.isBlank()) {
            finish()
            return
        }
        WorkRoutes.openWriteOff(couponCode)
        finish()
    }

    override fun <T : Any?> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle()
    }

    override fun getLayoutId(): Int {
        return R.layout.common_activity_scan_res_format
    }

    override fun initView() {
        /**
         * 屏幕的显示版本低于 Oreo, 强制竖屏
         */
        if (Build.VERSION.SDK_INT < 26) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun initData() {
        val content = intent.getStringExtra("scan_res")
        // A missing or empty extra closes the screen before any JSON parsing.
        if (content == null || content.isEmpty()) {
            finish()
            return
        }
        val payload = try { org.json.JSONObject(content) } catch (e: org.json.JSONException) { finish(); return }
        val head = payload.optString("head")
        // Each branch returns, so order decides the route: a payload with both head "2" and from
        // "3" goes only to the coupon path. If no branch matches, the activity stays open.
        if (head != null && !head.isBlank() && "2" == head) {
            redeemCoupon(payload.optString("body"))
            return
        }
        val from = payload.optString("from")
        if (from != null && !from.isBlank() && "3" == from) {
            val id = payload.optString("id")
            submitId(id)
            return
        }

        //计次核销
        val businessType = payload.optString("businessType")
        if (businessType != null && !businessType.isBlank() && "card_once" == businessType) {
            val data = payload.optString("data")
            // Here data holds another JSON string with the count write-off fields; for example
            // {"code":"A1","checkNum":3} gives checkNum 3 and expireDays 0.
            val cardJson = try { org.json.JSONObject(data) } catch (e: org.json.JSONException) { finish(); return }
            val code = cardJson.optString("code")
            val checkNum = cardJson.optInt("checkNum", 0)
            val expireDays = cardJson.optInt("expireDays", 0)
            redeemCard(code, checkNum, expireDays)
            return
        }
    }

    override fun createPresenter(): ScanResFormatPresenter? {
        return ScanResFormatPresenter(this)
    }

    override fun onCustomSetup() {

    }
}
