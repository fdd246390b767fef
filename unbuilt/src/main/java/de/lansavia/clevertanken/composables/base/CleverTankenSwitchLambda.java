/*
 * Holds every argument of one ButtonsKt.actionButton call, including its change flags and defaults
 * mask. Each invoke replays that call with the composer and flag value it receives. All fields are
 * final and set once in the constructor, so repeated invocations pass identical arguments.
 */
package de.lansavia.clevertanken.composables.base;

import I6.a_2;
import I6.p_2;

import androidx.compose.foundation.layout.o_2;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.text.I_2;

public final class CleverTankenSwitchLambda implements p_2
{
    public final String text;

    public final a_2 onClick;

    public final Modifier modifier;

    public final Color containerColor;

    public final Color contentColor;

    public final I_2 textStyle;

    public final Integer iconRes;

    public final float iconSize;

    public final boolean enabled;

    public final boolean loading;

    public final boolean fillWidth;

    public final o_2 contentPadding;

    public final p_2 content;

    /**
     * Two change-flag words are kept because actionButton has thirteen value parameters, and each
     * Compose flag word holds 3-bit slots for at most ten.
     */
    public final int changed;

    public final int changed1;

    public final int defaults;

    public CleverTankenSwitchLambda(final String text, final a_2 onClick, final Modifier modifier, final Color containerColor, final Color contentColor, final I_2 textStyle, final Integer iconRes, final float iconSize, final boolean enabled, final boolean loading, final boolean fillWidth, final o_2 contentPadding, final p_2 content, final int changed, final int changed1, final int defaults) {
        this.text = text;
        this.onClick = onClick;
        this.modifier = modifier;
        this.containerColor = containerColor;
        this.contentColor = contentColor;
        this.textStyle = textStyle;
        this.iconRes = iconRes;
        this.iconSize = iconSize;
        this.enabled = enabled;
        this.loading = loading;
        this.fillWidth = fillWidth;
        this.contentPadding = contentPadding;
        this.content = content;
        this.changed = changed;
        this.changed1 = changed1;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        // The first argument must be a Composer and the second an Integer, or the casts throw
        // ClassCastException. Whatever actionButton returns is passed back unchanged.
        return ButtonsKt.actionButton(this.text, this.onClick, this.modifier, this.containerColor, this.contentColor, this.textStyle, this.iconRes, this.iconSize, this.enabled, this.loading, this.fillWidth, this.contentPadding, this.content, this.changed, this.changed1, this.defaults, (Composer)o, (Integer)o2);
    }
}
