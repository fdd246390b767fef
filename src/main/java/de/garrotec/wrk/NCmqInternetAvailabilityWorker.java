/*
 * Checks internet availability from WorkManager when latency is enabled and the current hour falls
 * within a set window. It creates a ConnectivityCheckTask whose listener logs the result and
 * schedules an INTERNET_AVAILABILITY sample. Every path returns success, so the work is never
 * retried.
 */
package de.garrotec.wrk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import de.telretra.ServiceController;
import de.telretra.ConnectivityCheckTask;
import de.telretra.Log2;
import de.ralvenex.data.impl.DeviceConstants;

import java.util.Calendar;

@Deprecated
public class NCmqInternetAvailabilityWorker extends Worker {

    /**
     * The window includes both ends: with 8 and 22, 22:59 still runs and 23:00 is skipped.
     */
    public int startHour = 8;
    public int endHour = 22;

    public NCmqInternetAvailabilityWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        if(!ServiceController.getInstance().isLatencyEnabled()){
            return Result.success();
        }

        Calendar calendar = Calendar.getInstance();
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);

        if (hourOfDay >= startHour && hourOfDay <= endHour) {
            new ConnectivityCheckTask(new ConnectivityCheckTask.ConnectivityListener() {
                @Override
                public void onResult(Boolean isConnected) {
                    Log2.logDebug("NCmqInternetAvailabilityWorker", isConnected.toString());
                    // The sample is scheduled whatever isConnected holds, with -1L as the first
                    // argument.
                    ServiceController.getInstance().scheduleSample(-1L, DeviceConstants.TaskType.INTERNET_AVAILABILITY);
                }
            });
        } else {
            Log2.logDebug("NCmqInternetAvailabilityWorker", "skip hour");
        }

        return Result.success();
    }
}
