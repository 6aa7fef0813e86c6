/*
 * Loads the college screens: course and channel sources are created on attach and dropped on
 * detach, and in between the presenter fetches banners, channels and course lists. Multi-part
 * pages zip several requests, run them on the io scheduler and hand the result to the view on the
 * main thread. The companion helpers pass the raw HttpResults to buildLearnList or buildBusiList,
 * which turn them into ordered section lists. Single lists go through BaseHttpObserver and report
 * null with a total of 0 on failure or an empty body. openCourse maps a Course's flags to a
 * CourseType and hands it to CourseLauncher.
 */
package com.calnero.mzt.mvp.presenter

import android.content.Context
import api.check.ChannelRemoteSource
import api.check.ChannelRemoteSourceImpl
import basemodule.BasePresenter2
import com.taltevan.base.entity.HttpResult
import com.taltevan.base.net.ApiException2
import com.taltevan.common.entity.AdBean
import com.taltevan.common.entity.ListResponse
import com.taltevan.course.entity.Channel
import com.taltevan.course.entity.Course
import com.taltevan.course.entity.CourseType
import com.calnero.mzt.entity.BusiCollegeBean
import com.calnero.mzt.entity.LearnCollegeBean
import contract.CollegeContract
import course.repository.CourseRemoteSource
import course.repository.CourseRepositoryImpl
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import app.norrato.CourseLauncher
import org.json.JSONException

class CollegePresenter(iv: CollegeContract.CollegeView) : BasePresenter2<CollegeContract.CollegeView>(iv), CollegeContract.CollegePresenterContract {
    /**
     * Both sources are non-null only between onAttach and onDetach; the single-list loads chain on
     * them with ?., so outside that window they send no request and call no view method.
     */
    private var courseSource: CourseRemoteSource? = null
    private var channelSource: ChannelRemoteSource? = null

    @Throws(JSONException::class)
    override fun loadLearnPage() {
        // The four requests map in order onto combineLearn's parameters: banner 3 becomes the top
        // banner, channels 2 the channel row, the first row of audio courses (page 1, size 1) the
        // channel item's recommend(), and recommended courses 3 the bottom course rows.
        val channel3Ob = channelSource?.getOperationList(3)?.compose(view?.bindLifecycle())
        val channel2Ob = courseSource?.getChannel2(2)?.compose(view?.bindLifecycle())
        val audioOb = courseSource?.getAudioCourses(1, 1)?.compose(view?.bindLifecycle())
        val recOb = courseSource?.getRecommendCourses(3)?.compose(view?.bindLifecycle())
        // zip emits once, after all four requests have answered; if any of them fails, onError
        // fires instead and the view gets null rather than a partial page.
        val builder = Observable.zip(channel3Ob, channel2Ob, audioOb, recOb,
                { t1, t2, t3, t4 -> combineLearn(this@CollegePresenter, t1, t2, t3, t4) })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        builder.subscribe(object : Observer<List<LearnCollegeBean>> {
            override fun onSubscribe(d: Disposable) {}
            // The attached view must also implement LearnIView, or this cast throws
            // ClassCastException.
            override fun onNext(data: List<LearnCollegeBean>) {
                (view as CollegeContract.LearnIView).showLearnPage(data)
            }

            override fun onError(e: Throwable) {
                (view as CollegeContract.LearnIView).showLearnPage(null)
            }

            override fun onComplete() {}
        })
    }

    override fun loadBusiPage(pageIndex: Int, pageSize: Int) {
        // Fetches the subject 3 list on its own, the same request loadHomeData zips in for its
        // famous section; a null body and an error both reach the view as null with total 0.
        courseSource?.getSubjectCourses(3, pageIndex, pageSize)
                ?.compose(view?.bindLifecycle())
                ?.subscribe(object : BaseHttpObserver<ListResponse<Course>>(true) {
                    // Unlike loadCourseList, this subscription is not handed to addDisposable.
                    override fun onStart(d: Disposable) {}
                    override fun onSuccess(t: ListResponse<Course>?) {
                        if (null == t) {
                            (view as CollegeContract.BusiIView).showFamousCourses(null, 0)
                        } else {
                            (view as CollegeContract.BusiIView).showFamousCourses(t.getRows(), t.getTotal())
                        }
                    }

                    override fun onError(e: ApiException2) {
                        (view as CollegeContract.BusiIView).showFamousCourses(null, 0)
                    }
                })
    }

    override fun onAttach() {
        // New sources are made on every attach, so a presenter attached again after onDetach can
        // load again.
        courseSource = CourseRepositoryImpl()
        channelSource = ChannelRemoteSourceImpl()
    }

