/*
 * The business college page: CollegePresenter's banner, recommended courses and the famous
 * courses (subject 3); a course opens its page (CollegePresenter.openCourse).
 */
package com.calnero.mzt.mvp.ui.fragment

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.calnero.mzt.R
import com.calnero.mzt.entity.BusiCollegeBean
import com.calnero.mzt.mvp.ui.adapter.BusiCollegeAdapter
import com.taltevan.course.entity.Course
import contract.CollegeContract

class BusiCollegeFragment : CollegePageFragment(), CollegeContract.BusiIView,
    BusiCollegeAdapter.BusiCollegeListener {

    override fun initData(savedInstanceState: Bundle?) {
        // Asks the presenter for the page, with PAGE_SIZE (10) as the second argument.
        mIPresenter?.loadHomeData(1, PAGE_SIZE)
    }

    override fun showBusiPage(data: List<BusiCollegeBean>?) {
        // Each call installs a new BusiCollegeAdapter, so a repeated answer replaces the whole
        // list rather than merging. Null data gives an empty adapter.
        view?.findViewById<RecyclerView>(R.id.fragment_college_list)?.adapter =
            BusiCollegeAdapter(data.orEmpty().toMutableList(), this)
    }

    override fun showFamousCourses(list: List<Course>?, total: Int) {
        // Famous courses update the current adapter in place. The update is dropped when the view
        // is gone or showBusiPage has not yet set a BusiCollegeAdapter.
        val recycler = view?.findViewById<RecyclerView>(R.id.fragment_college_list) ?: return
        (recycler.adapter as? BusiCollegeAdapter)?.updateFamousCourses(recycler, list?.toMutableList())
    }

    override fun onBannerClick() {
    }

    /**
     * Courses tapped in the recommended list and in the famous grid open through the same
     * presenter call.
     */
    override fun onCourseClicked(course: Course?) {
        mIPresenter?.openCourse(context, course)
    }

    override fun onCourseSelected(course: Course?) {
        mIPresenter?.openCourse(context, course)
    }

    private companion object {
        const val PAGE_SIZE = 10
    }
}
