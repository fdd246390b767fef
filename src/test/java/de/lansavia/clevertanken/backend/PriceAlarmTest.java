package de.lansavia.clevertanken.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.settings.FusedLocationProvider;
import backendserver.TankenHandler;
import charging.ChargingCallbacks;
import de.lansavia.clevertanken.backend.model.RequestResult;
import de.lansavia.clevertanken.backend.tanken.backend.BackendUtils;
import de.lansavia.clevertanken.backend.tanken.backend.legacy.GasStationResponse;
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle;
import de.lansavia.clevertanken.backend.tanken.model.enums.Spritsorte;
import de.lansavia.clevertanken.base.SearchFilter;
import de.lansavia.clevertanken.base.tools.FavoritesProvider2;
import de.lansavia.clevertanken.repository.StationRepository;
import de.lansavia.clevertanken.tools.AppPreferences;
import de.lansavia.clevertanken.tools.PriceAlarmManager;

/**
 * The price alarm as the favourites screen drives it: the favourites load proposes a price,
 * PriceAlarmManager registers the device and alarm with the stand-in backend and removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceAlarmTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        for (Class<?> c : new Class<?>[]{FavoritesProvider2.class, StationRepository.class, PriceAlarmManager.class, FusedLocationProvider.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        BackendCalls.server();
        context = RuntimeEnvironment.getApplication();
        android.provider.Settings.Secure.putString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "android-id-test");
        BackendUtils.init(context);
        consent(true);
        AppPreferences.saveFcmToken(context, "fcm-test");
    }

    private void consent(boolean given) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref.was.consent.given.firebase", given).commit();
    }

    private int enable(PriceAlarmManager manager) {
        int[] code = {-1};
        manager.enableAlarm(context, (success, errorCode) -> code[0] = errorCode);
        BackendCalls.waitFor(() -> code[0] != -1);
        return code[0];
    }

    @Test
    public void priceAlarmFromFavourites() {
        for (int id : new int[]{1001, 1003}) {
            Tankstelle station = new Tankstelle();
            station.setId(id);
            FavoritesProvider2.getInstance(context).addFavorite(context, station);
        }
        SearchFilter filter = new SearchFilter();
        filter.setFuelType(3);
        filter.setCurrentFuelType(Spritsorte.Diesel);
        Object[] answer = new Object[1];
        assertEquals(RequestResult.OK, StationRepository.Companion.getInstance(context).loadFavorites(filter,
                (ChargingCallbacks.ChargingError error, GasStationResponse response) -> answer[0] = response));
        BackendCalls.waitFor(() -> answer[0] != null);
        assertEquals(2, ((GasStationResponse) answer[0]).getEntries().size());

        PriceAlarmManager manager = PriceAlarmManager.getOrCreate(context);
        assertEquals(Spritsorte.Diesel, manager.getFuelTypeId());
        // lowest favourite price 1.619 less one cent
        assertEquals(1.61f, manager.getCurrentPrice(), 0.0001f);

        assertEquals(0, enable(manager));
        JsonObject alarm = TankenHandler.ALARMS.get(BackendUtils.DEVICE_ID);
        assertEquals(1.61f, alarm.get("preis").getAsFloat(), 0.0001f);
        assertEquals("fcm-test", TankenHandler.DEVICES.get(BackendUtils.DEVICE_ID));
        assertTrue(AppPreferences.isPriceAlarmActive(context));

        int[] removed = {-1};
        manager.removeAlarm(context, (success, errorCode) -> removed[0] = errorCode);
        BackendCalls.waitFor(() -> removed[0] != -1);
        assertFalse(TankenHandler.ALARMS.containsKey(BackendUtils.DEVICE_ID));
        assertFalse(manager.isActive());
    }

    @Test
    public void alarmNeedsConsentThenFuelType() {
        consent(false);
        assertEquals(3, enable(new PriceAlarmManager(context)));
        consent(true);
        assertEquals(4, enable(new PriceAlarmManager(context)));
    }
}
