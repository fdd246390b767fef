/*
 * Chart entry placing its point at x = index and carrying a DateTime.
 */
package de.lansavia.clevertanken.tools.chart

import com.github.mikephil.charting.data.Entry

import org.joda.time.DateTime

class DateEntryV2(index: Int, private val time: DateTime, y: Float) : Entry(index.toFloat(), y)
