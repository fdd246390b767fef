/*
 * Keeps three wrapped content objects in static fields, built once in the static initializer by
 * passing a numeric key, false and one content singleton to b_2.b. getLambda1 returns the wrapped
 * spacer, getLambda2 the image and getLambda3 the text. Each key equals the number that content
 * passes to k_2.P.
 */
package de.lansavia.clevertanken.composables.dialogs;

import androidx.compose.runtime.internal.b_2;

import functions.ComposableContentFunction;
import functions.DynamicSizeContent;

public final class CleverPayDialogSingletons {
    public static final CleverPayDialogSingletons INSTANCE;
    /**
     * Assigned only in the static initializer and then read through the getters.
     */
    private static DynamicSizeContent lambda1;
    private static ComposableContentFunction lambda2;
    private static ComposableContentFunction lambda3;

    static {
        // INSTANCE is created before the lambdas, but it holds no fields of its own, so the order
        // does not affect it.
        INSTANCE = new CleverPayDialogSingletons();
        lambda1 = b_2.b(-2135500800, false, CleverPayDialogSingletons$SpacerContent.INSTANCE);
        lambda2 = b_2.b(-990946767, false, CleverPayDialogSingletons$ImageContent.INSTANCE);
        lambda3 = b_2.b(-998941350, false, CleverPayDialogSingletons$TextContent.INSTANCE);
    }

    /**
     * Returns the wrapped spacer content, which takes a Dimens argument.
     */
    public final DynamicSizeContent getLambda1() {
        return lambda1;
    }

    /**
     * Returns the wrapped image content.
     */
    public final ComposableContentFunction getLambda2() {
        return lambda2;
    }

    /**
     * Returns the wrapped text content.
     */
    public final ComposableContentFunction getLambda3() {
        return lambda3;
    }
}
