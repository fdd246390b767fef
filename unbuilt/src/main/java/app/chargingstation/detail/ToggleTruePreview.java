/*
 * Renders the footer with true as its first argument, the counterpart of ToggleFalsePreview, which
 * passes false with otherwise identical arguments.
 */
package app.chargingstation.detail;

import I6.p_2;

import androidx.compose.runtime.i_2;
import androidx.compose.runtime.k_2;

import w6.u_2;

/* compiled from: ChargingStationDetailComposable.kt */
final class ToggleTruePreview implements p_2 {
    public static final ToggleTruePreview INSTANCE = new ToggleTruePreview();

    public final void render(i_2 composer, int i) {
        if ((i & 3) == 2 && composer.j()) {
            composer.L();
        } else {
            if (k_2.H()) {
                k_2.P(1812535858, i, -1, "de.lansavia.clevertanken.composables.detail.ComposableSingletons$ChargingStationDetailComposableKt.lambda-11.<anonymous> (ChargingStationDetailComposable.kt:789)");
            }
            ChargingStationDetailComposable.footer(true, null, null, composer, 6, 6);
            if (k_2.H()) {
                k_2.O();
            }
        }
    }

    /**
     * Converts changed with intValue, so any Number is accepted; render then tests its low two
     * bits against 2 to choose between composer.L() and drawing the footer.
     */
    @Override
    public Object invoke(Object composer, Object changed) {
        render((i_2) composer, ((Number) changed).intValue());
        return u_2.a;
    }
}
