/*
 * Runs the latency test with false as its argument from WorkManager and builds its periodic
 * request. The interval and flex come from ServiceController, and doWork retries instead of
 * testing while a latency boost window is open.
 */
package de.garrotec.wrk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.BackoffPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import de.telretra.ServiceController;
import de.telretra.LatencyTester;
import de.telretra.SdkConfig;

import java.util.concurrent.TimeUnit;

public class NCmqLatencyWorker extends Worker {

    public NCmqLatencyWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static PeriodicWorkRequest getPeriodicWorkRequest(){

        // getInstance is called without a hasInstance check, so a ServiceController instance must
        // already exist. Both values are minutes, and WorkManager raises an interval below 15
        // minutes or a flex below 5 minutes to those minimums.
        short sampleInterval = ServiceController.getInstance().getBatchSize();
        short sampleTimeout = ServiceController.getInstance().getSampleCount();

        return new PeriodicWorkRequest.Builder(NCmqLatencyWorker.class, sampleInterval, TimeUnit.MINUTES, sampleTimeout, TimeUnit.MINUTES)
                .setBackoffCriteria(
                        BackoffPolicy.LINEAR,
                        5,
                        TimeUnit.MINUTES)
                .setInitialDelay(10, TimeUnit.SECONDS)
                .build();
    }

    @NonNull
    @Override
    public Result doWork() {
        // A disabled SDK ends the run as failure, so WorkManager does not retry it.
        if(!SdkConfig.enabled){
            return Result.failure();
        }

        if(ServiceController.hasInstance()){
            long start = ServiceController.getInstance().getLatencyBoostStart();
            short duration = ServiceController.getInstance().getLatencyBoostDuration();
            // MAX_VALUE and MIN_VALUE mean no boost. The window lasts duration minutes, so 10
            // gives 600_000 ms; until it has passed, the run is retried with linear backoff
            // starting at 5 minutes.
            if(start != Long.MAX_VALUE && start != Long.MIN_VALUE && System.currentTimeMillis() - start < duration*60*1_000){
                return Result.retry();
            }

            LatencyTester.INSTANCE.runLatencyTest(false);
            return Result.success();
        } else {
            return Result.retry();
        }
    }
}
