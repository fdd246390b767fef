package de.telretra;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import de.lansavia.mqlib.MQSrvAct;
import de.lansavia.mqlib.MQSvrJobCleverTanken;
import de.lansavia.mqlib.MQservice;
import de.ralvenex.data.impl.BatteryData;
import de.ralvenex.data.impl.DeviceConstants.TaskType;
import de.ralvenex.data.impl.StateReport;
import de.telretra.settings.Connection;

/** A sample of the device state is written to the daily file and read back. */
@RunWith(RobolectricTestRunner.class)
public class StateSamplingTest {

    static ServiceController startMeasurement(Consumer<Connection> settings) {
        prepareLocal(settings);
        NCmqHelper.start(true);
        // the system creates the keep-alive service the helper started
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (started != null) Robolectric.buildService(MQservice.class, started).create().startCommand(0, 1);
        return ServiceController.getInstance();
    }

    /** Prepares as the Application does and points the measured servers at this machine. */
    public static void prepareLocal(Consumer<Connection> settings) {
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication());
        NCmqHelper.prepare(RuntimeEnvironment.getApplication(), "Clever_Tanken", "CT", MQservice.class, MQSrvAct.class, MQSvrJobCleverTanken.class);
        Connection config = ServiceController.getInstance().getConfig();
        for (TextHolder server : new TextHolder[] { config.pingServer1, config.pingServer2, config.pingServer3,
                config.pingServer4, config.pingServer5, config.pingServer6 }) server.parseValue("");
        config.pingServer1.parseValue("localhost");
        config.tracerouteMaxHops.setValue((short) 3); // no ping binary here: keep the failing traces short
        settings.accept(config);
    }

    static ServiceController startMeasurement() {
        return startMeasurement(config -> { });
    }

    static List<AbstractNode> readBack(File file) throws Exception {
        BinaryStore reader = new BinaryStore(file);
        List<AbstractNode> nodes = new ArrayList<>();
        while (reader.hasMoreData()) nodes.add(reader.readNode());
        return nodes;
    }

    /** Waits (main looper no faster than real time) for a sample of the type holding a record of the class. */
    static StateReport awaitSample(ServiceController sc, TaskType type, Class<?> record) throws Exception {
        for (int i = 0; i < 3000; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
            File file = sc.sysController.dailyFile.getFile();
            if (file == null || !file.exists()) continue;
            for (AbstractNode node : readBack(file)) {
                if (!(node instanceof StateReport) || ((StateReport) node).type != type) continue;
                for (Object child : node.getChildren()) if (record.isInstance(child)) return (StateReport) node;
            }
        }
        throw new AssertionError("no " + type + " sample with " + record.getSimpleName());
    }

    /** A periodic worker runs once its initial delay and constraints are met. */
    static void runWorker(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UUID id = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get().get(0).getId();
        WorkManagerTestInitHelper.getTestDriver(app).setInitialDelayMet(id);
        WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(id);
    }

    @Test
    public void workerSampleIsWrittenToDailyFileAndReadBack() throws Exception {
        ServiceController sc = startMeasurement();
        runWorker("NCmqSrvWrkr"); // the 15-minute tick
        StateReport report = awaitSample(sc, TaskType.WORKER, BatteryData.class);
        assertTrue(report.getChildren().size() > 1);
        File file = sc.sysController.dailyFile.getFile();
        assertTrue(file.getName(), file.getName().startsWith("CT_") && file.getName().endsWith(".nq2"));
    }
}
