/*
 * Integer codes from 2 to 9 for news column types, kept as top-level constants.
 */
package com.calnero.mzt.entity

/** 新闻事件拥挤栏目类型 */
const val FOCUS = 2// 焦点新闻

const val PROJECT_PRODUCT = 3// 项目产品

const val PROJECT_COURSE = 4// 项目课程
const val PROJECT_ARTICLE = 5 // 项目文章

const val SCIENCE = 6// 优秀模范

const val POSTERS = 7// 海报
const val COURSE_MING = 8 // 名师课堂
const val COURSE_BUSI = 9// 企业必修课
