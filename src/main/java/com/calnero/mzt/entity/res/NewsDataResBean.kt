/*
 * What the news screen shows after a refresh: the headlines at the top and the first page of news.
 */
package com.calnero.mzt.entity.res

import com.taltevan.common.entity.ContentBean

class NewsDataResBean(
    val headlines: List<ContentBean>?,
    val newsListRes: NewsPageRes?
)

/**
 * One page of news: its rows, the server's total, and which page of what size it is, so the
 * screen can tell whether more pages follow.
 */
class NewsPageRes(
    val rows: List<ContentBean>?,
    val total: Int,
    val pageNo: Int,
    val pageSize: Int
) {
    fun isHaveMore(): Boolean = pageNo * pageSize < total
}
