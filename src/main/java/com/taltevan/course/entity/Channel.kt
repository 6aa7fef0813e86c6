/*
 * Integer codes for two course channel kinds: famous experts and audio.
 */
package com.taltevan.course.entity

const val FAMOUS = 3   //名家频道
const val AUDIO = 4   //灵音频道
