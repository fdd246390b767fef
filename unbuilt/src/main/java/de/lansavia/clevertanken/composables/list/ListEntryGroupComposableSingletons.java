/*
 * Creates five I6.p_2 objects once, at class load, each wrapping the INSTANCE of one
 * list-entry-group lambda class, and exposes lambda1, the wrapper around ListEntryGroupTextLambda,
 * through getLambda1.
 */
package de.lansavia.clevertanken.composables.list;

import androidx.compose.runtime.internal.ComposableLambdaKt;

public final class ListEntryGroupComposableSingletons {
    public static final ListEntryGroupComposableSingletons INSTANCE = new ListEntryGroupComposableSingletons();
    /**
     * Each key equals the first argument that the wrapped class passes to traceEventStart, for
     * example -1144446721 in ListEntryGroupTextLambda; change both together so they keep matching.
     */
    private static I6.p_2 lambda1 = ComposableLambdaKt.composableLambdaInstance(-1144446721, false, ListEntryGroupTextLambda.INSTANCE);
    private static I6.p_2 lambda2 = ComposableLambdaKt.composableLambdaInstance(1508371400, false, ListEntryGroupWorkLambda.INSTANCE);
    private static I6.p_2 lambda3 = ComposableLambdaKt.composableLambdaInstance(-1536213902, false, ListEntryGroupWorkCheckedLambda.INSTANCE);
    private static I6.p_2 lambda4 = ComposableLambdaKt.composableLambdaInstance(1222217784, false, ListEntryGroupWorkPreviewLambda.INSTANCE);
    private static I6.p_2 lambda5 = ComposableLambdaKt.composableLambdaInstance(-1072092958, false, ListEntryGroupWorkCheckedPreviewLambda.INSTANCE);

    public final I6.p_2 getLambda1() {
        return lambda1;
    }
}
