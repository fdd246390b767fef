package de.telretra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import de.lansavia.mqlib.MQservice;

/** Finished daily files are zipped; the current one stays. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveTest {

    @Test
    public void finishedDailyFileIsZipped() throws Exception {
        ServiceController sc = StateSamplingTest.startMeasurement();
        sc.runSample(System.currentTimeMillis(), de.ralvenex.data.impl.DeviceConstants.TaskType.TIMER);
        File current = sc.sysController.dailyFile.getFile();
        File old = new File(current.getParentFile(), "CT_device_17000000.nq2");
        try (FileOutputStream out = new FileOutputStream(old)) {
            out.write("yesterday".getBytes("UTF-8"));
        }
        assertTrue(sc.shouldRunNio());

        // the keep-alive service archives on its next start
        Robolectric.buildService(MQservice.class, new Intent().setAction("START_SIMPLE")).create().startCommand(0, 1);
        File zip = new File(current.getParentFile(), "CT_device_17000000.nz2");
        for (int i = 0; i < 3000 && old.exists(); i++) Thread.sleep(10);
        assertFalse(old.exists());
        try (ZipFile archive = new ZipFile(zip)) {
            ZipEntry entry = archive.entries().nextElement();
            byte[] content = archive.getInputStream(entry).readAllBytes();
            assertEquals("yesterday", new String(content, 0, 9, "UTF-8")); // then any closing data
        }
    }
}
