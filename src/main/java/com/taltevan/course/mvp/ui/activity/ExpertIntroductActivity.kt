/*
 * A screen that introduces a course's expert, built only from the Course passed in the intent
 * under the key "subject". initView sets up the back button, sizes the top image and hides the
 * arrow and VIP parts of the shared top layout. initData then fills that layout with the course
 * image, name and learner count, plus the expert's avatar, name and title. It also fills two web
 * views with HTML that begins with htmlHead. No presenter is created.
 */
package com.taltevan.course.mvp.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.taltevan.base.glide.loadWithPlaceholder
import com.taltevan.common.CommonActivity
import com.taltevan.common.widgets.NoScrollWebView
import com.taltevan.common.widgets.TitleImageBarView
import com.taltevan.course.R
import com.taltevan.course.entity.Course
import com.taltevan.course.entity.htmlHead
import com.taltevan.course.mvp.ui.view.VipView
import com.trello.rxlifecycle4.LifecycleTransformer
import presenter.ExpertIntroductPresenter
import app.date.ScreenUtils

class ExpertIntroductActivity:  CommonActivity<ExpertIntroductPresenter>() {
  override fun getLayoutId(): Int {
    return R.layout.course_activity_expert_introduct
  }

  override fun onCustomSetup() {
  }

  override fun <T : Any?> bindLifecycle(): LifecycleTransformer<T> {
    return bindToLifecycle<T>()
  }

  override fun initView() {
    ///返回按钮
    this.findViewById<TitleImageBarView>(R.id.course_activity_base_special_title_bar)
      .setOnTitleImageBarViewCallBack(
        object : TitleImageBarView.OnTitleImageBarViewCallBack {
          override fun onBackClick() {
            finish()
          }
        }
      )
    // Multiplying before dividing keeps a 750:350 ratio without integer truncation: a
    // 1080-pixel-wide screen gives 1080 * 350 / 750 = 504 pixels, whereas 350 / 750 alone would be
    // 0.
    findViewById<ImageView>(R.id.course_view_ming_special_top_layout_image).layoutParams.height =
      ScreenUtils.getScreenWidth() * 350 / 750
    findViewById<ImageView>(R.id.course_view_ming_special_top_layout_image_arrow).visibility =
      View.GONE
    findViewById<VipView>(R.id.ming_special_top_vip_layout).visibility = View.GONE
  }

  override fun initData() {
    // The course must arrive as a Parcelable extra under "subject"; without it the activity closes
    // before any view is filled.
    val course = intent.getSerializableExtra("subject") as? Course
    if (course == null) {
      finish()
      return
    }
    val topImage = findViewById<ImageView>(R.id.course_view_ming_special_top_layout_image)
    topImage.loadWithPlaceholder(course.picPropaganda, R.mipmap.common_icon_hor_default)
    findViewById<TextView>(R.id.course_view_ming_special_top_layout_subject).text = course.name
    findViewById<TextView>(R.id.course_view_ming_special_top_layout_num).text =
      "${course.learnCount}人学过"
    // The section label is set here in code rather than taken from the layout.
    findViewById<TextView>(R.id.course_view_ming_special_speaker_layout_type).text = "专家简介"

    val topHeadImage = findViewById<ImageView>(R.id.course_view_ming_special_speaker_layout_head)
    topHeadImage.loadWithPlaceholder(
      course.expertVo?.avatarPath, R.mipmap.course_default_expert_imag
    )
    findViewById<TextView>(R.id.course_view_ming_special_speaker_layout_name).text =
      course.expertVo?.name
    findViewById<TextView>(R.id.course_view_ming_special_speaker_layout_title).text =
      course.expertVo?.title
    // A null base URL means relative links inside the fragment are not resolved against any site;
    // prefixing htmlHead gives both web views the same head content.
    findViewById<NoScrollWebView>(R.id.course_view_ming_special_speaker_layout_introduct)
      .loadDataWithBaseURL(
        null,
        htmlHead + (course.expertVo?.introduction ?: ""),
        "text/html",
        "UTF-8",
        ""
      )
    // The second web view shows the course's own introduction with the same htmlHead prefix.
    findViewById<NoScrollWebView>(R.id.course_view_ming_special_speaker_layout_remak).loadDataWithBaseURL(
        null,
        htmlHead + course.subjectIntroduction,
        "text/html",
        "UTF-8",
        ""
      )
  }

  /**
   * Returning null leaves this screen without a presenter, so everything it shows comes from the
   * intent extra.
   */
  override fun createPresenter(): ExpertIntroductPresenter? {
    return null
  }
}
