/*
 * Provides one-time and periodic WorkManager requests for a worker that asks NcmqService to start
 * its worker and maps the outcome to a result. A disabled SDK ends the run as failure, and a false
 * from startWorker leads to a retry.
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

import de.telretra.Log2;
import de.telretra.NcmqService;
import de.telretra.SdkConfig;

import java.util.concurrent.TimeUnit;

public class NCmqSrvWrkr extends Worker {

    private static final String TAG = "NCmqSrvWrkr";

    /**
     * Retries back off linearly from 1 minute, so the waits grow 1, 2, 3 minutes and so on.
     */
    public static OneTimeWorkRequest getOneTimeWorkRequest() {

        return new OneTimeWorkRequest.Builder(NCmqSrvWrkr.class)
                .setBackoffCriteria(
                        BackoffPolicy.LINEAR,
                        1,
                        TimeUnit.MINUTES)
                .build();
    }

    public static PeriodicWorkRequest getPeriodicWorkRequest() {

        // Runs every 15 minutes with a 5 minute flex window at the end of each period, first after
        // a 10 second delay.
        return new PeriodicWorkRequest.Builder(NCmqSrvWrkr.class, 15, TimeUnit.MINUTES, 5, TimeUnit.MINUTES)
                .setBackoffCriteria(
                        BackoffPolicy.LINEAR,
                        5,
                        TimeUnit.MINUTES)
                .setInitialDelay(10, TimeUnit.SECONDS)
                .build();
    }

    public NCmqSrvWrkr(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Builds a Constraints object with no requirements set.
     */
    public Constraints configureWork() {
        Constraints constraints = new Constraints.Builder()
                .build();
        return constraints;
    }

    @NonNull
    @Override
    public Result doWork() {

        Log2.logDebug(TAG, "Work running doWork()");

        if(!SdkConfig.enabled){
            return Result.failure();
        }

        // Returning retry on false lets WorkManager call again after the linear backoff of
        // whichever request was used, 1 or 5 minutes per step.
        if(NcmqService.getInstance().startWorker()){
            return Result.success();
        } else {
            return Result.retry();
        }
    }

}
