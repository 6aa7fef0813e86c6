/*
 * Formats and parses dates with java.text.SimpleDateFormat, turning the current clock, Date
 * objects, epoch seconds or milliseconds and date strings into fixed-pattern text. Every method
 * builds its own formatter, so no state is shared and no call order matters. Parsing helpers
 * differ in how they fail: some fall back to the current time, some return an empty string or a
 * sentinel number, and some throw. The rest map numbers to Chinese numerals and month or weekday
 * names, and compute relative ages, greetings and durations.
 */
package app.date

import java.net.URL
import java.text.ParseException
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Holds no mutable state; the private millisecond constants near the end serve only getTimeAgo.
 */
object DateUtils {
    // 获取当前日期时间字符串 yyyy-MM-dd HH:mm:ss
    val currentDateTime: String?
        get() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())

    // 获取当前日期字符串 yyyy-MM-dd
    val currentDate: String?
        get() = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())

    // 获取当前年月字符串 yyyy-MM
    val currentYearMonth: String?
        get() = SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(Date())

    // 获取当前年份
    val currentYear: Int get() = Calendar.getInstance().apply { time = Date() }[Calendar.YEAR]

    /**
     * The pattern goes straight to the SimpleDateFormat constructor, which throws for a null or
     * malformed pattern before anything is formatted.
     */
    fun formatNow(timeFormat: String?): String? {
        val sdf = SimpleDateFormat(timeFormat, Locale.getDefault())
        return sdf.format(Date())
    }

    /**
     * The Date parameters here and below are declared nullable, but DateFormat.format needs a real
     * Date, so callers must pass a non-null value.
     */
    fun formatDate(date: Date?): String? {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return sdf.format(date)
    }

    fun formatYearMonth(date: Date?): String? {
        val sdf = SimpleDateFormat("yyyy-MM", Locale.getDefault())
        return sdf.format(date)
    }

    fun formatDottedDate(date: Date?): String? {
        // Writes only the date, dot-separated, with no time fields.
        val sdf = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())
        return sdf.format(date)
    }

    fun formatCompactDate(date: Date?): String? {
        val sdf = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        return sdf.format(date)
    }

    fun formatHourMinute(date: Date?): String? {
        val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
        return sdf.format(date)
    }

    fun formatTime(date: Date?): String? {
        val sdf = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        return sdf.format(date)
    }

    fun formatDateTime(date: Date?, timeFormat: String?): String? {
        val sdf = SimpleDateFormat(timeFormat, Locale.getDefault())
        return sdf.format(date)
    }

    fun formatChineseDateTime(date: Date?): String? {
        // Non-ASCII characters are never pattern letters, so the Chinese year, month and day
        // markers print literally in any locale.
        val sdf = SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault())
        return sdf.format(date)
    }

    fun formatChineseYearMonth(date: Date?): String? {
        val sdf = SimpleDateFormat("yyyy年MM月", Locale.getDefault())
        return sdf.format(date)
    }

    /**
     * 时间距现在有多久（字符串版）
     */
    fun getTimeAgo(data: String?): String? {
        // 解析字符串为时间戳
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
        var timestamp: Long = 0

        try {
            // Unmatched text throws ParseException, which is caught below and leaves timestamp at
            // zero. The pattern has no seconds, and parse ignores trailing text, so a value that
            // includes seconds still parses.
            timestamp = sdf.parse(data).time
        } catch (e: ParseException) {
            e.printStackTrace()
            timestamp = 0L
        }

        // Zero is the failure marker: unreadable input returns an empty string, and so would a
        // string that parses to exactly the epoch.
        if (timestamp == 0L) {
            return ""
        }

        // 计算时间差
        val target = Date(timestamp)

        // A future time gives a negative difference, which fails every test below and lands in the
        // just-now branch.
        val diff: Long = Date().time - target.time

        // 按时间差分类显示结果
        return when {
            // Buckets run largest first, with strict greater-than and integer division: 5,400,000
            // ms (90 minutes) passes 3,600,000 and yields 1 hour, while exactly 3,600,000 ms falls
            // to the minutes branch and reads 60.
            diff > YEAR_MILLIS -> (diff / YEAR_MILLIS).toString() + "年前"
            diff > MONTH_MILLIS -> (diff / MONTH_MILLIS).toString() + "个月前"
            diff > DAY_MILLIS -> (diff / DAY_MILLIS).toString() + "天前"
            diff > HOUR_MILLIS -> (diff / HOUR_MILLIS).toString() + "小时前"
            diff > MINUTE_MILLIS -> (diff / MINUTE_MILLIS).toString() + "分钟前"
            else -> "刚刚"
        }
    }

    /**
     * 把日对应的数字转换为汉字
     */
    fun toChineseDay(day: Int): String {
        // Two-digit values are split into decimal characters, and each is mapped by
        // getChineseDigit around the ten character, so 15 becomes one, ten, five. Zero gives the
        // zero numeral plus the day marker. Negatives get only the marker, since getChineseDigit
        // returns an empty string for them. Above 99, only the first two digits are read.
        return when {
            day < 10 -> """${getChineseDigit(day)}日"""
            day == 10 -> "十日"
            day in 11..19 -> """${getChineseDigit(day.toString()[0].toString().toInt())}十${getChineseDigit(day.toString()[1].toString().toInt())}"""
            day == 20 -> "二十"
            day in 21..29 -> """${getChineseDigit(day.toString()[0].toString().toInt())}十${getChineseDigit(day.toString()[1].toString().toInt())}"""
            day == 30 -> "三十"
            day > 30 -> """${getChineseDigit(day.toString()[0].toString().toInt())}十${getChineseDigit(day.toString()[1].toString().toInt())}"""
            else -> ""
        }
    }

    fun getEndOfDayAfterDays(afterFew: Int): String? {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val today = Date()
        // 获取afterFew天后的日期
        val calendar = Calendar.getInstance()
        calendar.time = today
        // Calendar.add carries across month and year ends, and a negative count moves backwards;
        // the end-of-day suffix is then appended as fixed text.
        calendar.add(Calendar.DATE, afterFew)
        val nextDay = calendar.time
        // 当天的结束时间
        return sdf.format(nextDay) + " 23:59"
    }

    fun getDateWeekAgo(): String? {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        val today = Date()
        // 获取7天前的日期
        val calendar = Calendar.getInstance()
        calendar.time = today
        calendar.add(Calendar.DATE, -7)
        val weekAgo = calendar.time
        return simpleDateFormat.format(weekAgo)
    }

    // 解析失败时返回当前时间
    fun parseDate(str: String?, pattern: String?): Date? {
        // The constructor sits outside the try, so a bad pattern still throws. Any parse failure,
        // null input included, returns the current time, which looks the same as a real result.
        // Parsing is lenient by default, so month 13 rolls into the next year.
        val sdf = SimpleDateFormat(pattern)
        try {
            return sdf.parse(str)
        } catch (e: Exception) {
            return Date()
        }
    }

    fun reformatDate(date: String?, pattern: String?): String? {
        // Input is always read as yyyy-MM-dd, whatever the output pattern.
        val parsed = parseDate(date, "yyyy-MM-dd")
        val sdf = SimpleDateFormat(pattern)
        return sdf.format(parsed)
    }

    fun getNetworkDateString(format: String?): String? {
        var res: String?
        try {
            val url = URL("http://www.ntsc.ac.cn")
            // Both timeouts are set before connect, limiting connection and read to 5000 ms each.
            val uc = url.openConnection()
            uc.readTimeout = 5000 // 超时设置
            uc.connectTimeout = 5000
            uc.connect()
            // The time comes from the response's Date header, not the device clock; getDate
            // returns 0 without that header, which formats as the epoch.
            val timestamp = uc.date
            val date = Date(timestamp)
            val sdf = SimpleDateFormat(format)
            res = sdf.format(date)
        } catch (e: Exception) {
            res = null
        }

        return res
    }

    fun normalizeDate(date: String?, pattern: String?): String? {
        // Parsing and re-formatting with one pattern normalizes the text, for example zero-padding
        // a one-digit month under MM; a failed parse gives the current time.
        val parsed = parseDate(date, pattern)
        val sdf = SimpleDateFormat(pattern)
        return sdf.format(parsed)
    }

    // yyyy年MM月dd日
    val chineseDateNow: String?
        get() {
            val sdf = SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault())
            return sdf.format(Date())
        }

    // yyyy年MM月dd日
    val todayChineseDate: String?
        get() {
            val sdf = SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault())
            return sdf.format(Date())
        }

    // yyyyMMdd
    val currentCompactDate: String
        get() {
            return SimpleDateFormat("yyyyMMdd").format(Date())
        }

    // yyyy-MM-dd 转为 yyyyMMdd
    fun toCompactDate(time: String?): String? {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        var date: Date? = null
        try {
            // On ParseException, date stays null and the method returns an empty string rather
            // than throwing; toDashedDate below does the reverse conversion the same way.
            date = simpleDateFormat.parse(time)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        if (date == null) {
            return ""
        }

        val simpleDateFormat2 = SimpleDateFormat("yyyyMMdd")
        return simpleDateFormat2.format(date)
    }

    // yyyyMMdd 转为 yyyy-MM-dd
    fun toDashedDate(time: String?): String? {
        val simpleDateFormat = SimpleDateFormat("yyyyMMdd")
        var date: Date? = null
        try {
            date = simpleDateFormat.parse(time)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        if (date == null) {
            return ""
        }

        val simpleDateFormat2 = SimpleDateFormat("yyyy-MM-dd")
        return simpleDateFormat2.format(date)
    }

    // HH:mm
    val nowHourMinute: String?
        get() {
            val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
            return sdf.format(Date())
        }

    // HH:mm
    val currentHourMinute: String?
        get() {
            val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
            return sdf.format(Date())
        }

    // 当前是星期几
    val chineseWeekday: String?
        get() {
            val date = Date()
            // EEEE gives the full weekday name in the default locale, so the text is Chinese only
            // under a Chinese locale.
            val sdf = SimpleDateFormat("EEEE")
            return sdf.format(date)
        }

    /**
     * 把整型的年，转为中文，如：二零一八年
     *
     * @param year 年份
     */
    fun toChineseYear(year: Int): String {
        val stringBuilder = StringBuilder()
        // Digits are mapped one by one with no place values, so 2018 becomes four numerals plus
        // the year marker; a minus sign makes toInt throw NumberFormatException.
        for (d in year.toString()) {
            stringBuilder.append(getChineseDigit(d.toString().toInt()))
        }
        stringBuilder.append("年")
        return stringBuilder.toString()
    }

    /**
     * 把整型的月份，转为中文，如：八月
     *
     * @param month
     */
    fun toChineseMonth(month: Int): String {
        // Months are 1-based; anything outside 1 to 12, including a raw Calendar.MONTH value of 0,
        // returns an empty string.
        when (month) {
            1 -> return "一月"
            2 -> return "二月"
            3 -> return "三月"
            4 -> return "四月"
            5 -> return "五月"
            6 -> return "六月"
            7 -> return "七月"
            8 -> return "八月"
            9 -> return "九月"
            10 -> return "十月"
            11 -> return "十一月"
            12 -> return "十二月"
            else -> return ""
        }
    }

    // 月份转为英文缩写，如：JAN
    fun toMonthAbbreviation(month: Int): String {
        // Locale-independent, with the same 1-based range and empty-string fallback as
        // toChineseMonth.
        when (month) {
            1 -> return "JAN"
            2 -> return "FEB"
            3 -> return "MAR"
            4 -> return "APR"
            5 -> return "MAY"
            6 -> return "JUN"
            7 -> return "JUL"
            8 -> return "AUG"
            9 -> return "SEP"
            10 -> return "OCT"
            11 -> return "NOV"
            12 -> return "DEC"
        }
        return ""
    }

    fun getAgeFromBirthday(strDate: String): Int {
        // Expects yyyyMMdd: an empty string gives 0, and a non-empty value under six characters
        // makes substring throw StringIndexOutOfBoundsException.
        if ("" == strDate) {
            return 0
        }
        val year = strDate.substring(0, 4)
        val month = strDate.substring(4, 6)
        val day = strDate.substring(6, strDate.length)
        // If the dashed string fails to parse, parseDate returns now and the age comes out 0.
        val birthDay = parseDate("$year-$month-$day", "yyyy-MM-dd")
        val cal = Calendar.getInstance()
        if (cal.time.before(birthDay)) {
            throw IllegalArgumentException(
                    "The birthDay is before Now.It's unbelievable!")
        }
        val yearNow = cal.get(Calendar.YEAR)
        val monthNow = cal.get(Calendar.MONTH)
        val dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH)
        cal.setTime(birthDay)
        val yearBirth = cal.get(Calendar.YEAR)
        val monthBirth = cal.get(Calendar.MONTH)
        val dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH)
        // One year is taken off when this year's birthday has not yet arrived. Calendar.MONTH is
        // 0-based on both sides: a year difference of 30, current month index 4 and birth month
        // index 7 give 29. In the same month, the year is taken off only if today's day is smaller
        // than the birth day.
        var age = yearNow - yearBirth
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                // monthNow==monthBirth
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--
                }
            } else {
                // monthNow<monthBirth
                age--
            }
        }
        return age
    }

    fun getMonthFromMillis(time: String): String? {
        // The string must hold decimal epoch milliseconds, or toLong throws NumberFormatException;
        // formatMonthDay and formatDateTimeFromMillis below share this rule.
        val date = Date(time.toLong())
        val sdf = SimpleDateFormat("MM", Locale.getDefault())
        return sdf.format(date)
    }

    fun getHourFromMillis(time: Long): String? {
        val date = Date(time)
        val sdf = SimpleDateFormat("HH", Locale.getDefault())
        return sdf.format(date)
    }

    fun formatMonthDay(time: String): String? {
        val date = Date(time.toLong())
        val sdf = SimpleDateFormat("MM-dd", Locale.getDefault())
        return sdf.format(date)
    }

    fun formatShortDateTimeFromMillis(time: Long): String? {
        val date = Date(time)
        val sdf = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
        return sdf.format(date)
    }

    fun formatDateTimeFromMillis(time: String): String? {
        val date = Date(time.toLong())
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        return sdf.format(date)
    }

    // yyyy-MM-dd HH:mm:ss 转为 MM-dd HH:mm
    fun toShortDateTime(strDate: String?): String? {
        // The ParsePosition overload returns null on a mismatch instead of throwing, and ignores
        // any text after the seconds.
        val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(strDate, ParsePosition(0))
        if (date == null) {
            return ""
        }
        val sdf = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
        return sdf.format(date)
    }

    // yyyy-MM-dd HH:mm:ss 转为毫秒时间戳
    fun parseDateTimeMillis(s: String?): Long {
        // Unmatched text throws ParseException, which Kotlin does not force callers to catch.
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).time
    }

    fun formatSecondsTime(time: Long): String {
        /* 秒数要乘以1000转换为毫秒 */
        val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
        // Input is epoch seconds, so 90 becomes Date(90000); beyond about 9.2e15 seconds the
        // multiplication overflows Long.
        return sdf.format(Date(time * 1000))
    }

    fun formatSecondsDateTime(time: Long): String {
        /* 秒数要乘以1000转换为毫秒 */
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        return sdf.format(Date(time * 1000))
    }

    fun formatMillisChineseDate(time: Long): String {
        // Single M and d print month and day without zero padding.
        val sdf = SimpleDateFormat("yyyy年M月d日", Locale.getDefault())
        return sdf.format(Date(time))
    }


    // MM月dd日   周几
    val dateWithWeekday: String?
        get() {
            // The weekday comes from EEEE in the default locale and is shortened only when it
            // equals one of the seven Chinese full names tested below; otherwise the locale's own
            // name is kept.
            val day = SimpleDateFormat("MM月dd日").format(Date())
            val sdf = SimpleDateFormat("EEEE")
            var week = sdf.format(Date())

            if ((sdf.format(Date()) == "星期一")) {
                week = "周一"
            }
            if ((sdf.format(Date()) == "星期二")) {
                week = "周二"
            }
            if ((sdf.format(Date()) == "星期三")) {
                week = "周三"
            }
            if ((sdf.format(Date()) == "星期四")) {
                week = "周四"
            }
            if ((sdf.format(Date()) == "星期五")) {
                week = "周五"
            }
            if ((sdf.format(Date()) == "星期六")) {
                week = "周六"
            }
            if ((sdf.format(Date()) == "星期日")) {
                week = "周日"
            }

            return day + "   " + week
        }

    // yyyy年MM月dd日
    fun formatChineseDateFull(date: Date?): String? {
        val sdf = SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault())
        return sdf.format(date)
    }

    /**
     * Covers 0 to 10 only; other values give an empty string, which toChineseDay and toChineseYear
     * concatenate silently.
     */
    fun getChineseDigit(num: Int): String {
        when (num) {
            0 -> return "零"
            1 -> return "一"
            2 -> return "二"
            3 -> return "三"
            4 -> return "四"
            5 -> return "五"
            6 -> return "六"
            7 -> return "七"
            8 -> return "八"
            9 -> return "九"
            10 -> return "十"
        }
        return ""
    }

    /**
     * Monday is 1 and Sunday 7, unlike Calendar.DAY_OF_WEEK where Sunday is 1, so Calendar values
     * need shifting first.
     */
    fun getChineseWeekday(week: Int): String {
        when (week) {
            1 -> return "星期一"
            2 -> return "星期二"
            3 -> return "星期三"
            4 -> return "星期四"
            5 -> return "星期五"
            6 -> return "星期六"
            7 -> return "星期日"
        }
        return ""
    }


    fun getGreeting(): String {
        //获取现在的时间
        val now = Date()
        val sdf = SimpleDateFormat("HH")
        //转换为int类型
        val hour = Integer.parseInt(sdf.format(now))
        if (hour in 3..6) {
            return "凌晨好"
        } else if (hour in 7..8) {
            return "早晨好"
        } else if (hour in 9..11) {
            return "上午好"
        } else if (hour in 12..13) {
            return "中午好"
        } else if (hour in 14..18) {
            return "下午好"
        } else if (hour == 19) {
            return "傍晚好"
        } else if (hour in 20..23) {
            return "晚上好"
        }
        return "深夜好"
    }

    /**
     * Fixed approximations for getTimeAgo: a month is 31 days (2,678,400,000 ms) and a year is 12
     * such months, or 372 days.
     */
    private const val MINUTE_MILLIS = 60 * 1000L
    private const val HOUR_MILLIS = 60 * 60 * 1000L
    private const val DAY_MILLIS = 24 * HOUR_MILLIS
    private const val MONTH_MILLIS = 31 * DAY_MILLIS
    private const val YEAR_MILLIS = 12 * MONTH_MILLIS

    fun formatWithPattern(time: String?, format: String?): String? {
        return SimpleDateFormat(format).format(parseDate(time, format))
    }

    /*
   * @param date 时间字符串 yyyy-MM-dd
   * @return 星期几
   * */
    fun getWeekdayName(date: String?): String? {
        // An unreadable date yields today's weekday through parseDate; the name follows the
        // default locale.
        val parsed = parseDate(date, "yyyy-MM-dd")
        val simpleDateFormat = SimpleDateFormat("EEEE")
        return simpleDateFormat.format(parsed)
    }

    fun convertIsoToGmt(time: String?): String {
        // The input pattern needs a literal T, milliseconds and a numeric offset such as +0800;
        // the result is written in GMT, not in the device zone.
        val isoFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
        val gmtFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
        gmtFormat.setTimeZone(TimeZone.getTimeZone("GMT"))

        var date: Date? = null

        try {
            date = isoFormat.parse(time)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        if (date == null) {
            return ""
        }

        return gmtFormat.format(date)
    }


    /**
     * 把秒数格式化为 mm:ss 形式
     */
    fun formatDuration(time: Int): String {
        var hh: String? = ""
        var mm: String? = ""
        var ss: String? = ""
        var h: Int
        var m: Int
        var seconds: Int
        if ((time % 3600) < 3600) {
            // Minutes are a total and are not wrapped at 60, and no hour part is added: 3725
            // seconds gives m = 62 and seconds = 5, so the result is 62:05.
            m = time / 60
            h = 0
            if ((time % 60) == 0) {
                seconds = 0
            } else {
                seconds = time % 60
            }
            mm = if (m < 10) {
                "0$m"
            } else {
                "$m"
            }
            ss = if (seconds < 10) {
                ":0$seconds"
            } else {
                ":$seconds"
            }
        } else {
            h = time / 3600
            if ((time % 3600) == 0) {
                m = 0
                seconds = 0
            } else {
                m = if ((time % 3600) > 60 && (time % 3600) < 3600) {
                    (time % 3600) / 60
                } else {
                    0
                }
                seconds = if ((time % 3600) > 60 && (time % 3600) < 3600) {
                    time % 60
                } else {
                    time % 3600
                }
            }
            hh = h.toString()
            mm = if (m < 10) {
                ":0$m"
            } else {
                ":$m"
            }
            ss = if (seconds < 10) {
                ":0$seconds"
            } else {
                ":$seconds"
            }
        }
        return "$hh$mm$ss"
    }


    fun compareTimes(startTime: String?, endTime: String?): Int {
        // Only hour and minute are parsed, so both values fall on the same day and compare by time
        // of day alone.
        val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
        val calendar1 = Calendar.getInstance()
        val calendar2 = Calendar.getInstance()

        try {
            calendar1.setTime(sdf.parse(startTime))
            calendar2.setTime(sdf.parse(endTime))
        } catch (e: ParseException) {
            // -2 marks a parse failure, so check for it before reading a negative result as
            // start-before-end; compareDates below uses the same contract for yyyy-MM-dd.
            return -2
        }

        return calendar1.compareTo(calendar2)
    }


    fun compareDates(startTime: String?, endTime: String?): Int {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val calendar1 = Calendar.getInstance()
        val calendar2 = Calendar.getInstance()

        try {
            calendar1.setTime(sdf.parse(startTime))
            calendar2.setTime(sdf.parse(endTime))
        } catch (e: ParseException) {
            return -2
        }

        return calendar1.compareTo(calendar2)
    }


    /**
     * True when the first date equals or precedes the second; a parse failure also gives false.
     */
    fun isDateNotAfter(startTime: String?, endTime: String?): Boolean {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val calendar1 = Calendar.getInstance()
        val calendar2 = Calendar.getInstance()

        var result = false

        try {
            calendar1.setTime(sdf.parse(startTime))
            calendar2.setTime(sdf.parse(endTime))
        } catch (e: ParseException) {
            return result
        }

        val compare = calendar1.compareTo(calendar2)
        //第一个日期不晚于第二个日期时返回true
        if (compare == 0 || compare < 0) {
            result = true
        }
        return result
    }

    /**
     * Strictly earlier: equal values give false, and so does a parse failure, which is logged
     * first.
     */
    fun isDateTimeBefore(startTime: String?, endTime: String?): Boolean {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val calendar1 = Calendar.getInstance()
        val calendar2 = Calendar.getInstance()

        var result = false

        try {
            calendar1.setTime(sdf.parse(startTime))
            calendar2.setTime(sdf.parse(endTime))
        } catch (e: ParseException) {
            Logger.log("-----")
            return false
        }

        val compare = calendar1.compareTo(calendar2)
        //第一个时间早于第二个时间时返回true
        if (compare != 0 && compare < 0) {
            result = true
        }
        return result
    }

    /**
     * End comes first in the arguments. The code reflects end minus start in whole seconds:
     * exactly 300 gives 300, exactly 30 gives 30, zero or negative gives 0, and any other positive
     * gap gives 99. The value -1 stays when anything throws, null input included, because the
     * catch takes every Exception. For example, start 10:00:00 with end 10:05:00 gives 300.
     */
    fun getTimeDifferenceCode(endTime: String?, startTime: String?): Int {
        val sdf = SimpleDateFormat("HH:mm:ss")
        var code = -1
        try {
            val start = sdf.parse(startTime)
            val end = sdf.parse(endTime)
            val sec = (end.time / 1000 - start.time / 1000)
            code = if (sec == 5 * 60.toLong()) {
                300
            } else if (sec == 30.toLong()) {
                30
            } else if (sec == 0.toLong() || sec < 0) {
                0
            } else {
                99
            }
        } catch (e: Exception) {
        }

        return code
    }


}
