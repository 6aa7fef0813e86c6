/*
 * Finds where a search key occurs in a patient entry's user name. search passes the entry to a
 * plain substring check. The offsets of the first hit are wrapped with the entry in a
 * PinyinSearchIndex, and any failed check gives null.
 */
package com.taltevan.working.utils

import com.taltevan.common.entity.PatientBean
import com.taltevan.working.entity.AZItemEntity
import com.taltevan.working.entity.PinyinSearchIndex
import java.util.regex.Pattern

object PinyinSearchMatcher {

    private fun matchUserName(
        item: AZItemEntity<PatientBean>,
        searchKey: String
    ): PinyinSearchIndex? {
        // An empty key or a key longer than the name never matches, and the containment test is
        // case-sensitive. For example, name "abcde" with key "cd" gives start 2 and end 4.
        if (searchKey.isNotEmpty() && searchKey.length <= (item.value?.userName?.length ?: 0) &&
            !item.value?.userName.isNullOrEmpty() && (item.value?.userName?.contains(searchKey) == true)
        ) {
            val indexName = item.value?.userName?.indexOf(searchKey)
            indexName?.let {
                // The end offset is exclusive: start plus the key length.
                return PinyinSearchIndex(
                    item = item,
                    start = it,
                    end = it + searchKey.length
                )
            }
        }
        return null
    }

    private fun matchSortLetters(
        item: AZItemEntity<PatientBean>,
        searchKey: String
    ): PinyinSearchIndex? {
        if (searchKey.length < (item.sortLetters?.length ?: 0)) {
            val split = item.sortLetters?.split(",")
            if (split.isNullOrEmpty())
                return null
            val patternKey = Pattern.compile(searchKey, Pattern.CASE_INSENSITIVE)
            for (key in split) {
                //利用正则表达式生成匹配器
                val matcherKey = patternKey.matcher(key ?: "")
                //首先根据搜索关键词生成匹配器（需要重新查询），然后将 匹配器与字符串关联，生成需要匹配字符串的关联器
                //判断是否存在
                if (matcherKey.find()) {
                    //存在是返回上次匹配的起始索引（开区间）
                    return PinyinSearchIndex(
                        item = item,
                        start = matcherKey.start(),
                        end = matcherKey.end()
                    )
                }
            }
        }
        return null
    }


    /**
     * Returns the first occurrence of the key in the user name, or null when the entry's value or
     * name is missing or nothing matches.
     */
    fun search(item: AZItemEntity<PatientBean>, searchKey: String): PinyinSearchIndex? {
        return matchUserName(item, searchKey)
    }
}
