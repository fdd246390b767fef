/*
 * Draws the in-app screen from a fixed NOT_BOUGHT state, with skip handling on changed and
 * composer.j() like the other content functions.
 */
package ui.inapp;

import functions.ComposableContentFunction;

import androidx.compose.runtime.i_2;
import androidx.compose.runtime.k_2;

import de.lansavia.clevertanken.tools.inapppurchase.InAppPurchaseManager;
import de.lansavia.clevertanken.viewmodel.InAppPurchaseViewModel;

import base.Unit;

/* compiled from: InAppScreen.kt */
final class NotBoughtPriceContent implements ComposableContentFunction {
    public static final NotBoughtPriceContent instance = new NotBoughtPriceContent();

    NotBoughtPriceContent() {
    }

    public final void render(i_2 composer, int changed) {
        // changed 3 (binary 11) gives 3 and always draws, while changed 2 may skip when
        // composer.j() is true.
        if ((changed & 3) != 2 || !composer.j()) {
            if (k_2.H()) {
                k_2.P(-1647762535, changed, -1, "de.lansavia.clevertanken.composables.inapp.ComposableSingletons$InAppScreenKt.lambda-5.<anonymous> (InAppScreen.kt:288)");
            }
            // This state has exactly the same arguments as NotBoughtContent's. The two classes
            // differ only in the key -1647762535, used in k_2.P and in b_2.b in
            // InAppScreenComposables, and in the label text given to k_2.P.
            InAppPurchaseViewModel.InAppState inAppState = new InAppPurchaseViewModel.InAppState(true, "3,99 €", true, true, "", InAppPurchaseManager.PurchaseState.NOT_BOUGHT);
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
