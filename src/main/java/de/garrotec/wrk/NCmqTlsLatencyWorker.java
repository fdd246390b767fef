/*
 * Runs the latency test with true as its argument from WorkManager, only on a connected network.
 * Interval and flex come from ServiceController in hours. doWork retries while a latency boost
 * started less than five minutes ago.
 */
package de.garrotec.wrk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import de.telretra.ServiceController;
import de.telretra.LatencyTester;
import de.telretra.SdkConfig;

import java.util.concurrent.TimeUnit;

public class NCmqTlsLatencyWorker extends Worker {

    public NCmqTlsLatencyWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static PeriodicWorkRequest getPeriodicWorkRequest(){

        // Both values are hours and need an existing ServiceController instance. The tag carries
        // them, so 6 and 2 give "NCmqTlsLatencyWorker_6_2", and requests with different settings
        // carry different tags.
        short sampleInterval = ServiceController.getInstance().getSampleInterval();
        short sampleTimeout = ServiceController.getInstance().getSampleTimeout();

        return new PeriodicWorkRequest.Builder(NCmqTlsLatencyWorker.class, sampleInterval, TimeUnit.HOURS, sampleTimeout, TimeUnit.HOURS)
                .setBackoffCriteria(
                        BackoffPolicy.LINEAR,
                        5,
                        TimeUnit.MINUTES)
                .setConstraints(
                        new Constraints.Builder()
                                .setRequiredNetworkType(NetworkType.CONNECTED)
                                .build()
                )
                .addTag("NCmqTlsLatencyWorker_"+sampleInterval+"_"+sampleTimeout)
                .build();
    }

    @NonNull
    @Override
    public Result doWork() {
        if(!SdkConfig.enabled){
            return Result.failure();
        }

        if(ServiceController.hasInstance()){
            long start = ServiceController.getInstance().getLatencyBoostStart();
            // Unlike NCmqLatencyWorker, the window is fixed at 5 minutes (300_000 ms) rather than
            // the boost duration. MAX_VALUE and MIN_VALUE mean no boost.
            if(start != Long.MAX_VALUE && start != Long.MIN_VALUE && System.currentTimeMillis() - start < 5*60*1_000){
                return Result.retry();
            }

            // Passes true where NCmqLatencyWorker passes false.
            LatencyTester.INSTANCE.runLatencyTest(true);
            return Result.success();
        } else {
            return Result.retry();
        }
    }

}
