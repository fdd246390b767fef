/*
 * Draws the in-app icon image from a painter for DrawableIds.inAppIcon, its resolved description
 * string and the theme's icon tint. It uses the shared skip check on changed and composer.j().
 */
package ui.inapp;

import strings.AlertStrings;

import functions.ComposableContentFunction;

import resources.ImageResources;
import resources.StringResolver;

import androidx.compose.foundation.ImageKt;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.runtime.i_2;
import androidx.compose.runtime.k_2;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.graphics.q0_2;
import androidx.compose.ui.layout.e_2;

import app.resid.DrawableIds;
import app.theme.ThemeAccessor;

import units.Dimens;

import base.Unit;

/* compiled from: InAppScreen.kt */
final class IconContent implements ComposableContentFunction {
    public static final IconContent instance = new IconContent();

    IconContent() {
    }

    public final void render(i_2 composer, int changed) {
        if ((changed & 3) != 2 || !composer.j()) {
            if (k_2.H()) {
                // Key -1749621209 matches the iconContent entry in InAppScreenComposables.
                k_2.P(-1749621209, changed, -1, "de.lansavia.clevertanken.composables.inapp.ComposableSingletons$InAppScreenKt.lambda-2.<anonymous> (InAppScreen.kt:70)");
            }
            Painter paintId1 = ImageResources.painter(DrawableIds.inAppIcon, composer, 0);
            // Besides the painter and the description, the image call receives PaddingKt.h applied
            // with Dimens.dp(4), e_2.a.d(), 0.0f, and a value that q0_2.a_2.b builds from the
            // theme's icon tint, read through ThemeAccessor with this composer.
            ImageKt.a(paintId1, StringResolver.resolve(AlertStrings.inAppIconDescription, composer, 0), PaddingKt.h(androidx.compose.ui.j_2.a, Dimens.dp(4)), null, e_2.a.d(), 0.0f, q0_2.a_2.b(q0_2.b, ThemeAccessor.instance.getColors(composer, 6).getIconTint(), 0, 2, null), composer, 24960, 40);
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
