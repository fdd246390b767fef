/*
 * Builds one station row for a list. Each row gets an accent color, a left price column, a middle
 * price-type icon, and a right column with the brand, address and badges.
 * DetailStationHeaderListEntry turns a Tankstelle and the current fused location into a
 * StationEntry. ListEntryStationComposable fills the three slots of ListEntryComposable from that
 * entry. The isSelected flag is reused downstream: it hides the icon button, hides the deal block
 * on the left and makes the right column compact. The price type is decided the same way in each
 * place: official first, then MTS, otherwise neither.
 */
package de.lansavia.clevertanken.composables.list.station

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.lansavia.clevertanken.StringResourceIds
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle
import de.lansavia.clevertanken.base.AppSettings
import de.lansavia.clevertanken.base.tools.NavigationHelper
import de.lansavia.clevertanken.composables.AutoRefreshingComposable
import de.lansavia.clevertanken.composables.list.ListEntryComposable
import de.lansavia.clevertanken.composables.list.ListEntryMiddleContentIcon
import de.lansavia.clevertanken.backend.campaign.model.Campaign
import de.lansavia.clevertanken.composables.list.ListEntryRightContentAddressRow
import de.lansavia.clevertanken.composables.list.ListEntryRightContentTopRow
import de.lansavia.clevertanken.composables.PriceComposable
import app.settings.FusedLocationProvider
import app.resid.DrawableIds
import theme.AppTheme
import theme.statusTextClosed
import java.util.Date

@Composable
fun DetailStationHeaderListEntry(
    context: Context,
    tankstelle: Tankstelle,
    isFavorite: Boolean,
    isSelected: Boolean,
    isCurrentlyPaying: Boolean,
    onStationClick: ((Tankstelle) -> Unit)?
) {
    // The provider is looked up and the distance recomputed on every recomposition. The distance
    // therefore follows the latest location the provider holds, not one captured once.
    val fusedLocationProvider = FusedLocationProvider.getInstance(context)
    val distance = NavigationHelper.distanceMeters(
        tankstelle.latitude,
        tankstelle.longitude,
        fusedLocationProvider.latitude,
        fusedLocationProvider.longitude
    )

    // isPay is true only when all three hold: demo mode is on, the station has CleverPay, and it
    // is currently open. tiefPreis0 and tiefPreis1 are the station's current low prices at indexes
    // 0 and 1. Campaigns are limited by the configured start threshold.
    val station = StationEntry(
        name = tankstelle.marke,
        street = tankstelle.strasse,
        plz = tankstelle.plz,
        city = tankstelle.stadt,
        distance = distance,
        isFavorite = isFavorite,
        isOpen = tankstelle.istGeoeffnet(),
        nextOpeningTime = tankstelle.naechsteOeffnungszeit,
        price = tankstelle.aktuellerPreis,
        isPay = AppSettings.isDemoMode() && tankstelle.hasCleverPay()
                && tankstelle.istGeoeffnet(),
        tiefPreis0 = tankstelle.getCurrentTiefpreis(0),
        tiefPreis1 = tankstelle.getCurrentTiefpreis(1),
        campaigns = tankstelle.getCampaignDisplayList(AppSettings.getStartThreshold())
    )

    // onClick is passed as a non-null lambda even when onStationClick is null; invoking it then
    // does nothing.
    ListEntryStationComposable(
        station = station,
        isSelected = isSelected,
        isCurrentlyPaying = isCurrentlyPaying,
        onClick = { onStationClick?.invoke(tankstelle) }
    )
}

/**
 * Renders a station as a list entry.
 */
@Suppress("CyclomaticComplexMethod")
@Composable
fun ListEntryStationComposable(
    station: StationEntry,
    isSelected: Boolean,
    modifier: Modifier = Modifier,
    isCurrentlyPaying: Boolean = false,
    onClick: (() -> Unit)? = null
) {
    val isOfficialPrice = station.price?.isOfficial() == true
    // MTS is only considered when the price is not official. A price that is both official and MTS
    // therefore gets highlightBackground. A price that is neither, or a missing price, gets
    // primary.
    val isMtsPrice = !isOfficialPrice && station.price?.istMtsPreis() == true
    val accentColor = if (isOfficialPrice) {
        AppTheme.colors.highlightBackground
    } else if (isMtsPrice) {
        AppTheme.colors.secondBestBackground
    } else {
        AppTheme.colors.primary
    }
    // The same flag highlights the left column's subtitles and changes the address text color on
    // the right.
    val hasCampaigns = !station.campaigns.isNullOrEmpty()

    ListEntryComposable(
        hideIconButton = isSelected,
        modifier = modifier,
        distance = station.distance,
        onCardClick = onClick,
        leftContent = {
            ListEntryStationLeftContentComposable(
                station = station,
                hideDeals = isSelected,
                highlighted = hasCampaigns
            )
        },
        middleContent = {
            ListEntryStationMiddleContentComposable(
                station = station
            )
        },
        rightContent = {
            ListEntryStationRightContentComposable(
                station = station,
                isCompact = isSelected,
                isCurrentlyPaying = isCurrentlyPaying,
                hasCampaigns = hasCampaigns
            )
        },
        middleBackgroundColor = accentColor
    )
}

@Composable
private fun ColumnScope.ListEntryStationLeftContentComposable(
    station: StationEntry,
    hideDeals: Boolean,
    highlighted: Boolean
) {
    // A null isOpen counts as closed. A closed station shows the closed column even if it has a
    // price.
    if (station.isOpen == true) {
        if (station.price == null) {
            PriceColumnNoPrice(highlighted = highlighted)
        } else {
            PriceColumnStandard(
                station = station,
                highlighted = highlighted
            )
        }
    } else {
        PriceColumnClosed(station.nextOpeningTime, highlighted)
    }

    if (!hideDeals) {
        // Only entries that are Campaign instances reach the deal block; other entries in the list
        // are dropped here.
        ListEntryDealLegacyComposable(
            firstPrice = station.tiefPreis0,
            secondPrice = station.tiefPreis1,
            campaigns = station.campaigns.orEmpty().filterIsInstance<Campaign>(),
            modifier = Modifier.padding(top = 2.dp)
        )
    }
}

