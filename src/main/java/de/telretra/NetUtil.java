package de.telretra;

import java.util.regex.Pattern;

public abstract class NetUtil
{
    /**
     * Matches text such as "time=12.3 ms": digits and dots, one whitespace character, then "ms".
     */
    public static final Pattern PING_TIME_PATTERN = Pattern.compile("time=[\\d\\.]+\\sms");

    public static String getUserAgent()
    {
        // Null when the property is not set.
        return System.getProperty("http.agent");
    }
}
