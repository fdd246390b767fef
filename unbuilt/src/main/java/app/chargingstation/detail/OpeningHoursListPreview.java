/*
 * Renders only the opening-hours section, for hours flagged true with a null DateTime, a weekday
 * range and a Saturday range.
 */
package app.chargingstation.detail;

import I6.p_2;

import androidx.compose.runtime.i_2;
import androidx.compose.runtime.k_2;

import de.lansavia.clevertanken.backend.laden.model.OpeningHours;

import w6.u_2;

/* compiled from: ChargingStationDetailComposable.kt */
final class OpeningHoursListPreview implements p_2 {
    public static final OpeningHoursListPreview INSTANCE = new OpeningHoursListPreview();

    public final void render(i_2 composer, int i) {
        // When i & 3 equals 2 and composer.j() is true, only composer.L() runs and no OpeningHours
        // is created.
        if ((i & 3) == 2 && composer.j()) {
            composer.L();
        } else {
            if (k_2.H()) {
                k_2.P(-2028075549, i, -1, "de.lansavia.clevertanken.composables.detail.ComposableSingletons$ChargingStationDetailComposableKt.lambda-5.<anonymous> (ChargingStationDetailComposable.kt:720)");
            }
            // Same call shape as ClosedOpeningHoursPreview, with null, 0 and 2 around the
            // composer; the flag true and the null DateTime are the only inputs that differ.
            ChargingStationDetailComposable.openingHours(new OpeningHours(true, null, "Mo-Fr", "7:00-21:00", "Samstag", "7:00-21:00"), null, composer, 0, 2);
            if (k_2.H()) {
                k_2.O();
            }
        }
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        render((i_2) composer, ((Number) changed).intValue());
        return u_2.a;
    }
}
