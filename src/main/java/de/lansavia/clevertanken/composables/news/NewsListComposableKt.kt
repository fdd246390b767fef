/*
 * Renders a pull-to-refresh news feed, with an optional inline ad after the first story and an
 * optional banner pinned below the list. NewsListComposable owns the layout and the pull flag, and
 * hands item building to buildLazyColumn. Every ad goes through AdDispatchComposable, which picks
 * a renderer by the ad's runtime type. Item keys come from stableKeys, computed once per list and
 * indexed so each news item keeps its key around the inserted ad. Error, empty and loading states
 * are drawn over the list area.
 */
package de.lansavia.clevertanken.composables.news

import android.app.Activity

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import de.lansavia.clevertanken.R
import de.lansavia.clevertanken.backend.ads.model.AdHtml
import de.lansavia.clevertanken.backend.ads.model.AdSense
import de.lansavia.clevertanken.backend.ads.model.ElleBex
import de.lansavia.clevertanken.backend.ads.model.AdStatic
import de.lansavia.clevertanken.backend.ads.model.Advertisement
import de.lansavia.clevertanken.backend.ads.model.FakeAdvertisement
import de.lansavia.clevertanken.backend.ads.model.GeneralAdvertisement
import de.lansavia.clevertanken.backend.ads.model.NativeAd
import de.lansavia.clevertanken.backend.model.DataLoadError
import de.lansavia.clevertanken.backend.news.model.News
import de.lansavia.clevertanken.composables.base.ProgressWithOverlay
import de.lansavia.clevertanken.composables.list.onVisibility

import ads.ListEntryAdSenseComposable
import ads.ListEntryElleBexComposable
import app.ads.compose.FakeAdvertisementComposable
import app.ads.compose.ListEntryAdHtmlComposable
import app.ads.compose.ListEntryAdNativeComposable
import app.ads.compose.ListEntryAdStaticComposable

import theme.AppTheme

import java.util.HashMap

@Composable
private fun AdDispatchComposable(activity: Activity?, advertisement: Advertisement, placement: Advertisement.AdPlacement, modifier: Modifier = Modifier) {
    when (advertisement) {
        is FakeAdvertisement -> FakeAdvertisementComposable(advertisement, placement)
        is ElleBex -> ListEntryElleBexComposable(advertisement, placement, modifier)
        is AdSense -> if (activity != null) {
            ListEntryAdSenseComposable(activity, advertisement, placement, modifier)
        }
        is AdStatic -> if (activity != null) {
            ListEntryAdStaticComposable(activity, advertisement, placement, modifier)
        }
        is AdHtml -> if (activity != null) {
            ListEntryAdHtmlComposable(activity, advertisement, placement, modifier)
        }
        is NativeAd -> if (activity != null) {
            ListEntryAdNativeComposable(activity, advertisement, placement, modifier)
        }
        else -> {}
    }
}

@Composable
private fun NewsEntryCardComposable(news: News, modifier: Modifier = Modifier, onClick: ((News) -> Unit)? = null) {
    Surface(
        onClick = { notifyNewsClicked(onClick, news) },
        modifier = modifier.fillMaxWidth().padding(8.dp),
        shape = RoundedCornerShape(12.dp),
    ) {
        NewsContentWrapper(news)
    }
}

/**
 * With a null callback the card stays clickable, but a tap does nothing.
 */
private fun notifyNewsClicked(onClick: ((News) -> Unit)?, news: News) {
    if (onClick != null) {
        onClick(news)
    }
}

@Composable
private fun NewsContentWrapper(news: News) {
    NewsEntryContent(news, maxLines = 4)
}

/**
 * The flag is set before onRefresh runs, so the indicator shows as soon as the caller reports
 * isRefreshing. NewsListComposable clears the flag once isRefreshing turns false.
 */
