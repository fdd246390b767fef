package de.telretra;

import static org.junit.Assert.assertEquals;

import androidx.work.ListenableWorker.Result;
import androidx.work.Worker;
import androidx.work.testing.TestWorkerBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Executors;

import de.garrotec.wrk.NCmqLatencyWorker;
import de.garrotec.wrk.NCmqSrvWrkr;
import de.garrotec.wrk.NCmqTlsLatencyWorker;

/** Rules the measurement jobs rest on: the opt-out and the spacing of latency runs. */
@RunWith(RobolectricTestRunner.class)
public class MeasurementRulesTest {

    private static Result run(Class<? extends Worker> worker) {
        return TestWorkerBuilder.from(RuntimeEnvironment.getApplication(), worker, Executors.newSingleThreadExecutor()).build().doWork();
    }

    @Test
    public void workersRefuseAfterOptOut() {
        StateSamplingTest.startMeasurement();
        NCmqHelper.start(false);
        assertEquals(Result.failure(), run(NCmqSrvWrkr.class));
        assertEquals(Result.failure(), run(NCmqTlsLatencyWorker.class));
    }

    @Test
    public void latencyRunsAreSpacedOut() {
        ServiceController sc = StateSamplingTest.startMeasurement();
        sc.setLatencyBoostStart(System.currentTimeMillis() - 60_000L); // a run a minute ago
        assertEquals(Result.retry(), run(NCmqLatencyWorker.class)); // ICMP: latencyExecTimespan, 5 min
        assertEquals(Result.retry(), run(NCmqTlsLatencyWorker.class)); // TLS: 5 min
        sc.setLatencyBoostStart(System.currentTimeMillis() - 6 * 60_000L);
        assertEquals(Result.success(), run(NCmqTlsLatencyWorker.class));
    }
}
