package crashlytics.firebase;

import android.os.Bundle;

import crashlog.CrashLogger;

/**
 * Fallback behaviour for when Crashlytics is unable to connect to Firebase Analytics.
 */
public class NoOpFirebaseEventLogger implements AnalyticsEventLogger {

    /**
     * Event and bundle are ignored. Each call only writes a debug line and nothing is kept.
     */
    @Override
    public void logEvent(String str, Bundle bundle) {
        CrashLogger.getInstance().debug("Skipping logging Crashlytics event to Firebase, no Firebase Analytics");
    }

}
