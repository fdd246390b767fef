/*
 * Renders one charging station as a list card. The public composable first reduces the station's
 * plugs to one highest-capacity plug per id, then fills the left, middle and right slots of
 * ListEntryComposable. The left slot shows one of three things: unavailability with an optional
 * start time, a price with the top plug, or a plug list. The middle slot shows a fast-charging
 * icon. The right slot shows label, distance, address, a pay badge and queue text. selectPlugs and
 * firstPlug are plain functions that need no composition.
 */
package de.lansavia.clevertanken.composables.list.station

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import de.lansavia.clevertanken.StringResourceIds
import de.lansavia.clevertanken.backend.tanken.model.Plug
import de.lansavia.clevertanken.base.tools.NavigationHelper
import de.lansavia.clevertanken.composables.PayBadge
import de.lansavia.clevertanken.composables.PlugList
import de.lansavia.clevertanken.composables.PriceUnitComposable
import de.lansavia.clevertanken.composables.list.ListEntryComposable
import de.lansavia.clevertanken.composables.list.ListEntryMiddleContentIcon
import de.lansavia.clevertanken.composables.list.ListEntryRightContentAddressRow
import de.lansavia.clevertanken.composables.list.ListEntryRightContentTopRow

import java.util.Locale

import app.resid.DrawableIds
import app.theme.ThemeColors
import theme.AppTheme

@Composable
fun ListEntryChargingStationComposable(
    station: ChargingStationEntry,
    isSelected: Boolean,
    modifier: Modifier = Modifier,
    isHighlighted: Boolean = false,
    adCreator: (() -> Unit)? = null
) {
    // The reduced list is computed once per recomposition and passed to both the left and middle
    // slots, so both work from the same plugs.
    val deliverableGasTypes = selectPlugs(station.plugs)
    // A null capacity counts as 0, so such plugs never trigger the highlight. For example,
    // capacities 22 and 50 give true, while 22 and null give false.
    val has43orMorePlugs = deliverableGasTypes.any { (it.capacity ?: 0f) >= 43f.toFloat() }

    ListEntryComposable(
        hideIconButton = isHighlighted,
        modifier = modifier,
        distance = station.distance,
        onCardClick = adCreator,
        leftContent = {
            ChargingStationListLeftContent(station, deliverableGasTypes)
        },
        middleContent = {
            ChargingStationListMiddleContent(deliverableGasTypes)
        },
        rightContent = {
            ChargingStationListRightContent(station, isSelected, isHighlighted)
        },
        middleBackgroundColor = if(has43orMorePlugs) AppTheme.colors.highlightBackground else AppTheme.colors.neutral
    )
}

@Composable
private fun ColumnScope.ChargingStationListLeftContent(
    station: ChargingStationEntry,
    deliverableGasTypes: List<Plug>
) {
    // The comparison is with false, so a null isAvailable falls through to the price branch like
    // an available station.
    if (station.isAvailable == false) {
        // station is not available
        Text(
            text = stringResource(StringResourceIds.notAvailable),
            modifier = Modifier
                .fillMaxWidth(),
            color = Color(ThemeColors.getColorSlot27().toULong()),
            style = AppTheme.typography.h5
        )
        // The same timestamp is formatted twice, and the label is followed by the date and, on a
        // new line, the time.
        station.availableFrom?.let {
            val startDate = NavigationHelper.formatDate(it.toDate())
            val startTime = NavigationHelper.formatTime(it.toDate())

            Text(
                text = stringResource(StringResourceIds.availableFromLabel) + " $startDate\n$startTime",
                modifier = Modifier
                    .fillMaxWidth(),
                color = AppTheme.colors.textMedium,
                style = AppTheme.typography.subtitle2
            )
        }
    } else {
        // Payable stations show payPrice; all others show pricePared. Either may be null.
        val price = if (station.isPayable) {
            station.payPrice
        } else {
            station.pricePared
        }

        // Only payable stations get a secondary price, and only when pricePared is positive. For
        // example, payPrice 0.49 with pricePared 0.59 passes both values, while a pricePared of 0
        // or null passes none.
        val previousPrice = if (station.isPayable && (station.pricePared ?: 0f) > 0f) {
            station.pricePared
        } else {
            null
        }

        // show the price if there is one, otherwise the plugs
        if (price != null && price > 0f) {
            PriceUnitComposable(
                price = price,
                unit = stringResource(StringResourceIds.priceUnit),
                modifier = Modifier.fillMaxWidth(),
                secondaryPrice = previousPrice
            )
            // The non-null assertion holds here. selectPlugs on a non-empty list with no
            // restriction always keeps at least the first plug, so firstPlug cannot return null.
            if (deliverableGasTypes.isNotEmpty()) {
                // Reselecting an already reduced list changes nothing. The result is the
                // highest-capacity plug, with the lower order winning on a tie.
                val maxCapGas = firstPlug(deliverableGasTypes)
                PlugList(
                    listOf<Plug>(maxCapGas!!),
                    modifier = Modifier.fillMaxWidth(),
                    numberOfPlugs = 1
                )
            }
        } else {
            // This branch is reached when the price is null or not positive, and numberOfPlugs 3
            // is passed instead of the single top plug.
            PlugList(
                plugs = deliverableGasTypes,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(0.dp),
                numberOfPlugs = 3
            )
        }
    }
}

