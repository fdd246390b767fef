package de.telretra;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import de.garrotec.wrk.NCmqLatencyWorker;
import de.garrotec.wrk.NCmqPerformanceWorker;
import de.garrotec.wrk.NCmqSrvWrkr;
import de.garrotec.wrk.NCmqThroughputWorker;
import de.garrotec.wrk.NCmqTlsLatencyWorker;
import de.garrotec.wrk.NCmqTracerouteWorker;

import java.util.concurrent.TimeUnit;

/**
 * Facade the host app calls: prepare once from the Application, then start(true/false) with the
 * user's choice; start(true) starts the samplers, the keep-alive service and the periodic workers,
 * start(false) stops and cancels them.
 */
public final class NCmqHelper {

    private static final String TAG = "NCmqHelper";
    private static Icon notificationIcon;
    private static Application application;

    public static void prepare(Application app, String apiKey, String prefix, Class serviceClass,
                               Class activityServiceClass, Class jobServiceClass) {
        application = app;
        AppHelper.init(app, apiKey, null);
        ServiceController.create(app, prefix, serviceClass, activityServiceClass, jobServiceClass);
    }

    public static void setNotificationIcon(Bitmap bitmap) {
        notificationIcon = bitmap == null ? null : Icon.createWithBitmap(bitmap);
    }

    public static Icon _getNfIcon() { return notificationIcon; }

    public static void start(boolean enabled) {
        if (!ServiceController.hasInstance()) {
            Log2.logError(TAG, "start() before prepare()");
            return;
        }
        final ServiceController sc = ServiceController.getInstance();
        final boolean wasActive = sc.isActive() && SdkConfig.enabled;
        SdkConfig.enabled = enabled;
        sc.setActive(enabled);
        final WorkManager wm = WorkManager.getInstance(application);
        if (enabled) {
            if (!wasActive) sc.sysController.start();
            wm.enqueueUniquePeriodicWork("NCmqSrvWrkr", ExistingPeriodicWorkPolicy.KEEP, NCmqSrvWrkr.getPeriodicWorkRequest());
            if (sc.isLatencyEnabled()) {
                wm.enqueueUniquePeriodicWork("NCmqLatencyWorker", ExistingPeriodicWorkPolicy.KEEP, NCmqLatencyWorker.getPeriodicWorkRequest());
            }
            if (sc.isTlsEnabled()) {
                wm.enqueueUniquePeriodicWork("NCmqTlsLatencyWorker", ExistingPeriodicWorkPolicy.KEEP, NCmqTlsLatencyWorker.getPeriodicWorkRequest());
            }
            if (sc.isTracerouteEnabled()) {
                wm.enqueueUniquePeriodicWork("NCmqTracerouteWorker", ExistingPeriodicWorkPolicy.KEEP, NCmqTracerouteWorker.getPeriodicWorkRequest());
            }
            wm.enqueueUniquePeriodicWork("NCmqThroughputWorker", ExistingPeriodicWorkPolicy.KEEP, NCmqThroughputWorker.getPeriodicWorkRequest());
            wm.enqueueUniquePeriodicWork("NCmqPerformanceWorker", ExistingPeriodicWorkPolicy.KEEP,
                    new PeriodicWorkRequest.Builder(NCmqPerformanceWorker.class, 1, TimeUnit.DAYS).build());
            NCmqSrvMgr.startService(NCmqSrvMgr.enSrvType.START_SIMPLE);
        } else {
            for (String name : new String[] { "NCmqSrvWrkr", "NCmqLatencyWorker", "NCmqTlsLatencyWorker",
                    "NCmqTracerouteWorker", "NCmqThroughputWorker", "NCmqPerformanceWorker" }) {
                wm.cancelUniqueWork(name);
            }
            if (wasActive) sc.sysController.stop();
            NCmqSrvMgr.stopService(NCmqSrvMgr.enSrvType.START_SIMPLE);
        }
    }

    /**
     * Called when the app comes back to the foreground: a running measurement takes a sample.
     */
    public static void reconnect() {
        if (ServiceController.hasInstance() && ServiceController.getInstance().isActive()) {
            NCmqSrvMgr.startService(NCmqSrvMgr.enSrvType.START_SIMPLE);
        }
    }

    private NCmqHelper() { }
}
