/*
 * Captures fourteen dialog settings and, when invoked, passes them all to
 * CleverPayDialogComposable.showPriceDialog, followed by its two invoke arguments. The constructor
 * stores each argument unchanged and does no checks. The fields are public and final, so the
 * values are fixed once built.
 */
package de.lansavia.clevertanken.composables.dialogs;

import androidx.compose.runtime.i_2;
import androidx.compose.ui.j_2;

import functions.ComposableContentFunction;
import functions.Function1;

/**
 * Implements ComposableContentFunction, whose two-argument invoke is the only entry point.
 */
public final class CleverPayDialogLambda implements ComposableContentFunction {
    public final String title;
    public final String text;
    public final j_2 modifier;
    /**
     * Boxed Float, so it may hold null, unlike the primitive float fields.
     */
    public final Float elevation;
    public final Function1 shape;
    public final boolean dismissOnClickOutside;
    public final int maxLines;
    public final float leadingSpacing;
    /**
     * Also a boxed Float that may be null.
     */
    public final Float trailingSpacing;
    public final float topPadding;
    public final float bottomPadding;
    public final int startPadding;
    public final int endPadding;
    public final int extraPadding;

    /**
     * The argument order matches the order in which invoke forwards the fields, so reordering one
     * side without the other would mismatch values of the same type.
     */
    public CleverPayDialogLambda(String title, String text, j_2 modifier, Float elevation, Function1 shape, boolean dismissOnClickOutside, int maxLines, float leadingSpacing, Float trailingSpacing, float topPadding, float bottomPadding, int startPadding, int endPadding, int extraPadding) {
        this.title = title;
        this.text = text;
        this.modifier = modifier;
        this.elevation = elevation;
        this.shape = shape;
        this.dismissOnClickOutside = dismissOnClickOutside;
        this.maxLines = maxLines;
        this.leadingSpacing = leadingSpacing;
        this.trailingSpacing = trailingSpacing;
        this.topPadding = topPadding;
        this.bottomPadding = bottomPadding;
        this.startPadding = startPadding;
        this.endPadding = endPadding;
        this.extraPadding = extraPadding;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // obj is cast to i_2 and obj2 to Integer; arguments of any other type throw
        // ClassCastException before showPriceDialog is reached.
        return CleverPayDialogComposable.showPriceDialog(this.title, this.text, this.modifier, this.elevation, this.shape, this.dismissOnClickOutside, this.maxLines, this.leadingSpacing, this.trailingSpacing, this.topPadding, this.bottomPadding, this.startPadding, this.endPadding, this.extraPadding, (i_2) obj, (Integer) obj2);
    }
}
