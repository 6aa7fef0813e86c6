/*
 * Details of one live stream (route /course/MYLiveDetailActivity, String extra "liveId"), the
 * page that H5Navigator.dispatchLiveAction opens for a live of status 3. LiveCoursePresenter loads
 * the stream (live/getLiveStreamingInfo) and the page shows its title; when the stream names where
 * it is watched (a WeChat mini program or an outside link), the watch button goes there the way
 * dispatchLiveAction does for a stream to be opened by its terminal type. A stream that could not
 * be loaded closes the page.
 */
package com.taltevan.course.mvp.ui.activity

import android.view.View
import android.widget.TextView
import app.contract.LiveCourseContract
import app.date.ClickThrottle
import app.date.ToastUtils3
import app.presenter.LiveCoursePresenter
import com.alibaba.android.arouter.facade.annotation.Route
import com.taltevan.common.CommonActivity
import com.taltevan.common.H5Navigator
import com.taltevan.common.entity.AdCourse
import com.taltevan.common.entity.LiveBean
import com.taltevan.common.entity.PushNewsBean
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.course.R
import com.trello.rxlifecycle4.LifecycleTransformer

/**
 * 直播详情
 */
@Route(path = "/course/MYLiveDetailActivity")
class MYLiveDetailActivity : CommonActivity<LiveCoursePresenter>(), LiveCourseContract.PushJumpView {

    private var live: LiveBean? = null

    override fun getLayoutId(): Int = R.layout.course_activity_live_detail

    override fun createPresenter(): LiveCoursePresenter? = LiveCoursePresenter(this)

    override fun <T> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle()

    override fun initView() {
        findViewById<TitleTextBarView>(R.id.course_act_live_detail_title_bar)
            .setTitleText("直播详情")
            .setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                override fun onBackClick() {
                    finish()
                }
            })
        findViewById<TextView>(R.id.course_act_live_detail_watch).setOnClickListener {
            if (ClickThrottle.getLastClickTime()) return@setOnClickListener
            val bean = live ?: return@setOnClickListener
            // Status 2 is the one dispatchLiveAction opens by terminal type.
            H5Navigator.dispatchLiveAction(bean.id.toString(), 2, bean.terminalType, bean.miniProgramAppId, bean.jumpLink)
        }
    }

    override fun initData() {
        val liveId = intent.getStringExtra("liveId")
        if (liveId.isNullOrBlank()) {
            finish()
            return
        }
        mPresenter?.loadLive(liveId)
    }

    override fun onLiveResult(success: Boolean, liveBean: LiveBean?) {
        // The presenter answers a failed request with a null stream.
        if (!success || liveBean == null) {
            ToastUtils3.show("直播信息获取失败")
            finish()
            return
        }
        live = liveBean
        findViewById<TextView>(R.id.course_act_live_detail_name).text = liveBean.title
        findViewById<TextView>(R.id.course_act_live_detail_watch).visibility =
            if (liveBean.terminalType == null) View.GONE else View.VISIBLE
    }

    // This page collects nothing, so collectCourse's answer never comes.
    override fun onJumpResult(success: Boolean, isJoin: Boolean, itemId: String, course: AdCourse?, pushNews: PushNewsBean?) {}
}
