package de.lansavia.clevertanken.mirrorlinkvw.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import de.lansavia.clevertanken.mirrorlinkvw.util.AppPreferences;
import preferences.PriceAlarmPrefs;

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
 * Route observation. On arrival the car's route is set back to the stored origin and the
 * head unit is asked to show the route notification.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteObservationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        startCar();
    }

    @After
    public void tearDown() throws Exception {
        stopCar();
    }

    private ServiceController<ObserveRouteService> observe(Double[] origin) {
        ObserveRouteService.startRouteObservation(app, new Double[]{52.5, 13.4}, origin, false);
        Intent started = shadowOf(app).getNextStartedService();
        return Robolectric.buildService(ObserveRouteService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void routeObservation_arrivalResetsRouteToOriginAndNotifies() throws Exception {
        car.setData("Nav_GuidanceState", "state", "Active");
        ServiceController<ObserveRouteService> service = observe(new Double[]{48.1, 11.6});
        assertEquals(48.1f, AppPreferences.getRouteData(app).origin[0].floatValue(), 0f);
        waitFor(() -> car.received.contains("Subscribe Nav_GuidanceState"));

        car.setData("Nav_GuidanceState", "state", "destination_reached");
        waitFor(() -> lastNotificationRequest() != null);
        assertTrue(car.received.contains("Call Nav_StartGuidance"));
        Intent request = lastNotificationRequest();
        assertEquals(457, request.getIntExtra("extra.request.id", 0));
        assertEquals("vw_notification_route_reset_message", request.getStringExtra("extra.message"));
        service.destroy();
    }

    @Test
    public void routeObservation_endsWhenNavigationStopsOrLicenceIsMissing() throws Exception {
        car.setData("Nav_GuidanceState", "state", "Active");
        ServiceController<ObserveRouteService> service = observe(null);
        waitFor(() -> car.received.contains("Subscribe Nav_GuidanceState"));
        car.setData("Nav_GuidanceState", "state", "NotActive");
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        assertNull(AppPreferences.getRouteData(app));
        assertNull(lastNotificationRequest());
        service.destroy();

        PriceAlarmPrefs.setVwLicenseAccepted(app, false);
        ServiceController<ObserveRouteService> refused = observe(null);
        assertTrue(shadowOf(refused.get()).isStoppedBySelf());
        assertNull(app.getSharedPreferences("mirrorlink_vw", Context.MODE_PRIVATE).getAll().get("pref.route.new.lat"));
        refused.destroy();
    }
}
