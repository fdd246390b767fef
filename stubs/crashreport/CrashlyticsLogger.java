// Stand-in for Firebase Crashlytics (firebase-crashlytics is not served): the crash reporter that
// CrashlyticsManager hands log lines and caught exceptions to. While enabled it keeps them in memory.
package crashreport;

import java.util.ArrayList;
import java.util.List;

import crashlytics.CrashlyticsManager;

public class CrashlyticsLogger implements CrashlyticsManager.Logger {

    private boolean enabled;
    private final List<String> lines = new ArrayList<>();
    private final List<Throwable> exceptions = new ArrayList<>();

    @Override
    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public synchronized void log(String message) {
        if (enabled) lines.add(message);
    }

    @Override
    public synchronized void recordException(Throwable throwable) {
        if (enabled) exceptions.add(throwable);
    }
}
