/*
 * Shows ListEntryGroupComposable with title "Arbeit" and false as its second argument, the
 * counterpart of ListEntryGroupWorkCheckedLambda; ListEntryGroupComposableSingletons wraps it as
 * lambda2 under key 1508371400.
 */
package de.lansavia.clevertanken.composables.list;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import w6.u_2;

final class ListEntryGroupWorkLambda implements I6.p_2 {
    public static final ListEntryGroupWorkLambda INSTANCE = new ListEntryGroupWorkLambda();

    public final void Content(Composer $composer, int $changed) {
        // Skip when nothing changed and the composer allows skipping.
        if (($changed & 3) != 2 || !$composer.j()) {
            if (ComposerKt.H()) {
                ComposerKt.traceEventStart(1508371400, $changed, -1, "de.lansavia.clevertanken.composables.list.ComposableSingletons$ListEntryGroupComposableKt.lambda-2.<anonymous> (ListEntryGroupComposable.kt:117)");
            }
            ListEntryGroupComposableKt.ListEntryGroupComposable("Arbeit", false, false, null, null, false, $composer, 438, 56);
            if (ComposerKt.H()) {
                ComposerKt.O();
            }
        } else {
            $composer.L();
        }
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // The first argument is cast to Composer and the second unboxed through Number.intValue.
        Content((Composer) obj, ((Number) obj2).intValue());
        return u_2.a;
    }
}
