/*
 * Renders a PayBadge with a null first argument and both float arguments at zero.
 */
package app.chargingstation.detail;

import I6.p_2;

import androidx.compose.runtime.i_2;
import androidx.compose.runtime.k_2;

import de.lansavia.clevertanken.composables.PayBadgeKt;

import w6.u_2;

/* compiled from: ChargingStationDetailComposable.kt */
final class DefaultSectionPreview implements p_2 {
    public static final DefaultSectionPreview INSTANCE = new DefaultSectionPreview();

    /**
     * The k_2.P call before the badge and k_2.O after it run only when k_2.H() returns true, so
     * they appear as a matched pair around the content.
     */
    public final void render(i_2 composer, int i) {
        if ((i & 3) == 2 && composer.j()) {
            composer.L();
        } else {
            if (k_2.H()) {
                k_2.P(1915854055, i, -1, "de.lansavia.clevertanken.composables.detail.ComposableSingletons$ChargingStationDetailComposableKt.lambda-1.<anonymous> (ChargingStationDetailComposable.kt:297)");
            }
            PayBadgeKt.PayBadge(null, 0.0f, 0.0f, composer, 0, 7);
            if (k_2.H()) {
                k_2.O();
            }
        }
    }

    /**
     * Casts its arguments, so a composer that is not an i_2 or a flag that is not a Number throws
     * ClassCastException, and a null flag throws NullPointerException.
     */
    @Override
    public Object invoke(Object composer, Object changed) {
        render((i_2) composer, ((Number) changed).intValue());
        return u_2.a;
    }
}
