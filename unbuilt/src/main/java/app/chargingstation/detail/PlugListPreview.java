/*
 * Renders one charging-spot entry through chargingSpot, with a fixed label, a fixed identifier and
 * two plugs, without building a whole station.
 */
package app.chargingstation.detail;

import I6.p_2;

import androidx.compose.runtime.i_2;
import androidx.compose.runtime.k_2;

import de.lansavia.clevertanken.backend.tanken.model.Plug;

import w6.u_2;
import x6.v_2;

/* compiled from: ChargingStationDetailComposable.kt */
final class PlugListPreview implements p_2 {
    public static final PlugListPreview INSTANCE = new PlugListPreview();

    public final void render(i_2 composer, int i) {
        if ((i & 3) == 2 && composer.j()) {
            composer.L();
        } else {
            if (k_2.H()) {
                k_2.P(-1029401452, i, -1, "de.lansavia.clevertanken.composables.detail.ComposableSingletons$ChargingStationDetailComposableKt.lambda-7.<anonymous> (ChargingStationDetailComposable.kt:740)");
            }
            // Both plugs are CEE32 with first argument 0 and differ only in the float value, 12.0f
            // versus 50.0f; the fourth argument is null and 54 and 8 close the call.
            ChargingStationDetailComposable.chargingSpot("Ladepunkt 1", "LGA1234567-MUSTERCODE129-LFMM", v_2.n(new Plug(0, "CEE32", "", 0, Float.valueOf(12.0f), false, 32, null), new Plug(0, "CEE32", "", 0, Float.valueOf(50.0f), false, 32, null)), null, composer, 54, 8);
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
