/*
 * Wraps each in-app content singleton once through b_2.b, with its own key and false, and keeps
 * the results in static fields. The getters return the header and icon wrappers.
 */
package ui.inapp;

import functions.ComposableContentFunction;

import androidx.compose.runtime.internal.b_2;

/* compiled from: InAppScreen.kt */
public final class InAppScreenComposables {
    public static final InAppScreenComposables instance = new InAppScreenComposables();
    /**
     * Each key equals the number that the same content's render passes to k_2.P.
     */
    private static ComposableContentFunction headerContent = b_2.b(740773901, false,
            HeaderContent.instance);
    private static ComposableContentFunction iconContent = b_2.b(-1749621209, false
            , IconContent.instance);
    private static ComposableContentFunction notBoughtContent = b_2.b(-305921566, false
            , NotBoughtContent.instance);
    private static ComposableContentFunction unknownContent = b_2.b(1747235596, false,
            UnknownContent.instance);
    private static ComposableContentFunction notBoughtPriceContent = b_2.b(-1647762535,
            false, NotBoughtPriceContent.instance);
    private static ComposableContentFunction boughtContent = b_2.b(1757684035, false, BoughtContent.instance);

    /**
     * Wrapping happens at class load, so every call returns the same object.
     */
    public final ComposableContentFunction getHeaderContent() {
        return headerContent;
    }

    public final ComposableContentFunction getIconContent() {
        return iconContent;
    }
}
