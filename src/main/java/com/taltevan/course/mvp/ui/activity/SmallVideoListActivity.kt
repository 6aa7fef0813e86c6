/*
 * Shows a vertically paging list of short course videos, one item per screen, and moves playback
 * as the user swipes. initView pairs a LinearLayoutManager with a PagerSnapHelper and registers
 * the activity for child attach events. initData asks the presenter for courses, and the results
 * come back through onCoursesLoaded, which fills the adapter and stores haveMore. When an item
 * leaves the window, it is released shortly afterwards, and updateCurrentPlayer activates the
 * newly visible item and may ask for the next page. Adapter callbacks for select, collect and play
 * go to the presenter, and the like and collect results refresh both the adapter data and the
 * holder at currentPosition.
 */
package com.taltevan.course.mvp.ui.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import com.alibaba.android.arouter.facade.annotation.Route
import com.taltevan.common.CommonActivity
import com.taltevan.common.entity.ListResponse
import com.taltevan.common.event.CourseEvent
import com.taltevan.course.R
import com.taltevan.course.entity.Course
import com.taltevan.course.mvp.ui.adapter.SmallVideoListActAdapter
import com.trello.rxlifecycle4.LifecycleTransformer
import app.course.SmallVideoListContract.SmallVideoListView
import kotlinx.android.synthetic.main.course_activity_small_video_list.*
import org.greenrobot.eventbus.EventBus
import app.course.presenter.SmallVideoListPresenter
import app.date.LogUtils

@Route(path = "/course/SmallVideoDetailActivity")
class SmallVideoListActivity() : CommonActivity<SmallVideoListPresenter>(), SmallVideoListView, RecyclerView.OnChildAttachStateChangeListener, SmallVideoListActAdapter.OnCourseActionListener {

    /**
     * Read from the intent in initData; a missing or empty value makes the list start from the
     * first page.
     */
    private var courseId: String? = null
    /**
     * Adapter position of the last activated item. It starts at 0, so item 0 counts as current and
     * is never reactivated by updateCurrentPlayer until the position changes.
     */
    private var currentPosition = 0;
    /**
     * Last course passed to onCourseSelected, kept so the same id is not sent to the presenter
     * twice in a row.
     */
    private var currentCourse: Course? = null
    /**
     * Set by each successful onCoursesLoaded; while false, loadMoreIfNeeded never requests another
     * page.
     */
    private var haveMore: Boolean = true;

    override fun getLayoutId(): Int {
        return R.layout.course_activity_small_video_list;
    }

    override fun initView() {
        course_act_small_video_list_back.setOnClickListener { onBackClicked(); }
        act_course_small_video_list_recycler.layoutManager = LinearLayoutManager(applicationContext)
        act_course_small_video_list_recycler.isNestedScrollingEnabled = false;

        // The snap helper makes every scroll settle on a single item, so the first visible
        // position is the item on screen.
        PagerSnapHelper().attachToRecyclerView(act_course_small_video_list_recycler)
        act_course_small_video_list_recycler.adapter = SmallVideoListActAdapter(this)

        // This registration is the only route into onChildViewDetachedFromWindow, and so into
        // updateCurrentPlayer and paging.
        act_course_small_video_list_recycler.addOnChildAttachStateChangeListener(this)
    }

    override fun initData() {
        EventBus.getDefault().post(CourseEvent.COURSE_STOP);
        courseId = intent.getStringExtra("courseId");
        // With no course id, the first page is loaded with loadMore false; otherwise the presenter
        // loads a list starting from that course.
        if (courseId.isNullOrEmpty()) {
            presenter?.loadCourses(false)
        } else {
            presenter?.loadCoursesFrom(courseId!!)
        }
    }


    override fun initStatusBar() {
        this.setStatusBarColor(R.color.transparent, true);
    }

    override fun onCustomSetup() {
    }

    override fun createPresenter(): SmallVideoListPresenter? {
        return SmallVideoListPresenter(this)
    }

