/*
 * Renders ListEntryGroupComposable with the literal title "Arbeit" and true as its second
 * argument, the only difference from ListEntryGroupWorkLambda, which passes false;
 * ListEntryGroupComposableSingletons wraps INSTANCE as lambda3 under key -1536213902.
 */
package de.lansavia.clevertanken.composables.list;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import w6.u_2;

final class ListEntryGroupWorkCheckedLambda implements I6.p_2 {
    public static final ListEntryGroupWorkCheckedLambda INSTANCE = new ListEntryGroupWorkCheckedLambda();

    public final void Content(Composer $composer, int $changed) {
        // Skip when nothing changed and the composer allows skipping.
        if (($changed & 3) != 2 || !$composer.j()) {
            if (ComposerKt.H()) {
                ComposerKt.traceEventStart(-1536213902, $changed, -1, "de.lansavia.clevertanken.composables.list.ComposableSingletons$ListEntryGroupComposableKt.lambda-3.<anonymous> (ListEntryGroupComposable.kt:127)");
            }
            // The trailing ints 438 and 56 are the same ones the other "Arbeit" lambdas pass.
            ListEntryGroupComposableKt.ListEntryGroupComposable("Arbeit", true, false, null, null, false, $composer, 438, 56);
            if (ComposerKt.H()) {
                ComposerKt.O();
            }
        } else {
            $composer.L();
        }
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // A second argument that is not a Number throws ClassCastException before Content runs.
        Content((Composer) obj, ((Number) obj2).intValue());
        return u_2.a;
    }
}
