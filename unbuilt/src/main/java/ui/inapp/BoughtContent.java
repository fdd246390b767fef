/*
 * Draws the in-app screen from a fixed state in the BOUGHT purchase state, exposed as a singleton
 * content function that is invoked with a composer and a changed-flags integer.
 */
package ui.inapp;

import functions.ComposableContentFunction;

import androidx.compose.runtime.i_2;
import androidx.compose.runtime.k_2;

import de.lansavia.clevertanken.tools.inapppurchase.InAppPurchaseManager;
import de.lansavia.clevertanken.viewmodel.InAppPurchaseViewModel;

import base.Unit;

/* compiled from: InAppScreen.kt */
final class BoughtContent implements ComposableContentFunction {
    public static final BoughtContent instance = new BoughtContent();

    BoughtContent() {
    }

    public final void render(i_2 composer, int changed) {
        // When the low two bits of changed equal 2 and composer.j() returns true, the body is
        // skipped and only composer.L() runs. For example, changed 6 (binary 110) can skip, while
        // changed 1 always draws.
        if ((changed & 3) != 2 || !composer.j()) {
            // k_2.P and k_2.O run around the drawing only when k_2.H() is true, using the same key
            // that InAppScreenComposables registers for this class.
            if (k_2.H()) {
                k_2.P(1757684035, changed, -1, "de.lansavia.clevertanken.composables.inapp.ComposableSingletons$InAppScreenKt.lambda-6.<anonymous> (InAppScreen.kt:303)");
            }
            InAppPurchaseViewModel.InAppState inAppState = new InAppPurchaseViewModel.InAppState(true, "3,99 €", true, true, "", InAppPurchaseManager.PurchaseState.BOUGHT);
            InAppScreenKt.drawInAppScreen(inAppState, false, null, null, null, null, composer, 48, 60);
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
