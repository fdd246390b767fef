/*
 * Gates Android logcat output behind three process-wide static switches that start off and are set
 * together through setEnabled. Plain messages (info, warn, error, debug) need only the first
 * switch. Method-call and parameter logging also need the verbose switch, and the IfTraced
 * variants need all three. Each method takes the logcat tag as its source argument.
 */
package app.log;

import android.util.Log;

public abstract class DebugLog {
    public static String tag = "HTTP-CALL";

    private static boolean logEnabled = false;
    private static boolean verboseEnabled = false;
    private static boolean traceEnabled = false;

    /**
     * Replaces all three switches at once; none of them can be changed alone.
     */
    public static void setEnabled(boolean logEnabled, boolean verboseEnabled, boolean traceEnabled) {
        DebugLog.logEnabled = logEnabled;
        DebugLog.verboseEnabled = verboseEnabled;
        DebugLog.traceEnabled = traceEnabled;
    }

    public static void info(String source, String msg) {
        if (logEnabled) {
            Log.i(source, msg);
        }
    }

    public static void warn(String source, String msg) {
        if (logEnabled) {
            Log.w(source, msg);
        }
    }

    public static void logMethodCall(String source, String method) {
        if (logEnabled && verboseEnabled) {
            Log.v(source, "Method called: " + method + "()");
        }
    }

    /**
     * Only when all three switches are on does this forward to logParameters, which checks the
     * first two again.
     */
    public static void logParametersIfTraced(String source, Object[] parameters, boolean isTraced) {
        if (logEnabled && verboseEnabled && traceEnabled) {
            logParameters(source, parameters);
        }
    }

    /**
     * Builds a comma-separated list and prints null entries as the word null; for example (42,
     * null) logs "Method parameters: (42, null)".
     */
    public static void logParameters(String source, Object... parameters) {
        if (logEnabled && verboseEnabled) {
            StringBuilder parameterList = new StringBuilder();
            for (int i = 0; i < parameters.length; i++) {
                if (i != 0) {
                    parameterList.append(", ");
                }
                parameterList.append(parameters[i] != null ? parameters[i].toString() : "null");
            }
            Log.v(source, "Method parameters: (" + parameterList.toString() + ")");
        }
    }

    public static void error(String source, String msg) {
        if (logEnabled) {
            Log.e(source, msg);
        }
    }

    public static void debug(String source, String msg) {
        if (logEnabled) {
            Log.d(source, msg);
        }
    }

    public static void logMethodCallIfTraced(String source, String method, boolean isTraced) {
        if (logEnabled && verboseEnabled && traceEnabled) {
            logMethodCall(source, method);
        }
    }
}
