/*
 * Previews chat images full screen on top of PreviewActivity, tied to the JMessage Message objects
 * the images came from. launch puts the image paths, the messages as JSON and the starting index
 * into the Intent. initData turns that JSON back into msgList, whose indexes are taken to match
 * the path list. On a long press, an image with no local original is downloaded behind a loading
 * dialog and then shown at its full pixel size, and a local original is loaded directly. Saving
 * goes through DialogOfChatSaveImage with the message's local path.
 */
package com.taltevan.working.mvp.ui.im

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory

import app.date.Logger

import cn.jpush.im.android.api.callback.DownloadCompletionCallback
import cn.jpush.im.android.api.callback.ProgressUpdateCallback
import cn.jpush.im.android.api.content.ImageContent
import cn.jpush.im.android.api.model.Message

import com.taltevan.common.mvp.ui.activity.PreviewActivity
import com.calnero.basemodule.glide.GlideApp

import it.sephiroth.android.library.imagezoom.ImageViewTouch

import java.io.File

import com.taltevan.common.dialog.CommonLoadingDialog as LoadingDialog

class ChatPicturePreviewActivity : PreviewActivity() {
    /**
     * Index i holds the message for image i, and the list stays empty when no JSON is passed.
     */
    private val msgList: MutableList<Message> = ArrayList()
    private var downloadDialog: LoadingDialog? = null
    override fun initData() {
        super.initData()
        val jsonStr = intent.getStringExtra(EXTRA_KEY_MSGS)
        // A null or empty string leaves msgList empty, which turns the long press and the save
        // dialog into no-ops.
        if (jsonStr != null && jsonStr != "") {
            msgList.clear()
            msgList.addAll(Message.fromJsonToCollection(jsonStr))
        }
    }

    override fun onCustomSetup() {}
    override fun onItemLongPress(position: Int, imgPath: String, imageView: ImageViewTouch): Boolean {
        // Without messages there is no original to fetch, so the method returns at once.
        if (msgList.isEmpty()) return true

        val msg = msgList[position] ?: return true

        val message = msgList[position]
        val img = message.content as ImageContent
        val localPath = img.localPath
        // No original on disk yet, so fetch it, and the image view is filled in when the download
        // completes.
        if (localPath == null || localPath.isEmpty()) {
            //下载原图
            downloadOriginal(msg, imageView)
            return true
        } else {
            // The view already shows the local original, so nothing needs reloading.
            if (img.localPath == imgPath) {
                return true
            }

            //显示清晰图
            val tmpOpts = BitmapFactory.Options()
            // Decodes only the header to get the width and height without allocating pixels. Glide
            // then loads at exactly that size, so a 4000x3000 file shows at 4000x3000 rather than
            // at the view's size.
            tmpOpts.inJustDecodeBounds = true
            BitmapFactory.decodeFile(img.localPath, tmpOpts)
            GlideApp.with(this)
                .load(img.localPath)
                .override(tmpOpts.outWidth, tmpOpts.outHeight)
                .into(imageView)
            // Returns false only in this branch, where the image view was reloaded.
            return false
        }
    }

    /**
     * 下载原图到本地
     */
    private fun downloadOriginal(message: Message, imageView: ImageViewTouch) {
        Logger.log("ChatPicturePreviewActivity - 下载原图...")

        val img = message.content as ImageContent
        // Returns when an original is already on disk or this message already has a progress
        // callback, so repeated long presses don't start a second download.
        if (img.localPath != null || message.isContentDownloadProgressCallbackExists) {
            return
        }

        when {
            // The dialog is created once and reused for later downloads.
            downloadDialog == null -> downloadDialog = LoadingDialog(this)
        }
        downloadDialog?.show()
        // percent runs from 0.0 to 1.0, and the dialog closes at 1.0 or in the completion
        // callback, whichever comes first.
        message.setOnContentDownloadProgressCallback(object : ProgressUpdateCallback() {
            override fun onProgressUpdate(percent: Double) {
                //百分比进度值（[0.0, 1.0])
                if (percent >= 1.0) {
                    downloadDialog?.dismiss()
                }
            }
        })

        img.downloadOriginImage(message, object : DownloadCompletionCallback() {
            override fun onComplete(errCode: Int, errMsg: String, file: File) {
                // errCode 0 means success, and the same bounds-only decode as the long-press path
                // then sizes the load.
                if (errCode == 0) {

                    downloadDialog?.dismiss()
                    if (this@ChatPicturePreviewActivity.isFinishing || this@ChatPicturePreviewActivity.isDestroyed) return

                    val options = BitmapFactory.Options()
                    options.inJustDecodeBounds = true
                    BitmapFactory.decodeFile(file.path, options)

                    GlideApp.with(this@ChatPicturePreviewActivity)
                        .load(file)
                        .override(options.outWidth, options.outHeight)
                        .into(imageView)



                } else {
                    // On error the dialog closes and the image view keeps what it showed.
                    downloadDialog?.dismiss()

                }
            }
        })
    }

    override fun onDestroy() {
        // Closes the dialog if a download is still running when the activity goes away.
        downloadDialog?.dismiss()
        super.onDestroy()
    }

    companion object {
        /**
         * The same key is written by launch and read by initData.
         */
        private val EXTRA_KEY_MSGS = "msg_list"

        /**
         * 启动一个图片预览的界面
         *
         * @param pathList        大图的url或本地路径
         * @param messageListJson 大图对应消息列表的JSON
         * @param position        当前显示的大图索引
         */
        fun launch(
            activity: Activity,
            pathList: ArrayList<String>, messageListJson: String?,
            position: Int
        ) {
            // An empty path list starts nothing.
            if (pathList.isEmpty()) return

            val i = Intent(activity, ChatPicturePreviewActivity::class.java)
            i.putExtra("img_list", pathList)
            i.putExtra(EXTRA_KEY_MSGS, messageListJson)
            // Deleting is turned off for chat images, and img_list_position is the index shown
            // first.
            i.putExtra("is_show_delete", false)
            i.putExtra("img_list_position", position)

            activity.startActivity(i)
        }
    }

    /**
     * 保存图片
     */
    override fun showSaveDialog(position: Int) {
        if (msgList.isEmpty()) return

        val msg = msgList[position] ?: return

        val content = msgList[position].content as ImageContent
        // A message without a local path shows no dialog, so only downloaded originals can be
        // saved.
        val path = content.localPath ?: return

        DialogOfChatSaveImage(path)
            .show(supportFragmentManager, "save_img")
    }
}
