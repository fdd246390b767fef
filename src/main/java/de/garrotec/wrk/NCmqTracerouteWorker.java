/*
 * Runs a traceroute check from WorkManager on a period measured in hours. doWork retries until
 * ServiceController exists, ends as failure when traceroute is disabled, and otherwise calls
 * Traceroute.checkTraceroute.
 */
package de.garrotec.wrk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.BackoffPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import de.telretra.ServiceController;
import de.telretra.Traceroute;

import java.util.concurrent.TimeUnit;

public class NCmqTracerouteWorker extends Worker {

    public NCmqTracerouteWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);

    }

    public static PeriodicWorkRequest getPeriodicWorkRequest(){

        // The interval comes from getLatencyBoostCount and the flex from getTracerouteFlex, both
        // in hours, and getInstance needs an existing instance. The tag holds both values, so 12
        // and 3 give "NCmqTracerouteWorker_12_3".
        short sampleCount = ServiceController.getInstance().getLatencyBoostCount();
        short sampleFlex = ServiceController.getInstance().getTracerouteFlex();

        return new PeriodicWorkRequest.Builder(NCmqTracerouteWorker.class, sampleCount, TimeUnit.HOURS, sampleFlex, TimeUnit.HOURS)
                .setBackoffCriteria(
                        BackoffPolicy.LINEAR,
                        5,
                        TimeUnit.MINUTES)
                .addTag("NCmqTracerouteWorker_"+sampleCount+"_"+sampleFlex)
                .build();
    }

    @NonNull
    @Override
    public Result doWork() {
        if(!ServiceController.hasInstance()){
            return Result.retry();
        }

        // Failure is not retried, so this run ends without further attempts until the next period.
        if(!ServiceController.getInstance().isTracerouteEnabled()){
            return Result.failure();
        }

        Traceroute.INSTANCE.checkTraceroute();
        return Result.success();
    }
}
