package co.cydaza.sdk;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's log level (an android.util.Log priority; INFO until the agreement is accepted) and its
 * buffer of the last 200 log lines.
 */
public final class LogControl {
    public static final LogControl INSTANCE = new LogControl();

    private volatile int level = 4;
    private final ArrayDeque<String> lines = new ArrayDeque<>();

    private LogControl() {
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isLoggable(int priority) {
        return priority >= level;
    }

    public synchronized void append(String line) {
        if (lines.size() == 200) {
            lines.removeFirst();
        }
        lines.addLast(line);
    }

    public synchronized List<String> lines() {
        return new ArrayList<>(lines);
    }

    public synchronized void reset() {
        lines.clear();
    }
}
