package de.telretra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.work.testing.WorkManagerTestInitHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import de.lansavia.mqlib.MQSrvAct;
import de.lansavia.mqlib.MQSvrJobCleverTanken;
import de.lansavia.mqlib.MQservice;
import de.ralvenex.data.impl.DeviceConstants;
import de.ralvenex.data.impl.StateReport;
import unnamed.Connection;

/** Job 2: a sample of the device state is written to the daily file and read back. */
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
    static void prepareLocal(Consumer<Connection> settings) {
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

    @Test
    public void sampleIsWrittenToDailyFileAndReadBack() throws Exception {
        ServiceController sc = startMeasurement();
        long now = System.currentTimeMillis();
        assertTrue(sc.runSample(now, DeviceConstants.TaskType.TIMER));

        File file = sc.sysController.dailyFile.getFile();
        assertTrue(file.getName(), file.getName().startsWith("CT_") && file.getName().endsWith(".nq2"));
        StateReport report = null;
        for (AbstractNode node : readBack(file)) {
            if (node instanceof StateReport && ((StateReport) node).time == now) report = (StateReport) node;
        }
        assertEquals(DeviceConstants.TaskType.TIMER, report.type);
        assertTrue(report.getChildren().size() > 0);
    }
}
