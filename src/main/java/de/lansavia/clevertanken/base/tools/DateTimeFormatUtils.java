/*
 * Turns Joda date and time values into display strings, mixing Android string resources, fixed
 * German words and the locale-aware output of Android's DateUtils. The isToday, isTomorrow and
 * isYesterday checks compare calendar days with the device's current date. They choose the short
 * labels in formatRelativeDate and formatTime, and formatTime passes same-day times on to
 * formatRelativeTime. formatMonth only converts to a LocalDate and defers to formatMonthYear.
 * Every method is static and reads the clock on each call, so the same input can give different
 * text later in the day.
 */
package de.lansavia.clevertanken.base.tools;

import android.content.Context;
import android.text.format.DateUtils;

import de.lansavia.clevertanken.backend.tanken.model.SpecialOpeningTime;

import app.resid.StringIds;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public abstract class DateTimeFormatUtils {

    public static String formatDateTime(DateTime date) {
        // Two-digit day and month, four-digit year and a 24-hour clock, so 7 minutes past 2 pm on
        // the 5th of March prints as 05.03.<year> - 14:07.
        DateTimeFormatter formatter = DateTimeFormat.forPattern("dd.MM.yyyy - HH:mm");
        return formatter.print(date);
    }

    /**
     * Fills the four slots of the specialOpeningTimeFormat resource with a day prefix, the opened
     * or closed word, the start time and the end time. For example, a non-compact entry opening
     * today from 08:00 to 12:00 gives the "today" string, then "\n08:00" and "12:00".
     */
    public static String formatOpeningTime(Context context, SpecialOpeningTime time, boolean compactFormat) {
        LocalDate start = time.getStart().toLocalDate();
        LocalDate today = DateTime.now().toLocalDate();
    
        // True only when the start falls on today's date, whatever the start and end times are.
        boolean isOpenNow = today.equals(start);
        LocalDate end = time.getEnd().toLocalDate();
        boolean endsAtTheSameDay = start.equals(end);
    
        boolean isOpen = time.isOpen();

        // The "today" word is used only in the full layout. The compact layout always shows the
        // start date as dd.MM.yyyy.
        String prefix = !compactFormat && isOpenNow ? context.getString(StringIds.today) : time.getStart().toString("dd.MM.yyyy");
        String infix = context.getString(isOpen ? StringIds.opened : StringIds.closed);
    
        // A span that crosses midnight needs the day and month on both ends, or its end would look
        // earlier than its start.
        String pattern = endsAtTheSameDay ? "HH:mm" : "dd.MM. HH:mm";
    
        String startTime = time.getStart().toString(pattern);
        String endTime = time.getEnd().toString(pattern);
        // The start time goes on the same line only in compact form for a single-day span. Every
        // other case starts it on a new line.
        String timeSeparator = compactFormat && endsAtTheSameDay ? startTime : "\n" + startTime;
        
        return context.getString(StringIds.specialOpeningTimeFormat, prefix, infix, timeSeparator, endTime);
    }
    
    /**
     * The DateTime is reduced to a calendar day in its own zone and compared with today in the
     * device's default zone.
     */
    public static boolean isToday(DateTime date) {
        return date.toLocalDate().equals(LocalDate.now());
    }
    
    public static boolean isTomorrow(DateTime date) {
        return date.toLocalDate().equals(LocalDate.now().plusDays(1));
    }
    
    public static boolean isYesterday(DateTime date) {
        return date.toLocalDate().equals(LocalDate.now().minusDays(1));
    }
    
    /**
     * Only compact mode uses the fixed German words, and only for yesterday, today and tomorrow.
     * Any other day, and every day in full mode, gets the locale-formatted date from DateUtils.
     */
    public static String formatRelativeDate(Context context, DateTime date, boolean isCompact) {
        if (isCompact) {
            if (isToday(date)) {
                return "Heute";
            } else if (isTomorrow(date)) {
                return "Morgen";
            } else if (isYesterday(date)) {
                return "Gestern";
            }
        }
        
        return DateUtils.formatDateTime(context, date.getMillis(), DateUtils.FORMAT_SHOW_DATE);
    }
    
    public static String formatMonth(Context context, DateTime date, boolean isCompact) {
        LocalDate localDate = date.toLocalDate();
        return formatMonthYear(context, localDate, isCompact);
    }
    
    public static String formatMonthYear(Context context, LocalDate date, boolean isCompact) {
        String month;
        
        // getMonthOfYear only returns 1 to 12, so the default branch covers December.
        switch (date.getMonthOfYear()) {
            case 1:
                month = context.getString(StringIds.january);
                break;
            case 2:
                month = context.getString(StringIds.february);
                break;
            case 3:
                month = context.getString(StringIds.march);
                break;
            case 4:
                month = context.getString(StringIds.april);
                break;
            case 5:
                month = context.getString(StringIds.may);
                break;
            case 6:
                month = context.getString(StringIds.june);
                break;
            case 7:
                month = context.getString(StringIds.july);
                break;
            case 8:
                month = context.getString(StringIds.august);
                break;
            case 9:
                month = context.getString(StringIds.september);
                break;
            case 10:
                month = context.getString(StringIds.october);
                break;
            case 11:
                month = context.getString(StringIds.november);
                break;
            default:
                month = context.getString(StringIds.december);
                break;
        }

        // The year is added only in compact mode and only for a year other than the current one.
        // The full form never shows the year.
        if (isCompact && date.year().get() != LocalDate.now().year().get()) {
            month += " " + date.year().get();
        }
        
        return month;
    }
    
    /**
     * Only a compact call for a time today becomes relative text such as "in 5 Minuten".
     * Everything else is the plain time of day from DateUtils.
     */
    public static String formatTime(Context context, DateTime date, boolean isCompact) {
        if (isCompact && isToday(date)) {
            return formatRelativeTime(context, date.toLocalTime(), isCompact);
        }
        
        return DateUtils.formatDateTime(context, date.getMillis(), DateUtils.FORMAT_SHOW_TIME);
    }
    
    /**
     * Only times of day are compared, never dates. Both sides are first cut down to whole minutes
     * of the day.
     */
    public static String formatRelativeTime(Context context, LocalTime date, boolean isCompact) {
        if (isCompact) {
            long now = LocalTime.now().getMillisOfDay() / 60000;
            long then = date.getMillisOfDay() / 60000;
            // The difference always lies between -1439 and 1439, so in compact mode one of the
            // branches below always returns, and the DateUtils fallback serves only non-compact
            // calls.
            long minutes = then - now;
            
            if (minutes == 0) {
                return "jetzt";
            } else if (minutes == -1) {
                return "vor einer Minute";
            } else if (minutes == 1) {
                return "in einer Minute";
            } else if (minutes < -1 && minutes > -60) {
                return String.format(Locale.getDefault(), "vor %d Minuten", -1 * minutes);
            } else if (minutes > 1 && minutes < 60) {
                return String.format(Locale.getDefault(), "in %d Minuten", minutes);
            } else if (minutes <= -60 && minutes > -1440) {
                // Integer division truncates toward zero. Now 10:30 and then 08:05 give 485 - 630
                // = -145 minutes, -145 / 60 = -2, and the result is "vor 2 Stunden".
                int hours = (int) (minutes / 60) * -1;
                return String.format(Locale.getDefault(), "vor %d %s", hours, hours == 1 ? "Stunde" : "Stunden");
            } else if (minutes >= 60 && minutes < 1440) {
                int hours = (int) (minutes / 60);
                return String.format(Locale.getDefault(), "in %d %s", hours, hours == 1 ? "Stunde" : "Stunden");
            }
        }
        
        // Places the time of day on today's date in the default zone so DateUtils gets epoch
        // milliseconds to format.
        return DateUtils.formatDateTime(context, date.toDateTimeToday().getMillis(), DateUtils.FORMAT_SHOW_TIME);
    }
    
    public static String formatWeekLabel(LocalDate date) {
        // Rounding the week-of-weekyear field down moves a date to the Monday that starts its ISO
        // week. Comparing these Mondays tells whether two dates share a week.
        LocalDate currentWeek = LocalDate.now().weekOfWeekyear().roundFloorCopy();
        LocalDate weekStart = date.weekOfWeekyear().roundFloorCopy();
        int week = date.getWeekOfWeekyear();
        
        if (currentWeek.equals(weekStart)) {
            return "Diese Woche";
        }
        
        if (currentWeek.minusWeeks(1).equals(weekStart)) {
            return "Letzte Woche";
        }

        // After the checks for this week and last week, the current week start advanced by one week
        // is compared, to match next week's start.
        if (currentWeek.plusWeeks(1).equals(weekStart)) {
            return "Nächste Woche";
        }

        // Any week that is not the current, previous or next one shows just its ISO week number,
        // for example "W12", without a year.
        return "W" + week;
    }
}
