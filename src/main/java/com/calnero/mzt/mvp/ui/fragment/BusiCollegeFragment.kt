/*
 * The business college page: CollegePresenter's banner, recommended courses and the famous
 * courses (subject 3); a course opens its page (CollegePresenter.openCourse).
 */
package com.calnero.mzt.mvp.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calnero.mzt.R
import com.calnero.mzt.entity.BusiCollegeBean
import com.calnero.mzt.mvp.presenter.CollegePresenter
import com.calnero.mzt.mvp.ui.adapter.BusiCollegeAdapter
import com.taltevan.common.CommonFragment
import com.taltevan.course.entity.Course
import com.trello.rxlifecycle4.LifecycleTransformer
import contract.CollegeContract

class BusiCollegeFragment : CommonFragment<CollegePresenter>(), CollegeContract.BusiIView,
    BusiCollegeAdapter.BusiCollegeListener {

    override fun getLayoutId(): Int = R.layout.fragment_college_page

    override fun createPresenter(): CollegePresenter? = CollegePresenter(this)

    override fun <T> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle()

    override fun initView(view: View) {
        view.findViewById<RecyclerView>(R.id.fragment_college_list).layoutManager = LinearLayoutManager(requireContext())
    }

    override fun initData(savedInstanceState: Bundle?) {
        mIPresenter?.loadHomeData(1, PAGE_SIZE)
    }

    override fun showBusiPage(data: List<BusiCollegeBean>?) {
        view?.findViewById<RecyclerView>(R.id.fragment_college_list)?.adapter =
            BusiCollegeAdapter(data.orEmpty().toMutableList(), this)
    }

    override fun showFamousCourses(list: List<Course>?, total: Int) {
        val recycler = view?.findViewById<RecyclerView>(R.id.fragment_college_list) ?: return
        (recycler.adapter as? BusiCollegeAdapter)?.updateFamousCourses(recycler, list?.toMutableList())
    }

    override fun onBannerClick() {
    }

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
