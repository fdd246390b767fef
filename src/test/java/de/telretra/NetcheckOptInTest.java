package de.telretra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import de.lansavia.mqlib.MQservice;
import playstore.PlayBillingService;

/** The user's choice starts or stops the keep-alive service and the periodic workers. */
@RunWith(RobolectricTestRunner.class)
public class NetcheckOptInTest {

    private Application app;

    @Before
    public void prepare() {
        app = RuntimeEnvironment.getApplication();
        StateSamplingTest.prepareLocal(config -> { });
    }

    private WorkInfo.State state(String name) throws Exception {
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get().get(0).getState();
    }

    @Test
    public void optInStartsServiceAndWorkers_optOutCancelsThem() throws Exception {
        NCmqHelper.start(true);
        assertTrue(ServiceController.getInstance().isActive());
        for (String worker : new String[] { "NCmqSrvWrkr", "NCmqLatencyWorker", "NCmqTlsLatencyWorker",
                "NCmqTracerouteWorker", "NCmqThroughputWorker", "NCmqPerformanceWorker" }) {
            assertEquals(worker, WorkInfo.State.ENQUEUED, state(worker));
        }
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        while (PlayBillingService.PACKAGE.equals(started.getPackage())) { // the billing library binds the store at the app's start
            started = Shadows.shadowOf(app).getNextStartedService();
        }
        assertEquals(MQservice.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(MQservice.class, started).create().startCommand(0, 1);
        assertFalse(NCmqSrvMgr.isServiceStarting());

        NCmqHelper.start(false);
        assertFalse(ServiceController.getInstance().isActive());
        assertEquals(WorkInfo.State.CANCELLED, state("NCmqSrvWrkr"));
    }

    @Test
    public void startedServiceEntersForeground() {
        NCmqHelper.start(true);
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        while (PlayBillingService.PACKAGE.equals(started.getPackage())) {
            started = Shadows.shadowOf(app).getNextStartedService();
        }
        MQservice service = Robolectric.buildService(MQservice.class, started).create().get();
        // started through startForegroundService, so it must post its notification in the foreground
        assertNotNull(Shadows.shadowOf(service).getLastForegroundNotification());
        NCmqHelper.start(false);
    }
}
