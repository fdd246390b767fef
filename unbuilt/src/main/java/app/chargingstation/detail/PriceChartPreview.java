/*
 * Renders the price section with a price of 0.41f dated ten days before the moment of rendering,
 * and 0.35f as the fourth argument.
 */
package app.chargingstation.detail;

import I6.p_2;

import androidx.compose.runtime.i_2;
import androidx.compose.runtime.k_2;

import org.joda.time.DateTime;

import w6.u_2;

/* compiled from: ChargingStationDetailComposable.kt */
final class PriceChartPreview implements p_2 {
    public static final PriceChartPreview INSTANCE = new PriceChartPreview();

    public final void render(i_2 composer, int i) {
        if ((i & 3) == 2 && composer.j()) {
            composer.L();
        } else {
            if (k_2.H()) {
                k_2.P(-925393599, i, -1, "de.lansavia.clevertanken.composables.detail.ComposableSingletons$ChargingStationDetailComposableKt.lambda-8.<anonymous> (ChargingStationDetailComposable.kt:758)");
            }
            // DateTime.now() is read on every render, so the date moves with the clock: rendered
            // on any day, the price is always dated ten days earlier, never on a fixed day.
            ChargingStationDetailComposable.price(new PriceInfo(Float.valueOf(0.41f), DateTime.now().minusDays(10)), null, null, 0.35f, null, composer, 3072, 22);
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
