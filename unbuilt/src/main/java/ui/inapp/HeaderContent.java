/*
 * Draws ProgressWithOverlay with no first argument, wrapped in the same skip check and key
 * bracketing as the other in-app content functions.
 */
package ui.inapp;

import functions.ComposableContentFunction;

import androidx.compose.runtime.i_2;
import androidx.compose.runtime.k_2;

import de.lansavia.clevertanken.composables.base.ProgressComposablesKt;

import base.Unit;

/* compiled from: InAppScreen.kt */
final class HeaderContent implements ComposableContentFunction {

    public static final HeaderContent instance = new HeaderContent();

    HeaderContent() {
    }

    public final void render(i_2 composer, int changed) {
        // Skipped only when changed & 3 is 2 and composer.j() is true, so changed 2 can skip and
        // changed 0 always draws.
        if ((changed & 3) != 2 || !composer.j()) {
            if (k_2.H()) {
                // Key 740773901 matches the headerContent entry in InAppScreenComposables.
                k_2.P(740773901, changed, -1, "de.lansavia.clevertanken.composables.inapp.ComposableSingletons$InAppScreenKt.lambda-1.<anonymous> (InAppScreen.kt:52)");
            }
            ProgressComposablesKt.ProgressWithOverlay(null, composer, 0, 1);
            if (k_2.H()) {
                k_2.O();
                return;
            }
            return;
        }
        composer.L();
    }

    @Override
    public Object invoke(Object $composer, Object $changed) {
        render((i_2) $composer, ((Number) $changed).intValue());
        return Unit.INSTANCE;
    }
}
