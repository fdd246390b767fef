/*
 * Renders the price section with a PriceInfo whose two fields are both null, with 0.57f as the
 * fourth argument.
 */
package app.chargingstation.detail;

import I6.p_2;

import androidx.compose.runtime.i_2;
import androidx.compose.runtime.k_2;

import w6.u_2;

/* compiled from: ChargingStationDetailComposable.kt */
final class EmptyChartPreview implements p_2 {
    public static final EmptyChartPreview INSTANCE = new EmptyChartPreview();

    public final void render(i_2 composer, int i) {
        // When i & 3 is 2 and composer.j() holds, composer.L() replaces the whole body, so no
        // PriceInfo is built on that pass.
        if ((i & 3) == 2 && composer.j()) {
            composer.L();
        } else {
            if (k_2.H()) {
                k_2.P(-1361197017, i, -1, "de.lansavia.clevertanken.composables.detail.ComposableSingletons$ChargingStationDetailComposableKt.lambda-9.<anonymous> (ChargingStationDetailComposable.kt:770)");
            }
            // Uses the same trailing integers 3072 and 22 as PriceChartPreview; only the PriceInfo
            // contents and the fourth float differ between the two.
            ChargingStationDetailComposable.price(new PriceInfo(null, null), null, null, 0.57f, null, composer, 3072, 22);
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
