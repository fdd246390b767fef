package de.telretra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Job 3: finished daily files are zipped; the current one stays. */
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

        sc.runNio();

        assertFalse(old.exists());
        File zip = new File(current.getParentFile(), "CT_device_17000000.nz2");
        try (ZipFile archive = new ZipFile(zip)) {
            ZipEntry entry = archive.entries().nextElement();
            byte[] content = archive.getInputStream(entry).readAllBytes();
            assertEquals("yesterday", new String(content, 0, 9, "UTF-8")); // then any closing data
        }
        assertFalse(sc.shouldRunNio());
    }
}
