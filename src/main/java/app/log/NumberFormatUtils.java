/*
 * Formats floats with exactly two decimals through one shared US-locale DecimalFormat, so the
 * separator is always a dot. It also splits a float into its value truncated to hundredths and the
 * remainder past hundredths, scaled by 1000.
 */
package app.log;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public abstract class NumberFormatUtils {
    private static DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);

    static {
        formatter.applyPattern("#0.00");
    }

    public static String formatOrDash(float number) {
        return number <= 0 ? "-.--" : formatter.format(number);
    }

    public static String formatOrNull(float number) {
        return number > 0 ? formatter.format(number) : null;
    }

    public static float truncateToHundredths(float minutes) {
        // Values whose thousandths digit is zero pass through unchanged; other values are floored,
        // so 1.237 becomes 1.23.
        return (10 * 100 * minutes % 10 == 0) ? minutes : (float) (Math.floor(minutes * 100) / 100);
    }

    public static int remainderMillis(float minutes) {
        // For 1.237 this is (1.237 - 1.23) * 1000, which rounds to 7.
        return Math.round((minutes - truncateToHundredths(minutes)) * 1000);
    }

    public static String formatInt(int number) {
        return number > 0 ? Integer.toString(number) : (number == 0 ? "0" : null);
    }
}
