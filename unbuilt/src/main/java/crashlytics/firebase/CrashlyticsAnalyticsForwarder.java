package crashlytics.firebase;

import android.os.Bundle;

import analyticsbridge.AnalyticsBridge;

/**
 * Forwards events to the analytics bridge under the "clx" origin.
 */
public class CrashlyticsAnalyticsForwarder implements AnalyticsEventLogger {

    private final AnalyticsBridge analytics;

    public CrashlyticsAnalyticsForwarder(AnalyticsBridge analytics) {
        this.analytics = analytics;
    }

    /**
     * Every event goes out under the fixed "clx" origin. The name and bundle are passed on as
     * given.
     */
    @Override
    public void logEvent(String str, Bundle bundle) {
        this.analytics.logEvent("clx", str, bundle);
    }

}
