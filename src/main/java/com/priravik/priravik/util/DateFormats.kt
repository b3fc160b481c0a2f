/*
 * Formats a date as its day followed by a short month name from the months_short string array,
 * through SimpleDateFormat subclasses. Each format override loads the date into the Calendar given
 * at construction, reads the day and month from it and appends them to the caller's buffer,
 * ignoring the field position. The Kartuli and Tajik formats read the Gregorian fields directly,
 * while the Farsi format first converts the date to a PersianDate.
 */
package com.priravik.priravik.util

import android.content.Context
import com.xantaxi.android.R
import ru.priravik.tools.PersianDate
import java.text.FieldPosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class DateFormats {
    open class DateFormat(
        protected var calend: Calendar,
        protected var context: Context) : SimpleDateFormat()

    class KartuliDayAndMonthFormat(
        calendar: Calendar,
        context: Context) : DateFormat(calendar, context) {

        override fun format(date: Date, buffer: StringBuffer, fieldPos: FieldPosition): StringBuffer {
            // Setting time changes the Calendar held by this formatter, so afterwards the Calendar
            // keeps the last date that was formatted.
            calend.time = date
            // Calendar.MONTH is zero-based, so March gives 2 and indexes months_short directly.
            val monthIndex = calend.get(Calendar.MONTH)

            buffer.append(calend.get(Calendar.DAY_OF_MONTH))
            buffer.append(' ')
            buffer.append(context.resources.getStringArray(R.array.months_short)[monthIndex])

            return buffer
        }
    }

    class FarsiDayAndMonthFormat(
        calendar: Calendar,
        context: Context) : DateFormat(calendar, context) {

        override fun format(date: Date, buffer: StringBuffer, fieldPos: FieldPosition): StringBuffer {
            calend.time = date
            val persianDate = PersianDate.fromCalendar(calend)

            // Unlike the other formats, the day is zero-padded here, so the 5th becomes 05.
            val day = String.format("%02d", persianDate.day)
            buffer.append(day)
            buffer.append(' ')

            // Persian months are 1-based
            val month = persianDate.month
            buffer.append(context.resources.getStringArray(R.array.months_short)[month - 1])

            return buffer
        }
    }

    class TajikDayAndMonthFormat(
        calendar: Calendar,
        context: Context) : DateFormat(calendar, context) {

        override fun format(date: Date, buffer: StringBuffer, fieldPos: FieldPosition): StringBuffer {
            calend.time = date
            val monthIndex = calend.get(Calendar.MONTH)

            buffer.append(calend.get(Calendar.DAY_OF_MONTH))
            buffer.append(' ')
            buffer.append(context.resources.getStringArray(R.array.months_short)[monthIndex])

            return buffer
        }
    }
}
