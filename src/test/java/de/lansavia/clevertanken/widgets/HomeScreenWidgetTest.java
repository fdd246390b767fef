package de.lansavia.clevertanken.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.location.Location;
import android.provider.Settings;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import backendserver.BackendServer;
import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.backend.tanken.backend.BackendUtils;
import de.lansavia.clevertanken.base.AppSettings;

/**
 * The placed widget asks for location first; once it is granted, the 15-minute alarm
 * (UpdateWidgetReceiver) refreshes it with the nearest open station from the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(instrumentedPackages = {"com.google.android.gms.common", "com.google.android.gms.location"},
        shadows = {HomeScreenWidgetTest.PlayServices.class, HomeScreenWidgetTest.FusedLocation.class})
public class HomeScreenWidgetTest {

    /** The device's Play services: present, and the fused provider knows where the phone is. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    @Implements(LocationServices.class)
    public static class FusedLocation {
        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
            Location here = new Location("fused");
            here.setLatitude(52.5301); // at station 1001, Invalidenstr. 12, brand Nordwind
            here.setLongitude(13.3862);
            return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                    new Class<?>[]{FusedLocationProviderClient.class},
                    (proxy, method, args) -> Tasks.forResult(method.getName().equals("getLastLocation") ? here : null));
        }
    }

    @Test
    public void widgetShowsNearestStationRefreshedByAlarm() throws Exception {
        Field settings = AppSettings.class.getDeclaredField("instance"); // one per process: its drive
        settings.setAccessible(true);
        settings.set(null, null);
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "0123456789abcdef");
        BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class);
        BackendUtils.init(app);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

        int id = widgets.createWidget(CleverTankenWidget.class, R.layout.widget_layout_smallest);
        ShadowLooper.idleMainLooper();
        assertEquals("widget_requires_background_location", text(widgets, id, R.id.errorTextOverlay));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(15 * 60 * 1000L, alarm.getIntervalMs());
        alarm.operation.send();
        for (int i = 0; i < 600 && text(widgets, id, R.id.stationName).isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals("Nordwind", text(widgets, id, R.id.stationName));
        assertEquals("Invalidenstr. 12", text(widgets, id, R.id.stationAddress));
    }

    private static String text(ShadowAppWidgetManager widgets, int id, int viewId) {
        return ((TextView) widgets.getViewFor(id).findViewById(viewId)).getText().toString();
    }
}
