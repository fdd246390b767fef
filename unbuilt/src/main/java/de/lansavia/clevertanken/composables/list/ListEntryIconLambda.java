/*
 * Draws the list-entry icon. It loads a painter from DrawableIds.listEntryIcon, takes a content
 * description from StringResourceIds.listEntryIconDescription, tints the image with the current
 * theme's icon tint and sizes it from the value 28. ListEntryComposableSingletons wraps INSTANCE
 * as its only lambda under key 916404235, the key also traced here.
 */
package de.lansavia.clevertanken.composables.list;

import U.f_2;

import androidx.compose.foundation.ImageKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.ColorFilter;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.layout.ContentScale;

import de.lansavia.clevertanken.StringResourceIds;

import app.resid.DrawableIds;

import app.theme.ThemeAccessor;

import w6.u_2;

final class ListEntryIconLambda implements I6.p_2 {
    public static final ListEntryIconLambda INSTANCE = new ListEntryIconLambda();

    public final void Content(Composer $composer, int $changed) {
        // Skip when nothing changed and the composer allows skipping.
        if (($changed & 3) != 2 || !$composer.j()) {
            if (ComposerKt.H()) {
                ComposerKt.traceEventStart(916404235, $changed, -1, "de.lansavia.clevertanken.composables.list.ComposableSingletons$ListEntryComposableKt.lambda-1.<anonymous> (ListEntryComposable.kt:102)");
            }
            Painter painter = U.c_2.c(DrawableIds.listEntryIcon, $composer, 0);
            String contentDescription = f_2.a(StringResourceIds.listEntryIconDescription, $composer, 0);
            // The tint is read from ThemeAccessor.instance on every run of Content, so the filter
            // follows whatever colors the theme returns for this composer.
            ColorFilter colorFilter = ColorFilter.Companion.b(ColorFilter.b, ThemeAccessor.instance.getColors($composer, 6).getIconTint(), 0, 2, null);
            ContentScale contentScale = ContentScale.a.b();
            // 28 goes through b0.h_2.i into SizeKt.n to form the modifier; the painter,
            // description, scale and filter computed above are passed with the composer.
            ImageKt.a(painter, contentDescription, SizeKt.n(Modifier.a, b0.h_2.i(28)), null, contentScale, 0.0F, colorFilter, $composer, 24960, 40);
            if (ComposerKt.H()) {
                ComposerKt.O();
            }
        } else {
            $composer.L();
        }
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // The casts throw ClassCastException on a non-Composer first argument or a non-Number
        // second argument.
        Content((Composer) obj, ((Number) obj2).intValue());
        return u_2.a;
    }
}
