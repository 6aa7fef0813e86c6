/*
 * Handles the intent from a custom notification that carries a serialized Umeng message under
 * "msg". If the "delete" flag is true, the dismissal is reported through UTrack; otherwise the
 * click is reported and PushJumpActivity is opened with the message's extra. onCreate and
 * onNewIntent both go through handleIntent, so an instance that is reused still acts on its new
 * intent. Every path ends in finish, so the activity never stays open.
 */
package com.taltevan.push.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import app.date.Logger
import com.taltevan.common.mvp.ui.activity.PushJumpActivity
import com.taltevan.push.R
import com.umeng.message.UTrack
import com.umeng.message.entity.UMessage
import org.json.JSONObject

class CustomPushActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Portrait is locked only below API 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.push_activity_custom)
        // Tapping the root image closes the screen.
        findViewById<ImageView>(R.id.push_act_push_custom_root).setOnClickListener {
            finish()
        }
        Logger.log("自定义通知接收消息 onCreate ")
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Logger.log("自定义通知接收消息 onNewIntent ")
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        // A missing intent or an empty "msg" extra means there is nothing to report, so the
        // activity just closes.
        if (intent == null) {
            finish()
            return
        }
        val msgStr = intent.getStringExtra("msg")
        if (msgStr.isNullOrEmpty()) {
            finish()
            return
        }

        val uMessage = UMessage(JSONObject(msgStr))
        // The "delete" extra defaults to false, so an intent without it counts as a click.
        if (intent.getBooleanExtra("delete", false)) {
            UTrack.getInstance(applicationContext).trackMsgDismissed(uMessage)
            Logger.log("自定义通知接收消息 已忽略 ")
            finish()
        } else {
            UTrack.getInstance(applicationContext).trackMsgClick(uMessage)
            Logger.log("自定义通知接收消息 已点击跳转 ")
            PushJumpActivity.launchFromPush(this, uMessage.extra)
            finish()
        }
    }
}
