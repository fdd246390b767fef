/*
 * Draws the pay badge drawable, with its content description, at a given height and width, which
 * default to 40 and 26. The code follows the Compose restart-group protocol. It packs each
 * parameter's change state into flags, skips the body when nothing changed, and otherwise fills in
 * defaults and draws the image. Finally it registers a lambda that calls PayBadge again when the
 * scope is recomposed.
 */
package de.lansavia.clevertanken.composables;

import U.c_2;
import U.f_2;

import androidx.compose.foundation.ImageKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.layout.ContentScale;

import b0.h_2;

import de.lansavia.clevertanken.StringIds;

import app.resid.Drawables;

import w6.u_2;

public abstract class PayBadgeKt {
    public static final void PayBadge(Modifier modifier, float width, float height, Composer composer, int changed, int defaults) {
        int flags = changed;
        Composer restartComposer = composer.startRestartGroup(-605532643);
        Modifier currentModifier = modifier;
        // Compose change flags: bit 1 of defaults means the argument was omitted
        int modifierDefault = defaults & 1;
        // Each parameter has a 3-bit slot in flags above the force bit 0: modifier uses mask 6,
        // width 0x30 and height 0x180. The lower bit of a slot marks the value as unchanged, as
        // with 2, 16 and 128, while the upper bit marks it as changed, as with 4, 32 and 256.
        if (modifierDefault != 0) {
            flags = changed | 6;
        } else if ((changed & 6) == 0) {
            flags = (restartComposer.changed(modifier) ? 4 : 2) | changed;
        }
        int widthDefault = defaults & 2;
        if (widthDefault != 0) {
            flags |= 0x30;
        } else if ((changed & 0x30) == 0) {
            flags |= restartComposer.changed(width) ? 32 : 16;
        }
        int heightDefault = defaults & 4;
        if (heightDefault != 0) {
            flags |= 0x180;
        } else if ((changed & 0x180) == 0) {
            flags |= restartComposer.changed(height) ? 256 : 128;
        }
        // 0x93 selects the force bit and the lower bit of all three slots. For example, flags
        // 2|16|128 equals 146, so the badge skips. Any changed argument or a set force bit breaks
        // the match.
        if ((flags & 0x93) == 146 && restartComposer.getSkipping()) {
            restartComposer.skipToGroupEnd();
        } else {
            // Defaults are filled in only when the body runs. A skipped call keeps the previous
            // frame's result.
            if (modifierDefault != 0) {
                currentModifier = Modifier.Companion;
            }
            if (widthDefault != 0) {
                width = h_2.i(40);
            }
            if (heightDefault != 0) {
                height = h_2.i(26);
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-605532643, flags, -1,
                        "de.lansavia.clevertanken.composables.PayBadgeComposable (PayBadgeComposable.kt:30)");
            }
            Painter painter = c_2.c(Drawables.payBadge, restartComposer, 0);
            String description = f_2.a(StringIds.payBadgeDescription, restartComposer, 0);
            ContentScale contentScale = ContentScale.Companion.e();
            // The height constraint is added to the caller's modifier first, then the width.
            ImageKt.Image(painter, description, SizeKt.r(SizeKt.h(currentModifier, height), width), null, contentScale, 0.0F,
                    null, restartComposer, 24576, 104);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        // endRestartGroup returns null when the body read no state that could trigger a restart,
        // so no restart lambda is registered.
        ScopeUpdateScope endRestartGroup = restartComposer.endRestartGroup();
        if (endRestartGroup != null) {
            Modifier finalModifier = currentModifier;
            float finalWidth = width;
            float finalHeight = height;
            // The lambda keeps the resolved values, and passes the original changed and defaults
            // so the restarted call resolves defaults the same way.
            endRestartGroup.updateScope((nextComposer, nextChanged) -> restartPayBadge(finalModifier, finalWidth, finalHeight,
                    changed, defaults, (Composer) nextComposer, (Integer) nextChanged));
        }
    }

    private static final u_2 restartPayBadge(Modifier modifier, float width, float height, int changed, int defaults,
            Composer composer, int nextChanged) {
        // Setting bit 0 forces a recompose. With the force bit set, the skip test above fails and
        // the image is drawn again.
        PayBadge(modifier, width, height, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
        return u_2.a;
    }
}
