/*
 * Captures eighteen values (activity, list state, ad placement, lists and maps, callbacks, a state
 * flow, a modifier and three ints) and forwards them to ListComposableKt.listHeaderContent when
 * invoked with a Composer and an Integer. The constructor stores each argument as given, without
 * null checks or copies, so a caller that later mutates a passed List or Map changes what the next
 * invoke sees. All fields are final, so new values need a new instance.
 */
package de.lansavia.clevertanken.composables.list;

import I6.l_2;
import I6.q_2;

import android.app.Activity;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import de.lansavia.clevertanken.backend.ads.model.Advertisement;

import java.util.List;
import java.util.Map;

public final class ListHeaderContent implements I6.p_2 {
    public final Activity activity;
    public final LazyListState listState;
    public final Advertisement.AdPlacement adPlacement;
    public final List items;
    public final long timestamp;
    public final Map filters;
    public final Map sorting;
    public final List labels;
    public final l_2 onSelect;
    public final I6.p_2 itemContent;
    public final q_2 header;
    public final l_2 onAction;
    public final l_2 onDismiss;
    public final kotlinx.coroutines.flow.p_2 stateFlow;
    public final Modifier modifier;
    public final int width;
    public final int height;
    public final int padding;

    /**
     * Parameter order matches the order invoke forwards the fields; adding a value means adding it
     * here, in a field and in the listHeaderContent call. Several neighbours share a type (two
     * Maps, three l_2, three ints), so a swap still compiles.
     */
    public ListHeaderContent(Activity activity, LazyListState listState, Advertisement.AdPlacement adPlacement, List items, long timestamp, Map filters, Map sorting, List labels, l_2 onSelect, I6.p_2 itemContent, q_2 header, l_2 onAction, l_2 onDismiss, kotlinx.coroutines.flow.p_2 stateFlow, Modifier modifier, int width, int height, int padding) {
        this.activity = activity;
        this.listState = listState;
        this.adPlacement = adPlacement;
        this.items = items;
        this.timestamp = timestamp;
        this.filters = filters;
        this.sorting = sorting;
        this.labels = labels;
        this.onSelect = onSelect;
        this.itemContent = itemContent;
        this.header = header;
        this.onAction = onAction;
        this.onDismiss = onDismiss;
        this.stateFlow = stateFlow;
        this.modifier = modifier;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // p0 must be a Composer and p1 an Integer, or a ClassCastException is thrown; a null p1 is
        // passed on as null, because it is cast to Integer and not unboxed. The value from
        // listHeaderContent is returned unchanged.
        return ListComposableKt.listHeaderContent(this.activity, this.listState, this.adPlacement, this.items, this.timestamp, this.filters, this.sorting, this.labels, this.onSelect, this.itemContent, this.header, this.onAction, this.onDismiss, this.stateFlow, this.modifier, this.width, this.height, this.padding, (Composer) p0, (Integer) p1);
    }
}
