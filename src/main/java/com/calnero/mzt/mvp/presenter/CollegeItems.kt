/*
 * The rows CollegePresenter puts on the college pages: the business page's banner, recommended
 * course list and famous course grid (BusiCollegeBean, view types 1 to 3), and the learning
 * page's banner and single course rows (LearnCollegeBean, view types 1 and 3; the channel row,
 * type 2, is built inside the presenter).
 */
package com.calnero.mzt.mvp.presenter

import com.calnero.mzt.entity.BusiCollegeBean
import com.calnero.mzt.entity.LearnCollegeBean
import com.taltevan.common.entity.AdBean
import com.taltevan.common.entity.ListResponse
import com.taltevan.course.entity.Channel
import com.taltevan.course.entity.Course

class BusiBannerItem(private val banners: List<AdBean>) : BusiCollegeBean {
    override fun viewType(): Int? = 1

    override fun banner(): List<AdBean>? = banners

    override fun recommend(): List<Course>? = null

    override fun famous(): List<Course>? = null
}

class BusiCourseItem(private val courses: List<Course>) : BusiCollegeBean {
    override fun viewType(): Int? = 2

    override fun banner(): List<AdBean>? = null

    override fun recommend(): List<Course>? = courses

    override fun famous(): List<Course>? = null
}

/** The famous courses: the first page of the subject list, kept whole so its total is known. */
class BusiFamousItem(private val page: ListResponse<Course>) : BusiCollegeBean {
    override fun viewType(): Int? = 3

    override fun banner(): List<AdBean>? = null

    override fun recommend(): List<Course>? = null

    override fun famous(): List<Course>? = page.getRows()
}

class LearnBannerItem(private val banners: List<AdBean>) : LearnCollegeBean {
    override fun viewType(): Int? = 1

    override fun banner(): List<AdBean>? = banners

    override fun channel(): List<Channel>? = null

    override fun recommend(): Course? = null
}

/** One recommended course of the learning page, shown as its own row. */
class LearnCourseItem(private val course: Course) : LearnCollegeBean {
    override fun viewType(): Int? = 3

    override fun banner(): List<AdBean>? = null

    override fun channel(): List<Channel>? = null

    override fun recommend(): Course? = course
}
