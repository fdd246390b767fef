/*
 * Holds nine values (a state flow, items, a timestamp, an index, the list state, two callbacks and
 * two ints) and forwards them to ListComposableKt.listPagingContent, together with the Composer
 * and Integer given to invoke. References are stored as given, so the items List is shared with
 * the caller.
 */
package de.lansavia.clevertanken.composables.list;

import I6.l_2;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.Composer;

import java.util.List;

public final class ListPagingContent implements I6.p_2 {
    public final kotlinx.coroutines.flow.p_2 stateFlow;
    public final List items;
    public final long timestamp;
    public final int index;
    public final LazyListState listState;
    public final l_2 onSelect;
    public final l_2 onAction;
    public final int width;
    public final int height;

    /**
     * index, width and height are adjacent ints, so mixing them up still compiles.
     */
    public ListPagingContent(kotlinx.coroutines.flow.p_2 stateFlow, List items, long timestamp, int index, LazyListState listState, l_2 onSelect, l_2 onAction, int width, int height) {
        this.stateFlow = stateFlow;
        this.items = items;
        this.timestamp = timestamp;
        this.index = index;
        this.listState = listState;
        this.onSelect = onSelect;
        this.onAction = onAction;
        this.width = width;
        this.height = height;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // Non-Composer p0 or non-Integer p1 throws ClassCastException; the callee's result is
        // returned unchanged.
        return ListComposableKt.listPagingContent(this.stateFlow, this.items, this.timestamp, this.index, this.listState, this.onSelect, this.onAction, this.width, this.height, (Composer) p0, (Integer) p1);
    }
}
