/*
 * Captures twenty-five values for ListComposableKt.listOverlayContent and replays them, in
 * declaration order, each time invoke receives a Composer and an Integer. Nothing is computed or
 * checked: the constructor copies each argument reference into a final field, so Lists and Maps
 * stay shared with the caller and later changes to them show up at the next invoke. Its field
 * layout lines up type for type with ListSectionContent, yet the two forward to different
 * functions.
 */
package de.lansavia.clevertanken.composables.list;

import I6.l_2;
import I6.q_2;

import android.app.Activity;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import de.lansavia.clevertanken.backend.ads.model.Advertisement;

import java.util.List;
import java.util.Map;

public final class ListOverlayContent implements I6.p_2 {
    public final Activity activity;
    public final List items;
    public final Advertisement.AdPlacement adPlacement;
    public final List sponsoredItems;
    /**
     * The only long field; it is passed through untouched, so any unit or range rule lives in
     * listOverlayContent.
     */
    public final long refreshIntervalMs;
    public final boolean isSearching;
    public final Map filters;
    public final Map sorting;
    public final List labels;
    public final boolean isExpanded;
    public final I6.a_2 onRefresh;
    public final l_2 onSelect;
    public final l_2 onLongPress;
    public final I6.p_2 itemContent;
    public final q_2 header;
    public final l_2 onDismiss;
    public final l_2 onConfirm;
    public final kotlinx.coroutines.flow.p_2 stateFlow;
    /**
     * One of three booleans, with isSearching and isExpanded; they share a type, so swapping any
     * two at a call site still compiles but changes behaviour.
     */
    public final boolean isVisible;
    public final Modifier modifier;
    public final l_2 onClose;
    public final int startIndex;
    public final int width;
    public final int height;
    public final int padding;

    /**
     * The order must stay aligned with the forwarding call in invoke; the trailing startIndex,
     * width, height and padding are four adjacent ints, easy to reorder without a compile error.
     */
    public ListOverlayContent(Activity activity, List items, Advertisement.AdPlacement adPlacement, List sponsoredItems, long refreshIntervalMs, boolean isSearching, Map filters, Map sorting, List labels, boolean isExpanded, I6.a_2 onRefresh, l_2 onSelect, l_2 onLongPress, I6.p_2 itemContent, q_2 header, l_2 onDismiss, l_2 onConfirm, kotlinx.coroutines.flow.p_2 stateFlow, boolean isVisible, Modifier modifier, l_2 onClose, int startIndex, int width, int height, int padding) {
        this.activity = activity;
        this.items = items;
        this.adPlacement = adPlacement;
        this.sponsoredItems = sponsoredItems;
        this.refreshIntervalMs = refreshIntervalMs;
        this.isSearching = isSearching;
        this.filters = filters;
        this.sorting = sorting;
        this.labels = labels;
        this.isExpanded = isExpanded;
        this.onRefresh = onRefresh;
        this.onSelect = onSelect;
        this.onLongPress = onLongPress;
        this.itemContent = itemContent;
        this.header = header;
        this.onDismiss = onDismiss;
        this.onConfirm = onConfirm;
        this.stateFlow = stateFlow;
        this.isVisible = isVisible;
        this.modifier = modifier;
        this.onClose = onClose;
        this.startIndex = startIndex;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // Casting p0 to Composer and p1 to Integer throws ClassCastException on other types; a
        // null p1 stays null. Whatever listOverlayContent returns is handed back as is.
        return ListComposableKt.listOverlayContent(this.activity, this.items, this.adPlacement, this.sponsoredItems, this.refreshIntervalMs, this.isSearching, this.filters, this.sorting, this.labels, this.isExpanded, this.onRefresh, this.onSelect, this.onLongPress, this.itemContent, this.header, this.onDismiss, this.onConfirm, this.stateFlow, this.isVisible, this.modifier, this.onClose, this.startIndex, this.width, this.height, this.padding, (Composer) p0, (Integer) p1);
    }
}
