/*
 * Immutable bundle of what one study page shows: banner ads, five recommended channels, a live
 * entry, the daily course and focus news. Every field is nullable, so any part may be absent.
 */
package com.calnero.mzt.entity

import com.taltevan.common.entity.AdBean
import com.taltevan.common.entity.res.NewsListResBean
import com.taltevan.course.entity.ChannelRecommendBean
import com.taltevan.course.entity.Course

data class StudyCombineBean(
    val bannerList: List<AdBean>?,//banner
    val channel4: ChannelRecommendBean?, //种子产业
    val channel5: ChannelRecommendBean?,//种子课程
    val channel6: ChannelRecommendBean?,//种子文章
    val channel7: ChannelRecommendBean?,//种子科技
    val channel8: ChannelRecommendBean?,//种子海报
    val liveBean: AdBean?,//直播
    val oneDayCourse: Course?,// 每日一课
    val newsList: NewsListResBean?// 焦点新闻
)
