package reporting;

import android.content.Context;

import app.log.DebugLog;
import crashlytics.CrashlyticsManager;

/**
 * Reports errors that are worth a look: to the debug log and to the crash reporter.
 */
public final class ErrorReporter {

    private ErrorReporter() {
    }

    public static void log(Context context, String message) {
        DebugLog.info("ErrorReporter", message);
        CrashlyticsManager.log(message);
    }

    public static void recordException(Context context, Throwable throwable) {
        DebugLog.error("ErrorReporter", String.valueOf(throwable));
        CrashlyticsManager.recordException(throwable);
    }
}
