/*
 * Wraps the Material3 Switch with app theme colors, taking a checked state, an optional modifier,
 * a change callback, an enabled flag and three colors. It follows the Compose restart-group
 * protocol. It first packs one 3-bit change slot per parameter into flags, then resolves defaults
 * between startDefaults and endDefaults. Theme-derived colors must be read through the composer,
 * so they are resolved there. It then builds SwitchColors, remaps flags to Switch's own parameter
 * order and calls Switch. Finally it registers a lambda that reruns the whole function on
 * recomposition.
 */
package de.lansavia.clevertanken.composables.base;

import I6.l_2;

import androidx.compose.material3.SwitchColors;
import androidx.compose.material3.SwitchDefaults;
import androidx.compose.material3.SwitchKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;

import app.theme.ThemeAccessor;
import app.theme.ThemeColors;

import w6.u_2;

public abstract class CleverTankenSwitchKt {
    public static final void CleverTankenSwitch(boolean checked, Modifier modifier, l_2 onCheckedChange, boolean enabled,
            long checkedTrackColor, long uncheckedTrackColor, long uncheckedBorderColor, Composer composer, int changed,
            int defaults) {
        int flags = changed;
        Composer startRestartGroup = composer.startRestartGroup(689135402);
        // Compose change flags: each set bit of defaults means the argument was omitted
        if ((defaults & 1) != 0) {
            flags = changed | 6;
        } else if ((changed & 6) == 0) {
            flags = (startRestartGroup.changed(checked) ? 4 : 2) | changed;
        }
        int modifierDefault = defaults & 2;
        Modifier currentModifier = modifier;
        if (modifierDefault != 0) {
            flags |= 0x30;
        } else if ((changed & 0x30) == 0) {
            flags |= startRestartGroup.changed(modifier) ? 32 : 16;
        }
        int onCheckedChangeDefault = defaults & 4;
        l_2 currentOnCheckedChange = onCheckedChange;
        if (onCheckedChangeDefault != 0) {
            flags |= 0x180;
        } else if ((changed & 0x180) == 0) {
            flags |= startRestartGroup.changedInstance(onCheckedChange) ? 256 : 128;
        }
        int enabledDefault = defaults & 8;
        if (enabledDefault != 0) {
            flags |= 0xc00;
        } else if ((changed & 0xc00) == 0) {
            flags |= startRestartGroup.changed(enabled) ? 2048 : 1024;
        }
        // A defaulted checkedTrackColor is marked unchanged (8192) without comparing it, because
        // its real value is only computed in the defaults block below. uncheckedBorderColor is
        // handled the same way.
        if ((changed & 0x6000) == 0) {
            flags |= (defaults & 0x10) == 0 && startRestartGroup.changed(checkedTrackColor) ? 16384 : 8192;
        }
        int uncheckedTrackDefault = defaults & 0x20;
        if (uncheckedTrackDefault != 0) {
            flags |= 0x30000;
        } else if ((0x30000 & changed) == 0) {
            flags |= startRestartGroup.changed(uncheckedTrackColor) ? 131072 : 65536;
        }
        if ((changed & 0x180000) == 0) {
            flags |= (defaults & 0x40) == 0 && startRestartGroup.changed(uncheckedBorderColor) ? 1048576 : 524288;
        }
        // 0x92493 selects the force bit and the lower bit of all seven slots, and 599186 is those
        // lower bits with force clear. The switch skips only when every argument reports
        // unchanged.
        if ((flags & 0x92493) == 599186 && startRestartGroup.getSkipping()) {
            startRestartGroup.skipToGroupEnd();
        } else {
            startRestartGroup.startDefaults();
            // On a forced restart with still-valid defaults, the earlier default values stand and
            // the default block is skipped. The theme-color slots are then cleared to unknown, so
            // Switch does not treat those colors as known-unchanged.
            if ((changed & 1) != 0 && !startRestartGroup.getDefaultsInvalid()) {
                startRestartGroup.skipToGroupEnd();
                if ((defaults & 0x10) != 0) {
                    flags &= ~0xe000;
                }
                flags = (defaults & 0x40) != 0 ? flags & ~0x380000 : flags;
            } else {
                if (modifierDefault != 0) {
                    currentModifier = Modifier.Companion;
                }
                if (onCheckedChangeDefault != 0) {
                    // A null callback leaves the Material3 switch showing its state without
                    // reacting to user input.
                    currentOnCheckedChange = null;
                }
                if (enabledDefault != 0) {
                    enabled = true;
                }
                if ((defaults & 0x10) != 0) {
                    // Theme colors are read through the composer here. Their slot is cleared to
                    // unknown because this value's change state was never compared.
                    checkedTrackColor = ThemeAccessor.Companion.getColors(startRestartGroup, 6).getColorSlot77();
                    flags &= ~0xe000;
                }
                if (uncheckedTrackDefault != 0) {
                    uncheckedTrackColor = ThemeColors.getUncheckedTrackColor();
                }
                if ((defaults & 0x40) != 0) {
                    uncheckedBorderColor = ThemeAccessor.Companion.getColors(startRestartGroup, 6).getColorSlot67();
                    flags &= ~0x380000;
                }
            }
            startRestartGroup.endDefaults();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(689135402, flags, -1,
                        "de.lansavia.clevertanken.composables.base.CleverTankenSwitch (SwitchComposables.kt:20)");
            }
            SwitchColors colors = SwitchDefaults.INSTANCE.colors(startRestartGroup, SwitchDefaults.$stable);
            Color.Companion companion = Color.Companion;
            // Starts from the Material3 default switch colors and passes in checkedTrackColor,
            // uncheckedTrackColor and uncheckedBorderColor among the arguments.
            SwitchColors switchColors = SwitchColors.c(colors, companion.g(), checkedTrackColor,
                    ThemeAccessor.Companion.getColors(startRestartGroup, 6).getColorSlot77(), 0L, companion.g(),
                    uncheckedTrackColor, uncheckedBorderColor, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 65416, null);
            // Switch takes modifier and onCheckedChange in swapped order, so their slots move by 3
            // bits. For example, an unchanged modifier (16) shifted left becomes 128, Switch's
            // modifier slot, and onCheckedChange moves down into 0x70. checked stays at 0xe, and
            // enabled moves up into 0xe000. The defaults mask 72 marks Switch's thumbContent and
            // interactionSource as omitted.
            int shiftedFlags = flags << 3;
            SwitchKt.Switch(checked, currentOnCheckedChange, currentModifier, null, enabled, switchColors, null,
                    startRestartGroup,
                    shiftedFlags & 0xe000 | (flags & 0xe | flags >> 3 & 0x70 | shiftedFlags & 0x380), 72);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        // endRestartGroup returns null when no restart is possible. Otherwise the lambda gets the
        // resolved values, the original changed and the original defaults.
        final ScopeUpdateScope endRestartGroup = startRestartGroup.endRestartGroup();
        if (endRestartGroup != null) {
            Modifier finalModifier = currentModifier;
            l_2 finalOnCheckedChange = currentOnCheckedChange;
            boolean finalEnabled = enabled;
            long finalCheckedTrackColor = checkedTrackColor;
            long finalUncheckedTrackColor = uncheckedTrackColor;
            long finalUncheckedBorderColor = uncheckedBorderColor;
            endRestartGroup.updateScope((nextComposer, nextChanged) -> restartCleverTankenSwitch(checked, finalModifier,
                    finalOnCheckedChange, finalEnabled, finalCheckedTrackColor, finalUncheckedTrackColor,
                    finalUncheckedBorderColor, changed, defaults, (Composer) nextComposer, (Integer) nextChanged));
        }
    }

    private static final u_2 restartCleverTankenSwitch(boolean checked, Modifier modifier, l_2 onCheckedChange,
            boolean enabled, long checkedTrackColor, long uncheckedTrackColor, long uncheckedBorderColor, int changed,
            int defaults, Composer composer, int nextChanged) {
        // Setting bit 0 forces the rerun past the skip test.
        CleverTankenSwitch(checked, modifier, onCheckedChange, enabled, checkedTrackColor, uncheckedTrackColor,
                uncheckedBorderColor, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
        return u_2.a;
    }
}
