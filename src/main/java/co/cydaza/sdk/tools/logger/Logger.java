package co.cydaza.sdk.tools.logger;

import android.content.Intent;

import lib.sdk.core.common.log.LogConfig;

/**
 * Short forms of the SDK log for its receivers and services.
 */
public final class Logger {
    private Logger() {
    }

    public static void d(String tag, String message) {
        lib.sdk.core.common.log.Logger.log(LogConfig.Level.DEBUG, null, tag, message, null);
    }

    public static void i(String tag, String message) {
        lib.sdk.core.common.log.Logger.log(LogConfig.Level.INFO, null, tag, message, null);
    }

    public static void e(String tag, String message) {
        lib.sdk.core.common.log.Logger.log(LogConfig.Level.ERROR, null, tag, message, null);
    }

    public static void e(Throwable error) {
        lib.sdk.core.common.log.Logger.log(LogConfig.Level.ERROR, error, "Cydaza", String.valueOf(error), null);
    }

    public static void intent(int priority, String tag, String message, Intent intent) {
        for (LogConfig.Level level : LogConfig.Level.values()) {
            if (level.priority == priority) {
                lib.sdk.core.common.log.Logger.log(level, null, tag, message + " " + intent
                        + (intent.getExtras() != null ? " " + intent.getExtras() : ""), null);
            }
        }
    }
}
