/*
 * Makes the same call as ListEntryGroupWorkCheckedLambda, ListEntryGroupComposable with "Arbeit"
 * and true as its second argument, but under its own key -1072092958, which
 * ListEntryGroupComposableSingletons uses for lambda5.
 */
package de.lansavia.clevertanken.composables.list;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import w6.u_2;

final class ListEntryGroupWorkCheckedPreviewLambda implements I6.p_2 {
    public static final ListEntryGroupWorkCheckedPreviewLambda INSTANCE = new ListEntryGroupWorkCheckedPreviewLambda();

    public final void Content(Composer $composer, int $changed) {
        // Skip when nothing changed and the composer allows skipping.
        if (($changed & 3) != 2 || !$composer.j()) {
            if (ComposerKt.H()) {
                ComposerKt.traceEventStart(-1072092958, $changed, -1, "de.lansavia.clevertanken.composables.list.ComposableSingletons$ListEntryGroupComposableKt.lambda-5.<anonymous> (ListEntryGroupComposable.kt:147)");
            }
            // The arguments are identical to those in the checked lambda, so editing one call
            // without the other makes the two outputs differ.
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
        // The casts fail with ClassCastException if obj is not a Composer or obj2 is not a Number.
        Content((Composer) obj, ((Number) obj2).intValue());
        return u_2.a;
    }
}
