package co.cydaza.sdk.tools.log;

import lib.sdk.core.common.log.LogConfig;
import lib.sdk.core.common.log.Logger;

/**
 * The SDK log with a level per method.
 */
public final class SdkLog {
    private SdkLog() {
    }

    public static void debug(String tag, String message) {
        Logger.log(LogConfig.Level.DEBUG, null, tag, message, null);
    }

    public static void info(String tag, String message) {
        Logger.log(LogConfig.Level.INFO, null, tag, message, null);
    }

    public static void warn(String tag, String message) {
        Logger.log(LogConfig.Level.WARN, null, tag, message, null);
    }

    public static void error(String tag, Throwable error) {
        Logger.log(LogConfig.Level.ERROR, error, tag, String.valueOf(error), null);
    }

    public static void error(String tag, String message, Throwable error) {
        Logger.log(LogConfig.Level.ERROR, error, tag, message, null);
    }
}
