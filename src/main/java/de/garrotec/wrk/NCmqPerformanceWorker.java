package de.garrotec.wrk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import de.telretra.ServiceController;
import de.telretra.PerformanceTester;

public class NCmqPerformanceWorker extends Worker {

    public NCmqPerformanceWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {


        // ServiceController has no instance yet. Retrying gives it time to be created.
        if(!ServiceController.hasInstance()){
            return Result.retry();
        }

        // With the speed test switched off the run ends as failure and is not retried.
        if(!ServiceController.getInstance().isLocationTracking()){
            return ListenableWorker.Result.failure();
        }

        PerformanceTester.INSTANCE.scheduleNext();
        return Result.success();
    }

}
