/*
 * Adds a spacer whose height comes from a Dimens argument and defaults to Dimens.dp(20) when that
 * argument is null. content merges its own comparison of dimens into the change flags. It then
 * either calls composer.L() or builds the spacer through SizeKt.h and x_2.a. invoke unpacks three
 * arguments, calls content and returns Unit.INSTANCE.
 */
package de.lansavia.clevertanken.composables.dialogs;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.i_2;
import androidx.compose.runtime.k_2;
import androidx.compose.ui.j_2;

import base.Unit;

import functions.DynamicSizeContent;

import units.Dimens;

final class CleverPayDialogSingletons$SpacerContent implements DynamicSizeContent {
    /**
     * The single shared instance, wrapped in CleverPayDialogSingletons.
     */
    public static final CleverPayDialogSingletons$SpacerContent INSTANCE = new CleverPayDialogSingletons$SpacerContent();

    CleverPayDialogSingletons$SpacerContent() {
    }

    public final void content(Dimens dimens, i_2 composer, int changed) {
        // When the caller left mask 6 empty, composer.U(dimens) decides: true sets 4, false sets
        // 2.
        if ((changed & 6) == 0) {
            changed |= composer.U(dimens) ? 4 : 2;
        }
        // Example: changed = 16 with U false becomes 18, and 18 & 19 = 18, so only j() decides;
        // changed = 0 becomes 2 and the spacer is built.
        if ((changed & 19) == 18 && composer.j()) {
            composer.L();
            return;
        }
        if (k_2.H()) {
            k_2.P(-2135500800, changed, -1, "de.lansavia.clevertanken.composables.dialogs.ComposableSingletons$CleverPayDialogComposableKt.lambda-1.<anonymous> (CleverPayDialogComposable.kt:52)");
        }
        // A null dimens falls back to Dimens.dp(20); otherwise getHeight() is used.
        androidx.compose.foundation.layout.x_2.a(SizeKt.h(j_2.a, dimens != null ? dimens.getHeight() : Dimens.dp(20)), composer, 0);
        if (k_2.H()) {
            k_2.O();
        }
    }

    @Override
    public Object invoke(Object obj, Object obj2, Object obj3) {
        // Argument order is dimens, composer, flags; a wrong type in any position throws
        // ClassCastException.
        content((Dimens) obj, (i_2) obj2, ((Number) obj3).intValue());
        return Unit.INSTANCE;
    }
}
