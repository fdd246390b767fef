/*
 * Draws a single image as a ComposableContentFunction. It uses a painter for
 * DrawableIds.drawableAv, a resolved content description, a color filter built from
 * ThemeColors.getColorSlot2() and a modifier from PaddingKt.h with Dimens.dp(4). INSTANCE is the
 * one shared object. invoke unpacks the composer and the int flags and calls content. content
 * builds the image unless (changed & 3) == 2 and composer.j() is true, in which case it calls
 * composer.L() instead.
 */
package de.lansavia.clevertanken.composables.dialogs;

import androidx.compose.foundation.ImageKt;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.runtime.i_2;
import androidx.compose.runtime.k_2;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.graphics.q0_2;
import androidx.compose.ui.j_2;
import androidx.compose.ui.layout.e_2;

import base.Unit;

import functions.ComposableContentFunction;

import res.ImageResources;
import res.StringResolver;

import app.resid.DrawableIds;

import strings.AlertStrings;

import app.theme.ThemeColors;

import units.Dimens;

final class CleverPayDialogSingletons$ImageContent implements ComposableContentFunction {
    /**
     * The single shared instance; the constructor is package-private and holds no state.
     */
    public static final CleverPayDialogSingletons$ImageContent INSTANCE = new CleverPayDialogSingletons$ImageContent();

    CleverPayDialogSingletons$ImageContent() {
    }

    public final void content(i_2 composer, int changed) {
        // The image is built when the low two bits of changed differ from 2 or composer.j() is
        // false; for example, changed = 2 with j() true goes to composer.L().
        if ((changed & 3) != 2 || !composer.j()) {
            // k_2.H() guards the paired calls to k_2.P and k_2.O, whose first number matches this
            // content's key in CleverPayDialogSingletons.
            if (k_2.H()) {
                k_2.P(-990946767, changed, -1, "de.lansavia.clevertanken.composables.dialogs.ComposableSingletons$CleverPayDialogComposableKt.lambda-2.<anonymous> (CleverPayDialogComposable.kt:65)");
            }
            Painter painter = ImageResources.painter(DrawableIds.drawableAv, composer, 0);
            String contentDescription = StringResolver.resolve(AlertStrings.imageDescription, composer, 0);
            e_2 contentScale = e_2.a.d();
            q0_2 colorFilter = q0_2.a_2.b(q0_2.b, ThemeColors.getColorSlot2(), 0, 2, null);
            j_2 paddedModifier = PaddingKt.h(j_2.a, Dimens.dp(4));
            // The painter, description and padded modifier are passed together with the scale and
            // filter; 1597824 and 40 are passed as given.
            ImageKt.a(painter, contentDescription, paddedModifier, null, contentScale, 0.0f, colorFilter, composer, 1597824, 40);
            // Both branches return, so composer.L() is reached only through the other branch of
            // the first test.
            if (k_2.H()) {
                k_2.O();
                return;
            }
            return;
        }
        composer.L();
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // obj2 is read as a Number and converted with intValue, so any numeric box is accepted; a
        // non-number throws ClassCastException.
        content((i_2) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }
}
