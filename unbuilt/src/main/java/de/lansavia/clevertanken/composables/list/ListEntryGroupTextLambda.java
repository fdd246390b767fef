/*
 * Draws one Material 3 text whose string is looked up by f_2.a from
 * StringResourceIds.listEntryGroupTitle; invoke adapts the two-argument I6.p_2 call by casting the
 * first argument to Composer and unboxing the second from a Number.
 */
package de.lansavia.clevertanken.composables.list;

import U.f_2;

import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import de.lansavia.clevertanken.StringResourceIds;

import w6.u_2;

final class ListEntryGroupTextLambda implements I6.p_2 {
    public static final ListEntryGroupTextLambda INSTANCE = new ListEntryGroupTextLambda();

    public final void Content(Composer $composer, int $changed) {
        // Skip when nothing changed and the composer allows skipping.
        if (($changed & 3) != 2 || !$composer.j()) {
            if (ComposerKt.H()) {
                ComposerKt.traceEventStart(-1144446721, $changed, -1, "de.lansavia.clevertanken.composables.list.ComposableSingletons$ListEntryGroupComposableKt.lambda-1.<anonymous> (ListEntryGroupComposable.kt:76)");
            }
            String text = f_2.a(StringResourceIds.listEntryGroupTitle, $composer, 0);
            TextKt.a(text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, $composer, 0, 0, 131070);
            // The same ComposerKt.H() check guards both traceEventStart and ComposerKt.O(), so the
            // two calls happen together or not at all.
            if (ComposerKt.H()) {
                ComposerKt.O();
            }
        } else {
            $composer.L();
        }
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        Content((Composer) obj, ((Number) obj2).intValue());
        // Returns the shared u_2.a object, so the result is the same whatever Content drew.
        return u_2.a;
    }
}
