/*
 * Holds the shared binding logic for chat rows. bindMessageWithPrevious runs a fixed sequence: it
 * marks received messages read, shows a time label when enough time has passed since the previous
 * message, and loads the sender's avatar. It then hands the body to the implementer's bindContent
 * and attaches an avatar click for received messages. Implementers supply only bindContent and the
 * avatar and time views. loadImage helps image holders by downloading a missing thumbnail before
 * sizing and showing it. Every image load uses the application context and is skipped when that
 * context is null.
 */
package com.taltevan.working.mvp.ui.im.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.date.ClickThrottle
import app.date.ScreenUtils
import chatimage.ChatImageSizer
import chatimage.RelativeTimeFormatter
import cn.jpush.im.android.api.callback.DownloadCompletionCallback
import cn.jpush.im.android.api.content.ImageContent
import cn.jpush.im.android.api.enums.MessageDirect
import cn.jpush.im.android.api.model.Message
import cn.jpush.im.android.api.model.UserInfo
import cn.jpush.im.api.BasicCallback
import com.taltevan.common.AppConfig
import com.taltevan.common.H5Navigator
import com.taltevan.common.entity.PatientBean
import com.taltevan.working.PatientSelection
import com.taltevan.working.R
import com.taltevan.working.WorkingTableApplication
import com.calnero.basemodule.glide.GlideApp
import java.io.File
import jp.wasabeef.glide.transformations.CropSquareTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

interface ChatItemBinder2 {

    abstract fun bindContent(message: Message)

    /**
     * prev is the message shown just before this one, or null for the first row; it only affects
     * the time label.
     */
    fun bindMessageWithPrevious(message: Message, prev: Message?) {
        setReadReceipt(message)
        showTopTime(message, prev)
        showHeadIcon(message.fromUser)
        bindContent(message)
        bindHeadClick(message)
    }

    open fun bindHeadClick(message: Message) {
        if (message.direct == MessageDirect.receive) {
            getHeadImage().setOnClickListener {
                onHeadClick(message, it)
            }
        }
    }

    private fun onHeadClick(message: Message, it: View?) {
        // A true result from ClickThrottle ends the click without navigating.
        if (ClickThrottle.getLastClickTime()) return
        // The sender's user name is passed as the pid for the detail page.
        val pid = message.fromUser.userName
        H5Navigator.openPidDetail(pid)
    }

    open fun bindReadReceipt(message: Message, tvReadReceipt: TextView) {
    }

    fun getHeadImage(): ImageView
    fun getTopTimeView(): TextView


    private fun setReadReceipt(message: Message) {
        // Only received messages that are not yet read get marked. The callback ignores the
        // result, so a failed mark is not retried here.
        if (message.direct == MessageDirect.receive && !message.haveRead()) {
            message.setHaveRead(object : BasicCallback() {
                override fun gotResult(responseCode: Int, responseMessage: String) {
                }
            })
        }
    }

    fun loadImage(message: Message, imgPic: ImageView) {
        var content = message.content
        // The message must carry ImageContent; any other content makes this cast throw.
        content = content as ImageContent
        val thumbnailPath = content.localThumbnailPath

        // A missing or empty local thumbnail triggers a download. The image is shown only if the
        // download reports code 0; otherwise the view is left unchanged.
        if (thumbnailPath == null || thumbnailPath.isEmpty()) {
            content.downloadThumbnailImage(
                message,
                object : DownloadCompletionCallback() {
                    override fun onComplete(responseCode: Int, responseMessage: String, file: File) {
                        if (responseCode == 0) {

                            // The sizer works from the downloaded file's path and the view, and
                            // its result supplies both the override size and the Glide target.
                            val params =
                                ChatImageSizer.scaleFromPath(file.path, imgPic)
                            val context = WorkingTableApplication.instance.context
                            if (context != null) {

                                GlideApp.with(context)
                                    .load(file)
                                    .centerCrop()
                                    .transform(RoundedCornersTransformation(ScreenUtils.dp2px(4f), 0))
                                    .override(params.layoutParams.width, params.layoutParams.height)
                                    .into(params)

                            }
                        }
                    }
                })
        } else {
            val params = ChatImageSizer.scaleFromPath(thumbnailPath, imgPic)
            val context = WorkingTableApplication.instance.context
            if (context != null) {

                GlideApp.with(context)
                    .load(thumbnailPath)
                    .centerCrop()
                    .transform(RoundedCornersTransformation(ScreenUtils.dp2px(4f), 0))
                    .override(params.layoutParams.width, params.layoutParams.height).into(params)

            }
        }
    }

