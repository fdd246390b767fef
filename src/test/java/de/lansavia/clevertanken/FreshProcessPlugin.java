package de.lansavia.clevertanken;

import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Test environment: each test is a new process on a phone, but Robolectric keeps statics between
 * tests. The process-wide singletons below hold the first test's Application (and its preferences,
 * location and services), so a later test would search, load favourites or show images through a
 * dead Application; they are dropped before each Application is created.
 */
public class FreshProcessPlugin implements TestEnvironmentLifecyclePlugin {
    private static final String[] SINGLETONS = {
            "androidx.lifecycle.ViewModelProvider$AndroidViewModelFactory",
            "com.squareup.picasso.Picasso",
            "de.lansavia.clevertanken.repository.StationRepository",
            "de.lansavia.clevertanken.repository.StatisticsRepository",
            "de.lansavia.clevertanken.backend.tanken.backend.legacy.LegacyBackendCaller",
            "de.lansavia.clevertanken.base.model.ChargingStationFavoritesProvider",
            "de.lansavia.clevertanken.base.auth.AuthProvider",
            "de.lansavia.clevertanken.base.auth.AuthRepository",
            "de.lansavia.clevertanken.base.AppSettings",
            "de.lansavia.clevertanken.base.tools.PermissionHelper",
            "de.lansavia.clevertanken.base.tools.GasStationFavoritesProvider",
            "de.lansavia.clevertanken.base.tools.CouponStorage",
            "de.lansavia.clevertanken.tools.location.FusedLocationFetcher",
            "de.lansavia.clevertanken.tools.location.LocationManagerFetcher",
            "de.lansavia.clevertanken.tools.PriceAlarmManager",
            "de.lansavia.clevertanken.tools.AdUrlBuilder",
            "de.lansavia.clevertanken.tools.AppInstallTracker",
            "app.charging.service.ChargingStationRepository",
            "app.location.ElectroFilterManager",
            "app.settings.FusedLocationProvider",
            "app.ads.AdManager",
            "charging.StationLoader",
            "charging.ChargingRepository",
            "storage.StateStorage",
            "androidx.work.impl.WorkManagerImpl",
    };

    @Override
    public void onSetupApplicationState() {
        for (String name : SINGLETONS) {
            try {
                Class<?> type = Class.forName(name, false, getClass().getClassLoader());
                if (unsafe().shouldBeInitialized(type)) {
                    continue; // not used yet in this JVM: holds nothing (and its initialiser may need the looper)
                }
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && type.isAssignableFrom(field.getType())) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        try {
            // FirebaseApp keeps the apps it initialised in a final map: a new process has none.
            Class<?> firebase = Class.forName("com.google.firebase.FirebaseApp", false, getClass().getClassLoader());
            if (!unsafe().shouldBeInitialized(firebase)) {
                firebase.getMethod("clearInstancesForTest").invoke(null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static sun.misc.Unsafe unsafe() throws ReflectiveOperationException {
        Field field = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        return (sun.misc.Unsafe) field.get(null);
    }
}