@Composable
private fun ColumnScope.ListEntryStationRightContentComposable(
    station: StationEntry,
    isCompact: Boolean,
    isCurrentlyPaying: Boolean,
    hasCampaigns: Boolean
) {
    ListEntryRightContentTopRow(
        brandAppendix = station.name,
        distance = station.distance,
        isOpenedByApp = isCurrentlyPaying,
    )
    ListEntryRightContentAddressRow(
        name = station.street,
        postalCode = station.plz,
        city = station.city,
        textColor = if (hasCampaigns) AppTheme.colors.highlightContent
        else AppTheme.colors.textMedium
    )
    // In compact mode the whole badge row is left out, so neither badge shows.
    if (!isCompact) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // A null isPay is treated as false.
            if (station.isPay == true) {
                DealBadge(DrawableIds.clever_pay, StringResourceIds.zahlfunktion)
            }
            // This checks the unfiltered list. Any non-empty list shows the badge, even if none of
            // its entries are Campaign instances, whereas the left deal block filters them.
            if (!station.campaigns.isNullOrEmpty()) {
                DealBadge(DrawableIds.campaign, StringResourceIds.aktuelle_kampagnen)
            }
        }
    }
}

@Composable
private fun DealBadge(drawable: Int, contentDescription: Int) {
    Image(
        painter = painterResource(drawable),
        contentDescription = stringResource(contentDescription),
        modifier = Modifier
            .height(26.dp)
            .width(40.dp),
        contentScale = ContentScale.Fit
    )
    // A spacer follows every badge, including the last one in the row.
    Spacer(modifier = Modifier.width(2.dp))
}

@Composable
private fun ColumnScope.ListEntryStationMiddleContentComposable(station: StationEntry) {
    // Official is tested before MTS and each branch returns, so at most one icon is drawn. A
    // missing or plain price draws nothing.
    if (station.price?.isOfficial() == true) {
        ListEntryMiddleContentIcon(
            iconRes = DrawableIds.ic_ps,
            contentDescription = stringResource(StringResourceIds.officialPriceInfo),
            offset = 0.8.dp,
            iconColor = AppTheme.colors.highlightContent
        )
        return
    }
    if (station.price?.istMtsPreis() == true) {
        ListEntryMiddleContentIcon(
            iconRes = DrawableIds.ic_mts,
            contentDescription = stringResource(StringResourceIds.mts_price_info)
        )
        return
    }
}

@Composable
private fun ColumnScope.PriceColumnClosed(date: Date?, highlighted: Boolean) {
    Text(
        text = stringResource(StringResourceIds.closed),
        modifier = Modifier.fillMaxWidth(),
        style = AppTheme.typography.subtitle1,
        color = statusTextClosed
    )
    // With no next opening time, only the closed label is shown. Otherwise the subtitle spans two
    // lines: the localized until text with the formatted date, then the time.
    date?.let {
        val dateString = NavigationHelper.formatDate(it)
        val timeString = NavigationHelper.formatTime(it)
        PriceSubtitleText(
            text = "${stringResource(StringResourceIds.until)} $dateString\n$timeString",
            highlighted = highlighted
        )
    }
}

/**
 * Draws the price widget with a null price above the no-price subtitle.
 */
@Composable
private fun ColumnScope.PriceColumnNoPrice(modifier: Modifier = Modifier, highlighted: Boolean) {
    PriceComposable(
        price = null,
        modifier = Modifier.fillMaxWidth()
    )
    PriceSubtitleText(
        text = stringResource(StringResourceIds.kein_preis),
        highlighted = highlighted
    )
}

@Composable
private fun ColumnScope.PriceColumnStandard(station: StationEntry, highlighted: Boolean) {
    PriceComposable(
        price = station.price?.preis,
        modifier = Modifier.fillMaxWidth()
    )
    // calcValue maps a null actuality text to an empty string, and content maps the empty string
    // back to nothing drawn. A station without actuality data therefore gets no subtitle line,
    // while any non-empty text is shown.
    AutoRefreshingComposable(
        calcValue = { priceActualityText(station) ?: "" },
        content = { subtitle ->
            (subtitle as String).ifEmpty { null }?.let { PriceSubtitleText(it, highlighted) }
        }
    )

    // For MTS prices an extra subtitle follows the actuality line.
    if (station.price?.istMtsPreis() == true) {
        PriceSubtitleText(
            text = stringResource(StringResourceIds.u12),
            highlighted = highlighted
        )
    }
}

@Composable
private fun PriceSubtitleText(text: String, highlighted: Boolean) {
    Text(
        text = text,
        modifier = Modifier.fillMaxWidth(),
        color = if (highlighted) AppTheme.colors.highlightContent
        else AppTheme.colors.textMedium,
        style = AppTheme.typography.body2
    )
}

/**
 * Returns null when preisAktualitaet is null. Otherwise the first two elements are joined with a
 * space, with missing ones as empty text, and the result is trimmed. For example, ["a", "b"] gives
 * "a b" and ["a"] gives "a". An empty collection trims to an empty string and yields null.
 */
private fun priceActualityText(station: StationEntry): String? {
    val actuality = station.price?.preisAktualitaet ?: return null
    return String.format("%s %s", actuality.getOrNull(0) ?: "", actuality.getOrNull(1) ?: "")
        .trim()
        .ifEmpty { null }
}
