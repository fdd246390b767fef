package de.telretra;

/**
 * Short logging calls of the samplers, dispatched through Log2.
 */
public final class AppLog {
    public static void debug(String tag, Object msg) { Log2.logDebug(tag, msg); }
    public static void info(String tag, Object msg) { Log2.logInfo(tag, msg); }
    public static void warn(String tag, Object msg) { Log2.logWarning(tag, msg); }
    public static void error(String tag, Object msg) { Log2.logError(tag, msg); }
    public static void logDebug(String tag, String fmt, Object... args) { Log2.logDebug(tag, fmt, args); }
    public static void logDebug(String tag, Object msg) { Log2.logDebug(tag, msg); }
    public static void logInfo(String tag, Object msg) { Log2.logInfo(tag, msg); }
    public static void logWarning(String tag, Object msg) { Log2.logWarning(tag, msg); }

    private AppLog() { }
}
