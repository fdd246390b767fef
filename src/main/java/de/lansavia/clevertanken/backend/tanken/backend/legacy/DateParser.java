/*
 * Converts backend date strings to Date. It returns null for null, the literal text "null", an
 * empty string, or a non-UTC string that fails to parse.
 */
package de.lansavia.clevertanken.backend.tanken.backend.legacy;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;

import app.log.DebugLog;

public class DateParser {

    private static final String TAG = DateParser.class.getSimpleName();

    public static Date parse(String date, boolean isUTC)
    {
        if (date == null || date.equals("null") || date.equals(""))
            return null;

        //Parse string into date
        if (isUTC)
        {
            // Joda parses the text as an ISO 8601 date-time, including any offset it carries.
            final DateTime dateTime = new DateTime(date);
            return dateTime.toDate();
        }
        else
        {
            // The quoted 'Z' is matched as a literal character, so the time is interpreted in the
            // device's default time zone rather than as UTC.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());

            try
            {
                return df.parse(date);
            }
            catch (ParseException e)
            {
                if(e.getMessage()!=null)
                    DebugLog.error(TAG, e.getMessage());
                else
                {
                    DebugLog.error(TAG, "ParseException without Message has occured while parsing a date.");
                }
            }

            return null;
        }
    }
}
