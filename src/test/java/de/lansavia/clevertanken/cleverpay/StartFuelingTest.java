package de.lansavia.clevertanken.cleverpay;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.settings.FusedLocationProvider;
import backendserver.LogPayHandler;
import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.backend.BackendCalls;
import de.lansavia.clevertanken.cleverpay.activities.fueling.StartFuelingActivity;
import de.lansavia.clevertanken.cleverpay.backend.CleverPayService;
import de.lansavia.clevertanken.cleverpay.model.FuelingStation;
import de.lansavia.clevertanken.cleverpay.model.MoneyAmount;
import de.lansavia.clevertanken.cleverpay.model.paymentmethod.PaymentMethod;
import de.lansavia.clevertanken.cleverpay.service.FuelingService;
import de.lansavia.clevertanken.cleverpay.tools.FuelingManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Fueling screen: the start page pre-authorizes and starts at the pump, then FuelingService's
 * polling moves the pager to the progress page and, once the pump stops, to the confirmed page.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFuelingTest {

    private Application app;
    private ServiceController<FuelingService> controller;

    @Before
    public void setUp() {
        // the start page's image animates for as long as it shows: frames wait for the clock
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        CleverPayService service = FuelingTest.customerWithSepa(app);
        LogPayHandler.stepMillis = 5000;
        LogPayHandler.clock = FuelingTest.pumpClock::get; // moves 1 s a poll, so every pump step is seen however busy the machine
        List<PaymentMethod> methods = BackendCalls.<List<PaymentMethod>>call(service::getPaymentMethods).body;
        controller = Robolectric.buildService(FuelingService.class).create();
        FuelingService fueling = controller.get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FuelingService.class), fueling.onBind(new Intent()));
        fueling.startFueling(app, new FuelingStation(1001, "Tankstelle Invalidenstrasse", "Invalidenstr. 12", "10115",
                "Berlin", 1.659f, false, 0, FuelingTest.LAT, FuelingTest.LON), 3);
        fueling.setPumpNumber(2);
        fueling.setMoneyAmount(new MoneyAmount(2L, 10));
        fueling.setPaymentMethod(FuelingTest.sepa(methods));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location("gps");
        here.setLatitude(FuelingTest.LAT);
        here.setLongitude(FuelingTest.LON);
        here.setTime(System.currentTimeMillis());
        FusedLocationProvider.getInstance(app).updateLocation(here);
    }

    @After
    public void tearDown() {
        controller.destroy();
        LogPayHandler.clock = System::currentTimeMillis;
        FuelingTest.logout(app);
    }

    @Test
    public void fuelingMovesFromStartToProgressToConfirmed() {
        StartFuelingActivity activity = Robolectric.buildActivity(StartFuelingActivity.class,
                StartFuelingActivity.createRestartIntent(app, false)).setup().get();
        ViewPager2 pager = activity.findViewById(R.id.PAGER);
        Map<Integer, FuelingManager.State> pages = new LinkedHashMap<>(); // each later page with the stored state when first shown
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (position > 0) {
                    pages.putIfAbsent(position, FuelingManager.loadState(app));
                }
            }
        });

        poll(() -> pager.getCurrentItem() == 2);
        assertEquals(Arrays.asList(1, 2), new ArrayList<>(pages.keySet()));
        assertEquals(FuelingManager.State.Fueling, pages.get(1));
        assertEquals(10f, activity.getFuelingService().getFuelingData().getFuelingAmount(), 0.01f);
        assertNull(FuelingManager.loadState(app));
    }

    @Test
    public void rotationWhileFuelingKeepsTheServiceRunning() {
        controller.get().setPumpNumber(3); // a fueling left running keeps its pump busy for the other tests
        ActivityController<StartFuelingActivity> screen = Robolectric.buildActivity(StartFuelingActivity.class,
                StartFuelingActivity.createRestartIntent(app, false)).setup();
        ViewPager2 pager = screen.get().findViewById(R.id.PAGER);
        poll(() -> pager.getCurrentItem() == 1);

        // the old screen's part of a rotation
        screen.pause().stop().saveInstanceState(new Bundle()).destroy();

        assertFalse(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void closedScreenUnbindsTheService() {
        controller.get().setPumpNumber(4);
        ActivityController<StartFuelingActivity> screen = Robolectric.buildActivity(StartFuelingActivity.class,
                StartFuelingActivity.createRestartIntent(app, false)).setup();
        int bound = shadowOf(app).getBoundServiceConnections().size();

        screen.pause().stop().destroy();

        assertEquals(bound - 1, shadowOf(app).getBoundServiceConnections().size());
    }

    /** Lets the service poll (every 5 s of the looper's clock) until the condition holds (up to a minute). */
    static void poll(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            FuelingTest.pumpClock.addAndGet(1000);
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        }
        assertTrue(done.getAsBoolean());
    }
}
