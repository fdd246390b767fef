package lib.sdk.core.common.log;

import co.cydaza.sdk.LogControl;

/**
 * Whether the SDK logs in detail: only at debug level or below, which it sets once the agreement is accepted.
 */
public class LogConfig {

    public enum Level {
        VERBOSE(2), DEBUG(3), INFO(4), WARN(5), ERROR(6);

        public final int priority;

        Level(int priority) {
            this.priority = priority;
        }
    }

    public boolean isEnabled() {
        return LogControl.INSTANCE.isLoggable(Level.DEBUG.priority);
    }
}
