package de.lansavia.clevertanken.composables.sidemenu;

import I6.p_2;

import androidx.compose.runtime.internal.b_2;

public final class SideMenuComposableSingletons {

    public static final SideMenuComposableSingletons INSTANCE = new SideMenuComposableSingletons();

    // Cached composable lambda that draws the side menu icon
    private static p_2 lambda1 = b_2.b(2136347539, false, Lambda1.INSTANCE);

    /**
     * Every call returns the same cached instance, so all callers share one lambda.
     */
    public final p_2 getLambda1() {
        return lambda1;
    }
}
