package de.lansavia.clevertanken.mirrorlink.activities;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.lansavia.clevertanken.CleverTankenApplication;
import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.backend.BackendCalls;
import de.lansavia.clevertanken.repository.StationRepository;
import de.lansavia.clevertanken.tools.AppPreferences;
import app.settings.FusedLocationProvider;
import preferences.PriceAlarmPrefs;
import app.charging.service.ChargingStationRepository;
import backendserver.BackendServer;
import de.lansavia.clevertanken.base.AppSettings;
import de.lansavia.clevertanken.base.Drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The MirrorLink app. The head unit launches the splash screen, which opens the car screen;
 * its list shows the fuel stations the backend finds around the car, sorted by the toolbar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CleverTankenApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MirrorLinkAppTest {

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    /** The app as a fresh process starts it, with the backend stand-in up and the first-start dialogs done. */
    private static Application app() throws Exception {
        for (Class<?> c : new Class<?>[]{StationRepository.class, ChargingStationRepository.class, FusedLocationProvider.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        java.lang.reflect.Field openDialogs = AlertDialogActivity.class.getDeclaredField("openDialogCount");
        openDialogs.setAccessible(true);
        openDialogs.set(null, 0);
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "0123456789abcdef");
        BackendServer.start(); // before the Application is created, as its services take the URL then
        BackendCalls.server();
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences.setDsgvoAgreementAsked(app, true);
        PriceAlarmPrefs.setVwLicenseAccepted(app, true);
        MirrorlinkActivity.navigationDialogShown = true;
        AppSettings.Companion.getInstance(app).setDrive(Drive.COMBUSTOR);
        return app;
    }

    @Test
    public void mirrorLinkApp_launchShowsNearbyFuelStationsAndTerminateLeaves() throws Exception {
        Application app = app();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.52);
        here.setLongitude(13.405);
        here.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        // the head unit's launch, resolved through the manifest
        Intent launch = new Intent("com.mirrorlink.android.app.LAUNCH").setPackage(app.getPackageName());
        launch.setComponent(launch.resolveActivity(app.getPackageManager()));
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        assertEquals(MirrorlinkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("com.mirrorlink.android.app.LAUNCH", next.getAction());

        ActivityController<MirrorlinkActivity> controller = Robolectric.buildActivity(MirrorlinkActivity.class, next).setup();
        MirrorlinkActivity car = controller.get();
        ListView list = car.findViewById(R.id.lv_stations);
        BackendCalls.waitFor(() -> list.getAdapter().getCount() > 0);
        // the backend's order (nearest first); the stations show under their brand
        assertEquals(List.of("Freie Tankstelle", "Suedkraft", "Nordwind"), names(list));

        car.findViewById(R.id.ib_toolbar_filter_name).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("Freie Tankstelle", "Nordwind", "Suedkraft"), names(list));

        // in the electric drive the same list shows the charging stations around
        AppSettings.Companion.getInstance(app).setDrive(Drive.ELECTRIC);
        car.sendBroadcast(new Intent("action_do_reload"));
        BackendCalls.waitFor(() -> !names(list).contains("Nordwind"));
        assertEquals(List.of("Ladesäule Alexanderplatz", "Parkhaus Potsdamer Platz", "Schnellladen Kreuzberg",
                "Stadtwerke Ladepark Mitte"), names(list));
        AppSettings.Companion.getInstance(app).setDrive(Drive.COMBUSTOR);

        controller.newIntent(new Intent(app, MirrorlinkActivity.class).setAction("com.mirrorlink.android.app.TERMINATE"));
        assertTrue(car.isFinishing());
    }

    @Test
    public void mirrorLinkApp_withoutLocationTellsTheDriverAndListsNothing() throws Exception {
        Application app = app();
        ActivityController<MirrorlinkActivity> controller = Robolectric.buildActivity(MirrorlinkActivity.class,
                new Intent(app, MirrorlinkActivity.class).setAction("com.mirrorlink.android.app.LAUNCH")).setup();
        MirrorlinkActivity car = controller.get();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult dialog = shadowOf(car).getNextStartedActivityForResult();
        assertEquals(5464, dialog.requestCode);
        assertEquals(View.GONE, car.findViewById(R.id.progressContainer).getVisibility());

        ActivityController<AlertDialogActivity> shown = Robolectric.buildActivity(AlertDialogActivity.class, dialog.intent).setup();
        assertEquals("Standortbestimmung nicht möglich", ((TextView) shown.get().findViewById(R.id.tv_text)).getText().toString());
        shown.get().findViewById(R.id.btn_positive).performClick();
        shadowOf(car).receiveResult(dialog.intent, shadowOf(shown.get()).getResultCode(), shadowOf(shown.get()).getResultIntent());
        shown.pause().stop().destroy();
        assertEquals(View.VISIBLE, car.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(0, ((ListView) car.findViewById(R.id.lv_stations)).getAdapter().getCount());
    }
}
