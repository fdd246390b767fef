package de.lansavia.clevertanken.mirrorlinkvw.service;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import de.lansavia.clevertanken.mirrorlinkvw.util.AppPreferences;

import static de.lansavia.clevertanken.mirrorlinkvw.CarTestSupport.car;
import static de.lansavia.clevertanken.mirrorlinkvw.CarTestSupport.lastNotificationRequest;
import static de.lansavia.clevertanken.mirrorlinkvw.CarTestSupport.startCar;
import static de.lansavia.clevertanken.mirrorlinkvw.CarTestSupport.stopCar;
import static de.lansavia.clevertanken.mirrorlinkvw.CarTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Low-fuel warning. After boot the alarm is scheduled; when it fires, the service reads the
 * car's tank level and asks for a head-unit notification, at most once a day.
 */
@RunWith(RobolectricTestRunner.class)
public class LowFuelWarningTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        startCar();
    }

    @After
    public void tearDown() throws Exception {
        stopCar();
    }

    /** Boot, then the alarm fires: returns the service the alarm started. */
    private ServiceController<FuelWarningService> bootAndFireAlarm() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(app.getMainLooper()).idle();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(app.getMainLooper()).idle();
        Intent started = null;
        for (Intent i : shadowOf(app).getAllStartedServices()) {
            if (i.getComponent().getClassName().equals(FuelWarningService.class.getName())) {
                started = i;
            }
        }
        shadowOf(app).clearStartedServices();
        return Robolectric.buildService(FuelWarningService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void lowFuelWarning_lowTankSendsOneNotificationADay() throws Exception {
        car.setData("tankLevelPrimary", "level", "0.1", "state", "valid");
        ServiceController<FuelWarningService> first = bootAndFireAlarm();
        waitFor(() -> lastNotificationRequest() != null);
        Intent request = lastNotificationRequest();
        assertEquals(456, request.getIntExtra("extra.request.id", 0));
        assertEquals("vw_notification_fuel_empty_title", request.getStringExtra("extra.title"));

        // the head unit showed it
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("de.lansavia.clevertanken.mirrorlink.notification.sent")
                .putExtra("extra.request.id", 456).putExtra("extra.success", true));
        shadowOf(app.getMainLooper()).idle();
        assertTrue(shadowOf(first.get()).isStoppedBySelf());
        first.destroy();
        shadowOf(app).clearBroadcastIntents();

        ServiceController<FuelWarningService> second = bootAndFireAlarm();
        waitFor(() -> shadowOf(second.get()).isStoppedBySelf());
        assertNull(lastNotificationRequest());
        second.destroy();
    }

    @Test
    public void lowFuelWarning_levelAboveLimitResetsTheDayAndStops() throws Exception {
        AppPreferences.setFuelWarningTime(app, System.currentTimeMillis());
        car.setData("tankLevelPrimary", "level", "0.5", "state", "valid");
        ServiceController<FuelWarningService> run = bootAndFireAlarm();
        waitFor(() -> shadowOf(run.get()).isStoppedBySelf());
        assertNull(lastNotificationRequest());
        assertEquals(0, app.getSharedPreferences("mirrorlink_vw", Context.MODE_PRIVATE).getLong("pref.fuel.warning.time", -1));
        run.destroy();
    }
}
