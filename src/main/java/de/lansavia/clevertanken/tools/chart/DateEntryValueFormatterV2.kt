/*
 * Turns chart axis values back into date labels: the float becomes an index into dates, and mode
 * picks relative-day, time-of-day or month formatting.
 */
package de.lansavia.clevertanken.tools.chart

import android.content.Context

import com.github.mikephil.charting.formatter.ValueFormatter

import de.lansavia.clevertanken.base.tools.DateTimeFormatUtils

import org.joda.time.DateTime

class DateEntryValueFormatterV2(
    private val applicationContext: Context,
    private val mode: Mode,
    private val dates: List<DateTime?>?
) : ValueFormatter() {

    override fun getFormattedValue(value: Float): String {
        // toInt() truncates, so 2.7 reads dates[2]; a null list, an out-of-range index or a null
        // entry each give an empty label.
        return dates?.getOrNull(value.toInt())?.let { date ->
            when (mode) {
                Mode.DAY -> DateTimeFormatUtils.formatRelativeDate(applicationContext, date, false)
                Mode.HOUR -> DateTimeFormatUtils.formatTime(applicationContext, date, false)
                Mode.MONTH -> DateTimeFormatUtils.formatMonth(applicationContext, date, true)
            }
        } ?: ""
    }

    enum class Mode {
        DAY, HOUR, MONTH
    }

}
