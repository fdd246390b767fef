/*
 * Forwards log records to Android logcat, choosing the priority from the record level;
 * constructing the sink registers it with Log2, and CRITICAL and ERROR both go to the error
 * priority.
 */
package de.telretra;

import android.util.Log;

public final class LogcatLogger extends Logger.LogSink {

    public LogcatLogger() {
        super();
        Log2.addSink(this);
    }

    public static LogcatLogger instance;

    /**
     * Creates and registers the sink once; later calls return early so records are not written
     * twice.
     */
    public static void install() {
        if (instance != null) {
            return;
        }
        instance = new LogcatLogger();
    }

    @Override
    public void handle(Logger.LogRecord record) {
        String appName = FxaApplication.getAppName();
        // The tag is the app name, a dash and the record tag, e.g. app "Fx" and tag "Net" give
        // "Fx-Net".
        String tag = appName + '-' + record.tag;
        switch (record.level) {
            case CRITICAL:
            case ERROR:
                Log.e(tag, record.formatMessage());
                break;
            case WARNING:
                Log.w(tag, record.formatMessage());
                break;
            case INFO:
                Log.i(tag, record.formatMessage());
                break;
            case DEBUG:
                Log.d(tag, record.formatMessage());
                break;
            default:
                assert (false);
                break;
        }
    }
}
