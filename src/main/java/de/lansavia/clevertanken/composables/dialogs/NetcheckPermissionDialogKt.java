/*
 * Renders a netcheck permission dialog by resolving title, message and button text from resources
 * and passing them with a single button to StandardDialogComposable. NetcheckPermissionDialog
 * builds a dirty mask for its two parameters and skips the body when both are unchanged. Otherwise
 * it resolves defaults, remembers a click wrapper that invokeButtonClick keeps working with a null
 * callback, and registers restartDialog so the runtime can re-run it with the last arguments.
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
public abstract class NetcheckPermissionDialogKt {
    /**
     * Shows a one-button netcheck permission dialog. Bit 1 of defaults selects Modifier.Companion as the
     * modifier and bit 2 a null callback, whose click then does nothing.
     */
    public static final void NetcheckPermissionDialog(Modifier modifier, Function0 onButtonClick, Composer parentComposer, final int changed, final int defaults) {
        // Change flags per parameter; bits in "defaults" select the default value.
        int dirty = changed;
        // The group key passed here is the same number later given to traceEventStart.
        Composer composer = parentComposer.startRestartGroup(163959380);
        int modifierDefault = defaults & 1;
        Modifier currentModifier;
        // The modifier uses mask 6 of dirty; caller-supplied bits in that slot are taken as they
        // are.
        if (modifierDefault != 0) {
            // A defaulted modifier is marked 6 and is never compared.
            dirty = changed | 6;
            currentModifier = modifier;
        } else if ((changed & 6) == 0) {
            currentModifier = modifier;
            // An equal modifier yields 2, a different one yields 4.
            dirty = (composer.changed(modifier) ? 4 : 2) | changed;
        } else {
            currentModifier = modifier;
        }
        int onButtonClickDefault = defaults & 2;
        Function0 currentOnButtonClick;
        // The callback slot uses mask 48; a default is marked 48, unchanged is 16 and changed is
        // 32.
        if (onButtonClickDefault != 0) {
            dirty |= 48;
            currentOnButtonClick = onButtonClick;
        } else if ((changed & 48) == 0) {
            currentOnButtonClick = onButtonClick;
            dirty |= composer.changedInstance(onButtonClick) ? 32 : 16;
        } else {
            currentOnButtonClick = onButtonClick;
        }
        // Skip when nothing changed since the last composition.
        if ((dirty & 19) == 18 && composer.getSkipping()) {
            // Example: 2 | 16 masked with 19 gives 18, so the body is skipped; a changed modifier
            // contributes 4 instead of 2, giving 16, and the body runs.
            composer.skipToGroupEnd();
        } else {
            // Defaults are substituted only when composing, so after a skip the restart lambda
            // captures raw arguments and the restart's defaults resolve them again.
            if (modifierDefault != 0) {
                currentModifier = Modifier.Companion;
            }
            if (onButtonClickDefault != 0) {
                currentOnButtonClick = null;
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(163959380, dirty, -1, "de.lansavia.clevertanken.composables.dialogs.NetcheckPermissionDialogComposable (NetcheckPermissionDialogComposable.kt:13)");
            }
            // The three strings are resolved anew on every pass that runs the body.
            String title = StringResources_androidKt.stringResource(StringResourceIds.netcheckPermissionTitle, composer, 0);
            String message = StringResources_androidKt.stringResource(StringResourceIds.netcheckPermissionMessage, composer, 0);
            String buttonText = StringResources_androidKt.stringResource(StringResourceIds.netcheckPermissionButton, composer, 0);
            // This replace group holds one remembered slot for the click wrapper.
            composer.startReplaceGroup(1212396635);
            // Only the value 32 in mask 112, meaning a new callback instance, forces a rebuilt
            // wrapper.
            boolean callbackChanged = (dirty & 112) == 32;
            Object rememberedClick = composer.rememberedValue();
            // On first composition the slot still holds Composer.Companion.getEmpty(), so the
            // wrapper is built; after that, the stored one is reused.
            if (callbackChanged || rememberedClick == Composer.Companion.getEmpty()) {
                final Function0 callback = currentOnButtonClick;
                // The wrapper captures the callback value current at build time.
                rememberedClick = new Function0() {
                    @Override
                    public final Object invoke() {
                        return NetcheckPermissionDialogKt.invokeButtonClick(callback);
                    }
                };
                composer.updateRememberedValue(rememberedClick);
            }
            composer.endReplaceGroup();
            // The button gets Modifier.Companion and the caller's modifier goes to the dialog.
            // (dirty << 6) & 896 shifts the modifier bits 2, 4 and 8 to 128, 256 and 512, the
            // callee's third slot; a defaulted 6 becomes 384.
            DialogBaseComposableKt.StandardDialogComposable(title, message, currentModifier, CollectionsKt.listOf(new DialogButton(buttonText, null, null, null, Modifier.Companion, (Function0) rememberedClick)), composer, (dirty << 6) & 896, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        // No restart lambda is registered when endRestartGroup returns null.
        ScopeUpdateScope scopeUpdate = composer.endRestartGroup();
        if (scopeUpdate != null) {
            final Modifier restartModifier = currentModifier;
            final Function0 restartOnButtonClick = currentOnButtonClick;
            scopeUpdate.updateScope(new Function2() {
                @Override
                public final Object invoke(Object composerArg, Object changedArg) {
                    // Passes the original changed and defaults, not dirty.
                    return NetcheckPermissionDialogKt.restartDialog(restartModifier, restartOnButtonClick, changed, defaults, (Composer) composerArg, ((Integer) changedArg).intValue());
                }
            });
        }
    }

    /**
     * A null callback is ignored, so a defaulted dialog's button does nothing.
     */
    private static final Unit invokeButtonClick(Function0 onButtonClick) {
        if (onButtonClick != null) {
            onButtonClick.invoke();
        }
        return Unit.INSTANCE;
    }

    private static final Unit restartDialog(Modifier modifier, Function0 onButtonClick, int changed, int defaults, Composer composer, int ignoredChanged) {
        // The lowest bit set by changed | 1 is in mask 19 but not in 18, so the restarted call
        // does not skip.
        NetcheckPermissionDialog(modifier, onButtonClick, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }
}
