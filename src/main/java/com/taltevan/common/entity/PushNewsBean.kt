/*
 * Jump target of a pushed article: id and title, articleType (1 hot news, 2 patient education,
 * 3 handbook, 4 other), authFlag (1 = needs an opened clinic) and the project item id. Read from
 * the jumpAddress JSON.
 */
package com.taltevan.common.entity

data class PushNewsBean(
    var id: String = "",
    var title: String = "",
    var articleType: Int = 0,
    var authFlag: Int = 0,
    var itemId: String = ""
)
