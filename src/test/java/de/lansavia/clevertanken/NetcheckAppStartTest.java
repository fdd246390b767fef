package de.lansavia.clevertanken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.job.JobScheduler;
import android.content.Intent;

import java.lang.reflect.Field;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import de.lansavia.clevertanken.tools.AppPreferences;
import de.lansavia.mqlib.MQSvrJobCleverTanken;
import de.lansavia.mqlib.MQservice;
import de.telretra.NCmqHelper;
import de.telretra.NCmqSrvMgr;
import de.telretra.ServiceController;
import de.telretra.StateSamplingTest;

/**
 * From the app's start: the Application prepares the measurement and starts it with the
 * saved choice; opted in, the keep-alive service and the workers run, and after a device boot its job.
 */
@RunWith(RobolectricTestRunner.class)
public class NetcheckAppStartTest {

    @Before
    public void newProcess() throws Exception {
        // a new process has no foreground start pending (Robolectric keeps the flag between tests)
        Field starting = NCmqSrvMgr.class.getDeclaredField("_sFlgIsStarting");
        starting.setAccessible(true);
        starting.setBoolean(null, false);
    }

    @After
    public void stop() {
        NCmqHelper.start(false);
    }

    private static Intent started(CleverTankenApplication app) {
        for (Intent intent; (intent = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
            if (MQservice.class.getName().equals(intent.getComponent().getClassName())) return intent;
        }
        return null;
    }

    @Test
    public void appStartRunsTheMeasurementOnlyWhenOptedIn() throws Exception {
        CleverTankenApplication app = (CleverTankenApplication) RuntimeEnvironment.getApplication();
        // opted out (the default): prepared by this Application, nothing started or enqueued
        assertSame(app, ServiceController.getInstance().application);
        assertFalse(ServiceController.getInstance().isActive());
        assertTrue(WorkManager.getInstance(app).getWorkInfosForUniqueWork("NCmqSrvWrkr").get().isEmpty());
        assertEquals(null, started(app));

        // opted in before this start: the Application's start runs the service and enqueues the workers
        AppPreferences.setDeteconParticipation(app, true);
        StateSamplingTest.prepareLocal(config -> { });
        app.initNCmqHelper();
        assertTrue(ServiceController.getInstance().isActive());
        for (String worker : new String[] { "NCmqSrvWrkr", "NCmqLatencyWorker", "NCmqTlsLatencyWorker",
                "NCmqTracerouteWorker", "NCmqThroughputWorker", "NCmqPerformanceWorker" }) {
            assertEquals(worker, WorkInfo.State.ENQUEUED,
                    WorkManager.getInstance(app).getWorkInfosForUniqueWork(worker).get().get(0).getState());
        }
        Robolectric.buildService(MQservice.class, started(app)).create().startCommand(0, 1);

        // a device boot starts the service again, which schedules its keep-alive job
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent boot = started(app);
        assertEquals(NCmqSrvMgr.enSrvType.START_BOOT.name(), boot.getAction());
        Robolectric.buildService(MQservice.class, boot).create().startCommand(0, 2);
        assertEquals(MQSvrJobCleverTanken.class.getName(),
                app.getSystemService(JobScheduler.class).getPendingJob(0).getService().getClassName());
    }
}
