/*
 * JobService that, when its job starts, checks the ServiceController singleton. If the controller
 * is active but its worker thread is not running, it starts NCmqSrvMgr with START_SIMPLE. Both job
 * callbacks log and return true.
 */
package de.telretra;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

/**
 * JobService, der bei Bedarf den NCmqSrvMgr startet
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class NCmqSrvJob extends JobService {

    private static final String TAG = "NCmqSrvJob";

    /**
     *
     * @param params default passed in value
     * @return immer <b>true</b>
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        Log2.logInfo(TAG, "onStartJob()");

        ServiceController sc = ServiceController.getInstance();
        // With no controller instance the job only logs, and it still reports true.
        if (sc != null) {
            if (sc.isActive() && !sc.isThreadRunning()) {
                Log2.logInfo(TAG, "start service");
                NCmqSrvMgr.startService(NCmqSrvMgr.enSrvType.START_SIMPLE);
            }
        }

        return true;
    }

    @Override
    public boolean onStopJob(final JobParameters params) {
        Log2.logInfo(TAG, "onStopJob()");
        // Returning true from onStopJob asks JobScheduler to reschedule the stopped job.
        return true;
    }
}