@Composable
private fun ColumnScope.ChargingStationListMiddleContent(deliverableGasTypes: List<Plug>) {
    // This uses the same 43 threshold as the background check in
    // ListEntryChargingStationComposable, so the icon and the highlighted middle background appear
    // together.
    if (deliverableGasTypes.isNotEmpty() && deliverableGasTypes.any { (it.capacity ?: 0f) >= 43f }) {
        ListEntryMiddleContentIcon(
            iconRes = DrawableIds.fastCharging,
            contentDescription = stringResource(StringResourceIds.fastCharging),
        )
    }
}

@Composable
private fun ColumnScope.ChargingStationListRightContent(
    station: ChargingStationEntry,
    isSelected: Boolean,
    isHighlighted: Boolean = false
) {
    val rating = station.isOpen

    ListEntryRightContentTopRow(
        brandAppendix = station.label,
        distance = station.distance,
    )

    ListEntryRightContentAddressRow(
        name = station.title,
        postalCode = station.plz,
        city = station.city,
        textColor = AppTheme.colors.textMedium
    )

    if (station.isPayable) {
        PayBadge(
            modifier = Modifier.padding(top = 6.dp)
        )
    }

    // A null queue is treated as 0, so it never shows queue text.
    val currentQueue = station.currentQueue ?: 0
    val averageWaitTime = station.averageWaitTime

    // An average wait time takes precedence over the queue count, but only when slotCount is
    // positive. The format string receives the wait time first, then slotCount.
    if (averageWaitTime != null && station.slotCount > 0) {
        var capNumberString = String.format(
            Locale.getDefault(),
            stringResource(StringResourceIds.queueWithWaitTime),
            averageWaitTime,
            station.slotCount
        )

        Text(
            text = capNumberString,
            modifier = Modifier.padding(top = 6.dp),
            color = AppTheme.colors.textMedium,
            style = AppTheme.typography.subtitle2,
            maxLines = 1
        )
    } else if (currentQueue > 0) {
        // Exactly one waiting entry uses a fixed singular string; any larger count is formatted
        // into the plural string.
        val capNumberString = if (currentQueue == 1) {
            stringResource(StringResourceIds.queueOne)
        } else {
            String.format(
                Locale.getDefault(),
                stringResource(StringResourceIds.queueMany),
                station.currentQueue ?: 0
            )
        }

        Text(
            text = capNumberString,
            modifier = Modifier.padding(top = 6.dp),
            color = AppTheme.colors.textMedium,
            style = AppTheme.typography.subtitle2,
            maxLines = 1
        )
    }
}

fun firstPlug(all: List<Plug>?, restrict: List<Int>? = null): Plug?
{
    // Returns null when the input is null or empty, or when the restriction excludes every id.
    return selectPlugs(all, restrict).firstOrNull()
}

// keeps the plug with the highest capacity per id, optionally limited to the given ids,
// sorted by capacity (descending) and then by order
fun selectPlugs(all: List<Plug>?, restrict: List<Int>? = null): List<Plug>
{
    val e = all ?: emptyList()

    val r = mutableListOf<Plug>()

    for (item in e) {
        val t = r.filter { it.id == item.id }
        val maxValue = t.maxOfOrNull { it.capacity ?: 0f }

        // A plug replaces the kept entry for its id only when its capacity is strictly greater, so
        // on equal capacity the earlier plug stays. For example, id 1 at 22, then 50, then 50
        // again keeps the first 50.
        if (maxValue == null || maxValue < (item.capacity ?: 0f)) {
            r.removeAll { it.id == item.id }
            r.add(item)
        }
    }

    return r
        .filter {
            // A null or empty restriction keeps every id.
            restrict.isNullOrEmpty() || restrict.contains(it.id)
        }
        .distinctBy { it.id to it.capacity }
        .sortedWith(compareByDescending<Plug> { it.capacity ?: 0f }.thenBy { it.order })
}
