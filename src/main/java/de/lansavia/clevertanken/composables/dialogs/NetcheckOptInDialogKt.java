/*
 * Renders an opt-in dialog with a decline button and an accept button through
 * StandardDialogComposable. NetcheckOptInDialog merges the caller's flags for three parameters
 * into one dirty mask and skips the body when nothing changed. Otherwise it resolves defaults,
 * remembers one wrapper per callback in separate replace groups, and builds the two-button list.
 * invokeDecline and invokeAccept let those wrappers accept null callbacks. restartDialog re-enters
 * the function with the last arguments when the runtime restarts the scope.
 */
package de.lansavia.clevertanken.composables.dialogs;

import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import de.lansavia.clevertanken.StringResourceIds;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import androidx.compose.ui.res.StringResources_androidKt;

/**
 * Holds only static members and is abstract, so it is used without instances.
 */
public abstract class NetcheckOptInDialogKt {
    /**
     * Shows an opt-in dialog with a decline and an accept button. Bits 1, 2 and 4 of defaults
     * select Modifier.Companion as the modifier, a null onAccept and a null onDecline.
     */
    public static final void NetcheckOptInDialog(Modifier modifier, Function0 onAccept, Function0 onDecline, Composer parentComposer, final int changed, final int defaults) {
        // Change flags per parameter; bits in "defaults" select the default value.
        int dirty = changed;
        // The group key passed here is the same number used for traceEventStart below.
        Composer composer = parentComposer.startRestartGroup(540566201);
        int modifierDefault = defaults & 1;
        Modifier currentModifier;
        // The modifier takes the first slot (mask 6): 4 means changed, 2 unchanged, and 6 for a
        // default.
        if (modifierDefault != 0) {
            dirty = changed | 6;
            currentModifier = modifier;
        } else if ((changed & 6) == 0) {
            currentModifier = modifier;
            dirty = (composer.changed(modifier) ? 4 : 2) | changed;
        } else {
            currentModifier = modifier;
        }
        int onAcceptDefault = defaults & 2;
        Function0 currentOnAccept;
        // onAccept takes the second slot (mask 48): 32 changed, 16 unchanged, and 48 when
        // defaulted.
        if (onAcceptDefault != 0) {
            dirty |= 48;
            currentOnAccept = onAccept;
        } else if ((changed & 48) == 0) {
            currentOnAccept = onAccept;
            dirty |= composer.changedInstance(onAccept) ? 32 : 16;
        } else {
            currentOnAccept = onAccept;
        }
        int onDeclineDefault = defaults & 4;
        Function0 currentOnDecline;
        // onDecline takes the third slot (mask 384 for the compare result): 256 changed, 128
        // unchanged, and 384 when defaulted.
        if (onDeclineDefault != 0) {
            dirty |= 384;
            currentOnDecline = onDecline;
        } else if ((changed & 384) == 0) {
            currentOnDecline = onDecline;
            dirty |= composer.changedInstance(onDecline) ? 256 : 128;
        } else {
            currentOnDecline = onDecline;
        }
        // Skip when nothing changed since the last composition.
        if ((dirty & 147) == 146 && composer.getSkipping()) {
            // Example: 2 + 16 + 128 gives dirty & 147 = 146 and a skip. A changed onDecline sets
            // 256 instead of 128, so dirty & 147 is 18 and the body runs. The lowest bit, set on
            // restart, breaks the match too.
            composer.skipToGroupEnd();
        } else {
            // Defaults are applied only on the composing path; a skipped pass leaves the raw
            // arguments for the restart lambda, and the restart passes defaults again.
            if (modifierDefault != 0) {
                currentModifier = Modifier.Companion;
            }
            if (onAcceptDefault != 0) {
                currentOnAccept = null;
            }
            if (onDeclineDefault != 0) {
                currentOnDecline = null;
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(540566201, dirty, -1, "de.lansavia.clevertanken.composables.dialogs.NetcheckOptInDialogComposable (NetcheckOptionDialogComposable.kt:15)");
            }
            // The title and message come from resources, while both button labels are literal
            // strings.
            String title = StringResources_androidKt.stringResource(StringResourceIds.netcheckOptInTitle, composer, 0);
            String message = StringResources_androidKt.stringResource(StringResourceIds.netcheckOptInMessage, composer, 0);
            // This modifier starts from Modifier.Companion and is given only to the decline button; the
            // caller's modifier goes to the dialog.
            Modifier declineModifier = androidx.compose.ui.draw.AlphaKt.alpha(Modifier.Companion, 0.4f);
            // Each callback has its own replace group with its own key, so the two remembered
            // wrappers stay in separate slots.
            composer.startReplaceGroup(2038174003);
            // 896 masks the onDecline slot; only 256 (instance changed) forces a new wrapper.
            boolean declineChanged = (dirty & 896) == 256;
            Object rememberedDecline = composer.rememberedValue();
            // The wrapper is also built on first composition, when the slot holds
            // Composer.Companion.getEmpty().
            if (declineChanged || rememberedDecline == Composer.Companion.getEmpty()) {
                final Function0 declineCallback = currentOnDecline;
                rememberedDecline = new Function0() {
                    @Override
                    public final Object invoke() {
                        return NetcheckOptInDialogKt.invokeDecline(declineCallback);
                    }
                };
                composer.updateRememberedValue(rememberedDecline);
            }
            composer.endReplaceGroup();
            // This button takes onDecline and the 0.4 alpha modifier, so it is drawn at 40 percent
            // opacity.
            DialogButton dialogButton = new DialogButton("Ablehnen", null, null, null, declineModifier, (Function0) rememberedDecline);
            // The same scheme as for decline: 112 masks onAccept's slot and 32 means its instance
            // changed.
            composer.startReplaceGroup(2038177714);
            boolean acceptChanged = (dirty & 112) == 32;
            Object rememberedAccept = composer.rememberedValue();
            if (acceptChanged || rememberedAccept == Composer.Companion.getEmpty()) {
                final Function0 acceptCallback = currentOnAccept;
                rememberedAccept = new Function0() {
                    @Override
                    public final Object invoke() {
                        return NetcheckOptInDialogKt.invokeAccept(acceptCallback);
                    }
                };
                composer.updateRememberedValue(rememberedAccept);
            }
            composer.endReplaceGroup();
            // The decline button is listed first and the accept button second; the accept button
            // gets a plain Modifier.Companion.
            DialogButton[] buttons = {dialogButton, new DialogButton("Akzeptieren", null, null, null, Modifier.Companion, (Function0) rememberedAccept)};
            // (dirty << 6) & 896 carries the modifier's flag bits (2, 4, 8) into the third
            // parameter slot (128, 256, 512), matching currentModifier's position; for example,
            // unchanged 2 becomes 128.
            DialogBaseComposableKt.StandardDialogComposable(title, message, currentModifier, CollectionsKt.listOf(buttons), composer, (dirty << 6) & 896, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        // A null from endRestartGroup means no restart lambda is registered.
        ScopeUpdateScope scopeUpdate = composer.endRestartGroup();
        if (scopeUpdate != null) {
            final Modifier restartModifier = currentModifier;
            final Function0 restartOnAccept = currentOnAccept;
            final Function0 restartOnDecline = currentOnDecline;
            scopeUpdate.updateScope(new Function2() {
                @Override
                public final Object invoke(Object composerArg, Object changedArg) {
                    // Forwards the original changed and defaults rather than dirty, so comparison
                    // and default resolution repeat on restart.
                    return NetcheckOptInDialogKt.restartDialog(restartModifier, restartOnAccept, restartOnDecline, changed, defaults, (Composer) composerArg, ((Integer) changedArg).intValue());
                }
            });
        }
    }

    /**
     * With a null onDecline the click does nothing and still returns Unit.INSTANCE.
     */
    private static final Unit invokeDecline(Function0 onDecline) {
        if (onDecline != null) {
            onDecline.invoke();
        }
        return Unit.INSTANCE;
    }

    /**
     * With a null onAccept the click does nothing and still returns Unit.INSTANCE.
     */
    private static final Unit invokeAccept(Function0 onAccept) {
        if (onAccept != null) {
            onAccept.invoke();
        }
        return Unit.INSTANCE;
    }

    private static final Unit restartDialog(Modifier modifier, Function0 onAccept, Function0 onDecline, int changed, int defaults, Composer composer, int ignoredChanged) {
        // changed | 1 sets the lowest bit, which lies in mask 147 but not in 146, so the restarted
        // call runs the body.
        NetcheckOptInDialog(modifier, onAccept, onDecline, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }
}
