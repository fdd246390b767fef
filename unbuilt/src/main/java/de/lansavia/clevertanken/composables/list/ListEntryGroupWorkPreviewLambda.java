/*
 * Renders the same unchecked "Arbeit" group entry as ListEntryGroupWorkLambda, under the separate
 * key 1222217784, which ListEntryGroupComposableSingletons uses for lambda4.
 */
package de.lansavia.clevertanken.composables.list;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import w6.u_2;

final class ListEntryGroupWorkPreviewLambda implements I6.p_2 {
    public static final ListEntryGroupWorkPreviewLambda INSTANCE = new ListEntryGroupWorkPreviewLambda();

    public final void Content(Composer $composer, int $changed) {
        // Skip when nothing changed and the composer allows skipping.
        if (($changed & 3) != 2 || !$composer.j()) {
            if (ComposerKt.H()) {
                // This key matches the one given to composableLambdaInstance for lambda4; change
                // both together.
                ComposerKt.traceEventStart(1222217784, $changed, -1, "de.lansavia.clevertanken.composables.list.ComposableSingletons$ListEntryGroupComposableKt.lambda-4.<anonymous> (ListEntryGroupComposable.kt:137)");
            }
            // The arguments equal those in ListEntryGroupWorkLambda, so the two produce the same
            // entry.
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
        // The second argument goes through Number.intValue, so a non-Number throws
        // ClassCastException.
        Content((Composer) obj, ((Number) obj2).intValue());
        return u_2.a;
    }
}
