/*
 * Adapts a Kotlin no-argument function into a one-shot OkHttp task.
 */
package app.bridge;

import kotlin.jvm.functions.Function0;
import okhttp3.internal.concurrent.Task;

public final class DelayedCallTask extends Task {

    final Function0 callback;

    public DelayedCallTask(String name, boolean cancelable, Function0 callback) {
        super(name, cancelable);
        this.callback = callback;
    }

    @Override
    public long runOnce() {
        callback.invoke();
        // Returning -1 tells OkHttp's task runner not to schedule this task again. The callback's
        // result is discarded, and any exception it throws propagates out of runOnce.
        return -1;
    }
}