    /**
     * Picks the avatar in priority order: the logged-in user's own avatar, then a non-blank avatar
     * from the patient map, then the user info's avatar file when an avatar name is set, and
     * finally the default icon. Each matched branch returns once it has started its load.
     */
    private fun showHeadIcon(info: UserInfo?) {
        val context = WorkingTableApplication.instance.context
        val corner = ScreenUtils.dp2px(4f)
        // With a null info, info?.userName is null and toString turns it into the string null.
        val userName = info?.userName.toString()
        if (userName == AppConfig.userValue?.uid) {
            context?.let {
                GlideApp.with(it).load(AppConfig.userValue?.avatarUrl)
                    .centerCrop()
                    .error(R.mipmap.common_head_ic)
                    .fallback(R.mipmap.common_head_ic)
                    .placeholder(R.mipmap.common_head_ic)
                    .transform(CropSquareTransformation()).transform(RoundedCornersTransformation(corner, 0))
                    .into(getHeadImage())
            }
            return
        }

        val patientBean: PatientBean? = PatientSelection.getPatientMap()?.get(userName)
        if (patientBean != null) {
            val avatar = patientBean.avatar
            if (avatar?.isNotBlank() == true) {


                context?.let {

                    GlideApp.with(it).load(avatar).transform(CropSquareTransformation())
                        .transform(RoundedCornersTransformation(corner, 0)).into(getHeadImage())
                    return
                }
            }
        }
        val avatar = info?.avatar
        // Loads avatarFile rather than the avatar string; if that load fails, the default icon
        // with the same transforms is shown.
        if (info != null && avatar != null && avatar.isNotEmpty() == true) {
            context?.let {

                GlideApp.with(it).load(info.avatarFile)
                    .error(

                        GlideApp.with(it).load(R.mipmap.common_head_def_ic)
                            .transform(CropSquareTransformation())
                            .transform(RoundedCornersTransformation(corner, 0))
                    )
                    .transform(CropSquareTransformation())
                    .transform(RoundedCornersTransformation(corner, 0))
                    .into(getHeadImage())
            }
            return
        }

        context?.let {

            GlideApp.with(it).load(R.mipmap.common_head_def_ic).transform(CropSquareTransformation())
                .transform(RoundedCornersTransformation(corner, 0)).into(getHeadImage())
        }

    }


    private fun showTopTime(msg: Message, lastMsg: Message?) {

        val tvTopTime = getTopTimeView()
        // The label is hidden first so a recycled row does not keep an earlier one.
        tvTopTime.visibility = View.GONE
        // The first message always gets a label, since there is nothing to compare it against.
        if (lastMsg == null) {
            tvTopTime.text = (msg.createTime)
                .let(RelativeTimeFormatter::formatTimeLabel)
            tvTopTime.visibility = View.VISIBLE
            return
        }
        // For example, a createTime of 1_000_000 after a previous 600_000 differs by 400_000 and
        // shows a label. A gap of exactly 300_000 does not, because the test is strictly greater.
        val createTime = msg.createTime
        // Show the time label only when more than five minutes passed since the previous message
        if (createTime - lastMsg.createTime > 300_000) {
            tvTopTime.text = (createTime)
                .let(RelativeTimeFormatter::formatTimeLabel)
            tvTopTime.visibility = View.VISIBLE
        }
    }


}