    override fun onDetach() {
        courseSource = null
        channelSource = null
    }

    @Throws(JSONException::class)
    override fun loadHomeData(pageIndex: Int, pageSize: Int) {
        val bannerOb = channelSource?.getOperationList(2)?.compose(view?.bindLifecycle())
        val channel2Ob = courseSource?.getRecommendCourses(2)?.compose(view?.bindLifecycle())
        val subjectOb = courseSource?.getSubjectCourses(3, pageIndex, pageSize)?.compose(view?.bindLifecycle())
        // Emits only after banner 2, recommended courses 2 and the requested subject 3 page have
        // all answered; any single failure gives the view null.
        val builder: Observable<List<BusiCollegeBean>> = Observable.zip(bannerOb, channel2Ob, subjectOb,
                { t1, t2, t3 -> combineBusi(this@CollegePresenter, t1, t2, t3) })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        builder.subscribe(object : Observer<List<BusiCollegeBean>> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(data: List<BusiCollegeBean>) {
                (view as CollegeContract.BusiIView).showBusiPage(data)
            }

            override fun onError(e: Throwable) {
                (view as CollegeContract.BusiIView).showBusiPage(null)
            }

            override fun onComplete() {}
        })
    }

    override fun loadCourseList(subjectId: Int, pageIndex: Int, pageSize: Int) {
        // For example subjectId 9 goes to getChannelCourses(9, ...) while 3 stays on
        // getSubjectCourses(3, ...); both report through showSubjectCourses, so the view receives
        // the same callback either way.
        if (subjectId >= 9) {
            // subjects from 9 up are loaded as channel courses
            loadSubjectPage(subjectId, pageIndex, pageSize)
            return
        }
        courseSource?.getSubjectCourses(subjectId, pageIndex, pageSize)
                ?.compose(view?.bindLifecycle())
                ?.subscribe(object : BaseHttpObserver<ListResponse<Course>>(true) {
                    override fun onStart(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onSuccess(t: ListResponse<Course>?) {
                        if (null == t) {
                            (view as CollegeContract.SubjectIView).showSubjectCourses(null, 0)
                        } else {
                            (view as CollegeContract.SubjectIView).showSubjectCourses(t.getRows(), t.getTotal())
                        }
                    }

                    override fun onError(e: ApiException2) {
                        (view as CollegeContract.SubjectIView).showSubjectCourses(null, 0)
                    }
                })
    }

    /***
     * 打开课程
     * @param course
     */
    fun openCourse(context: Context?, course: Course?) {
        if (null == course) {
            return
        }
        var courseType: CourseType? = null
        // The subject flag takes precedence over getCourseType, so a subject course with
        // courseType 1 still opens as a subject page; each flag is compared to 1, so null or any
        // other value counts as unset.
        if (null != course.isSubject && 1 == course.isSubject) {
            //专题的
            courseType = if (null != course.isOnline && 1 == course.isOnline) {
                CourseType.SUBJECT_COLLEGE_ONLINE
            } else {
                CourseType.SUBJECT_COLLEGE_UNLINE
            }
        } else if (null != course.courseType && 1 == course.courseType) {
            //视频课程
            courseType = CourseType.COURSE_VIDEO
        } else if (null != course.courseType && 2 == course.courseType) {
            //音频课程
            courseType = CourseType.COURSE_AUDIO
        }
        // When no branch matches, for example isSubject 0 and courseType 3, courseType stays null
        // and is still passed to CourseLauncher.
        CourseLauncher.openCourse(context, courseType, course.id, course.courseChannelId)
    }

    private fun loadSubjectPage(subjectId: Int, pageIndex: Int, pageSize: Int) {
        courseSource?.getChannelCourses(subjectId, pageIndex, pageSize)
                ?.compose(view?.bindLifecycle())
                ?.subscribe(object : BaseHttpObserver<ListResponse<Course>>() {
                    override fun onStart(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onSuccess(t: ListResponse<Course>?) {
                        if (null == t) {
                            (view as CollegeContract.SubjectIView).showSubjectCourses(null, 0)
                        } else {
                            (view as CollegeContract.SubjectIView).showSubjectCourses(t.getRows(), t.getTotal())
                        }
                    }

                    override fun onError(e: ApiException2) {
                        (view as CollegeContract.SubjectIView).showSubjectCourses(null, 0)
                    }
                })
    }

    /**
     * The zip lambdas pass the presenter in explicitly so these companion helpers can reach its
     * private builders.
     */
    companion object {
        /***
         * @param bannerR
         * @param bannerC2R
         * @param classR
         * @return
         */
        private fun combineBusi(presenter: CollegePresenter, bannerR: HttpResult<List<AdBean>>, bannerC2R: HttpResult<List<Course>>, classR: HttpResult<ListResponse<Course>>): List<BusiCollegeBean> {
            return presenter.buildBusiList(bannerR, bannerC2R, classR)
        }

        /**
         * @param bannerR
         * @param channelR
         * @param recR
         * @return
         */
        private fun combineLearn(presenter: CollegePresenter, bannerR: HttpResult<List<AdBean>>, channelR: HttpResult<List<Channel>>, recR: HttpResult<ListResponse<Course>>, bottomR: HttpResult<List<Course>>): List<LearnCollegeBean> {
            return presenter.buildLearnList(bannerR, channelR, recR, bottomR)
        }
    }

    /**
     * Sections are appended in a fixed order of top banner, recommended courses, then famous
     * courses, and a missing or empty part is left out. Example: no banners, 4 recommended courses
     * and a subject total of 12 give a two-item list, course section then famous section.
     */
    private fun buildBusiList(bannerR: HttpResult<List<AdBean>>, bannerC2R: HttpResult<List<Course>>, classR: HttpResult<ListResponse<Course>>): List<BusiCollegeBean> {
        val list: MutableList<BusiCollegeBean> = ArrayList()
        val topBanner: List<AdBean>? = bannerR.data
        if (null != topBanner && topBanner.size > 0) {
            list.add(BusiBannerItem(topBanner))
        }
        val recBanner: List<Course>? = bannerC2R.data
        if (null != recBanner && recBanner.size > 0) {
            list.add(BusiCourseItem(recBanner))
        }
        val classProds: ListResponse<Course>? = classR.data
        // The famous section is kept according to the server total, not the size of its rows.
        if (null != classProds && classProds.getTotal() > 0) {
            list.add(BusiFamousItem(classProds))
        }
        return list
    }

    /**
     * Builds the top banner, then one channel item, then one LearnCourseItem per bottomR course,
     * skipping any part that is missing or empty.
     */
    private fun buildLearnList(bannerR: HttpResult<List<AdBean>>, channelR: HttpResult<List<Channel>>, recR: HttpResult<ListResponse<Course>>, bottomR: HttpResult<List<Course>>): List<LearnCollegeBean> {
        val list: MutableList<LearnCollegeBean> = ArrayList()
        val topBanner: List<AdBean>? = bannerR.data
        if (null != topBanner && topBanner.size > 0) {
            list.add(LearnBannerItem(topBanner))
        }
        val channels: List<Channel>? = channelR.data
        if (null != channels && channels.size > 0) {
            // viewType 2 marks the channel row; channel(), recommend() and hasRecommend() read the
            // captured results each time they are called, so filterChannels runs again on every
            // channel() call.
            list.add(object : LearnCollegeBean {
                override fun viewType(): Int? {
                    return 2
                }

                override fun banner(): List<AdBean>? {
                    return null
                }

                override fun channel(): List<Channel>? {
                    return filterChannels(channels)
                }

                override fun recommend(): Course? {
                    // Only the first row is used; an absent or empty list gives null.
                    val list: List<Course>? = recR.data?.getRows()
                    return if (null == list || list.isEmpty()) {
                        null
                    } else list[0]
                }

                override fun hasRecommend(): Boolean {
                    // isEmpty() != false is true for both a null list and an empty one, and then
                    // the interface default decides; with, say, three bottom courses the answer is
                    // true.
                    return if (bottomR.data?.isEmpty() != false) {
                        super.hasRecommend()
                    } else true
                }
            })
        }
        val bottomClasses: List<Course>? = bottomR.data
        // Each bottom course becomes its own row rather than one grouped item, so three courses
        // add three entries.
        if (null != bottomClasses && bottomClasses.size > 0) {
            for (c in bottomClasses) {
                list.add(LearnCourseItem(c))
            }
        }
        return list
    }

    private fun filterChannels(channels: List<Channel>?): List<Channel> {
        // keeps only the channels with ids 5 to 8
        val cs: MutableList<Channel> = ArrayList()
        // A null or empty input returns a new empty list, never null.
        if (null == channels || channels.isEmpty()) {
            return cs
        }
        // Order is kept and channels with a null id are dropped; ids 3, 5, 9, 8 give 5 and 8.
        for (c in channels) {
            if (null != c.id && 5 == c.id || null != c.id && 6 == c.id || null != c.id && 7 == c.id || null != c.id && 8 == c.id) {
                cs.add(c)
            }
        }
        return cs
    }
}
