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
import de.lansavia.clevertanken.composables.list.listEntryMiddleContentIcon
import de.lansavia.clevertanken.composables.list.listEntryRightContentAddressRow
import de.lansavia.clevertanken.composables.list.listEntryRightContentTopRow
import de.lansavia.clevertanken.composables.renderPrice
import app.settings.FusedLocationProvider
import app.resid.DrawableIds
import app.theme.ThemeAccessor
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
    val fusedLocationProvider = FusedLocationProvider.getInstance(context)
    val distance = NavigationHelper.distanceMeters(
        tankstelle.latitude,
        tankstelle.longitude,
        fusedLocationProvider.latitude,
        fusedLocationProvider.longitude
    )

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
        isPay = AppSettings.isDemoMode && tankstelle.hasCleverPay()
                && tankstelle.istGeoeffnet(),
        tiefPreis0 = tankstelle.getCurrentTiefpreis(0),
        tiefPreis1 = tankstelle.getCurrentTiefpreis(1),
        campaigns = tankstelle.getCampaignDisplayList(AppSettings.startThreshold)
    )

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
    // An official price outranks MTS, so a price flagged as both gets the official accent colour
    // and icon.
    val isMtsPrice = !isOfficialPrice && station.price?.istMtsPreis() == true
    val accentColor = if (isOfficialPrice) {
        ThemeAccessor.colors.markePsBg
    } else if (isMtsPrice) {
        ThemeAccessor.colors.markeMtsBg
    } else {
        ThemeAccessor.colors.bgCardDefault
    }
    // A null campaign list and an empty one both count as having no campaigns. This flag switches
    // the address and subtitle texts to the accent colour.
    val hasCampaigns = !station.campaigns.isNullOrEmpty()

    ListEntryComposable(
        isSelected = isSelected,
        modifier = modifier,
        hasCampaigns = hasCampaigns,
        isCurrentlyPaying = isCurrentlyPaying,
        distance = station.distance,
        onClick = onClick,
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
        accentColor = accentColor
    )
}

@Composable
private fun ColumnScope.ListEntryStationLeftContentComposable(
    station: StationEntry,
    hideDeals: Boolean,
    highlighted: Boolean
) {
    // A null isOpen counts as closed, so the entry shows the closed column rather than a price.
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

    // A selected entry hides the deal row under the price.
    if (!hideDeals) {
        listEntryDealLegacy(
            tiefPreis0 = station.tiefPreis0,
            tiefPreis1 = station.tiefPreis1,
            showCampaign = station.campaigns.orEmpty(),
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
    listEntryRightContentTopRow(
        name = station.name,
        distance = station.distance,
        isFavorite = station.isFavorite,
        isCompact = isCompact,
        isCurrentlyPaying = isCurrentlyPaying
    )
    listEntryRightContentAddressRow(
        street = station.street,
        plz = station.plz,
        city = station.city,
        color = if (hasCampaigns) ThemeAccessor.colors.fmwsBrandAccent
        else ThemeAccessor.colors.textGray
    )
    // The badge row appears only in the non-compact (unselected) layout.
    if (!isCompact) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            if (station.isPay == true) {
                DealBadge(DrawableIds.clever_pay, StringResourceIds.zahlfunktion)
            }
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
    // Each badge adds its own trailing gap, so the last badge is followed by one too.
    Spacer(modifier = Modifier.width(2.dp))
}

@Composable
private fun ColumnScope.ListEntryStationMiddleContentComposable(station: StationEntry) {
    // The checks are exclusive: official wins, then MTS. With no price, nothing is drawn.
    if (station.price?.isOfficial() == true) {
        listEntryMiddleContentIcon(
            drawable = DrawableIds.ic_ps,
            text = stringResource(StringResourceIds.officialPriceInfo),
            iconPadding = 0.8.dp,
            iconTint = ThemeAccessor.colors.markePsText
        )
        return
    }
    if (station.price?.istMtsPreis() == true) {
        listEntryMiddleContentIcon(
            drawable = DrawableIds.ic_mts,
            text = stringResource(StringResourceIds.mts_price_info)
        )
        return
    }
}

@Composable
private fun ColumnScope.PriceColumnClosed(date: Date?, highlighted: Boolean) {
    Text(
        text = stringResource(StringResourceIds.closed),
        modifier = Modifier.fillMaxWidth(),
        style = ThemeAccessor.typography.tabActive,
        color = statusTextClosed
    )
    // Without a next opening time, only the closed label is shown.
    date?.let {
        val dateString = NavigationHelper.formatDate(it)
        val timeString = NavigationHelper.formatTime(it)
        PriceSubtitleText(
            text = "${stringResource(StringResourceIds.until)} $dateString\n$timeString",
            highlighted = highlighted
        )
    }
}

@Composable
private fun ColumnScope.PriceColumnNoPrice(modifier: Modifier = Modifier, highlighted: Boolean) {
    renderPrice(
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
    renderPrice(
        price = station.price?.preis,
        modifier = Modifier.fillMaxWidth()
    )
    // The actuality subtitle comes from getSubtext and is drawn only when it is non-null.
    AutoRefreshingComposable(
        getSubtext = { priceActualityText(station) },
        content = { subtitle ->
            subtitle?.let { PriceSubtitleText(subtitle, highlighted) }
        }
    )

    // The MTS note sits below the actuality line, not in place of it.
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
        color = if (highlighted) ThemeAccessor.colors.fmwsBrandAccent
        else ThemeAccessor.colors.textGray,
        style = ThemeAccessor.typography.pricePerLiter
    )
}

/**
 * Joins the first two entries of preisAktualitaet with one space; a missing entry counts as empty.
 * Trimming drops the stray space, so ["a", "b"] gives "a b", ["a"] gives "a", and an empty list
 * gives null, which shows no subtitle.
 */
private fun priceActualityText(station: StationEntry): String? {
    val actuality = station.price?.preisAktualitaet ?: return null
    return String.format("%s %s", actuality.getOrNull(0) ?: "", actuality.getOrNull(1) ?: "")
        .trim()
        .ifEmpty { null }
}
