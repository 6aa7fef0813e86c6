/*
 * Turns a millisecond timestamp into a Chinese chat-style time label by comparing it with a
 * current time taken from JCoreInterface.getReportTime(). Both public methods format the two
 * instants with one fixed pattern and cut year, month, day, hour and minute out of the strings by
 * position. They also compute a Monday-based week number for each instant through Calendar. A
 * label is then picked by nested year, month and day comparisons: clock time for today, 昨天 or 前天
 * for the last two days, a weekday name within the same week, otherwise month and day, or the full
 * date across years. formatTimeLabel keeps the hour and minute in its labels, while formatDayLabel
 * drops them for other years and across month boundaries.
 */
package chatimage

import android.annotation.SuppressLint

import cn.jiguang.api.JCoreInterface

import java.sql.Date
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * 将时间戳转成自定义格式的时间标签。
 */
object RelativeTimeFormatter {

    /**
     * Builds a new SimpleDateFormat on every call, so formatting follows the device's default time
     * zone and locale at call time and no formatter instance is shared between calls.
     */
    @SuppressLint("SimpleDateFormat")
    private fun formatDate(date: Date, pattern: String): String {
        return SimpleDateFormat(pattern).format(date)
    }

    /**
     * Each label built here carries the creation hour and minute, except the empty string in the
     * last cross-month fallback; the return type is nullable although every branch assigns a
     * String.
     */
    fun formatTimeLabel(timeStamp: Long): String? {
        val date = Date(timeStamp)
        // The substrings below rely on this fixed-width pattern: characters 0–3 are the year, 5–6
        // the month, 8–9 the day, 11–12 the hour and 14–15 the minute.
        val createTime = formatDate(date, "yyyy-MM-dd HH:mm:ss")
        val createTimeYear = createTime.substring(0, 4)
        // Month and day are parsed to Int, which drops the leading zero ("03" becomes 3) and
        // allows the day subtraction below; hour and minute stay zero-padded strings, so labels
        // read like 09:05.
        val createTimeMonth = Integer.parseInt(createTime.substring(5, 7))
        val createTimeDay = Integer.parseInt(createTime.substring(8, 10))
        val createTimeHour = createTime.substring(11, 13)
        val createTimeMinute = createTime.substring(14, 16)
        val createCalendar = Calendar.getInstance()
        // Monday as first day with minimalDaysInFirstWeek 7 makes WEEK_OF_YEAR count whole
        // Monday-to-Sunday weeks; the current-time calendar gets the same settings so the two week
        // numbers can be compared.
        createCalendar.firstDayOfWeek = Calendar.MONDAY
        createCalendar[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
        createCalendar.minimalDaysInFirstWeek = 7
        // Setting the time after the field setup means the instant itself, not the DAY_OF_WEEK set
        // just above, decides the week number read next.
        createCalendar.time = date
        val createTimeWeek = createCalendar[Calendar.WEEK_OF_YEAR]

        //当前时间
        val nowTimeMillis = JCoreInterface.getReportTime() * 1000
        // The getReportTime() value is multiplied by 1000, so it is taken as seconds and turned
        // into milliseconds that compare directly with timeStamp.
        val now = Date(nowTimeMillis)
        val nowTime = formatDate(now, "yyyy-MM-dd HH:mm:ss")
        val nowTimeYear = nowTime.substring(0, 4)
        val nowTimeMonth = Integer.parseInt(nowTime.substring(5, 7))
        val nowTimeDay = Integer.parseInt(nowTime.substring(8, 10))
        val nowCalendar = Calendar.getInstance()
        nowCalendar.firstDayOfWeek = Calendar.MONDAY
        nowCalendar[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
        nowCalendar.minimalDaysInFirstWeek = 7
        nowCalendar.time = now
        val nowTimeWeek = nowCalendar[Calendar.WEEK_OF_YEAR]
        // Declared without a value; Kotlin accepts this val because each branch below assigns it
        // exactly once before the return.
        val rTimeTemplate: String?
        if (createTimeYear != nowTimeYear) {
            //创建年份与当前年份不一致 显示完整的年月日时分
            rTimeTemplate = createTime.substring(0, 4) + "年" + createTimeMonth + "月" + createTimeDay + "日" + " " + createTimeHour + ":" + createTimeMinute
        } else {
            // 创建年份与当前年份一致
            if (createTimeMonth == nowTimeMonth) {
                //创建月份和当前月份一致
                //超过一周或一周之内之前 月-日 时：分
                if (createTimeDay == nowTimeDay) {
                    //创建日期与当前日期一致 显示发送消息时的时分
                    rTimeTemplate = createTimeHour + ":" + createTimeMinute
                } else if (nowTimeDay - createTimeDay == 1) {
                    //上一天
                    rTimeTemplate = "昨天 " + createTimeHour + ":" + createTimeMinute
                } else if (nowTimeDay - createTimeDay == 2) {
                    //前天
                    rTimeTemplate = "前天 " + createTimeHour + ":" + createTimeMinute
                } else if (createTimeWeek == nowTimeWeek && (3 <= nowTimeDay - createTimeDay && nowTimeDay - createTimeDay <= 7)) {
                    // Date.day (getDay) counts 0 for Sunday through 6 for Saturday, so the else
                    // arm is Sunday. Example: now Saturday the 20th and created Tuesday the 16th
                    // in the same Monday-based week gives a gap of 4 and "周二 14:07".
                    when (date.day) {
                        1 -> rTimeTemplate = "周一 " + createTimeHour + ":" + createTimeMinute
                        2 -> rTimeTemplate = "周二 " + createTimeHour + ":" + createTimeMinute
                        3 -> rTimeTemplate = "周三 " + createTimeHour + ":" + createTimeMinute
                        4 -> rTimeTemplate = "周四 " + createTimeHour + ":" + createTimeMinute
                        5 -> rTimeTemplate = "周五 " + createTimeHour + ":" + createTimeMinute
                        6 -> rTimeTemplate = "周六 " + createTimeHour + ":" + createTimeMinute
                        else -> rTimeTemplate = "周日 " + createTimeHour + ":" + createTimeMinute
                    }
                } else {
                    // Reached for same-month days more than two apart and not sharing a week, e.g.
                    // created on the 3rd and now the 20th of month 3 gives "3月3日 09:05".
                    rTimeTemplate = createTimeMonth.toString() + "月" + createTimeDay + "日 " + createTimeHour + ":" + createTimeMinute
                }
            } else {
                // Here the year matches but the month differs; the length of the creation month,
                // the two day numbers and whether the current month directly follows decide, with
                // the current day 1 or 2 matched against the last days of the creation month.
                val crossMonthLabel: String
                //创建日期的小时分钟
                //创建月份和当前月份不一致
                //1 3 5 7 8 10 12等大月
                if (createTimeMonth == 1 || createTimeMonth == 3 || createTimeMonth == 5 || createTimeMonth == 7 || createTimeMonth == 8 || createTimeMonth == 10
                    || createTimeMonth == 12) {
                    // For 31-day months: created on day 30 with now on day 1 is two days back
                    // (前天), day 31 to day 1 is 昨天, and day 31 to day 2 is 前天; any other pair falls
                    // to the month-day label.
                    if (nowTimeMonth == createTimeMonth + 1 && nowTimeDay == 1 && createTimeDay == 30) {
                        crossMonthLabel = "前天 " + createTimeHour + ":" + createTimeMinute
                    } else if (nowTimeMonth == createTimeMonth + 1 && nowTimeDay == 1 && createTimeDay == 31) {
                        crossMonthLabel = "昨天 " + createTimeHour + ":" + createTimeMinute
                    } else if (nowTimeMonth == createTimeMonth + 1 && nowTimeDay == 2 && createTimeDay == 31) {
                        crossMonthLabel = "前天 " + createTimeHour + ":" + createTimeMinute
                    } else {
                        crossMonthLabel = createTimeMonth.toString() + "月" + createTimeDay + "日 " + createTimeHour + ":" + createTimeMinute
                    }
                    //2月份
                } else if (createTimeMonth == 2) {
                    /**
                     *
                     * 前天   1    27
                     * 2    28
                     * 昨天   1    28
                     * */
                    val febLastDay = createCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                    if (nowTimeMonth == 3 && (nowTimeDay == 1 && createTimeDay == febLastDay - 1 || nowTimeDay == 2 && createTimeDay == febLastDay)) {
                        //前天
                        crossMonthLabel = "前天 " + createTimeHour + ":" + createTimeMinute
                    } else if (nowTimeMonth == 3 && nowTimeDay == 1 && createTimeDay == febLastDay) {
                        //昨天
                        crossMonthLabel = "昨天 " + createTimeHour + ":" + createTimeMinute
                    } else {
                        // Any other pair gets this month-day label, e.g. "2月20日 10:15".
                        crossMonthLabel = createTimeMonth.toString() + "月" + createTimeDay + "日 " + createTimeHour + ":" + createTimeMinute
                    }
                    //4 6 9 11月
                } else if (createTimeMonth == 4 || createTimeMonth == 6 || createTimeMonth == 9 || createTimeMonth == 11) {
                    /**
                     *
                     * 前天  1    29
                     * 2    30
                     * 昨天  1    30
                     * */
                    if (nowTimeMonth == createTimeMonth + 1 && nowTimeDay == 1 && createTimeDay == 29) {
                        //前天
                        crossMonthLabel = "前天 " + createTimeHour + ":" + createTimeMinute
                    } else if (nowTimeMonth == createTimeMonth + 1 && nowTimeDay == 1 && createTimeDay == 30) {
                        //昨天
                        crossMonthLabel = "昨天 " + createTimeHour + ":" + createTimeMinute
                    } else if (nowTimeMonth == createTimeMonth + 1 && nowTimeDay == 2 && createTimeDay == 30) {
                        //前天
                        crossMonthLabel = "前天 " + createTimeHour + ":" + createTimeMinute
                    } else {
                        // For 30-day months, days 29 and 30 play the roles that days 30 and 31
                        // play for long months, e.g. created on day 30 with now on day 2 gives 前天.
                        crossMonthLabel = createTimeMonth.toString() + "月" + createTimeDay + "日 " + createTimeHour + ":" + createTimeMinute
                    }
                } else {
                    crossMonthLabel = ""
                }
                rTimeTemplate = crossMonthLabel
            }
        }
        return rTimeTemplate
    }

    /**
     * Produces the same kind of label as formatTimeLabel but never null; other-year labels carry
     * only 年月日, cross-month labels are bare 昨天, 前天 or 月日 with no time, and same-month labels still
     * include HH:mm.
     */
    fun formatDayLabel(timeStamp: Long): String {
        // Starts empty because the cross-month branch below has no final else; if no branch
        // assigns it, the empty string is returned.
        var rtimeTemplate: String = ""
        val date = Date(timeStamp)//long转date
        val createTime = formatDate(date, "yyyy-MM-dd HH:mm:ss") //日期类型转字符串
        val createTimeYear = createTime.substring(0, 4)
        val createTimeMonth = Integer.parseInt(createTime.substring(5, 7))
        val createTimeDay = Integer.parseInt(createTime.substring(8, 10))
        val createTimeHour = createTime.substring(11, 13)
        val createTimeMinute = createTime.substring(14, 16)

        val createCalendar = Calendar.getInstance()
        createCalendar.firstDayOfWeek = Calendar.MONDAY
        createCalendar[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
        createCalendar.minimalDaysInFirstWeek = 7
        createCalendar.time = date
        val createTimeWeek = createCalendar[Calendar.WEEK_OF_YEAR]

        //当前时间
        val nowTimeMillis = JCoreInterface.getReportTime() * 1000
        // The current time is read again here rather than shared with formatTimeLabel, so each
        // call labels against the time at its own call.
        val now = Date(nowTimeMillis)
        val nowTime = formatDate(now, "yyyy-MM-dd HH:mm:ss") //当前时间
        val nowTimeYear = nowTime.substring(0, 4)
        val nowTimeMonth = Integer.parseInt(nowTime.substring(5, 7))
        val nowTimeDay = Integer.parseInt(nowTime.substring(8, 10))
        val nowCalendar = Calendar.getInstance()
        nowCalendar.firstDayOfWeek = Calendar.MONDAY
        nowCalendar[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
        nowCalendar.minimalDaysInFirstWeek = 7
        nowCalendar.time = now
        val nowTimeWeek = nowCalendar[Calendar.WEEK_OF_YEAR]
        val yesterday: String
        // A different year yields e.g. "<year>年3月5日" from createTimeYear plus the unpadded month
        // and day, with no hour or minute.
        if (createTimeYear != nowTimeYear) {
            //创建年份与当前年份不一致 显示完整的年月日
            rtimeTemplate = createTimeYear + "年" + createTimeMonth + "月" + createTimeDay + "日"
        } else {
            // 创建年份与当前年份一致
            if (createTimeMonth == nowTimeMonth) {
                //创建月份和当前月份一致
                //超过一周或一周之内之前 月-日 时：分
                if (createTimeDay == nowTimeDay) {
                    //创建日期与当前日期一致 显示发送消息时的时分
                    rtimeTemplate = createTimeHour + ":" + createTimeMinute
                } else if (nowTimeDay - createTimeDay == 1) {
                    //上一天
                    rtimeTemplate = "昨天 " + createTimeHour + ":" + createTimeMinute
                } else if (nowTimeDay - createTimeDay == 2) {
                    //前天
                    rtimeTemplate = "前天 " + createTimeHour + ":" + createTimeMinute
                } else if (createTimeWeek == nowTimeWeek && (3 <= nowTimeDay - createTimeDay && nowTimeDay - createTimeDay <= 7)) {
                    // Same weekday mapping as formatTimeLabel: getDay gives 0 for Sunday, which
                    // lands in the else arm.
                    when (date.day) {
                        1 -> rtimeTemplate = "周一 " + createTimeHour + ":" + createTimeMinute
                        2 -> rtimeTemplate = "周二 " + createTimeHour + ":" + createTimeMinute
                        3 -> rtimeTemplate = "周三 " + createTimeHour + ":" + createTimeMinute
                        4 -> rtimeTemplate = "周四 " + createTimeHour + ":" + createTimeMinute
                        5 -> rtimeTemplate = "周五 " + createTimeHour + ":" + createTimeMinute
                        6 -> rtimeTemplate = "周六 " + createTimeHour + ":" + createTimeMinute
                        else -> rtimeTemplate = "周日 " + createTimeHour + ":" + createTimeMinute
                    }
                } else {
                    rtimeTemplate = createTimeMonth.toString() + "月" + createTimeDay + "日 " + createTimeHour + ":" + createTimeMinute
                }
            } else {
                // Holds the plain 昨天 label reused by all three month groups below; none of the
                // cross-month labels in this method include the hour and minute.
                yesterday = "昨天"
                //创建月份和当前月份不一致
                //1 3 5 7 8 10 12等大月
                if (createTimeMonth == 1 || createTimeMonth == 3 || createTimeMonth == 5 || createTimeMonth == 7 || createTimeMonth == 8
                    || createTimeMonth == 10 || createTimeMonth == 12) {

                    // Example: created on day 31 with now on day 2 gives 前天, while created on day
                    // 15 with now on day 2 gives a label like "7月15日".
                    if (nowTimeMonth == createTimeMonth + 1 && nowTimeDay == 1 && createTimeDay == 30) {
                        //前天
                        rtimeTemplate = "前天"

                    } else if (nowTimeMonth == createTimeMonth + 1 && nowTimeDay == 1 && createTimeDay == 31) {
                        //昨天
                        rtimeTemplate = yesterday
                    } else if (nowTimeMonth == createTimeMonth + 1 && nowTimeDay == 2 && createTimeDay == 31) {
                        //前天
                        rtimeTemplate = "前天"
                    } else {
                        rtimeTemplate = createTimeMonth.toString() + "月" + createTimeDay + "日"
                    }
                    //2月份
                } else if (createTimeMonth == 2) {
                    /**
                     *
                     * 前天   1    27
                     * 2    28
                     * 昨天   1    28
                     * */
                    val febLastDay = createCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                    if (nowTimeMonth == 3 && (nowTimeDay == 1 && createTimeDay == febLastDay - 1 || nowTimeDay == 2 && createTimeDay == febLastDay)) {
                        //前天
                        rtimeTemplate = "前天"
                    } else if (nowTimeMonth == 3 && nowTimeDay == 1 && createTimeDay == febLastDay) {
                        //昨天
                        rtimeTemplate = yesterday
                    } else {
                        // Any other pair gives the month and day only, e.g. "2月20日".
                        rtimeTemplate = createTimeMonth.toString() + "月" + createTimeDay + "日"
                    }
                    //4 6 9 11月
                } else if (createTimeMonth == 4 || createTimeMonth == 6 || createTimeMonth == 9 || createTimeMonth == 11) {

                    /**
                     *
                     * 前天  1    29
                     * 2    30
                     * 昨天  1    30
                     * */
                    if (nowTimeMonth == createTimeMonth + 1 && nowTimeDay == 1 && createTimeDay == 29) {
                        //前天
                        rtimeTemplate = "前天"
                    } else if (nowTimeMonth == createTimeMonth + 1 && nowTimeDay == 1 && createTimeDay == 30) {
                        //昨天
                        rtimeTemplate = yesterday
                    } else if (nowTimeMonth == createTimeMonth + 1 && nowTimeDay == 2 && createTimeDay == 30) {
                        //前天
                        rtimeTemplate = "前天"
                    } else {

                        // Any pair other than day 29 or 30 against now's day 1 or 2 ends here with
                        // the month and day only.
                        rtimeTemplate = createTimeMonth.toString() + "月" + createTimeDay + "日"
                    }
                }
            }
        }
        return rtimeTemplate
    }
}