private fun triggerRefresh(state: MutableState<Boolean>, onRefresh: (() -> Unit)?) {
    state.value = true
    if (onRefresh != null) {
        onRefresh()
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NewsListComposable(
    list: List<News>?,
    isRefreshing: Boolean,
    error: DataLoadError?,
    activity: Activity? = null,
    inlineAdvertisement: Advertisement? = null,
    bannerAdvertisement: Advertisement? = null,
    showAds: Boolean = false,
    modifier: Modifier = Modifier,
    onClicked: ((News) -> Unit)? = null,
    onRefresh: (() -> Unit)? = null,
    onInlineAdVisible: ((Advertisement) -> Unit)? = null,
    onInlineAdInvisible: ((Advertisement) -> Unit)? = null,
    onBannerAdVisible: ((Advertisement) -> Unit)? = null,
    onBannerAdInvisible: ((Advertisement) -> Unit)? = null,
) {
    val theme = AppTheme
    Column(modifier = modifier.background(theme.colors.background).fillMaxSize()) {
        Box(modifier = Modifier.weight(1f)) {
            // Set when the user pulls to refresh; the indicator only shows for such refreshes
            val refreshState = remember { mutableStateOf(false) }
            // Clears the pull flag after a refresh ends. Otherwise a later refresh started
            // elsewhere would also show the pull indicator.
            if (!isRefreshing && refreshState.value) {
                refreshState.value = false
            }
            // Keys are rebuilt only when the list changes. A null list gives no keys, matching
            // buildLazyColumn, which emits no items for null.
            val keys = remember(list) { list?.let { stableKeys(it) } ?: emptyList() }
            // A refresh not started by pulling keeps the indicator hidden. Such loads show the
            // overlay below, and only while there are no entries.
            val pullActive = isRefreshing && refreshState.value
            PullToRefreshBox(
                isRefreshing = pullActive,
                onRefresh = { triggerRefresh(refreshState, onRefresh) },
                modifier = Modifier.fillMaxSize(),
            ) {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    buildLazyColumn(error, list, keys, inlineAdvertisement, showAds, onClicked, activity, onInlineAdVisible, onInlineAdInvisible, this)
                }
            }
            // The error message wins over the empty message. Both sit centered over the list,
            // which has no items in either case.
            if (error != null) {
                Text(
                    text = stringResource(R.string.news_load_error),
                    modifier = Modifier.align(Alignment.Center).padding(32.dp),
                    color = theme.colors.textHigh,
                    textAlign = TextAlign.Center,
                    style = theme.typography.body1,
                )
            } else if (list != null && list.isEmpty()) {
                Text(
                    text = stringResource(R.string.news_empty),
                    modifier = Modifier.align(Alignment.Center).padding(32.dp),
                    color = theme.colors.textHigh,
                    textAlign = TextAlign.Center,
                    style = theme.typography.body1,
                )
            }
            // A refresh that starts with entries already on screen keeps them visible instead of
            // covering them.
            if (isRefreshing && (list == null || list.isEmpty())) {
                ProgressWithOverlay(Modifier.fillMaxSize())
            }
        }
        // The banner lies outside the weighted Box, so it stays fixed while the list scrolls.
        if (bannerAdvertisement != null && showAds) {
            val placement = Advertisement.AdPlacement.NEWS_BANNER
            AdDispatchComposable(activity, bannerAdvertisement, placement, Modifier.onVisibility(bannerAdvertisement, onBannerAdVisible, onBannerAdInvisible))
        }
    }
}

/**
 * Emits nothing on error or for an empty or null list. Otherwise items go first entry, inline ad,
 * then the rest; three entries give keys[0], the ad, keys[1], keys[2]. The ad is added only when
 * at least one entry exists.
 */
private fun buildLazyColumn(error: DataLoadError?, list: List<News>?, keys: List<String>, inlineAdvertisement: Advertisement?, showAds: Boolean, onClicked: ((News) -> Unit)?, activity: Activity?, onInlineAdVisible: ((Advertisement) -> Unit)?, onInlineAdInvisible: ((Advertisement) -> Unit)?, scope: LazyListScope) {
    if (error == null && (list == null || !list.isEmpty())) {
        val entries: List<News>
        if (list != null) {
            entries = list
        } else {
            entries = emptyList()
        }
        if (!entries.isEmpty()) {
            scope.item(keys.get(0)) {
                val news = entries.get(0)
                FirstNewsItem(news, onClicked)
            }
        }
        if (inlineAdvertisement != null && showAds) {
            if (!entries.isEmpty()) {
                // The ad key has its own prefix beside the news keys. The "AD" content type keeps
                // ad compositions apart from news cards when items are reused.
                scope.item("news-inline-ad-" + campaignIdOrType(inlineAdvertisement), "AD") {
                    AdItemContent(activity, inlineAdvertisement, onInlineAdVisible, onInlineAdInvisible)
                }
            }
        }
        if (entries.size > 1) {
            val rest = entries.subList(1, entries.size)
            // The index counts within rest, so index 0 is the second entry and takes keys[1].
            scope.itemsIndexed(rest, key = { index, _ -> newsKeyAt(keys, index) }) { _, news ->
                NewsEntryCardComposable(news, onClick = { NewsClickHandler(onClicked, news) })
            }
        }
    }
}

// The first entry is rendered separately, so keys of the remaining entries are shifted by one
private fun newsKeyAt(keys: List<String>, index: Int): Any {
    return keys.get(index + 1)
}

@Composable
private fun FirstNewsItem(news: News, onClicked: ((News) -> Unit)?) {
    NewsEntryCardComposable(news, onClick = { NewsClickHandler(onClicked, news) })
}

@Composable
private fun AdItemContent(activity: Activity?, advertisement: Advertisement, onVisible: ((Advertisement) -> Unit)?, onInvisible: ((Advertisement) -> Unit)?) {
    AdDispatchComposable(activity, advertisement, Advertisement.AdPlacement.NEWS_LIST, Modifier.onVisibility(advertisement, onVisible, onInvisible))
}

private fun NewsClickHandler(onClick: ((News) -> Unit)?, news: News) {
    if (onClick != null) {
        onClick(news)
    }
}

/**
 * Gives the variable part of the inline ad's key. A GeneralAdvertisement uses its campaign id, or
 * its type name when that is null. A FakeAdvertisement uses its tracking id, and any other ad uses
 * its type name.
 */
private fun campaignIdOrType(advertisement: Advertisement): String {
    return if (advertisement is GeneralAdvertisement) {
        advertisement.campaignId ?: advertisement.type.name
    } else {
        if (advertisement is FakeAdvertisement) {
            advertisement.trackingId.toString()
        } else {
            advertisement.type.name
        }
    }
}

// Builds list keys from timestamp and title; duplicates get their occurrence count appended
private fun stableKeys(list: List<News>): List<String> {
    val counts = HashMap<String, Int>()
    return list.map { news ->
        var key = "news-" + news.timestamp.millis + "-" + news.title
        // merge stores 1 for a new key and otherwise adds 1 through mergeCounts, returning the new
        // count. Two entries with millis 1000 and title "A" give "news-1000-A" and then
        // "news-1000-A-2".
        val count = counts.merge(key, 1) { current, added ->
            mergeCounts(current, added)
        }
        // merge returns null only when the remapping function does, and mergeCounts always returns
        // a number.
        val occurrence = count!!
        if (occurrence != 1) {
            key = key + "-" + occurrence
        }
        key
    }
}

private fun mergeCounts(current: Int, added: Int): Int {
    return current + added
}
