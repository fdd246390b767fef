/*
 * Converts optional second, minute, hour and day counts into one millisecond total, with a null
 * count treated as zero. Each larger unit is multiplied down through the next smaller one until
 * secondsToMillis adds the factor of 1000. The multiplications into seconds use int arithmetic,
 * and the value becomes long only at that last step. For example, toMillis(30, 1, null, null)
 * gives 30000 + 60000 = 90000.
 */
package de.lansavia.clevertanken.base.tools;

public abstract class DurationUtils {

    private static final long minutesToMillis(Integer minutes) {
        int minuteCount = minutes != null ? minutes.intValue() : 0;
        return secondsToMillis(minuteCount * 60);
    }

    private static final long daysToMillis(Integer days) {
        int dayCount = days != null ? days.intValue() : 0;
        return hoursToMillis(dayCount * 24);
    }

    private static final long hoursToMillis(Integer hours) {
        int hourCount = hours != null ? hours.intValue() : 0;
        return minutesToMillis(hourCount * 60);
    }

    private static final long secondsToMillis(Integer seconds) {
        int secondCount = seconds != null ? seconds.intValue() : 0;
        return (long) secondCount * 1000;
    }

    /**
     * The four parts are converted separately and added, so mixed units such as 90 seconds plus 1
     * minute are allowed.
     */
    public static final long toMillis(Integer seconds, Integer minutes, Integer hours, Integer days) {
        return secondsToMillis(seconds) +
                minutesToMillis(minutes) +
                hoursToMillis(hours) +
                daysToMillis(days);
    }

    // Each set bit in mask replaces the matching argument with null.
    public static long toMillis$default(Integer seconds, Integer minutes, Integer hours, Integer days, int mask, Object unused) {
        // For example, a mask of 5 (bits 1 and 4) drops the seconds and hours, so only minutes and
        // days count.
        return toMillis((mask & 1) != 0 ? null : seconds,
                (mask & 2) != 0 ? null : minutes,
                (mask & 4) != 0 ? null : hours,
                (mask & 8) != 0 ? null : days);
    }
}
