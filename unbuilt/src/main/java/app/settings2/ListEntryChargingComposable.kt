package app.settings2

import C5.AppIcons

import I6.a_2

import androidx.compose.foundation.layout.f_2
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import de.lansavia.clevertanken.StringResourceIds
import de.lansavia.clevertanken.backend.tanken.model.Plug
import de.lansavia.clevertanken.base.tools.NavigationHelper
import de.lansavia.clevertanken.composables.PayBadge
import de.lansavia.clevertanken.composables.PlugList
import de.lansavia.clevertanken.composables.PriceUnitComposable
import de.lansavia.clevertanken.composables.list.ListEntryComposable
import de.lansavia.clevertanken.composables.list.ListEntryHeader
import de.lansavia.clevertanken.composables.list.ListEntryIconText
import de.lansavia.clevertanken.composables.list.ListEntryTextLines

import java.util.Locale

import app.theme.ThemeAccessor
import app.theme.ThemeColors

@Composable
fun ListEntryChargingStationComposable(
    station: ChargingStation,
    isSelected: Boolean,
    modifier: Modifier = Modifier,
    isHighlighted: Boolean = false,
    adCreator: a_2? = null
) {
    val deliverableGasTypes = selectPlugs(station.plugs)
    // the 43 kW fast-charging threshold must match the one in ChargingStationListMiddleContent so
    // the indicator and the icon agree
    val has43orMorePlugs = deliverableGasTypes.any { (it.capacity ?: 0f) >= 43f.toFloat() }

    ListEntryComposable(
        isSelected = isSelected,
        modifier = modifier,
        hasDiscount = station.isPayable,
        isHighlighted = isHighlighted,
        additionalText = station.distance,
        adCreator = adCreator,
        leftContent = {
            ChargingStationListLeftContent(station, deliverableGasTypes)
        },
        middleContent = {
            ChargingStationListMiddleContent(deliverableGasTypes)
        },
        rightContent = {
            ChargingStationListRightContent(station, isSelected, isHighlighted)
        },
        indicatorColor = if(has43orMorePlugs) ThemeAccessor.colors.fastChargingIndicator else ThemeAccessor.colors.defaultIndicator
    )
}

@Composable
private fun f_2.ChargingStationListLeftContent(
    station: ChargingStation,
    deliverableGasTypes: List<Plug>
) {
    // only an explicit false counts as unavailable; a null isAvailable is rendered as available
    if (station.isAvailable == false) {
        // station is not available
        Text(
            text = stringResource(StringResourceIds.notAvailable),
            modifier = Modifier
                .fillMaxWidth(),
            color = ThemeColors.colorSlot27,
            style = ThemeAccessor.typography.headline
        )
        station.availableFrom?.let {
            val startDate = NavigationHelper.formatDate(it.toDate())
            val startTime = NavigationHelper.formatTime(it.toDate())

            Text(
                text = stringResource(StringResourceIds.availableFromLabel) + " $startDate\n$startTime",
                modifier = Modifier
                    .fillMaxWidth(),
                color = ThemeAccessor.colors.secondaryText,
                style = ThemeAccessor.typography.caption
            )
        }
    } else {
        // payable stations show the pay price as the main price
        val price = if (station.isPayable) {
            station.payPrice
        } else {
            station.price
        }

        // the regular price is only passed as previousPrice for payable stations where it is
        // positive
        val previousPrice = if (station.isPayable && (station.price ?: 0f) > 0f) {
            station.price
        } else {
            null
        }

        // show the price if there is one, otherwise the plugs
        if (price != null && price > 0f) {
            PriceUnitComposable.renderPriceUnit(
                price = price,
                priceUnit = stringResource(StringResourceIds.priceUnit),
                modifier = Modifier.fillMaxWidth(),
                previousPrice = previousPrice
            )
            // guards the !! below, since firstPlug only returns null for an empty selection here
            if (deliverableGasTypes.isNotEmpty()) {
                val maxCapGas = firstPlug(deliverableGasTypes)
                PlugList(
                    listOf<Plug>(maxCapGas!!),
                    modifier = Modifier.fillMaxWidth(),
                    maxItemsInEachRow = 1
                )
            }
        } else {
            PlugList(
                plugs = deliverableGasTypes,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(0.dp),
                maxItemsInEachRow = 3
            )
        }
    }
}

@Composable
private fun f_2.ChargingStationListMiddleContent(deliverableGasTypes: List<Plug>) {
    if (deliverableGasTypes.isNotEmpty() && deliverableGasTypes.any { (it.capacity ?: 0f) >= 43f }) {
        ListEntryIconText(
            imageVector = AppIcons.fastCharging,
            contentDescription = stringResource(StringResourceIds.fastCharging),
        )
    }
}

@Composable
private fun f_2.ChargingStationListRightContent(
    station: ChargingStation,
    isSelected: Boolean,
    isHighlighted: Boolean = false
) {
    val rating = station.isOpen

    ListEntryHeader(
        label = station.label,
        distance = station.distance,
        rating = rating,
        isSelected = isSelected,
        isHighlighted = isHighlighted
    )

    ListEntryTextLines(
        text = station.title,
        subText = station.subtitle,
        detailText = station.details,
        textColor = ThemeAccessor.colors.secondaryText
    )

    if (station.isPayable) {
        PayBadge(
            modifier = Modifier.padding(top = 6.dp)
        )
    }

    // a missing queue counts as 0, so no queue text is shown
    val currentQueue = station.currentQueue ?: 0
    val averageWaitTime = station.averageWaitTime

    // an average wait time with at least one slot wins over the plain queue count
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
            color = ThemeAccessor.colors.secondaryText,
            style = ThemeAccessor.typography.caption,
            maxLines = 1
        )
    } else if (currentQueue > 0) {
        // a single waiting car uses its own string instead of the formatted plural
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
            color = ThemeAccessor.colors.secondaryText,
            style = ThemeAccessor.typography.caption,
            maxLines = 1
        )
    }
}

fun firstPlug(all: List<Plug>?, restrict: List<Int>? = null): Plug?
{
    // null when the list is null, empty or fully filtered out by restrict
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

        // strict comparison, so of two plugs with the same id and equal capacity the first one
        // seen is kept; a null capacity counts as 0
        if (maxValue == null || maxValue < (item.capacity ?: 0f)) {
            r.removeAll { it.id == item.id }
            r.add(item)
        }
    }

    return r
        .filter {
            // a null or empty restrict list means no filtering by id
            restrict.isNullOrEmpty() || restrict.contains(it.id)
        }
        .distinctBy { it.id to it.capacity }
        .sortedBy { k -> -1000 * (k.capacity?.toInt() ?: 0) + k.order }
}
