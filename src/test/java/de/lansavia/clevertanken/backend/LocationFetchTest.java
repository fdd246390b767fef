package de.lansavia.clevertanken.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.settings.FusedLocationProvider;
import de.lansavia.clevertanken.tools.location.FusedLocationFetcher;
import de.lansavia.clevertanken.tools.location.LocationCallback;
import de.lansavia.clevertanken.tools.location.LocationManagerFetcher;
import de.lansavia.clevertanken.tools.location.LocationRequester;

/**
 * The start-up location request: the fused fetcher first, then the location manager's last fix,
 * which is stored in FusedLocationProvider for the searches; a search's refresh keeps a fresher fix
 * than the last known one.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationFetchTest {

    private Application context;

    @Before
    public void setUp() throws Exception {
        for (Class<?> c : new Class<?>[]{FusedLocationProvider.class, FusedLocationFetcher.class, LocationManagerFetcher.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        context = RuntimeEnvironment.getApplication();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.137);
        here.setLongitude(11.575);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    private Location[] request(boolean[] answered) {
        Location[] found = new Location[1];
        boolean started = new LocationRequester(context).requestLastLocation(new LocationRequester.CallbackHolder(new LocationCallback() {
            @Override
            public void onLocation(Location location) {
                found[0] = location;
            }

            @Override
            public void onLocationError(LocationError error) {
                found[0] = null;
            }
        }));
        answered[0] = started;
        return found;
    }

    @Test
    public void currentLocationAtStart() {
        boolean[] started = new boolean[1];
        request(started);
        // no location permission: neither fetcher may ask
        assertFalse(started[0]);

        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location[] found = request(started);
        assertTrue(started[0]);
        assertEquals(48.137, found[0].getLatitude(), 1e-6);
        assertEquals(11.575, FusedLocationProvider.getInstance(context).getLongitude(), 1e-6);
    }

    @Test
    public void refreshingKeepsAFresherFixThanTheLastKnownOne() {
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        FusedLocationProvider provider = FusedLocationProvider.getInstance(context);
        Location fresh = new Location("fused");
        fresh.setLatitude(52.52);
        fresh.setLongitude(13.405);
        fresh.setAccuracy(10);
        fresh.setTime(System.currentTimeMillis());
        provider.updateLocation(fresh);
        Location old = new Location(LocationManager.GPS_PROVIDER);
        old.setLatitude(48.137);
        old.setLongitude(11.575);
        old.setAccuracy(500);
        old.setTime(System.currentTimeMillis() - 10 * 60 * 1000);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, old);
        provider.refreshLocation();
        assertEquals(52.52, provider.getLatitude(), 1e-6);
    }
}