    override fun <T : Any?> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle<T>()
    }

    override fun onBackPressed() {
        try {
            // A true result consumes the back press and keeps the activity open; an Error thrown
            // here is swallowed and falls through to the normal back handling.
            if (Jzvd.backPress()) {
                return;
            }
        } catch (e: Error) {
        }
        super.onBackPressed()
    }

    override fun onCourseSelected(course: Course) {
        // Repeated selection callbacks for the course that is already current return here without
        // a presenter call.
        if (currentCourse != null && currentCourse!!.id == course.id) {
            return
        }
        currentCourse = course;
        presenter?.updateCurrentCourse(course.id!!)
    }

    override fun onCourseCollect(course: Course) {
        showLoading(true)
        presenter?.collectCourse(course.id!!)
    }

    override fun onCollectUpdated(isCollect: Boolean, courseId: String) {
        // Hides the loading state shown by onCourseCollect, then updates both the adapter's data
        // and the holder at currentPosition so the visible item matches.
        showLoading(false)
        (act_course_small_video_list_recycler.adapter as SmallVideoListActAdapter).refreshCollect(courseId)
        val viewHolderForAdapterPosition = act_course_small_video_list_recycler.findViewHolderForAdapterPosition(currentPosition)
        (viewHolderForAdapterPosition as? SmallVideoListActAdapter.SmallVideoItemView)?.refreshCollect(courseId)
    }

    override fun onLikeUpdated(isLike: Boolean, courseId: String) {
        showLoading(false)
        (act_course_small_video_list_recycler.adapter as SmallVideoListActAdapter).refreshLike(courseId)
        val viewHolderForAdapterPosition = act_course_small_video_list_recycler.findViewHolderForAdapterPosition(currentPosition)
        (viewHolderForAdapterPosition as? SmallVideoListActAdapter.SmallVideoItemView)?.refreshLike(courseId)

    }

    override fun onCourseLike(course: Course) {
        showLoading(true)
        presenter?.likeCourse(course.id!!)
    }

    override fun onCoursesLoaded(isSuccess: Boolean, isLoadMore: Boolean, listResponse: ListResponse<Course>?, haveMore: Boolean) {
        showLoading(false)
        // On failure only the loading state is cleared; the list, empty view and haveMore stay as
        // they were.
        if (!isSuccess) {
            return;
        }
        // The empty view is only re-evaluated for a first-page load: a null response or a total of
        // 0 shows it, and load-more results leave it alone.
        if (!isLoadMore) {
            course_act_small_video_list_null.visibility = if (listResponse == null || listResponse.total == 0) View.VISIBLE else View.GONE;
        }
        this.haveMore = haveMore;
        (act_course_small_video_list_recycler.adapter as SmallVideoListActAdapter).setData(isLoadMore, listResponse)
    }

    override fun onChildViewAttachedToWindow(view: View) {
    }

    override fun onChildViewDetachedFromWindow(view: View) {
        // The release runs 100 ms later on the recycler's queue instead of inside the detach
        // callback, so updateCurrentPlayer reads the first visible position after the detach.
        act_course_small_video_list_recycler.postDelayed({ releaseDetachedItem(view) }, 100);
    }

    private fun releaseDetachedItem(view: View) {
        val viewHolder = act_course_small_video_list_recycler.getChildViewHolder(view)
        val viewItem: SmallVideoListActAdapter.SmallVideoItemView = viewHolder as SmallVideoListActAdapter.SmallVideoItemView
        viewItem.release()
        updateCurrentPlayer()
    }

    override fun onDestroy() {
        Jzvd.releaseAllVideos()
        super.onDestroy()
    }

    override fun onPause() {
        Jzvd.goOnPlayOnPause()
        super.onPause()
    }


    private fun updateCurrentPlayer() {
        val layoutManager: LinearLayoutManager = act_course_small_video_list_recycler.layoutManager as LinearLayoutManager
        val newPosition = layoutManager.findFirstVisibleItemPosition();
        LogUtils.log("获取当前 position：$newPosition" + "  -  oldPosition：$currentPosition");
        // Example: swiping from item 0 to 1 detaches item 0, the first visible item becomes 1,
        // which is not 0, so item 1 is activated. A detach that leaves the first visible item
        // unchanged returns here.
        if (currentPosition == newPosition) {
            return;
        }
        currentPosition = newPosition;
        // 开启新的 活跃的 item
        val viewHolderForAdapterPosition = act_course_small_video_list_recycler.findViewHolderForAdapterPosition(newPosition)
        val viewItem: SmallVideoListActAdapter.SmallVideoItemView = viewHolderForAdapterPosition as? SmallVideoListActAdapter.SmallVideoItemView ?: return
        viewItem.setActive(true)
        loadMoreIfNeeded()
    }


    private fun loadMoreIfNeeded() {
        if (!haveMore) {
            return;
        }
        val adapter = act_course_small_video_list_recycler.adapter as SmallVideoListActAdapter
        // The adapter decides the threshold from currentPosition; the request passes true, so its
        // result is appended through setData with isLoadMore true.
        if (adapter.shouldLoadMore(currentPosition)) {
            presenter?.loadCourses(true)
        }

    }


    /**
     * The on-screen back button only finishes the activity and bypasses the check in
     * onBackPressed.
     */
    private fun onBackClicked() {
        finish()
    }

}
