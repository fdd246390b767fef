package de.lansavia.clevertanken.cleverpay;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import app.settings.FusedLocationProvider;
import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.cleverpay.activities.fueling.PrepareFuelingActivity;
import de.lansavia.clevertanken.cleverpay.model.FuelingStation;
import de.lansavia.clevertanken.cleverpay.service.FuelingService;
import de.lansavia.clevertanken.cleverpay.tools.CleverPayPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Preparing a fueling: pump number, amount (the full tank is preset), payment method (the
 * favourite is preset), station, summary; away from the station the start is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PrepareFuelingTest {

    private Application app;
    private ServiceController<FuelingService> controller;

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        FuelingTest.customerWithSepa(app);
        CleverPayPreferences.setShowPayExplanation(app, false);
        controller = Robolectric.buildService(FuelingService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FuelingService.class),
                controller.get().onBind(new Intent()));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        controller.destroy();
        FuelingTest.logout(app);
    }

    @Test
    public void startIsRefusedAwayFromTheStation() {
        PrepareFuelingActivity activity = Robolectric.buildActivity(PrepareFuelingActivity.class,
                PrepareFuelingActivity.createIntent(app, new FuelingStation(1001, "Tankstelle Invalidenstrasse",
                        "Invalidenstr. 12", "10115", "Berlin", 1.659f, false, 0, FuelingTest.LAT, FuelingTest.LON), -1L, 3))
                .setup().get();
        ViewPager2 pager = activity.findViewById(R.id.Pager);
        TextView next = activity.findViewById(R.id.NextButton);
        // the pages are set anew once the stations around have been counted
        StartFuelingTest.poll(() -> activity.findViewById(R.id.ProgressView).getVisibility() == View.GONE
                && activity.findViewById(R.id.pump_number_input) != null);
        ((EditText) activity.findViewById(R.id.pump_number_input)).setText("2");
        int pages = pager.getAdapter().getItemCount();
        for (int page = 0; page < pages - 1; page++) {
            int current = page;
            StartFuelingTest.poll(next::isEnabled);
            next.performClick();
            StartFuelingTest.poll(() -> pager.getCurrentItem() == current + 1);
        }
        StartFuelingTest.poll(next::isEnabled);

        assertEquals("Falscher Standort", startAt(next, 52.5401, 13.3862)); // about 1.1 km away
    }

    /** Taps start at the given place and returns the title of the dialog that follows. */
    private String startAt(TextView next, double latitude, double longitude) {
        Location here = new Location("gps");
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        here.setAccuracy(1);
        FusedLocationProvider.getInstance(app).updateLocation(here);
        Dialog before = ShadowDialog.getLatestDialog();
        next.performClick();
        StartFuelingTest.poll(() -> ShadowDialog.getLatestDialog() != before);
        TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        ShadowDialog.getLatestDialog().dismiss();
        return title.getText().toString();
    }
}
