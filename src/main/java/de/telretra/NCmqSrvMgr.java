/*
 * Foreground Android service that is started with an action naming its start source, submits the
 * ServiceController worker start and Nio run to executors, and then stops itself again. On Oreo
 * and later, startService sets the static starting flag before startForegroundService. In release
 * builds, onCreate always shows the minimum-priority notification via startForeground, which
 * clears that flag; onStartCommand and onDestroy do the same only while the flag is still set.
 * onStartCommand then dispatches by source: simple and unknown starts stop after 100 ms, while
 * boot and job starts schedule the job service and stop after one second.
 */
package de.telretra;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.IBinder;

import java.util.concurrent.ThreadPoolExecutor;

import de.garrotec.compat.NotificationChannelFactory;

/**
 * Service, ab Oreo via startForegroundService gestartet
 */
@SuppressLint("Assert")
public class NCmqSrvMgr extends Service {
    private static final String TAG = "NCmqSrvMgr";
    private static final String TITLE = "Netcheck Data";
    /**
     * Static and shared by all calls: set to true by startService on Oreo and later, and cleared
     * only once _startAndShowNotification has called startForeground. While it is set, further
     * startForegroundService requests are dropped.
     */
    private static boolean _sFlgIsStarting = false;

    /**
     * The worker start and the Nio run each get their own executor instance, created per service
     * object.
     */
    private final ThreadPoolExecutor _mMscStart1 = ExecutorTools.newDefaultDiscardingExecutor(TAG);
    private final ThreadPoolExecutor _mNioStart1 = ExecutorTools.newDefaultDiscardingExecutor(TAG);

    /**
     * Run on a fresh thread by _startSimple; stops through the static stopService, which also
     * cancels the notification.
     */
    private final Runnable _mRunStopSimple100ms = new Runnable() {
        @Override
        public void run() {
            FxTools.sleep(100);
            NCmqSrvMgr.stopService(enSrvType.START_SIMPLE);
        }
    };

    /**
     * Run on a fresh thread by _doStartJobOreo; after one second it removes the foreground
     * notification and stops this instance.
     */
    private final Runnable _mRunStopJobOreo1s = new Runnable() {
        @Override
        public void run() {
            FxTools.sleep(1_000);
            stopForeground(true);
            stopSelf();
        }
    };

    private final Runnable _mNioRun = () -> ServiceController.getInstance().runNio();

    /**
     * Starts the worker only while the controller is active and its thread is not yet running;
     * onStartCommand checks the same before submitting this task.
     */
    private final Runnable _mMscRun = () -> {
        if (ServiceController.getInstance().isActive())
            if (!ServiceController.getInstance().isThreadRunning()) {
                ServiceController.getInstance().startWorker();
            }
    };
    /**
     * der Type übergibt die Startquelle über das Action-String
     */
    public enum enSrvType {
        START_SIMPLE,
        START_BOOT,
        START_OREO_JOB,
        START_GPS_SRV,
        UNKNOWN;

        private static final ImmutableArray _sVec;

        static {
           _sVec = ImmutableArray.of(values());
        }

        /**
         *
         * @param intent from Service
         * @return the type of service
         */
        public static enSrvType byIntent(Intent intent) {
            // A null intent, a null action, or an action matching no constant name all give
            // UNKNOWN; for example, action "START_BOOT" gives START_BOOT.
            if (intent == null)
                return UNKNOWN;

            String ac = intent.getAction();
            for (NCmqSrvMgr.enSrvType el : (enSrvType[]) _sVec.toArray())
                if (el.name().equals(ac))
                    return el;

            return UNKNOWN;
        }
    }

    /**
     * true, solange ein Start via startForegroundService aussteht
     */
    public static boolean isServiceStarting() {
        if( !_sFlgIsStarting )
            return false;

        // Logs at error level each time it reports true.
        Log2.logError(TAG, "service is starting...");

        return true;
    }

