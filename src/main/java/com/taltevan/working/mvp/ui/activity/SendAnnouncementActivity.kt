/*
 * Publishes a clinic announcement after the user confirms it, and shows how many pushes remain
 * this month. initData asks ClinicConfigPresenter for the clinic config, and onClinicConfigLoaded turns
 * the remaining count into a highlighted line. The send button goes through onSendClick, which
 * checks the text and opens a confirmation dialog. Confirming shows loading and calls
 * publishAnnouncement, and the presenter answers through onAnnouncementPublished, which hides
 * loading and closes the screen on success. A live counter shows the content length as the user
 * types.
 */
package com.taltevan.working.mvp.ui.activity

import android.graphics.Color
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.taltevan.common.CommonActivity
import com.taltevan.common.dialog.OnlyTitleDialog
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.taltevan.working.entity.ClinicConfigInfo
import com.taltevan.working.mvp.presenter.ClinicConfigPresenter
import com.trello.rxlifecycle4.LifecycleTransformer
import mvp.contract.AnnouncementContract
import app.date.ClickThrottle
import app.date.ScreenUtils
import app.date.ToastUtils3

/**
 * 发布公告
 */
class SendAnnouncementActivity : CommonActivity<ClinicConfigPresenter>(), AnnouncementContract.AnnouncementView {


    override fun getLayoutId(): Int {
        return R.layout.wt_activity_send_announcement_edit
    }

    override fun initView() {
        //标题bar
        findViewById<TitleTextBarView>(R.id.wt_act_send_msg_edit_title).apply {
            this.setTitleText("发布公告")
            // The title bar's back action simply closes the screen.
            this.setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                override fun onBackClick() {
                    finish()
                }
            })
        }
        findViewById<EditText>(R.id.wt_act_send_announcement_content).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The counter shows the untrimmed length, so spaces and line breaks count.
                val content = findViewById<EditText>(R.id.wt_act_send_announcement_content).text.toString()
                findViewById<TextView>(R.id.wt_act_send_announcement_content_num).text =
                    "${content.length}"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {


            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        //点击发送
        findViewById<TextView>(R.id.wt_act_send_msg_edit_btn).setOnClickListener {
            onSendClick(this, it)
        }
    }

    override fun initData() {
        // The presenter may be null, in which case no config loads and the push-count row keeps
        // its layout visibility.
        getPresenter2()?.loadClinicConfig()
    }


    override fun onPause() {
        super.onPause()
        // Loading and the keyboard are dismissed on every pause, so a pending send's spinner is
        // gone if the user leaves and returns.
        showLoading(false)
        //关闭键盘
        ScreenUtils.hideKeyboard(findViewById<EditText>(R.id.wt_act_send_announcement_content))
    }


    override fun onCustomSetup() {
    }

    override fun createPresenter() = ClinicConfigPresenter(this)


    override fun <T : Any?> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle()
    }

    override fun onAnnouncementPublished(isSuccess: Boolean) {
        // Loading is hidden on both outcomes, but only success shows a toast and finishes; on
        // failure the text stays for another try.
        showLoading(false)
        if(isSuccess){
            ToastUtils3.showToast("公告发布成功")
            finish()
        }
    }

    override fun onClinicConfigLoaded(isSuccess: Boolean, bean: ClinicConfigInfo?) {
        // A failed load or a null bean leaves the push-count row untouched.
        if(isSuccess && bean!=null){
            showPushCount(bean.noticePushMaxCount - bean.noticePushCurrentCount)
        }
    }

    /**
     * 显示推送次数
     */
    private fun showPushCount(count:Int){
        findViewById<LinearLayout>(R.id.wt_act_send_msg_edit_push_num_view).let{
            it.visibility = View.VISIBLE
            val txt = "本月还可推送通知 $count 次"
            val spanStr = SpannableString(txt);
            //次数数字的起始和结束位置
            val start = 9
            // The count begins after the eight-character prefix and a space, so start is 9. For
            // count 12 the text is "本月还可推送通知 12 次" and the span covers indices 9 to 11, the digits
            // "12".
            val end = start + count.toString().length
            // Only the digits are coloured red; the rest of the line keeps the TextView's colour.
            val colorSpan = ForegroundColorSpan(Color.parseColor("#ff0000"));
            spanStr.setSpan(
                colorSpan,
                start,
                end,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            );
            findViewById<TextView>(R.id.wt_act_send_msg_edit_push_num).text = spanStr
        }
    }


    companion object {

        /**
         * 提交编辑内容
         */
        private fun onSendClick(activity: SendAnnouncementActivity, v: View) {
            // A true result from the throttle drops the click, which stops repeated taps from
            // opening several dialogs.
            if (ClickThrottle.getLastClickTime()) return

            //检查内容是否编辑
            val content = activity.findViewById<EditText>(R.id.wt_act_send_announcement_content).text.toString().trim()
            // The check uses the trimmed text, so content of only whitespace is rejected with a
            // toast.
            if (content.isNullOrEmpty()) {
                ToastUtils3.showToast("请编辑云诊所公告内容")
                return
            }

            //弹窗确定
            OnlyTitleDialog.newInstance("您确定要发布此条公告么？",object: OnlyTitleDialog.Listener { //确定
                override fun onDoneClick() {

                    //显示加载
                    activity.showLoading(true)
                    // The untrimmed text is sent together with the checkbox state, and the result
                    // comes back through onAnnouncementPublished.
                    activity.getPresenter2()?.publishAnnouncement(
                        activity.findViewById<EditText>(R.id.wt_act_send_announcement_content).text.toString(),
                        activity.findViewById<CheckBox>(R.id.wt_act_send_announcement_mini_check_box).isChecked
                    )
                }

            })
                .show(activity.supportFragmentManager, "send_announcement")

        }
    }
}
