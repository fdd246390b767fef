package axis;

import android.content.Context;

import com.github.mikephil.charting.formatter.ValueFormatter;

import de.lansavia.clevertanken.base.tools.DateTimeFormatUtils;

import org.joda.time.DateTime;

/**
 * Labels a chart axis whose x values count timeFactor milliseconds since startMillis (see DateEntry):
 * FORMAT_TIME gives the time of day, FORMAT_DATE the (relative) date.
 */
public class DateValueFormatter extends ValueFormatter {

    public static final int FORMAT_TIME = 0;
    public static final int FORMAT_DATE = 1;

    private final Context context;
    private final int format;
    private final long startMillis;
    private final long timeFactor;

    public DateValueFormatter(Context context, int format, long startMillis, long timeFactor) {
        this.context = context;
        this.format = format;
        this.startMillis = startMillis;
        this.timeFactor = timeFactor;
    }

    @Override
    public String getFormattedValue(float value) {
        DateTime date = new DateTime(startMillis + (long) ((double) value * timeFactor));
        return format == FORMAT_TIME
                ? DateTimeFormatUtils.formatTime(context, date, true)
                : DateTimeFormatUtils.formatRelativeDate(context, date, true);
    }
}
