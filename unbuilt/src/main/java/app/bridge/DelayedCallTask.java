package app.bridge;

import app.callbacks.AdCreator;

public final class DelayedCallTask extends Task {

    final AdCreator callback;

    public DelayedCallTask(String name, boolean flag, AdCreator callback) {
        super(name, flag);
        this.callback = callback;
    }

    /**
     * Each call runs callback.invoke() once and then returns -1. A null callback throws here, not
     * in the constructor.
     */
    @Override
    public long getDelayMillis() {
        callback.invoke();
        return -1;
    }
}
