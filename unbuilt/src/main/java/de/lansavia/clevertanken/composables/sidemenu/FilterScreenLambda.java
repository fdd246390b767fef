/*
 * Holds every argument of one SideMenuComposable call, so the composition can call it again with
 * the same values through invoke. The constructor only stores its 23 arguments. invoke passes them
 * back in the constructor's order, adding the composer and changed value it receives. Instances
 * keep no other state, and every field is final and set once.
 */
package de.lansavia.clevertanken.composables.sidemenu;

import I6.a_2;
import I6.l_2;
import I6.p_2;

import androidx.compose.runtime.i_2;
import androidx.compose.ui.j_2;
import androidx.lifecycle.u_2;

import de.lansavia.clevertanken.backend.laden.CleverLadenSearchFilter;
import de.lansavia.clevertanken.base.SearchFilter;

/**
 * Recomposes the side menu with the captured arguments.
 */
public final class FilterScreenLambda implements p_2 {

    /**
     * Fields are declared in a different order from the constructor. invoke uses the constructor's
     * order, so the order of these declarations has no effect.
     */
    public final u_2 countState;
    public final a_2 onApply;
    public final j_2 modifier;
    public final l_2 onToggle;
    public final int index;
    public final u_2 openState;
    public final a_2 onDismiss;
    public final l_2 onChange;
    public final u_2 owner;
    public final u_2 locationState;
    public final int count;
    public final int flags;
    public final l_2 onClose;
    public final u_2 priceState;
    public final CleverLadenSearchFilter cleverLadenFilter;
    public final u_2 distanceState;
    public final u_2 brandState;
    public final u_2 rangeState;
    public final u_2 sortState;
    public final u_2 fuelState;
    public final SearchFilter searchFilter;
    public final l_2 onReset;
    public final l_2 onSelect;

    /**
     * The parameter order must match SideMenuComposable's, because invoke forwards each field by
     * position. Swapping two parameters of the same type, such as two u_2 states or two l_2
     * callbacks, would still compile but pass the wrong value.
     */
    public FilterScreenLambda(u_2 owner, SearchFilter searchFilter, CleverLadenSearchFilter cleverLadenFilter, u_2 priceState, u_2 distanceState, u_2 brandState, u_2 fuelState, u_2 rangeState, u_2 sortState, u_2 locationState, u_2 openState, u_2 countState, a_2 onApply, l_2 onSelect, l_2 onReset, l_2 onClose, l_2 onToggle, l_2 onChange, a_2 onDismiss, j_2 modifier, int index, int count, int flags) {
        this.owner = owner;
        this.searchFilter = searchFilter;
        this.cleverLadenFilter = cleverLadenFilter;
        this.priceState = priceState;
        this.distanceState = distanceState;
        this.brandState = brandState;
        this.fuelState = fuelState;
        this.rangeState = rangeState;
        this.sortState = sortState;
        this.locationState = locationState;
        this.openState = openState;
        this.countState = countState;
        this.onApply = onApply;
        this.onSelect = onSelect;
        this.onReset = onReset;
        this.onClose = onClose;
        this.onToggle = onToggle;
        this.onChange = onChange;
        this.onDismiss = onDismiss;
        this.modifier = modifier;
        this.index = index;
        this.count = count;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // composer must be an i_2 and changed an Integer, or these casts throw ClassCastException.
        // Whatever SideMenuComposable returns is passed straight back.
        return SideMenuComposableKt.SideMenuComposable(this.owner, this.searchFilter, this.cleverLadenFilter, this.priceState, this.distanceState, this.brandState, this.fuelState, this.rangeState, this.sortState, this.locationState, this.openState, this.countState, this.onApply, this.onSelect, this.onReset, this.onClose, this.onToggle, this.onChange, this.onDismiss, this.modifier, this.index, this.count, this.flags, (i_2)composer, (Integer)changed);
    }
}
