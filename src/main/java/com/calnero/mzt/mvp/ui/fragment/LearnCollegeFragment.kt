/*
 * The learning college page: CollegePresenter's banner, channel tabs with the recommended audio
 * course, and course rows. A channel opens its course list (SubjectListActivity; the small-video
 * channel the small-video list), a course its page (CollegePresenter.openCourse).
 * CollegePageFragment holds the set-up it shares with the business college page (BusiCollegeFragment).
 */
package com.calnero.mzt.mvp.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.route.CourseRouter
import com.calnero.mzt.R
import com.calnero.mzt.entity.LearnCollegeBean
import com.calnero.mzt.mvp.presenter.CollegePresenter
import com.calnero.mzt.mvp.ui.activity.SubjectListActivity
import com.calnero.mzt.mvp.ui.adapter.LearnCollegeAdapter
import com.taltevan.common.CommonFragment
import com.taltevan.course.entity.Channel
import com.taltevan.course.entity.Course
import com.trello.rxlifecycle4.LifecycleTransformer
import contract.CollegeContract

/** What both college pages set up alike: the page layout with its course list, and CollegePresenter. */
abstract class CollegePageFragment : CommonFragment<CollegePresenter>(), CollegeContract.CollegeView {

    override fun getLayoutId(): Int = R.layout.fragment_college_page

    override fun createPresenter(): CollegePresenter? = CollegePresenter(this)

    override fun <T> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle()

    override fun initView(view: View) {
        view.findViewById<RecyclerView>(R.id.fragment_college_list).layoutManager = LinearLayoutManager(requireContext())
    }
}

class LearnCollegeFragment : CollegePageFragment(), CollegeContract.LearnIView,
    LearnCollegeAdapter.LearnCollegeListener {

    override fun initData(savedInstanceState: Bundle?) {
        mIPresenter?.loadLearnPage()
    }

    override fun showLearnPage(data: List<LearnCollegeBean>?) {
        view?.findViewById<RecyclerView>(R.id.fragment_college_list)?.adapter = LearnCollegeAdapter(data.orEmpty(), this)
    }

    override fun onChannelClick(channel: Channel) {
        // The small-video channel (7) opens as the small-video list, as CourseLauncher opens its courses.
        if (channel.id == 7) return CourseRouter.openSmallVideo(null)
        SubjectListActivity.startActivity(requireContext(), channel.name.orEmpty(), channel.id ?: return)
    }

    override fun onCourseClick(course: Course?) {
        mIPresenter?.openCourse(context, course)
    }
}
