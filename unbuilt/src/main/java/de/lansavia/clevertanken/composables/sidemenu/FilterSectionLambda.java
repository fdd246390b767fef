/*
 * Captures the 16 arguments of one SideMenuFilterComposable call and replays them from invoke,
 * adding the composer and changed value it receives. Nothing is computed, and every field is final
 * and set once.
 */
package de.lansavia.clevertanken.composables.sidemenu;

import I6.a_2;
import I6.l_2;
import I6.p_2;

import androidx.compose.runtime.i_2;
import androidx.compose.ui.j_2;

import de.lansavia.clevertanken.backend.laden.CleverLadenSearchFilter;
import de.lansavia.clevertanken.base.Drive;
import de.lansavia.clevertanken.base.SearchFilter;

import java.util.List;

/**
 * Recomposes the side menu filter section with the captured arguments.
 */
public final class FilterSectionLambda implements p_2 {

    public final CleverLadenSearchFilter cleverLadenFilter;
    public final boolean expanded;
    public final j_2 modifier;
    public final int index;
    public final l_2 onChange;
    public final Drive drive;
    public final int count;
    /**
     * A wildcard list: no element type is assumed here, and the list is forwarded unchanged.
     */
    public final List<?> items;
    public final int flags;
    public final l_2 onClose;
    public final SearchFilter searchFilter;
    public final l_2 onReset;
    public final l_2 onSelect;
    public final SideMenuSection section;
    public final a_2 onDismiss;
    public final l_2 onToggle;

    /**
     * Mirrors SideMenuFilterComposable's parameter order, since invoke forwards by position. Five
     * callbacks share the type l_2, so swapping two of them would compile but wire up the wrong
     * handler.
     */
    public FilterSectionLambda(SearchFilter searchFilter, CleverLadenSearchFilter cleverLadenFilter, Drive drive, List<?> items, SideMenuSection section, boolean expanded, j_2 modifier, l_2 onSelect, l_2 onChange, l_2 onReset, l_2 onClose, l_2 onToggle, a_2 onDismiss, int index, int count, int flags) {
        this.searchFilter = searchFilter;
        this.cleverLadenFilter = cleverLadenFilter;
        this.drive = drive;
        this.items = items;
        this.section = section;
        this.expanded = expanded;
        this.modifier = modifier;
        this.onSelect = onSelect;
        this.onChange = onChange;
        this.onReset = onReset;
        this.onClose = onClose;
        this.onToggle = onToggle;
        this.onDismiss = onDismiss;
        this.index = index;
        this.count = count;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // composer is cast to i_2 and changed to Integer before the call; any other types throw
        // ClassCastException.
        return SideMenuFilterComposables.SideMenuFilterComposable(this.searchFilter, this.cleverLadenFilter, this.drive, this.items, this.section, this.expanded, this.modifier, this.onSelect, this.onChange, this.onReset, this.onClose, this.onToggle, this.onDismiss, this.index, this.count, this.flags, (i_2)composer, (Integer)changed);
    }
}
