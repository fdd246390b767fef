package de.telretra;

public final class ValueUtils {
    /** The slot's manager, or the primary one when the slot has none. */
    public static android.telephony.TelephonyManager select(int slot, android.telephony.TelephonyManager manager) {
        return manager != null ? manager : AppHelper.getPrimaryTelephonyManager();
    }

    /** Parses text to a long kept within min and max; fallback min when text is not a number. */
    public static long parseLong(Object text, long min, long max) {
        if (text == null) return min;
        try {
            return Math.max(min, Math.min(max, Long.parseLong(text.toString().trim())));
        } catch (NumberFormatException e) {
            return min;
        }
    }

    private ValueUtils() { }
}
