package co.cydaza.sdk.internal;

import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;

import lib.sdk.core.internal.ComponentHolder;

import support.helpers.AppHelper;

/** An SDK task service: injected when created; runTask answers GcmNetworkManager's RESULT_*. */
public abstract class BaseTaskService extends GcmTaskService {

    @Override
    public void onCreate() {
        super.onCreate();
        injectDependencies(AppHelper.getComponent(getApplicationContext()));
    }

    @Override
    public int onRunTask(TaskParams params) {
        return runTask(params);
    }

    public abstract void injectDependencies(ComponentHolder holder);

    public abstract int runTask(TaskParams taskParams);
}
