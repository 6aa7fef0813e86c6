/*
 * The person who recommended the user (check/checkRecommendPeople).
 */
package com.taltevan.common.entity

import java.io.Serializable

class RecommenPeopleBean : Serializable {
    var name: String? = null
    var mobile: String? = null
}
