package de.lansavia.clevertanken.backend;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.lansavia.clevertanken.base.tools.GasStationFavoritesProvider;
import de.lansavia.clevertanken.tools.AppPreferences;
import de.lansavia.clevertanken.tools.PriceAlarmManager;

/**
 * PriceAlarmManager's checks before it registers an alarm: Firebase consent first (code 3), then a
 * fuel type (code 4).
 */
@RunWith(RobolectricTestRunner.class)
public class PriceAlarmRulesTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        java.lang.reflect.Field f = GasStationFavoritesProvider.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        context = RuntimeEnvironment.getApplication();
        AppPreferences.saveFcmToken(context, "fcm-test");
    }

    private void consent(boolean given) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref.was.consent.given.firebase", given).commit();
    }

    private int enable(PriceAlarmManager manager) {
        int[] code = {-1};
        manager.enableAlarm(context, (success, errorCode) -> code[0] = errorCode);
        return code[0];
    }

    @Test
    public void alarmNeedsConsentThenFuelType() {
        consent(false);
        assertEquals(3, enable(new PriceAlarmManager(context)));
        consent(true);
        assertEquals(4, enable(new PriceAlarmManager(context)));
    }
}
