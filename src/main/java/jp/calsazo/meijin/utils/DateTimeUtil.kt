/*
 * Parses, formats and compares dates with SimpleDateFormat, mostly in the default locale and time
 * zone, plus the pattern constants callers pass in. Bad input does not throw: parseStringToDate
 * falls back to the current time, getCountOfDays to -1, and convertUTCToLocalTimeZone to its
 * input. Each call builds its own formatter, so no formatter state is shared between calls.
 */
package jp.calsazo.meijin.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateTimeUtil {
    const val FORMAT_DATE_TYPE_1 = "yyyy-MM-dd"
    const val FORMAT_DATE_TYPE_2 = "yyyy-MM-dd HH:mm:ss"
    const val FORMAT_DATE_TYPE_3 = "yyyyMMdd_HHmmss"
    const val FORMAT_DATE_TYPE_4 = "yyyy-MM-dd'T'HH:mm:ssZ"
    const val FORMAT_DATE_TYPE_5 = "yyyy/MM/dd"
    const val FORMAT_DATE_TYPE_6 = "yyyy.MM.dd HH:mm"

    /**
     * Returns midnight of the given day in the default time zone. The cleared minute, second and
     * millisecond fields count as 0 when the calendar recomputes.
     */
    fun clearDate(date: Date): Calendar {
        val calendar = Calendar.getInstance(Locale.JAPANESE)
        calendar.time = date
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar.clear(Calendar.MINUTE)
        calendar.clear(Calendar.SECOND)
        calendar.clear(Calendar.MILLISECOND)
        return calendar
    }

    fun convertDateStringFromTimeMillis(timeMillis: Long, format: String): String {
        return SimpleDateFormat(format, Locale.getDefault()).format(Date(timeMillis))
    }

    /**
     * Reads time with the "yyyy-MM-dd HH:mm:ss" pattern and rewrites it in format.
     */
    fun convertApiDateString(time: String, format: String): String {
        return convertDateFormat(time, FORMAT_DATE_TYPE_2, format)
    }

    fun convertDateToString(date: Date?, format: String): String {
        return SimpleDateFormat(format, Locale.getDefault()).format(date)
    }

    /**
     * parseStringToDate swallows parse errors and returns now, so an unparseable source yields the
     * current time in formatDest. The empty string comes only from other failures, such as an
     * invalid pattern.
     */
    fun convertDateFormat(source: String, formatSource: String, formatDest: String): String {
        return try {
            parseDateToString(parseStringToDate(source, formatSource), formatDest)
        } catch (ex: Exception) {
            ""
        }
    }

    fun parseStringToDate(date: String, format: String): Date {
        if (date.isNotEmpty()) {
            try {
                val simpleDateFormat = SimpleDateFormat(format, Locale.getDefault())
                simpleDateFormat.timeZone = TimeZone.getDefault()
                return simpleDateFormat.parse(date)!!
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        return Date()
    }

    fun parseDateToString(date: Date, format: String): String {
        return SimpleDateFormat(format, Locale.getDefault()).format(date)
    }

    /**
     * Divides by milliseconds per day, so the result is whole days truncated toward zero: 36 hours
     * gives 1, minus 36 hours gives -1.
     */
    fun getDiffTimeHour(dateStart: Date, dateEnd: Date): Int {
        return ((dateEnd.time - dateStart.time) / (3600 * 1000L * 24)).toInt()
    }

    /**
     * Returns -1 if either string fails to parse. Otherwise each date's day, month and year are
     * rebuilt at UTC midnight, so clock time and daylight saving drop out. The 1st to the 31st of
     * a month gives 30, and an expiry before creation gives a negative count.
     */
    fun getCountOfDays(createdDateString: String, expireDateString: String, format: String): Int {
        var difference: Long

        //Milliseconds
        val sdf = SimpleDateFormat(format, Locale.getDefault())
        var mDate1: Date? = null
        var mDate2: Date? = null
        var currentDate: Date? = null
        try {
            mDate1 = sdf.parse(createdDateString)
            mDate2 = sdf.parse(expireDateString)
            val dateNow = Date()
            currentDate = sdf.parse(sdf.format(dateNow))
        } catch (e: ParseException) {
            e.printStackTrace()
            return -1
        }
        val rDate1: Int
        val rMonth1: Int
        val rYear1: Int

        if (mDate1!!.after(currentDate)) {
            val d1 = Calendar.getInstance()
            d1.time = mDate1
            rDate1 = d1.get(Calendar.DAY_OF_MONTH)
            rMonth1 = d1.get(Calendar.MONTH)
            rYear1 = d1.get(Calendar.YEAR)
        } else {
            val d1 = Calendar.getInstance()
            d1.time = mDate1
            rDate1 = d1.get(Calendar.DAY_OF_MONTH)
            rMonth1 = d1.get(Calendar.MONTH)
            rYear1 = d1.get(Calendar.YEAR)
        }
        val d2 = Calendar.getInstance()
        if (mDate2 != null) {
            d2.time = mDate2
        }
        val rDate2 = d2.get(Calendar.DAY_OF_MONTH)
        val rMonth2 = d2.get(Calendar.MONTH)
        val rYear2 = d2.get(Calendar.YEAR)

        val d13 = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        val d23 = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        d13.clear()
        d13.set(rYear1, rMonth1, rDate1)
        d23.clear()
        d23.set(rYear2, rMonth2, rDate2)
        difference = d23.timeInMillis - d13.timeInMillis
        val dayCount = difference.toFloat() / (24 * 60 * 60 * 1000)
        return dayCount.toInt()
    }

    /**
     * Reads dateStr as UTC and writes it back in the same pattern in the device zone, so 00:00:00
     * becomes 09:00:00 on a UTC+9 device.
     */
    fun convertUTCToLocalTimeZone(dateStr: String): String {
        var source = ""
        source = try {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"))
            val gmt = sdf.parse(dateStr)
            sdf.setTimeZone(TimeZone.getDefault())
            sdf.format(gmt)
        } catch (e: ParseException) {
            dateStr
        }
        return source
    }

    fun formatDateByCustomFormat(date: Date, pattern: String): String {
        return SimpleDateFormat(pattern, Locale.getDefault()).format(date)
    }

    fun formatDateByCustomFormat(date: Date, pattern: String, locate: Locale): String {
        return SimpleDateFormat(pattern, locate).format(date)
    }

    /**
     * Null throws IllegalArgumentException; otherwise true when era, year and day of year match,
     * whatever the time of day.
     */
    fun isSameDay(cal1: Calendar?, cal2: Calendar?): Boolean {
        require(!(cal1 == null || cal2 == null)) { "The dates must not be null!" }
        return cal1[Calendar.ERA] == cal2[Calendar.ERA] &&
                cal1[Calendar.YEAR] == cal2[Calendar.YEAR] &&
                cal1[Calendar.DAY_OF_YEAR] == cal2[Calendar.DAY_OF_YEAR]
    }

    /**
     * Also rejects null, but compareTo gives 0 only for the same millisecond, so two different
     * times on one day return false.
     */
    fun isSameDate(date1: Date?, date2: Date?): Boolean {
        require(!(date1 == null || date2 == null)) { "The dates must not be null!" }
        return date1.compareTo(date2) == 0
    }

}