    /**
     * ab Oreo via startForegroundService, sonst via startService
     * @param srvType die Quelle des Start
     */
    public static void startService(enSrvType srvType){
        // Without a controller instance or a configured service class, nothing is started.
        if( !ServiceController.hasInstance() )
            return;

        Class cs = ServiceController.getInstance().getServiceClass();
        if( cs == null )
            return;

        Application app = AppHelper.getApplication();
        Intent svc = new Intent(app, cs);
        // The action carries the source name that enSrvType.byIntent reads back in onStartCommand.
        svc.setAction(srvType.name());

        // On Oreo and later, a start requested while another is still pending is dropped. The flag
        // is set before the call so that onCreate or onStartCommand can clear it after
        // startForeground. Older versions use startService and never touch the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (_sFlgIsStarting)
                return;

            _sFlgIsStarting = true;
            app.startForegroundService(svc);
        } else {
            app.startService(svc);
        }
    }

    /**
     * Methode ist idempotent
     * @param srvType die Quelle des Start
     */
    public static void stopService(enSrvType srvType){
        if( ServiceController.getInstance() == null ) {
            // nichts zu beenden
            return;
        }

        Class cs = ServiceController.getInstance().getServiceClass();
        if( cs == null ) {
            // nichts zu beenden
            return;
        }

        Context context = AppHelper.getApplication();
        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, cs);
        // Same fixed id that _startAndShowNotification passes to startForeground; the notification
        // is cancelled before the service is stopped.
        mNM.cancel(1693010970);
        context.stopService(intent);
    }


    @Override
    public final IBinder onBind(Intent intent) {
        // We don't provide binding, so return null
        return null;
    }

    @Override
    public final void onCreate() {
        // Runs once per service instance, before any onStartCommand, so the service tries to go
        // foreground immediately.
        Log2.logDebug(TAG, "create");
        _startAndShowNotification();
    }

    @Override
    public final void onDestroy() {
        Log2.logInfo(TAG, "destroy");

        // If a startForegroundService start is still pending, startForeground is still called
        // before the notification is removed, pairing that start with a foreground call.
        if (_sFlgIsStarting) {
            _startAndShowNotification();
        }

        stopForeground(true);
    }

    @Override
    public final void onLowMemory() {
        Log2.logInfo(TAG, "lowMemory");
    }


    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {

        enSrvType type = enSrvType.byIntent(intent);
        Log2.logDebug(TAG, "Action: %s", type);

        // A start reaching an already created instance skips onCreate, so the notification is
        // shown here again while the flag is set.
        if (_sFlgIsStarting) {
            _startAndShowNotification();
        }

        ServiceController sc = ServiceController.getInstance();
        if (sc == null) {
            Log2.logError(TAG, "ServiceController not  init!");
        } else {
            // Both tasks are submitted to executors instead of being run inline in onStartCommand.
            if (sc.isActive()) {
                if (!sc.isThreadRunning())
                    _mMscStart1.execute(_mMscRun);
            }

            if (sc.shouldRunNio())
                _mNioStart1.execute(_mNioRun);
        }

        // A GPS start runs only the shared steps above; any unknown source is handled like a
        // simple start.
        switch (type) {
            case START_SIMPLE -> _startSimple(sc, type);

            case START_BOOT -> _startBoot(sc, type);

            case START_GPS_SRV -> _startForGPS(sc, type);

            case START_OREO_JOB -> _startOreoJob(sc, type);

            default -> _startSimple(sc, type);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void _startAndShowNotification() {
        // Only release builds go foreground; in other builds the starting flag is left unchanged.
        if (!AppState.isRelease)
            return;

        int importance = NotificationManager.IMPORTANCE_MIN;

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel notificationChannel =
                NotificationChannelFactory.create(TAG, TITLE, importance);

        // Hidden on the lock screen and shown without a launcher badge, with minimum importance
        // and priority.
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        notificationChannel.setShowBadge(false);

        notificationManager.createNotificationChannel(notificationChannel);

        Icon icn = NCmqHelper._getNfIcon();
        // Falls back to the built-in notification icon when the helper supplies none, because a
        // small icon is required.
        if (icn == null)
            icn = NCmqIcon.ICN_NOTIFICATION;

        // The same fixed id that stopService cancels.
        startForeground(1693010970, NotificationBuilders.newBuilder(this, TAG)
                .setSmallIcon(icn) // nicht optional
                .setContentText(TITLE)
                .setOnlyAlertOnce(true) // so notification does not continuously make noise
                .setPriority(Notification.PRIORITY_MIN)
                .build());

        // Cleared only after startForeground, so the pending foreground start counts as satisfied.
        _sFlgIsStarting = false;
    }

    private void _startForGPS(ServiceController sc, enSrvType type) {
    }

    private void _startBoot(ServiceController sc, enSrvType type) {
        _doStartJobOreo(sc, type);
    }

    private void _startOreoJob(ServiceController sc, enSrvType type) {
        _doStartJobOreo(sc, type);
    }

    /**
     * stoppt den Service nach 100 ms
     *
     * @param sc    the ServiceController
     * @param type  the StartQuelle
     */
    private void _startSimple(ServiceController sc, enSrvType type) {
        // Non-release builds keep the service running after a simple start.
        if (!AppState.isRelease)
            return;

        new Thread(_mRunStopSimple100ms, type.name()).start();
    }

    /**
     * plant den Job ein und stoppt den Service nach 1 s
     * @param sc    the ServiceController
     * @param type  the StartQuelle
     */
    private void _doStartJobOreo(ServiceController sc, enSrvType type) {
        // In non-release builds the job is neither scheduled nor the service stopped. A null job
        // service class likewise returns before the stop thread starts, leaving the service
        // running.
        if (!AppState.isRelease)
            return;

        if (sc != null) {
            Class cs = sc.getJobServiceClass();
            if( cs == null)
                return;

            ComponentName serviceComponent = new ComponentName(getApplication(), cs);
            // Job id 0, so each schedule call replaces the job previously scheduled with that id.
            // The job may run after 1 × 60 × 1000 = 60 000 ms and must run by 120 000 ms.
            JobInfo.Builder builder = new JobInfo.Builder(0, serviceComponent)
                    .setBackoffCriteria(1L, JobInfo.BACKOFF_POLICY_LINEAR)
                    .setMinimumLatency(1L * 60L * 1_000L)   // 1 min
                    .setOverrideDeadline(2L * 60L * 1_000L);  // 2 min


            JobInfo job = builder.build();
            JobScheduler jobScheduler = getApplication().getSystemService(JobScheduler.class);

            // A failed schedule is only logged; the service is still stopped after one second.
            if( jobScheduler.schedule(job) != JobScheduler.RESULT_SUCCESS)
                Log2.logError(TAG, "Job %s not created/scheduled!", cs);
        }

        // Also runs when sc is null, in which case the service stops without any job being
        // scheduled.
        new Thread(_mRunStopJobOreo1s, type.name()).start();
    }
}
