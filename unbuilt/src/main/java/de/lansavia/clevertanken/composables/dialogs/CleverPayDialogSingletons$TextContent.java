/*
 * Draws a paragraph of info text as a ComposableContentFunction. The text is resolved from
 * AlertStrings.infoText and coloured with ThemeColors.getColorSlot3(). Its style comes from the
 * theme typography, its alignment from a library constant, and its modifier from PaddingKt.h with
 * Dimens.dp(10). content first checks its flags: when (changed & 3) == 2 and composer.j() is true,
 * it calls composer.L() and returns without drawing. invoke unpacks the composer and flags and
 * calls content.
 */
package de.lansavia.clevertanken.composables.dialogs;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.i_2;
import androidx.compose.runtime.k_2;
import androidx.compose.ui.j_2;
import androidx.compose.ui.text.I_2;

import base.Unit;

import functions.ComposableContentFunction;

import res.StringResolver;

import strings.AlertStrings;

import app.theme.ThemeAccessor;
import app.theme.ThemeColors;

import units.Dimens;

final class CleverPayDialogSingletons$TextContent implements ComposableContentFunction {
    /**
     * The single shared instance, wrapped in CleverPayDialogSingletons.
     */
    public static final CleverPayDialogSingletons$TextContent INSTANCE = new CleverPayDialogSingletons$TextContent();

    CleverPayDialogSingletons$TextContent() {
    }

    public final void content(i_2 composer, int changed) {
        // Same test as the image content, in positive form: for example, changed = 2 with j() true
        // returns here, and changed = 0 always draws.
        if ((changed & 3) == 2 && composer.j()) {
            composer.L();
            return;
        }
        if (k_2.H()) {
            k_2.P(-998941350, changed, -1, "de.lansavia.clevertanken.composables.dialogs.ComposableSingletons$CleverPayDialogComposableKt.lambda-3.<anonymous> (CleverPayDialogComposable.kt:116)");
        }
        // The text is resolved through the composer each time the body runs.
        String text = StringResolver.resolve(AlertStrings.infoText, composer, 0);
        long textColor = ThemeColors.getColorSlot3();
        // The 6 passed with the composer and the d() accessor on the result are used as given.
        I_2 textStyle = ThemeAccessor.instance.getTypography(composer, 6).d();
        int textAlign = androidx.compose.ui.text.style.i_2.b.a();
        j_2 paddedModifier = PaddingKt.h(j_2.a, Dimens.dp(10));
        // The long argument list fills TextKt.a positionally; 432, 0 and 65016 are passed as
        // given, and reordering any argument would shift it into another parameter.
        TextKt.a(text, paddedModifier, textColor, 0L, null, null, null, 0L, null, androidx.compose.ui.text.style.i_2.h(textAlign), 0L, 0, false, 0, 0, null, textStyle, composer, 432, 0, 65016);
        if (k_2.H()) {
            k_2.O();
        }
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // The flags arrive as a Number and are converted with intValue.
        content((i_2) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }
}
