/*
 * Starts throughput monitoring from WorkManager while the screen is off. The periodic request runs
 * hourly. doWork first touches NcmqService, then retries while the screen is on or
 * ServiceController has no instance, and otherwise starts ThroughputTester monitoring.
 */
package de.garrotec.wrk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import de.telretra.ServiceController;
import de.telretra.Log2;
import de.telretra.NcmqService;
import de.telretra.ScreenTimeTracker;
import de.telretra.ThroughputTester;

import java.util.concurrent.TimeUnit;

public class NCmqThroughputWorker extends Worker {

    private static final String TAG = "NCmqThroughputWorker";

    /**
     * Both values are in milliseconds: ONE_MINUTE is 60_000 and TEN_MINUTES is 600_000.
     */
    private static final int ONE_MINUTE = 60 * 1_000;
    private static final int TEN_MINUTES = ONE_MINUTE * 10;

    /**
     * Linear backoff from 1 minute applies whenever doWork returns retry, for example while the
     * screen stays on.
     */
    public static OneTimeWorkRequest getOneTimeWorkRequest(){
        return new OneTimeWorkRequest.Builder(NCmqThroughputWorker.class)
                .setBackoffCriteria(
                        BackoffPolicy.LINEAR,
                        1,
                        TimeUnit.MINUTES)
                .build();
    }

    public static PeriodicWorkRequest getPeriodicWorkRequest(){

        // setRequiresDeviceIdle(false) leaves the device-idle requirement off, so the work may run
        // while the device is in use.
        Constraints constraints = new Constraints.Builder()
                .setRequiresDeviceIdle(false)
                .build();

        // Uses a 1 hour period with a 20 minute flex at its end; the first run comes after 10
        // seconds.
        return new PeriodicWorkRequest.Builder(NCmqThroughputWorker.class, 1, TimeUnit.HOURS, 20, TimeUnit.MINUTES)
                .setBackoffCriteria(
                        BackoffPolicy.LINEAR,
                        5,
                        TimeUnit.MINUTES)
                .setInitialDelay(10, TimeUnit.SECONDS)
                .setConstraints(constraints)
                .build();
    }

    public NCmqThroughputWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    public Constraints configureWork() {
        Constraints constraints = new Constraints.Builder()
                .build();
        return constraints;
    }

    @NonNull
    @Override
    public Result doWork() {

        Log2.logInfo(TAG,"doWork");

        // The returned instance is not kept, and the call happens before both checks below.
        NcmqService.getInstance();

        // The screen check comes first, so with the screen on the run is retried even when
        // ServiceController exists.
        if (ScreenTimeTracker.INSTANCE.isScreenOn()) {
            return Result.retry();
        }

        if(!ServiceController.hasInstance()){
            return Result.retry();
        }

        ThroughputTester.INSTANCE.startMonitoring();
        return Result.success();

    }
}
