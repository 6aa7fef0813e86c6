/*
 * Shows a paged list of audio courses, with a playback popup on the same screen. Page requests go
 * through the presenter, and showCourseList either replaces or appends to the shared data list
 * depending on isRefresh, which x3 and E1 set before each request. Play events from both the
 * adapter and the popup go to the presenter's updatePlayStatus with the same adapter and data
 * list, so each row's play state follows the player. Collect, share and praise results, whether
 * they come from presenter callbacks or posted CourseEvents, update single rows through the
 * adapter rather than reloading the list. The popup is also passed the host's pause, resume and
 * destroy calls.
 */
package com.calnero.mzt.mvp.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import callback.AppCallback
import com.alibaba.android.arouter.facade.annotation.Route
import com.taltevan.common.CommonActivity
import com.taltevan.common.dialog.ClinicDialogHelper
import com.taltevan.common.dialog.ShareMenusDialog
import com.taltevan.common.event.CourseEvent
import com.taltevan.common.utils.UmengShareHelper
import com.taltevan.common.utils.showActivityToast
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.course.entity.Course
import com.taltevan.course.entity.CourseType
import com.taltevan.course.entity.PaymentBean
import com.calnero.mzt.R
import com.calnero.mzt.audio.Audio
import com.calnero.mzt.audio.AudioPlayControl
import com.calnero.mzt.audio.isNetworkAvailable
import com.calnero.mzt.mvp.presenter.AudioDetailPresenter
import com.calnero.mzt.mvp.ui.adapter.AudioAdapter
import com.trello.rxlifecycle4.LifecycleTransformer
import com.trello.rxlifecycle4.android.ActivityEvent
import com.umeng.socialize.bean.SHARE_MEDIA
import app.norrato.CourseLauncher
import kotlinx.android.synthetic.main.activity_audio_list.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.date.ClickThrottle
import app.date.ToastUtils3

/**
 * Registered under the "/app/audioList" route path, so other screens can open it by that path
 * instead of by class.
 */
