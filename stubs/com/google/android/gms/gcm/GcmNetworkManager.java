// Stand-in for Google Play services GCM Network Manager (play-services-gcm is not served here):
// schedule() hands the task to its service at once, as an ACTION_TASK_READY start intent.
package com.google.android.gms.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class GcmNetworkManager {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_RESCHEDULE = 1;
    public static final int RESULT_FAILURE = 2;

    private final Context context;

    private GcmNetworkManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GcmNetworkManager getInstance(Context context) {
        return new GcmNetworkManager(context);
    }

    public void schedule(Task task) {
        Intent intent = new Intent(GcmTaskService.SERVICE_ACTION_EXECUTE_TASK)
                .setComponent(new ComponentName(context, task.getServiceName()))
                .putExtra("tag", task.getTag());
        if (task.getExtras() != null) {
            intent.putExtra("extras", task.getExtras());
        }
        context.startService(intent);
    }
}
