/*
 * Captures a fixed set of list, ad and callback arguments and, when invoked with two values,
 * passes all of them on to BaseListFragmentKt.BaseListUI. The constructor copies its 30 parameters
 * position by position into 30 public final fields. invoke then forwards those fields in the same
 * order, followed by the two call arguments. So the constructor's parameter order must stay
 * aligned with BaseListUI's parameter order.
 */
package de.lansavia.clevertanken.fragments;

import I6.a_2;
import I6.l_2;
import I6.p_2;
import I6.q_2;

import android.app.Activity;

import androidx.compose.runtime.i_2;
import androidx.lifecycle.u_2;

import de.lansavia.clevertanken.backend.ads.model.Advertisement;

public final class AdBannerComposable implements p_2 {
    public final Activity activity;
    public final boolean showAds;
    public final u_2 items;
    public final u_2 loading;
    public final u_2 empty;
    public final u_2 error;
    public final u_2 refreshing;
    public final u_2 selectedItem;
    public final u_2 dialogState;
    public final u_2 scrollPosition;
    public final kotlinx.coroutines.flow.p_2 stateFlow;
    public final a_2 showAdsState;
    public final l_2 onItemClick;
    public final l_2 onItemLongClick;
    public final p_2 headerContent;
    public final q_2 sizeContent;
    public final a_2 bannerAdCreator;
    public final a_2 interstitialAdCreator;
    public final u_2 adsEnabled;
    public final l_2 onAdClick;
    public final a_2 onListScroll;
    public final l_2 onRetry;
    public final l_2 onRefresh;
    public final l_2 onContent;
    public final a_2 transformer;
    public final Advertisement.AdPlacement placement;
    public final int bannerWidth;
    public final int bannerHeight;
    public final int maxAds;
    public final int refreshSeconds;

    /**
     * Each parameter is stored unchanged in the field at the same position; parameter names do not
     * always match field names (adCreator ends up in showAdsState), so the field names and
     * positions are what count.
     */
    public AdBannerComposable(Activity activity, boolean z, u_2 liveData, u_2 liveData2, u_2 liveData3, u_2 liveData4, u_2 liveData5, u_2 liveData6, u_2 liveData7, u_2 liveData8, kotlinx.coroutines.flow.p_2 flow, a_2 adCreator, l_2 function1, l_2 function12, p_2 composableContentFunction, q_2 dynamicSizeContent, a_2 adCreator2, a_2 adCreator3, u_2 liveData9, l_2 function13, a_2 adCreator4, l_2 function14, l_2 function15, l_2 function16, a_2 adCreator5, Advertisement.AdPlacement adPlacement, int i, int i2, int i3, int i4) {
        this.activity = activity;
        this.showAds = z;
        this.items = liveData;
        this.loading = liveData2;
        this.empty = liveData3;
        this.error = liveData4;
        this.refreshing = liveData5;
        this.selectedItem = liveData6;
        this.dialogState = liveData7;
        this.scrollPosition = liveData8;
        this.stateFlow = flow;
        this.showAdsState = adCreator;
        this.onItemClick = function1;
        this.onItemLongClick = function12;
        this.headerContent = composableContentFunction;
        this.sizeContent = dynamicSizeContent;
        this.bannerAdCreator = adCreator2;
        this.interstitialAdCreator = adCreator3;
        this.adsEnabled = liveData9;
        this.onAdClick = function13;
        this.onListScroll = adCreator4;
        this.onRetry = function14;
        this.onRefresh = function15;
        this.onContent = function16;
        this.transformer = adCreator5;
        this.placement = adPlacement;
        this.bannerWidth = i;
        this.bannerHeight = i2;
        this.maxAds = i3;
        this.refreshSeconds = i4;
    }

    /**
     * Appends obj cast to i_2 and obj2 cast to Integer after the captured fields and returns
     * whatever BaseListUI returns; arguments of any other type throw ClassCastException, while a
     * null obj2 passes the cast.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return BaseListFragmentKt.BaseListUI(this.activity, this.showAds, this.items, this.loading, this.empty, this.error, this.refreshing, this.selectedItem, this.dialogState, this.scrollPosition, this.stateFlow, this.showAdsState, this.onItemClick, this.onItemLongClick, this.headerContent, this.sizeContent, this.bannerAdCreator, this.interstitialAdCreator, this.adsEnabled, this.onAdClick, this.onListScroll, this.onRetry, this.onRefresh, this.onContent, this.transformer, this.placement, this.bannerWidth, this.bannerHeight, this.maxAds, this.refreshSeconds, (i_2) obj, (Integer) obj2);
    }
}
