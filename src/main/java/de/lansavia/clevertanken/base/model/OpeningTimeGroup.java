/*
 * Describes a run of weekdays sharing one opening and closing time; createTimeHelper starts a
 * one-day run and updateWeekday moves its end day.
 */
package de.lansavia.clevertanken.base.model;

import de.lansavia.clevertanken.backend.tanken.model.Weekday;

public class OpeningTimeGroup {
    public Weekday startWeekday;
    public Weekday endWeekday;
    public String startTime;
    public String endTime;

    public static OpeningTimeGroup createTimeHelper(Weekday weekday, String startTime, String endTime) {
        OpeningTimeGroup timeHelper = new OpeningTimeGroup();
        timeHelper.startWeekday = weekday;
        timeHelper.endWeekday = weekday;
        timeHelper.startTime = startTime;
        timeHelper.endTime = endTime;
        return timeHelper;
    }

    public boolean hasSameTime(String startTime, String endTime) {
        // This group's times must be non-null; a null argument just returns false.
        return this.startTime.equals(startTime) && this.endTime.equals(endTime);
    }

    public void updateWeekday(Weekday newLastDay) {
        endWeekday = newLastDay;
    }
}
