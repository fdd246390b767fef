/*
 * Builds one I6.p_2 once, when the class loads, by wrapping ListEntryIconLambda.INSTANCE under key
 * 916404235, and hands that same object to every caller of getLambda1.
 */
package de.lansavia.clevertanken.composables.list;

import androidx.compose.runtime.internal.ComposableLambdaKt;

public final class ListEntryComposableSingletons {
    public static final ListEntryComposableSingletons INSTANCE = new ListEntryComposableSingletons();
    private static I6.p_2 lambda1 = ComposableLambdaKt.composableLambdaInstance(916404235, false, ListEntryIconLambda.INSTANCE);

    public final I6.p_2 getLambda1() {
        return lambda1;
    }
}
