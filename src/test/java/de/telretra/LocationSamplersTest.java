package de.telretra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.telephony.ServiceState;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import de.ralvenex.data.impl.DeviceConstants.ActivityType;
import de.ralvenex.data.impl.DeviceConstants.TaskType;
import de.ralvenex.data.impl.BatteryData;
import de.ralvenex.data.impl.GpsData;
import de.ralvenex.data.impl.StateReport;

/** Location, geofence and activity samplers, and the coverage-boost monitor's extra samples. */
@RunWith(RobolectricTestRunner.class)
public class LocationSamplersTest {

    @Test
    public void locationAndActivityAreSampled() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION);
        ServiceController sc = StateSamplingTest.startMeasurement();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(49.25);
        fix.setLongitude(8.37);
        fix.setAccuracy(12f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(locations).simulateLocation(fix);
        ActivityStateMonitor.getInstance().onActivityResult(new ActivityRecognitionResult(
                new DetectedActivity(DetectedActivity.IN_VEHICLE, 90), System.currentTimeMillis(), SystemClock.elapsedRealtime()), true);

        long now = System.currentTimeMillis();
        sc.runSample(now, TaskType.LOCATION);
        StateReport report = StateSamplingTest.awaitSample(sc, TaskType.LOCATION, GpsData.class);
        assertEquals(ActivityType.IN_VEHICLE, report.activityState);
        GpsData gps = null;
        for (Object child : report.getChildren()) if (child instanceof GpsData) gps = (GpsData) child;
        assertEquals(49.25f, gps.lat, 1e-4f);
    }

    @Test
    public void geofenceVisitTakesSamplesNamedAfterTheFence() throws Exception {
        ServiceController sc = StateSamplingTest.startMeasurement(config -> {
            config.geofenceNumOfSamples.setIntValue(2);
            config.geofenceSamplesDelay.setValue(50L);
        });
        sc.setOverrideUrl("Depot"); // entered the fence
        GeofenceController.INSTANCE.startSampling();
        assertEquals("Depot", StateSamplingTest.awaitSample(sc, TaskType.GEOFENCE_SAMPLE, BatteryData.class).geofenceName);
        for (int i = 0; i < 500 && GeofenceController.INSTANCE.isJobActive(); i++) Thread.sleep(20);
        assertNull(sc.getSampleTag(TaskType.TIMER)); // the run ends the visit
    }

    @Test
    public void coverageBoostSamplesALostService() throws Exception {
        ServiceController sc = StateSamplingTest.startMeasurement();
        ServiceState inService = new ServiceState();
        inService.setState(ServiceState.STATE_IN_SERVICE);
        ServiceState lost = new ServiceState();
        lost.setState(ServiceState.STATE_OUT_OF_SERVICE);
        sc.onServiceState(0, inService);
        Thread.sleep(1000); // one change a second
        sc.onServiceState(0, lost);
        StateSamplingTest.awaitSample(sc, TaskType.NF_SERVICE, BatteryData.class);
    }
}
