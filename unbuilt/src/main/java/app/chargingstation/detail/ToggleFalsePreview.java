/*
 * Renders the footer with its first argument false, both following arguments null, and 6, 6 as
 * trailing integers; ToggleTruePreview differs only in that boolean.
 */
package app.chargingstation.detail;

import I6.p_2;

import androidx.compose.runtime.i_2;
import androidx.compose.runtime.k_2;

import w6.u_2;

/* compiled from: ChargingStationDetailComposable.kt */
final class ToggleFalsePreview implements p_2 {
    public static final ToggleFalsePreview INSTANCE = new ToggleFalsePreview();

    /**
     * If i & 3 equals 2 and composer.j() is true, composer.L() runs instead of the footer; for i =
     * 0 the test fails and the footer is rendered.
     */
    public final void render(i_2 composer, int i) {
        if ((i & 3) == 2 && composer.j()) {
            composer.L();
        } else {
            if (k_2.H()) {
                k_2.P(703305660, i, -1, "de.lansavia.clevertanken.composables.detail.ComposableSingletons$ChargingStationDetailComposableKt.lambda-10.<anonymous> (ChargingStationDetailComposable.kt:781)");
            }
            ChargingStationDetailComposable.footer(false, null, null, composer, 6, 6);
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
