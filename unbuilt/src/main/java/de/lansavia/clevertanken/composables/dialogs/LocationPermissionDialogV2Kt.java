package de.lansavia.clevertanken.composables.dialogs;

import androidx.compose.runtime.F0_2;
import androidx.compose.runtime.i_2;
import androidx.compose.runtime.k_2;
import androidx.compose.runtime.u0_2;
import androidx.compose.ui.j_2;

import base.Unit;

import collections.CollectionsKt;

import functions.AdCreator;
import functions.ComposableContentFunction;

import res.StringResolver;

import app.resid.StringIds;

public abstract class LocationPermissionDialogV2Kt {
    /**
     * Shows a one-button location permission dialog. Bit 1 of defaults selects j_2.a as the
     * modifier and bit 2 a null callback, whose click then does nothing.
     */
    public static final void LocationPermissionDialog(j_2 modifier, AdCreator onButtonClick, i_2 parentComposer, final int changed, final int defaults) {
        // Change flags per parameter; bits in "defaults" select the default value.
        int dirty = changed;
        i_2 composer = parentComposer.h(-1445929068);
        int modifierDefault = defaults & 1;
        j_2 currentModifier;
        if (modifierDefault != 0) {
            // A defaulted parameter gets both flag bits (6), which include the "unchanged" bit 2,
            // so it never blocks the skip test below.
            dirty = changed | 6;
            currentModifier = modifier;
        } else if ((changed & 6) == 0) {
            currentModifier = modifier;
            // 4 marks a changed modifier and 2 an unchanged one; the callback slot uses 32 and 16
            // the same way.
            dirty = (composer.U(modifier) ? 4 : 2) | changed;
        } else {
            currentModifier = modifier;
        }
        int onButtonClickDefault = defaults & 2;
        AdCreator currentOnButtonClick;
        if (onButtonClickDefault != 0) {
            dirty |= 48;
            currentOnButtonClick = onButtonClick;
        } else if ((changed & 48) == 0) {
            currentOnButtonClick = onButtonClick;
            dirty |= composer.E(onButtonClick) ? 32 : 16;
        } else {
            currentOnButtonClick = onButtonClick;
        }
        // Skip when nothing changed since the last composition.
        if ((dirty & 19) == 18 && composer.j()) {
            composer.L();
        } else {
            // Defaults are filled in only on a full pass; on a skip, the restart closure below
            // captures the arguments as passed.
            if (modifierDefault != 0) {
                currentModifier = j_2.a;
            }
            if (onButtonClickDefault != 0) {
                currentOnButtonClick = null;
            }
            if (k_2.H()) {
                k_2.P(-1445929068, dirty, -1, "de.lansavia.clevertanken.composables.dialogs.LocationPermissionDialogV2Composable (LocationPermissionDialogV2Composable.kt:12)");
            }
            String title = StringResolver.resolve(StringIds.locationPermissionTitle, composer, 0);
            String message = StringResolver.resolve(StringIds.locationPermissionMessage, composer, 0);
            String buttonText = StringResolver.resolve(StringIds.locationPermissionButton, composer, 0);
            composer.V(-968321759);
            // Mask 112 covers the callback slot and reads 32 when the callback is flagged changed,
            // whether by composer.E or by the caller's bits. A defaulted callback gives 48, so the
            // stored wrapper is reused.
            boolean callbackChanged = (dirty & 112) == 32;
            Object rememberedClick = composer.C();
            if (callbackChanged || rememberedClick == i_2.a.a()) {
                final AdCreator callback = currentOnButtonClick;
                rememberedClick = new AdCreator() {
                    @Override
                    public final Object invoke() {
                        return LocationPermissionDialogV2Kt.LocationPermissionDialog$lambda$0$0(callback);
                    }
                };
                composer.u(rememberedClick);
            }
            composer.P();
            // Shifting by 6 moves the modifier flags into the third-argument slot: 2 becomes 128,
            // 4 becomes 256 and 6 becomes 384.
            DialogBaseComposable.StandardMessageDialogComposable(title, message, currentModifier, CollectionsKt.listOf(new DialogButton(buttonText, null, null, null, null, (AdCreator) rememberedClick, 30, null)), composer, (dirty << 6) & 896, 0);
            if (k_2.H()) {
                k_2.O();
            }
        }
        // The closure captures the original changed and defaults, not dirty, so a rerun checks
        // every parameter again, with bit 0 ORed into changed.
        F0_2 scopeUpdate = composer.l();
        if (scopeUpdate != null) {
            final j_2 restartModifier = currentModifier;
            final AdCreator restartOnButtonClick = currentOnButtonClick;
            scopeUpdate.a(new ComposableContentFunction() {
                @Override
                public final Object invoke(Object obj, Object obj2) {
                    return LocationPermissionDialogV2Kt.LocationPermissionDialog$lambda$1(restartModifier, restartOnButtonClick, changed, defaults, (i_2) obj, ((Integer) obj2).intValue());
                }
            });
        }
    }

    /**
     * The null check turns a defaulted callback into a click that does nothing.
     */
    private static final Unit LocationPermissionDialog$lambda$0$0(AdCreator onButtonClick) {
        if (onButtonClick != null) {
            onButtonClick.invoke();
        }
        return Unit.INSTANCE;
    }

    /**
     * ignoredChanged is not read; the flags come from the captured changed.
     */
    private static final Unit LocationPermissionDialog$lambda$1(j_2 modifier, AdCreator onButtonClick, int changed, int defaults, i_2 composer, int ignoredChanged) {
        LocationPermissionDialog(modifier, onButtonClick, composer, u0_2.a(changed | 1), defaults);
        return Unit.INSTANCE;
    }
}
