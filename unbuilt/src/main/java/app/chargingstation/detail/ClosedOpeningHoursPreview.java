/*
 * Renders the opening-hours section through openingHours for hours whose flag is false and which
 * carry a fixed DateTime; invoke adapts the generic two-argument call to render.
 */
package app.chargingstation.detail;

import I6.p_2;

import androidx.compose.runtime.i_2;
import androidx.compose.runtime.k_2;

import de.lansavia.clevertanken.backend.laden.model.OpeningHours;

import org.joda.time.DateTime;

import w6.u_2;

/* compiled from: ChargingStationDetailComposable.kt */
final class ClosedOpeningHoursPreview implements p_2 {
    public static final ClosedOpeningHoursPreview INSTANCE = new ClosedOpeningHoursPreview();

    /**
     * Skips drawing when the low two bits of i equal 2 and composer.j() is true: with i = 6, 6 & 3
     * is 2, so only composer.L() runs.
     */
    public final void render(i_2 composer, int i) {
        if ((i & 3) == 2 && composer.j()) {
            composer.L();
        } else {
            if (k_2.H()) {
                k_2.P(-1063915839, i, -1, "de.lansavia.clevertanken.composables.detail.ComposableSingletons$ChargingStationDetailComposableKt.lambda-6.<anonymous> (ChargingStationDetailComposable.kt:730)");
            }
            // The OpeningHours flag is false here and a DateTime is supplied, while
            // OpeningHoursListPreview passes true and null with the same strings.
            ChargingStationDetailComposable.openingHours(new OpeningHours(false, new DateTime(2026, 1, 21, 7, 0, 0), "Mo-Fr", "7:00-21:00", "Samstag", "7:00-21:00"), null, composer, 0, 2);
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
