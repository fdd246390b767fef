/*
 * Stores twenty-one values and forwards them, with the Composer and Integer given to invoke, to
 * ListComposableKt.listScrollContent in declaration order. Each constructor argument goes straight
 * into a final field with no check or copy, so List and Map contents stay shared with the caller
 * and the callbacks are the caller's own objects. Changing the parameter set means editing the
 * field list, the constructor and the forwarding call together.
 */
package de.lansavia.clevertanken.composables.list;

import I6.l_2;

import android.app.Activity;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import de.lansavia.clevertanken.backend.ads.model.Advertisement;

import java.util.List;
import java.util.Map;

public final class ListScrollContent implements I6.p_2 {
    public final Activity activity;
    public final LazyListState listState;
    public final boolean showAds;
    /**
     * I6.a_2 differs from the l_2 callbacks below, so it cannot be swapped with them without a
     * compile error.
     */
    public final I6.a_2 onRefresh;
    public final List items;
    /**
     * items and sections, with labels, are Lists; they share a type and can be swapped at the call
     * site without a compile error.
     */
    public final List sections;
    public final long timestamp;
    public final Map filters;
    public final Map sorting;
    public final List labels;
    public final Advertisement.AdPlacement adPlacement;
    public final l_2 onSelect;
    public final I6.p_2 itemContent;
    public final l_2 onAction;
    public final l_2 onDismiss;
    public final boolean isExpanded;
    public final kotlinx.coroutines.flow.p_2 stateFlow;
    public final Modifier modifier;
    public final int width;
    public final int height;
    public final int padding;

    /**
     * showAds and isExpanded are the two booleans, and width, height and padding the trailing
     * ints; keep their order in step with invoke.
     */
    public ListScrollContent(Activity activity, LazyListState listState, boolean showAds, I6.a_2 onRefresh, List items, List sections, long timestamp, Map filters, Map sorting, List labels, Advertisement.AdPlacement adPlacement, l_2 onSelect, I6.p_2 itemContent, l_2 onAction, l_2 onDismiss, boolean isExpanded, kotlinx.coroutines.flow.p_2 stateFlow, Modifier modifier, int width, int height, int padding) {
        this.activity = activity;
        this.listState = listState;
        this.showAds = showAds;
        this.onRefresh = onRefresh;
        this.items = items;
        this.sections = sections;
        this.timestamp = timestamp;
        this.filters = filters;
        this.sorting = sorting;
        this.labels = labels;
        this.adPlacement = adPlacement;
        this.onSelect = onSelect;
        this.itemContent = itemContent;
        this.onAction = onAction;
        this.onDismiss = onDismiss;
        this.isExpanded = isExpanded;
        this.stateFlow = stateFlow;
        this.modifier = modifier;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // Throws ClassCastException when p0 is not a Composer or p1 is not an Integer; returns the
        // listScrollContent result unchanged.
        return ListComposableKt.listScrollContent(this.activity, this.listState, this.showAds, this.onRefresh, this.items, this.sections, this.timestamp, this.filters, this.sorting, this.labels, this.adPlacement, this.onSelect, this.itemContent, this.onAction, this.onDismiss, this.isExpanded, this.stateFlow, this.modifier, this.width, this.height, this.padding, (Composer) p0, (Integer) p1);
    }
}
