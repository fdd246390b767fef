package lib.sdk.core.common.log;

import android.util.Log;

import co.cydaza.sdk.LogControl;

/**
 * The SDK's log: lines at or above the level LogControl holds go to logcat and its buffer.
 */
public final class Logger {
    private Logger() {
    }

    public static void debug(String tag, String message, Object... args) {
        log(LogConfig.Level.DEBUG, null, tag, message, args);
    }

    public static void info(String tag, String message, Throwable error) {
        log(LogConfig.Level.INFO, error, tag, message, (Object[]) null);
    }

    public static void error(String tag, String message, Throwable error) {
        log(LogConfig.Level.ERROR, error, tag, message, (Object[]) null);
    }

    public static void log(LogConfig.Level level, Throwable error, String tag, String message, Object[] args) {
        if (!LogControl.INSTANCE.isLoggable(level.priority)) {
            return;
        }
        String text = args == null || args.length == 0 || message == null ? String.valueOf(message)
                : String.format(message, args);
        if (error != null) {
            text = text + '\n' + Log.getStackTraceString(error);
        }
        Log.println(level.priority, tag, text);
        LogControl.INSTANCE.append(tag + ": " + text);
    }
}
