package de.lansavia.clevertanken.composables.dialogs;

import androidx.compose.runtime.F0_2;
import androidx.compose.runtime.i_2;
import androidx.compose.runtime.k_2;
import androidx.compose.runtime.u0_2;
import androidx.compose.ui.j_2;

import base.Unit;

import collections.CollectionsKt;

import de.lansavia.clevertanken.StringResourceIds;

import functions.AdCreator;
import functions.ComposableContentFunction;

import res.StringResolver;

public abstract class NetcheckOptInDialogKt {
    /**
     * Shows an opt-in dialog with a decline and an accept button. Bits 1, 2 and 4 of defaults
     * select j_2.a as the modifier, a null onAccept and a null onDecline.
     */
    public static final void NetcheckOptInDialog(j_2 modifier, AdCreator onAccept, AdCreator onDecline, i_2 parentComposer, final int changed, final int defaults) {
        // Change flags per parameter; bits in "defaults" select the default value.
        int dirty = changed;
        i_2 composer = parentComposer.h(540566201);
        int modifierDefault = defaults & 1;
        j_2 currentModifier;
        if (modifierDefault != 0) {
            dirty = changed | 6;
            currentModifier = modifier;
        } else if ((changed & 6) == 0) {
            currentModifier = modifier;
            dirty = (composer.U(modifier) ? 4 : 2) | changed;
        } else {
            currentModifier = modifier;
        }
        int onAcceptDefault = defaults & 2;
        AdCreator currentOnAccept;
        if (onAcceptDefault != 0) {
            // A defaulted parameter gets both flag bits, which include the "unchanged" bit, so it
            // never blocks the skip test.
            dirty |= 48;
            currentOnAccept = onAccept;
        } else if ((changed & 48) == 0) {
            currentOnAccept = onAccept;
            dirty |= composer.E(onAccept) ? 32 : 16;
        } else {
            currentOnAccept = onAccept;
        }
        int onDeclineDefault = defaults & 4;
        AdCreator currentOnDecline;
        if (onDeclineDefault != 0) {
            // The third slot follows the same pattern one slot higher: 384 means defaulted, 256
            // changed and 128 unchanged.
            dirty |= 384;
            currentOnDecline = onDecline;
        } else if ((changed & 384) == 0) {
            currentOnDecline = onDecline;
            dirty |= composer.E(onDecline) ? 256 : 128;
        } else {
            currentOnDecline = onDecline;
        }
        // Skip when nothing changed since the last composition.
        if ((dirty & 147) == 146 && composer.j()) {
            composer.L();
        } else {
            // Defaults are filled in only on a full pass; on a skip, the restart closure captures
            // the arguments as passed.
            if (modifierDefault != 0) {
                currentModifier = j_2.a;
            }
            if (onAcceptDefault != 0) {
                currentOnAccept = null;
            }
            if (onDeclineDefault != 0) {
                currentOnDecline = null;
            }
            if (k_2.H()) {
                k_2.P(540566201, dirty, -1, "de.lansavia.clevertanken.composables.dialogs.NetcheckOptInDialogComposable (NetcheckOptionDialogComposable.kt:15)");
            }
            String title = StringResolver.resolve(StringResourceIds.netcheckOptInTitle, composer, 0);
            String message = StringResolver.resolve(StringResourceIds.netcheckOptInMessage, composer, 0);
            // This modifier starts from j_2.a and is given only to the decline button; the
            // caller's modifier goes to the dialog.
            j_2 declineModifier = androidx.compose.ui.draw.a_2.a(j_2.a, 0.4f);
            // Each wrapper has its own V/P pair with its own number. The decline block runs before
            // the accept block on every full pass.
            composer.V(2038174003);
            // Mask 896 covers the onDecline slot; 256 means it was flagged changed, and a
            // defaulted value (384) reuses the stored wrapper.
            boolean declineChanged = (dirty & 896) == 256;
            Object rememberedDecline = composer.C();
            if (declineChanged || rememberedDecline == i_2.a.a()) {
                final AdCreator declineCallback = currentOnDecline;
                rememberedDecline = new AdCreator() {
                    @Override
                    public final Object invoke() {
                        return NetcheckOptInDialogKt.NetcheckOptInDialog$lambda$1$0(declineCallback);
                    }
                };
                composer.u(rememberedDecline);
            }
            composer.P();
            DialogButton dialogButton = new DialogButton("Ablehnen", null, null, null, declineModifier, (AdCreator) rememberedDecline, 14, null);
            composer.V(2038177714);
            // Mask 112 covers the onAccept slot; 32 means changed, and a defaulted value (48)
            // reuses the stored wrapper.
            boolean acceptChanged = (dirty & 112) == 32;
            Object rememberedAccept = composer.C();
            if (acceptChanged || rememberedAccept == i_2.a.a()) {
                final AdCreator acceptCallback = currentOnAccept;
                rememberedAccept = new AdCreator() {
                    @Override
                    public final Object invoke() {
                        return NetcheckOptInDialogKt.NetcheckOptInDialog$lambda$3$0(acceptCallback);
                    }
                };
                composer.u(rememberedAccept);
            }
            composer.P();
            // The list puts the decline button first. Both labels are fixed literals, while the
            // title and message go through StringResolver.
            DialogButton[] dialogButtonArr = {dialogButton, new DialogButton("Akzeptieren", null, null, null, null, (AdCreator) rememberedAccept, 30, null)};
            // Shifting by 6 moves the modifier flags into the third-argument slot: 2 becomes 128,
            // 4 becomes 256 and 6 becomes 384.
            DialogBaseComposable.StandardMessageDialogComposable(title, message, currentModifier, CollectionsKt.listOf((Object[]) dialogButtonArr), composer, (dirty << 6) & 896, 0);
            if (k_2.H()) {
                k_2.O();
            }
        }
        // The closure captures the original changed and defaults, not dirty, with bit 0 ORed into
        // changed on rerun.
        F0_2 scopeUpdate = composer.l();
        if (scopeUpdate != null) {
            final j_2 restartModifier = currentModifier;
            final AdCreator restartOnAccept = currentOnAccept;
            final AdCreator restartOnDecline = currentOnDecline;
            scopeUpdate.a(new ComposableContentFunction() {
                @Override
                public final Object invoke(Object obj, Object obj2) {
                    return NetcheckOptInDialogKt.NetcheckOptInDialog$lambda$4(restartModifier, restartOnAccept, restartOnDecline, changed, defaults, (i_2) obj, ((Integer) obj2).intValue());
                }
            });
        }
    }

    /**
     * A null onDecline, the default, makes the button a no-op.
     */
    private static final Unit NetcheckOptInDialog$lambda$1$0(AdCreator onDecline) {
        if (onDecline != null) {
            onDecline.invoke();
        }
        return Unit.INSTANCE;
    }

    /**
     * A null onAccept, the default, makes the button a no-op.
     */
    private static final Unit NetcheckOptInDialog$lambda$3$0(AdCreator onAccept) {
        if (onAccept != null) {
            onAccept.invoke();
        }
        return Unit.INSTANCE;
    }

    /**
     * ignoredChanged is not read; the flags come from the captured changed.
     */
    private static final Unit NetcheckOptInDialog$lambda$4(j_2 modifier, AdCreator onAccept, AdCreator onDecline, int changed, int defaults, i_2 composer, int ignoredChanged) {
        NetcheckOptInDialog(modifier, onAccept, onDecline, composer, u0_2.a(changed | 1), defaults);
        return Unit.INSTANCE;
    }
}
