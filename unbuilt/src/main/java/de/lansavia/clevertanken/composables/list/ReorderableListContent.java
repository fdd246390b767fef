/*
 * Captures twelve values (a SnapshotStateList of items, an h_2, an f0_2, the activity, ad
 * placement, item content, two Maps, labels and three l_2 callbacks) and forwards them to
 * ListComposableKt.reorderableListContent. Unlike the other content holders it implements the
 * one-argument l_2, takes no Composer and passes its single argument, cast to s_2, as the last
 * parameter. The SnapshotStateList is stored by reference, so the caller and the callee share one
 * list.
 */
package de.lansavia.clevertanken.composables.list;

import I6.l_2;

import android.app.Activity;

import androidx.compose.foundation.lazy.s_2;
import androidx.compose.runtime.f0_2;
import androidx.compose.runtime.snapshots.SnapshotStateList;

import de.lansavia.clevertanken.backend.ads.model.Advertisement;

import java.util.List;
import java.util.Map;

import sh.calvin.reorderable.h_2;

public final class ReorderableListContent implements l_2 {
    public final SnapshotStateList items;
    public final h_2 dragState;
    public final f0_2 scrollState;
    public final Activity activity;
    public final Advertisement.AdPlacement adPlacement;
    public final I6.p_2 itemContent;
    public final Map filters;
    public final Map sorting;
    public final List labels;
    public final l_2 onSelect;
    public final l_2 onAction;
    public final l_2 onDismiss;

    public ReorderableListContent(SnapshotStateList items, h_2 dragState, f0_2 scrollState, Activity activity, Advertisement.AdPlacement adPlacement, I6.p_2 itemContent, Map filters, Map sorting, List labels, l_2 onSelect, l_2 onAction, l_2 onDismiss) {
        this.items = items;
        this.dragState = dragState;
        this.scrollState = scrollState;
        this.activity = activity;
        this.adPlacement = adPlacement;
        this.itemContent = itemContent;
        this.filters = filters;
        this.sorting = sorting;
        this.labels = labels;
        this.onSelect = onSelect;
        this.onAction = onAction;
        this.onDismiss = onDismiss;
    }

    @Override
    public final Object invoke(Object p0) {
        // p0 must be an s_2, or the cast throws ClassCastException; the captured fields go first
        // in declaration order and the callee's result is returned unchanged.
        return ListComposableKt.reorderableListContent(this.items, this.dragState, this.scrollState, this.activity, this.adPlacement, this.itemContent, this.filters, this.sorting, this.labels, this.onSelect, this.onAction, this.onDismiss, (s_2) p0);
    }
}
