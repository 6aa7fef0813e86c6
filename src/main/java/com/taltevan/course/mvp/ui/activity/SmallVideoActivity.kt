/*
 * A short-video screen that plays a fixed video URL in a CustomVideoView, with a fixed cover image
 * loaded by Glide. initData posts CourseEvent.COURSE_STOP on the default EventBus before setting
 * up the player. Back presses, pausing and destruction each call a static Jzvd method before
 * falling through to the default handling.
 */
package com.taltevan.course.mvp.ui.activity

import android.view.View
import cn.jzvd.Jzvd
import com.taltevan.common.CommonActivity
import com.taltevan.common.event.CourseEvent
import com.taltevan.course.R
import com.taltevan.course.mvp.ui.view.video.CustomVideoView
import com.calnero.basemodule.glide.GlideApp
import com.trello.rxlifecycle4.LifecycleTransformer
import app.course.CourseContracts
import org.greenrobot.eventbus.EventBus
import presenter.CoursePresenter

class SmallVideoActivity : CommonActivity<CoursePresenter>(), CourseContracts.CourseView {
  override fun getLayoutId(): Int {
    return R.layout.course_activity_small_video
  }


  override fun initView() {}

  override fun initData() {
    EventBus.getDefault()
      .post(CourseEvent.COURSE_STOP)
    findViewById<CustomVideoView>(R.id.course_act_small_jz_video).backButton.setImageResource(R.mipmap.common_back_ic)
    findViewById<CustomVideoView>(R.id.course_act_small_jz_video).setUp(
      "https://vd3.bdstatic.com/mda-jbcku58bvs34kjav/mda-jbcku58bvs34kjav.mp4?playlist=%5B%22hd%22%2C%22sc%22%5D",
      "小视频测试", 0
    )
    // GlideApp.with(this) ties the image request to this activity's lifecycle.
    GlideApp.with(this).load("http://img.jk51.com/img_jk51/167941925.jpeg").into(
      findViewById<CustomVideoView>(R.id.course_act_small_jz_video).posterImageView
    )

    findViewById<CustomVideoView>(R.id.course_act_small_jz_video).backButton.visibility =
      View.VISIBLE


  }

  override fun initStatusBar() {
    setStatusBarColor(R.color.transparent, true)
  }

  override fun onBackPressed() {
    // When Jzvd.backPress() returns true, the back press is consumed and the activity stays open;
    // otherwise the default handling runs.
    if (Jzvd.backPress()) return
    super.onBackPressed()
  }

  override fun onDestroy() {
    // Jzvd.releaseAllVideos() runs before super.onDestroy.
    Jzvd.releaseAllVideos()
    super.onDestroy()
  }

  override fun onPause() {
    Jzvd.goOnPlayOnPause()
    super.onPause()
  }

  override fun onCustomSetup() {
  }

  override fun <T : Any?> bindLifecycle(): LifecycleTransformer<T> {
    return bindToLifecycle<T>()
  }

  override fun createPresenter(): CoursePresenter? {
    // The activity passes itself as the presenter's view, which it can do because it implements
    // CourseContracts.CourseView.
    return CoursePresenter(this)
  }

}
