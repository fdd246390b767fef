package de.lansavia.clevertanken.composables.list

import android.app.Activity
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.ads.compose.ListEntryAdHtmlComposable
import app.ads.compose.ListEntryAdNativeComposable
import ads.ListEntryAdSenseComposable
import ads.ListEntryElleBexComposable
import app.ads.compose.ListEntryAdStaticComposable
import ads.ListEntryFakeAdComposable
import de.lansavia.clevertanken.backend.ads.model.AdHtml
import de.lansavia.clevertanken.backend.ads.model.AdSense
import de.lansavia.clevertanken.backend.ads.model.ElleBex
import de.lansavia.clevertanken.backend.ads.model.AdStatic
import de.lansavia.clevertanken.backend.ads.model.Advertisement
import de.lansavia.clevertanken.backend.ads.model.FakeAdvertisement
import de.lansavia.clevertanken.backend.ads.model.NativeAd
import de.lansavia.clevertanken.backend.laden.model.ChargingStation
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle
import de.lansavia.clevertanken.backend.tanken.model.favorites.Group
import kotlinx.coroutines.delay

typealias ComposableContentFunction = @Composable () -> Unit

@Composable
private fun LazyItemScope.ListEntryComposables(
    activity: Activity,
    entry: ListEntry,
    adPlacement: Advertisement.AdPlacement,
    draggable: Boolean,
    deleteable: Boolean,
    item: Any?,
    itemContent: ComposableContentFunction,
    prices: Map<*, *>,
    labels: Map<*, *>,
    items: List<Any>,
    onItemClick: (Any) -> Unit,
    onVisible: ((Any) -> Unit)? = null,
    onPositioned: ((Any) -> Unit)? = null,
) {
    // An entry without payload renders nothing.
    val payload = entry.payload ?: return
    // Every kind of entry gets visibility tracking, not only ads.
    val adModifier = Modifier.onVisibility(
        item = payload,
        onVisible = onVisible,
        onPositioned = onPositioned
    )
    when {
        payload is FakeAdvertisement -> ListEntryFakeAdComposable(payload, adPlacement, adModifier)
        payload is AdSense -> ListEntryAdSenseComposable(activity, payload, adPlacement, adModifier)
        payload is ElleBex -> ListEntryElleBexComposable(payload, adPlacement, adModifier)
        payload is AdStatic -> ListEntryAdStaticComposable(activity, payload, adPlacement, adModifier)
        payload is AdHtml -> ListEntryAdHtmlComposable(activity, payload, adPlacement, adModifier)
        payload is NativeAd -> ListEntryAdNativeComposable(activity, payload, adPlacement, adModifier)

        // The comparison uses equals, so an equal but distinct item also counts as the same
        // payload.
        payload is Group -> GroupItemContent(
            group = payload,
            draggable = draggable,
            deleteable = deleteable,
            modifier = adModifier,
            isSamePayload = item == entry.payload,
            itemContent = itemContent
        )

        payload is Tankstelle -> StationItem(
            station = payload,
            draggable = draggable,
            prices = prices,
            labels = labels,
            onItemClick = onItemClick,
            modifier = adModifier
        )

        payload is ChargingStation -> ChargingStationItem(
            station = payload,
            draggable = draggable,
            prices = prices,
            labels = labels,
            items = items,
            onItemClick = onItemClick,
            modifier = adModifier
        )

        else -> {}
    }
}

/**
 * Only stations and charging stations can be dragged and only groups deleted; the key comes from
 * the caller.
 */
private fun wrapEntry(index: Int, item: Any, getItemKey: (Any) -> ItemKey) =
    ListEntry(
        position = index,
        draggable = item is Tankstelle || item is ChargingStation,
        deleteable = item is Group,
        key = getItemKey(item),
        payload = item
    )

/**
 * Builds the key of a list item from its type and its identifier.
 */
fun itemKey(item: Any) = ItemKey(
    when (item) {
        is Group -> "GROUP-${item.index}"
        is AdSense -> "ADSENSE-${item.campaignId}"
        is ElleBex -> "ELLEBEX-${item.campaignId}"
        is AdStatic -> "ADSTATIC-${item.campaignId}"
        is AdHtml -> "ADHTML-${item.campaignId}"
        is NativeAd -> "NATIVEAD-${item.campaignId}"
        is Tankstelle -> "STATION-${item.id}"
        is ChargingStation -> "CHARGING_STATION-${item.id}"
        is FakeAdvertisement -> "FAKE-AD-0"
        else -> throw IllegalArgumentException("Please provide a key for item of type: ${item.javaClass}")
    }
)

