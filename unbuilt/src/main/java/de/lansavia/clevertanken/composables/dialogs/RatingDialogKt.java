/*
 * Renders a rating dialog with three buttons through
 * DialogBaseComposable.StandardMessageDialogComposable. RatingDialog merges change flags for its
 * modifier and three callbacks into one dirty mask. It calls composer.L() when all four are
 * unchanged and composer.j() is true. Otherwise it resolves defaults, resolves five strings and
 * builds the button list. RatingDialog$lambda$0 is handed to scopeUpdate.a and calls RatingDialog
 * again with the last arguments.
 */
package de.lansavia.clevertanken.composables.dialogs;

import androidx.compose.runtime.F0_2;
import androidx.compose.runtime.i_2;
import androidx.compose.runtime.k_2;
import androidx.compose.runtime.u0_2;
import androidx.compose.ui.j_2;

import base.Unit;

import collections.CollectionsKt;

import de.lansavia.clevertanken.StringResourceIds;

import functions.AdCreator;
import functions.ComposableContentFunction;

import res.StringResolver;

import app.resid.StringIds;

/**
 * Holds only static members and is abstract, so it is used without instances.
 */
public abstract class RatingDialogKt {
    /**
     * Bits 1, 2, 4 and 8 of defaults select j_2.a for the modifier and null for the first, second
     * and third callback.
     */
    public static final void RatingDialog(j_2 modifier, AdCreator onFirstClick, AdCreator onSecondClick, AdCreator onThirdClick, i_2 parentComposer, final int changed, final int defaults) {
        // Change flags per parameter; bits in "defaults" select the default value.
        int dirty = changed;
        // The key passed to composer.h is the same number passed to k_2.P below.
        i_2 composer = parentComposer.h(-1342646052);
        int modifierDefault = defaults & 1;
        j_2 currentModifier;
        // The modifier takes mask 6: composer.U true gives 4, false gives 2, and a default is
        // marked 6.
        if (modifierDefault != 0) {
            dirty = changed | 6;
            currentModifier = modifier;
        } else if ((changed & 6) == 0) {
            currentModifier = modifier;
            dirty = (composer.U(modifier) ? 4 : 2) | changed;
        } else {
            currentModifier = modifier;
        }
        int onFirstClickDefault = defaults & 2;
        AdCreator currentOnFirstClick;
        // The first callback takes mask 48: composer.E true gives 32, false 16, and a default is
        // 48.
        if (onFirstClickDefault != 0) {
            dirty |= 48;
            currentOnFirstClick = onFirstClick;
        } else if ((changed & 48) == 0) {
            currentOnFirstClick = onFirstClick;
            dirty |= composer.E(onFirstClick) ? 32 : 16;
        } else {
            currentOnFirstClick = onFirstClick;
        }
        int onSecondClickDefault = defaults & 4;
        AdCreator currentOnSecondClick;
        // The second callback takes mask 384: 256 changed, 128 unchanged, and 384 for a default.
        if (onSecondClickDefault != 0) {
            dirty |= 384;
            currentOnSecondClick = onSecondClick;
        } else if ((changed & 384) == 0) {
            currentOnSecondClick = onSecondClick;
            dirty |= composer.E(onSecondClick) ? 256 : 128;
        } else {
            currentOnSecondClick = onSecondClick;
        }
        int onThirdClickDefault = defaults & 8;
        AdCreator currentOnThirdClick;
        // The third callback takes mask 3072: 2048 changed, 1024 unchanged, and 3072 for a
        // default.
        if (onThirdClickDefault != 0) {
            dirty |= 3072;
            currentOnThirdClick = onThirdClick;
        } else if ((changed & 3072) == 0) {
            currentOnThirdClick = onThirdClick;
            dirty |= composer.E(onThirdClick) ? 2048 : 1024;
        } else {
            currentOnThirdClick = onThirdClick;
        }
        // Skip when nothing changed since the last composition.
        if ((dirty & 1171) == 1170 && composer.j()) {
            // Example: 2 + 16 + 128 + 1024 gives dirty & 1171 = 1170 and reaches composer.L(); a
            // changed third callback sets 2048 instead of 1024, so the masked value is 146 and the
            // body runs.
            composer.L();
        } else {
            // Defaults are resolved only when the body runs; the restart passes defaults again, so
            // raw arguments captured after a skip are resolved next time.
            if (modifierDefault != 0) {
                currentModifier = j_2.a;
            }
            if (onFirstClickDefault != 0) {
                currentOnFirstClick = null;
            }
            if (onSecondClickDefault != 0) {
                currentOnSecondClick = null;
            }
            if (onThirdClickDefault != 0) {
                currentOnThirdClick = null;
            }
            if (k_2.H()) {
                k_2.P(-1342646052, dirty, -1, "de.lansavia.clevertanken.composables.dialogs.RatingDialogComposable (RatingDialogComposable.kt:15)");
            }
            // The callbacks go into DialogButton directly, so a defaulted null reaches the button
            // as null. The first two buttons use the same argument pattern; the third also passes
            // Boolean.TRUE and 22 in place of 30. (dirty << 6) & 896 moves the modifier bits 2, 4
            // and 8 to 128, 256 and 512, the slot of the third parameter.
            DialogBaseComposable.StandardMessageDialogComposable(StringResolver.resolve(StringResourceIds.ratingTitle, composer, 0), StringResolver.resolve(StringResourceIds.ratingMessage, composer, 0), currentModifier, CollectionsKt.listOf(new DialogButton[]{new DialogButton(StringResolver.resolve(StringResourceIds.ratingFirstButton, composer, 0), null, null, null, null, currentOnFirstClick, 30, null), new DialogButton(StringResolver.resolve(StringIds.ratingSecondButton, composer, 0), null, null, null, null, currentOnSecondClick, 30, null), new DialogButton(StringResolver.resolve(StringIds.ratingThirdButton, composer, 0), null, null, Boolean.TRUE, null, currentOnThirdClick, 22, null)}), composer, (dirty << 6) & 896, 0);
            if (k_2.H()) {
                k_2.O();
            }
        }
        // When composer.l() returns null, no restart function is registered.
        F0_2 scopeUpdate = composer.l();
        if (scopeUpdate != null) {
            final j_2 restartModifier = currentModifier;
            final AdCreator restartOnFirstClick = currentOnFirstClick;
            final AdCreator restartOnSecondClick = currentOnSecondClick;
            final AdCreator restartOnThirdClick = currentOnThirdClick;
            scopeUpdate.a(new ComposableContentFunction() {
                @Override
                public final Object invoke(Object obj, Object obj2) {
                    // Forwards the original changed and defaults, not dirty, so comparison and
                    // default resolution happen again.
                    return RatingDialogKt.RatingDialog$lambda$0(restartModifier, restartOnFirstClick, restartOnSecondClick, restartOnThirdClick, changed, defaults, (i_2) obj, ((Integer) obj2).intValue());
                }
            });
        }
    }

    private static final Unit RatingDialog$lambda$0(j_2 modifier, AdCreator onFirstClick, AdCreator onSecondClick, AdCreator onThirdClick, int changed, int defaults, i_2 composer, int ignoredChanged) {
        // changed | 1 sets the lowest bit before u0_2.a. That bit is inside mask 1171 but not in
        // 1170, so a call that keeps it runs the body.
        RatingDialog(modifier, onFirstClick, onSecondClick, onThirdClick, composer, u0_2.a(changed | 1), defaults);
        return Unit.INSTANCE;
    }
}
