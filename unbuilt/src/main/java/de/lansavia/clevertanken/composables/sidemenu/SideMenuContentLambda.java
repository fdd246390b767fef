/*
 * Stores the 14 arguments of one SideMenuBody call and replays them in the same order from invoke,
 * adding the composer and changed value it receives. The fields are final, so each instance
 * replays one fixed set of values.
 */
package de.lansavia.clevertanken.composables.sidemenu;

import I6.l_2;
import I6.p_2;

import androidx.compose.runtime.i_2;
import androidx.compose.ui.j_2;

import de.lansavia.clevertanken.base.Drive;

import java.util.List;

/**
 * Recomposes the side menu body with the captured arguments.
 */
public final class SideMenuContentLambda implements p_2 {

    public final List<?> menuItems;
    public final boolean showAccountSection;
    public final j_2 modifier;
    public final int selectedIndex;
    public final int scrollOffset;
    public final int flags;
    public final l_2 onItemClick;
    public final boolean showFilters;
    public final AdFreeState filterState;
    public final AccountComposableState sectionState;
    public final AccountConsentState consentState;
    public final Drive drive;
    public final SideMenuSection section;
    public final l_2 onDismiss;

    /**
     * showAccountSection and showFilters are adjacent booleans, and selectedIndex, scrollOffset
     * and flags are adjacent ints. Because invoke forwards by position, swapping any of them would
     * compile yet change what SideMenuBody receives.
     */
    public SideMenuContentLambda(List<?> menuItems, boolean showAccountSection, boolean showFilters, AdFreeState filterState, AccountComposableState sectionState, AccountConsentState consentState, Drive drive, SideMenuSection section, l_2 onItemClick, l_2 onDismiss, j_2 modifier, int selectedIndex, int scrollOffset, int flags) {
        this.menuItems = menuItems;
        this.showAccountSection = showAccountSection;
        this.showFilters = showFilters;
        this.filterState = filterState;
        this.sectionState = sectionState;
        this.consentState = consentState;
        this.drive = drive;
        this.section = section;
        this.onItemClick = onItemClick;
        this.onDismiss = onDismiss;
        this.modifier = modifier;
        this.selectedIndex = selectedIndex;
        this.scrollOffset = scrollOffset;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // composer must be an i_2 and changed an Integer, or these casts throw ClassCastException.
        return SideMenuBodyComposableKt.SideMenuBody(this.menuItems, this.showAccountSection, this.showFilters, this.filterState, this.sectionState, this.consentState, this.drive, this.section, this.onItemClick, this.onDismiss, this.modifier, this.selectedIndex, this.scrollOffset, this.flags, (i_2)composer, (Integer)changed);
    }
}
