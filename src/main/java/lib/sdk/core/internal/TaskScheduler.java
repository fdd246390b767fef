package lib.sdk.core.internal;

import android.content.Context;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.Task;

import lib.sdk.core.common.log.Logger;

/**
 * Hands the SDK's one-off tasks to the GCM network manager.
 */
public class TaskScheduler {
    private final Context context;

    public TaskScheduler(Context context) {
        this.context = context;
    }

    public void schedule(Task task) {
        Logger.debug("TaskScheduler", "schedule %s", task.getTag());
        GcmNetworkManager.getInstance(context).schedule(task);
    }
}
