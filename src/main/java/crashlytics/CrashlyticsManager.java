package crashlytics;

/**
 * Hands log lines and caught exceptions to the crash reporter that is set (only while the user
 * consents to it); without one they are dropped.
 */
public final class CrashlyticsManager {

    public interface Logger {
        void setEnabled(boolean enabled);

        void log(String message);

        void recordException(Throwable throwable);
    }

    private static Logger logger;

    private CrashlyticsManager() {
    }

    public static synchronized void setLogger(Logger newLogger) {
        logger = newLogger;
    }

    public static synchronized void init() {
        if (logger != null) logger.setEnabled(true);
    }

    public static synchronized void clear() {
        if (logger != null) logger.setEnabled(false);
    }

    public static synchronized void log(String message) {
        if (logger != null) logger.log(message);
    }

    public static synchronized void recordException(Throwable throwable) {
        if (logger != null) logger.recordException(throwable);
    }
}