@Route(path = "/app/audioList")
class AudioListActivity : CommonActivity<AudioDetailPresenter>() ,
    AppCallback.ActionResultView,
    OnRefreshListener,
    OnLoadMoreListener {

    /**
     * Created in initView; any earlier call through adapter?. does nothing.
     */
    private var adapter: AudioAdapter? = null
    /**
     * One list instance is shared by the adapter and by every updatePlayStatus call, so it is
     * changed in place and never reassigned.
     */
    private val data: MutableList<Course> by lazy {
        mutableListOf()
    }

    /**
     * Starts as true, so the first page loaded replaces the list rather than being appended to it.
     */
    private var isRefresh : Boolean = true
    private val pageSize : Int = 20
    /**
     * Pages are counted from 1; after E1 and then two calls to x3 it is 3, which asks for the
     * third page of 20.
     */
    private var pageIndex : Int = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_audio_list
    }

    override fun createPresenter(): AudioDetailPresenter? {
        return AudioDetailPresenter(this)
    }

    fun initListener() {

    }

    override fun initView() {
        activity_audio_list_title.setTitleText("每日一课")

        activity_audio_list_title.setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
            override fun onBackClick() {
                finish()
            }

            override fun onMenuClick() {

            }
        })


        activity_audio_list_refresh_layout.setOnRefreshListener(this)
        activity_audio_list_refresh_layout.setOnLoadMoreListener(this)

        // Each popup event asks the presenter to mark the row for courseId: play and resume pass
        // status 1, stop passes 0 and pause passes 2.
        activity_audio_list_play_popupview.setPlayerCallback(object : PlayerCallback {
            override fun onPlay(courseId: String?) {
                presenter?.updatePlayStatus(adapter,data,courseId,1)
            }

            override fun onStop(courseId: String?) {
                presenter?.updatePlayStatus(adapter,data,courseId,0)
            }

            override fun onResumed(courseId: String?) {
                presenter?.updatePlayStatus(adapter,data,courseId,1)
            }

            override fun onPaused(courseId: String?) {
                presenter?.updatePlayStatus(adapter,data,courseId,2)
            }

        })

        activity_audio_list_recycler_view.layoutManager = LinearLayoutManager(this)


        adapter = AudioAdapter(data, object : AudioAdapter.ItemListener {
            override fun onCoursePraise(courseId: String?) {
                if(courseId != null){
                    presenter?.praiseCourse(courseId)
                }
            }

            // Taps that come within the ClickThrottle window of an earlier tap are dropped, so a
            // double tap sends one request.
            override fun onCourseFavoriteToggle(courseId: String?) {
                if(ClickThrottle.isFastClick()){
                    return
                }
                if(courseId != null){
                    presenter?.toggleFavorite(courseId)
                }
            }

            override fun onCourseClick(itemId: String?, courseId: String?, index: Int?) {
                if(ClickThrottle.isFastClick()){
                    return
                }
                // Opens the course as an audio course with autoPlay set, passing the row index
                // along with the id.
                CourseLauncher.openCourse(this@AudioListActivity, CourseType.COURSE_AUDIO, courseId, index, oneday = true)
            }

            override fun onStartPlay(course: Course?) {
                if(ClickThrottle.isFastClick()){
                    return
                }
                if(course != null){

                    // For paid courses, playback stops here whenever the helper reports that it
                    // showed the uncertified dialog.
                    val needPay = course.needPay()
                    if(needPay){
                        supportFragmentManager.let {
                            if(ClinicDialogHelper.checkCertified(this@AudioListActivity)){
                                return
                            }
                        }
                    }

                    val courseId = course.id
                    val filePath = course.filePath

                    // Playback needs both an id and a file path; if either is null or empty, the
                    // user gets a toast and nothing plays.
                    if(courseId.isNullOrEmpty() || filePath.isNullOrEmpty() ){
                        this@AudioListActivity.showActivityToast("课程文件不存在")
                        return
                    }


                    // A status of 0 starts this course as a new one-item playlist after the
                    // network check; any other status only toggles the popup's current playback.
                    val playStatus = course.playStatus
                    if(playStatus == 0){
                        if(!isNetworkAvailable()){
                            this@AudioListActivity.showActivityToast("当前网络不可用，请检查网络连接")
                            return
                        }
                        val audio = Audio(course.id, course.expertVo?.avatarPath, course.name, filePath)
                        val playlist = mutableListOf<Audio>()
                        playlist.add(audio)
                        // Before the new audio starts, the row of whatever the player currently
                        // holds is reset to 0, so that at most one row shows as playing.
                        presenter?.updatePlayStatus(adapter,data,AudioPlayControl.INSTANCE.dataSource?.id,0)
                        activity_audio_list_play_popupview.play(playlist)
                        presenter?.submitPlayRecord(course.id)
                    }else{
                        activity_audio_list_play_popupview.togglePlay()
                    }
                }
            }

            override fun onCourseShare(course: Course?) {
                if(ClickThrottle.isFastClick()){
                    return
                }

                if(course != null){

                    // Only a share that the helper reports as successful leads to
                    // presenter.recordShare for that course id.
                    val shareMenusDialog = ShareMenusDialog.newInstance(0).setCallBack(object : ShareMenusDialog.OnShareListener {
                        override fun onShare(shareMedia: SHARE_MEDIA) {

                            UmengShareHelper(course.shareBean)
                                .setShareListener(object : UmengShareHelper.ShareHelperCallback{
                                    override fun onShareResult() {
                                        val courseId = course.id
                                        if(courseId != null){
                                            presenter?.recordShare(courseId)
                                        }
                                    }
                                })
                                .share(this@AudioListActivity,shareMedia)


                        }
                    })

                    shareMenusDialog.show(supportFragmentManager,"share")


                }
            }

        })

        activity_audio_list_recycler_view.adapter = adapter


    }


    override fun initData() {
        activity_audio_list_refresh_layout.autoRefresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The callback is cleared before release, so popup events raised during teardown no longer
        // reach the presenter.
        activity_audio_list_play_popupview.setPlayerCallback(null)
        activity_audio_list_play_popupview.release()
    }


    override fun onPayResult(success: Boolean, paymentBean: PaymentBean?) {

    }

    override fun onBuyResult(success: Boolean) {

    }

    /**
     * Results of this screen's own requests pass true to updateCollect, while collect events
     * posted from elsewhere pass false.
     */
    override fun onFavoriteResult(success: Boolean?, courseId: String?) {
        if(success != null && success){
            adapter?.updateCollect(activity_audio_list_recycler_view,courseId,true)
        }
    }

    override fun onShareResult(success: Boolean?, courseId: String?) {
        if(success != null && success){
            adapter?.updateShare(activity_audio_list_recycler_view, courseId)
        }
    }

    override fun onPraiseResult(success: Boolean?, courseId: String?) {
        if(success != null && success){
            ToastUtils3.show("点赞成功")
            adapter?.updatePraise(activity_audio_list_recycler_view,courseId)
        }
    }

    /**
     * The refresh layout is always notified first, even for a null result. For example, with total
     * 45: a refresh clears the list and adds 20; the next page brings it to 40, and the final 5
     * bring it to 45, which takes the size >= total branch. The empty view is checked on every
     * call.
     */
    override fun showCourseList(result: List<Course>?, total: Int) {

        if(isRefresh){
            activity_audio_list_refresh_layout.finishRefresh()
        }else{
            activity_audio_list_refresh_layout.finishLoadMore()
        }

        if(result != null){
            if(isRefresh){
                data.clear()
            }
            if(result.size > 0){
                data.addAll(result)
            }
            if(data.size >= total!!){
                activity_audio_list_refresh_layout.finishLoadMoreWithNoMoreData()
            }
            adapter?.notifyDataSetChanged()
        }
        activity_audio_list_empty_view.checkEmpty(data)
    }


    /**
     * Rx streams that the presenter binds through this method complete when the activity is
     * destroyed.
     */
    override fun <T : Any?> bindLifecycle(): LifecycleTransformer<T> {
        return bindUntilEvent(ActivityEvent.DESTROY)
    }

    /**
     * Loads the next page; isRefresh false makes showCourseList append to the list.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        isRefresh = false
        pageIndex++
        presenter?.loadCourseList(pageIndex,pageSize)
    }

    /**
     * Goes back to page 1; isRefresh true makes the result replace the whole list.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        isRefresh = true
        pageIndex = 1
        presenter?.loadCourseList(pageIndex,pageSize)
    }

    /**
     * Runs on the main thread because it touches the adapter; event.data is turned into a string
     * and used as the course id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventCourse(event : CourseEvent) {

        if(event == CourseEvent.COURSE_PRAISE){
            adapter?.updatePraise(activity_audio_list_recycler_view,event.data.toString())
        }

        // Both collect and collect-dismiss events go to the same updateCollect call, so the
        // adapter works out the new state itself.
        if(event == CourseEvent.COURSE_COLLECT || event == CourseEvent.COURSE_COLLECT_DISMISS){
            adapter?.updateCollect(activity_audio_list_recycler_view,event.data.toString(),false)
        }

        if(event == CourseEvent.COURSE_SHARE){
            adapter?.updateShare(activity_audio_list_recycler_view,event.data.toString())
        }

    }

    override fun onPause() {
        super.onPause()
        activity_audio_list_play_popupview.onHostPause()
    }

    /**
     * On return, rows are synced with the global player: the current source's row gets 1 while the
     * player reports playing, and 2 otherwise.
     */
    override fun onResume() {
        super.onResume()
        activity_audio_list_play_popupview.onHostResume()
        if(AudioPlayControl.INSTANCE.playing()!!){
            presenter?.updatePlayStatus(adapter,data,AudioPlayControl.INSTANCE.dataSource?.id,1)
        }else{
            presenter?.updatePlayStatus(adapter,data,AudioPlayControl.INSTANCE.dataSource?.id,2)
        }
    }

    /**
     * Implemented in initView and passed to the popup, which reports the affected course id with
     * each playback change.
     */
    interface PlayerCallback {

        fun onPlay(courseId: String?)
        fun onStop(courseId: String?)
        fun onResumed(courseId: String?)
        fun onPaused(courseId: String?)

    }
}
