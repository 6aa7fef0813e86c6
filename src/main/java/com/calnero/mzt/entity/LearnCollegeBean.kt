/*
 * One row of the learning college page, as CollegePresenter builds it: viewType() picks the row
 * kind (1 the top banner, 2 the channel row with its recommended course, 3 one course). Each row
 * fills only the parts of its kind and returns null for the others.
 */
package com.calnero.mzt.entity

import com.taltevan.common.entity.AdBean
import com.taltevan.course.entity.Channel
import com.taltevan.course.entity.Course

interface LearnCollegeBean {
    fun viewType(): Int?

    fun banner(): List<AdBean>?

    fun channel(): List<Channel>?

    fun recommend(): Course?

    /** Whether course rows follow the channel row; rows say no unless they know better. */
    fun hasRecommend(): Boolean = false
}
