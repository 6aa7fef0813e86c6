/*
 * One row of the business college page. viewType() picks the row kind (1 banner, 2 recommended
 * courses as a vertical list, 3 famous courses as a grid); each row fills only the part of its
 * kind and returns null for the others.
 */
package com.calnero.mzt.entity

import com.taltevan.common.entity.AdBean
import com.taltevan.course.entity.Course

interface BusiCollegeBean {
    fun viewType(): Int?

    fun banner(): List<AdBean>?

    fun recommend(): List<Course>?

    fun famous(): List<Course>?
}
