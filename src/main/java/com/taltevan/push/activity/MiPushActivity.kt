/*
 * onCreate sets the layout and makes a tap on the root view close the screen; onMessage does the
 * actual work from the click intent. Every path in onMessage ends in finish, whether the body is
 * empty, the extra is empty, the jump succeeds or parsing throws.
 */
package com.taltevan.push.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import app.date.Logger
import com.taltevan.common.mvp.ui.activity.PushJumpActivity
import com.taltevan.push.R
import com.umeng.message.UmengNotifyClickActivity
import com.umeng.message.entity.UMessage
import org.json.JSONObject

/**
 * 推送通知点击后拉起的 Activity
 * 从 Intent 中提取 body（友盟推送 JSON），解析 extra 后启动 PushJumpActivity
 */
class MiPushActivity : UmengNotifyClickActivity() {
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The portrait lock applies only below API 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.push_activity_mi)
        findViewById<View>(R.id.push_act_push_mi_root)
            .setOnClickListener { finish() }
    }

    /**
     * The superclass call runs first; only after it returns is the "body" JSON read and parsed.
     */
    override fun onMessage(intent: Intent) {
        super.onMessage(intent)
        val body = intent.getStringExtra("body")
        if (body.isNullOrEmpty()) {
            finish()
            return
        }
        Logger.info("MiPushActivity", body)
        try {
            val uMessage = UMessage(JSONObject(body))
            val extra = uMessage.extra
            // Without a non-empty extra there is no jump target, so the activity closes without
            // navigating.
            if (extra == null || extra.isEmpty()) {
                finish()
                return
            }
            PushJumpActivity.launchFromPush(this, extra)
            finish()
        } catch (e: Exception) {
            Logger.error("MiPushActivity", "推送通知点击解析失败：${e.message}")
            finish()
        }
    }
}
