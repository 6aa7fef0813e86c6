/*
 * Shows one subject's courses as a paged list; callers open it through the companion's
 * startActivity, which passes a title and a subject id as intent extras. initView sets up the
 * title bar and registers this activity as the refresh layout's listener; initData then reads the
 * subject id. E1 and x3 set loadType and pageNum and ask the presenter for a page. The presenter
 * answers through showSubjectCourses, which replaces or extends courseList, the list the adapter also
 * holds.
 */
package com.calnero.mzt.mvp.ui.activity

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import contract.CollegeContract
import app.date.ClickThrottle
import com.alibaba.android.arouter.facade.annotation.Route
import com.taltevan.common.CommonActivity
import com.taltevan.common.mvp.ui.view.CustomEmptyView
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.course.entity.Course
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.calnero.mzt.R
import com.calnero.mzt.mvp.presenter.CollegePresenter
import com.calnero.mzt.mvp.ui.adapter.SubjectAdapter
import com.trello.rxlifecycle4.LifecycleTransformer
import org.jetbrains.anko.startActivity
import com.scwang.smart.refresh.layout.api.RefreshLayout

@Route(path = "/app/subjectList")
class SubjectListActivity : CommonActivity<CollegePresenter>(), CollegeContract.SubjectIView, OnRefreshListener, OnLoadMoreListener {
    private var subjectAdapter: SubjectAdapter? = null
    /**
     * The adapter receives this same instance, so it is changed in place and never reassigned.
     */
    private val courseList: MutableList<Course> by lazy { mutableListOf() }
    /**
     * 1 means the next result replaces the list and 2 means it is appended; E1 and x3 set it
     * before each request.
     */
    private var loadType = 1
    private val pageSize = 20
    /**
     * A 1-based page index: E1 resets it to 1 and x3 raises it by one.
     */
    private var pageNum = 1
    private var subjectId: Int? = 0
    private var title = "栏目"
    override fun onCustomSetup() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_subject_list
    }

    override fun initView() {
        // Without this extra the default title value is kept.
        if (intent.hasExtra("title")) {
            title = intent.getStringExtra("title").toString()
            title?.let {
                if (it.isNotEmpty()) {
                    findViewById<TitleTextBarView>(R.id.activity_subject_list_title).setTitleText(title)
                }
            }

        }
        findViewById<TitleTextBarView>(R.id.activity_subject_list_title).setOnTitleTextBarViewCallBack(object :
            TitleTextBarView.TitleBarCallback {
            override fun onBackClick() {
                this@SubjectListActivity.finish()
            }

            override fun onMenuClick() {

            }
        })
        findViewById<SmartRefreshLayout>(R.id.activity_subject_list_refresh_layout).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.activity_subject_list_refresh_layout).setOnLoadMoreListener(this)
        findViewById<RecyclerView>(R.id.activity_subject_list_recycler_view).layoutManager = LinearLayoutManager(this)
        subjectAdapter = SubjectAdapter(courseList, object:
            SubjectAdapter.OnCourseClickListener {
            override fun onCourseSelected(course: Course?) {
                // Taps that ClickThrottle reports as too fast are dropped, so a course is not
                // opened twice.
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                presenter?.openCourse(this@SubjectListActivity, course)
            }
        })
        findViewById<RecyclerView>(R.id.activity_subject_list_recycler_view).adapter = subjectAdapter
    }

    override fun initData() {
        // If the extra is missing, the id is 0.
        subjectId = intent.getIntExtra("subjectId", 0)
        findViewById<SmartRefreshLayout>(R.id.activity_subject_list_refresh_layout).autoRefresh()
        findViewById<TextView>(R.id.activity_medicaltest_learn_count).text = "本周已学3次"
    }

    override fun showSubjectCourses(
        courseList: List<Course>?,
        total: Int,
    ) {
        // The layout call chosen here follows loadType, so it matches the kind of request that
        // produced this result.
        if (loadType == 1) {
            findViewById<SmartRefreshLayout>(R.id.activity_subject_list_refresh_layout).finishRefresh();
        } else {
            findViewById<SmartRefreshLayout>(R.id.activity_subject_list_refresh_layout).finishLoadMore();
        }
        if (courseList != null) {
            // A page-1 result discards the earlier pages before adding; later pages are appended.
            if (loadType == 1) {
                this.courseList.clear()
            }
            if (courseList.size > 0) {
                this.courseList.addAll(courseList);
            }
            // Example: with total 45 and pageSize 20, pages 1, 2 and 3 leave 20, 40 and then 45
            // items, and this branch runs only at 45.
            if (this.courseList.size >= total!!) {
                findViewById<SmartRefreshLayout>(R.id.activity_subject_list_refresh_layout).finishLoadMoreWithNoMoreData();
            }
            subjectAdapter?.notifyDataSetChanged()
        }
        // This runs even when courseList is null, so the empty view reflects the items already
        // held.
        findViewById<CustomEmptyView>(R.id.activity_subject_list_empty_view).showIfEmpty(this.courseList)
    }

    /**
     * Paging restarts at page 1, and the result will replace the list.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadType = 1
        pageNum = 1
        presenter?.loadCourseList(subjectId!!, pageNum, pageSize);
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadType = 2
        // The page number goes up before the request, so after the first load this asks for page
        // 2.
        pageNum++
        presenter?.loadCourseList(subjectId!!, pageNum, pageSize);
    }

    companion object {
        fun startActivity(context: Context, title: String, subjectId: Int) {
            context.startActivity<SubjectListActivity>(
                "title" to title, "subjectId" to subjectId
            )
        }
    }

    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle()
    }

    override fun createPresenter(): CollegePresenter? {
        return CollegePresenter(this)
    }
}
