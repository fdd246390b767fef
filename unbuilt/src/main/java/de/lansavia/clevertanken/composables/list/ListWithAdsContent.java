/*
 * Stores seventeen values and forwards them, with the Composer and Integer given to invoke, to
 * ListComposableKt.listWithAdsContent. It has the same fields, order and types as
 * ListScreenContent, so the two can drift apart if only one is edited. Arguments are kept by
 * reference without checks, so the Maps and the items List belong to the caller and its changes
 * show at the next invoke.
 */
package de.lansavia.clevertanken.composables.list;

import I6.l_2;

import android.app.Activity;

import androidx.compose.foundation.lazy.s_2;
import androidx.compose.runtime.Composer;

import de.lansavia.clevertanken.backend.ads.model.Advertisement;

import java.util.List;
import java.util.Map;

public final class ListWithAdsContent implements I6.p_2 {
    public final s_2 listState;
    public final Activity activity;
    public final ListEntry listModel;
    public final Advertisement.AdPlacement adPlacement;
    public final boolean showAds;
    public final boolean showHeader;
    /**
     * Any Object, null included, is accepted and forwarded without inspection.
     */
    public final Object selectedItem;
    public final I6.p_2 itemContent;
    public final Map labels;
    public final Map prices;
    public final List items;
    public final l_2 onItemClick;
    public final l_2 onItemLongClick;
    public final l_2 onAction;
    public final int columnCount;
    public final int rowSpacing;
    public final int maxCount;

    /**
     * The order matches the listWithAdsContent call; labels and prices (both Maps) and
     * columnCount, rowSpacing and maxCount (all ints) can be swapped without a compile error.
     */
    public ListWithAdsContent(s_2 listState, Activity activity, ListEntry listModel, Advertisement.AdPlacement adPlacement, boolean showAds, boolean showHeader, Object selectedItem, I6.p_2 itemContent, Map labels, Map prices, List items, l_2 onItemClick, l_2 onItemLongClick, l_2 onAction, int columnCount, int rowSpacing, int maxCount) {
        this.listState = listState;
        this.activity = activity;
        this.listModel = listModel;
        this.adPlacement = adPlacement;
        this.showAds = showAds;
        this.showHeader = showHeader;
        this.selectedItem = selectedItem;
        this.itemContent = itemContent;
        this.labels = labels;
        this.prices = prices;
        this.items = items;
        this.onItemClick = onItemClick;
        this.onItemLongClick = onItemLongClick;
        this.onAction = onAction;
        this.columnCount = columnCount;
        this.rowSpacing = rowSpacing;
        this.maxCount = maxCount;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // Other types in p0 or p1 throw ClassCastException; the result of listWithAdsContent is
        // returned unchanged.
        return ListComposableKt.listWithAdsContent(this.listState, this.activity, this.listModel, this.adPlacement, this.showAds, this.showHeader, this.selectedItem, this.itemContent, this.labels, this.prices, this.items, this.onItemClick, this.onItemLongClick, this.onAction, this.columnCount, this.rowSpacing, this.maxCount, (Composer) p0, (Integer) p1);
    }
}
