/*
 * Renders a charging station's detail sheet in Jetpack Compose. ChargingStationDetailComposable
 * turns the station into an entry for the shared list row, then stacks the price block, the
 * opening hours, one block per charging spot and a footer. PriceComposable picks one of three
 * price layouts, depending on whether an alternate price is passed in and whether the reported
 * price is positive. Opening hours, the price timestamp (formatted by DateTime.print) and the
 * charging spots are drawn only when their data is present. All data comes in through parameters,
 * and the map, settings and logo callbacks are invoked from buttons and ignored when null.
 */
package app.chargingstation.detail

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import de.lansavia.clevertanken.R
import de.lansavia.clevertanken.backend.laden.model.ChargingStation
import de.lansavia.clevertanken.backend.laden.model.OpeningHours
import de.lansavia.clevertanken.backend.tanken.model.Plug
import de.lansavia.clevertanken.base.tools.NavigationHelper
import de.lansavia.clevertanken.composables.PlugComposable
import de.lansavia.clevertanken.composables.base.CleverTankenActionButton
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat
import de.lansavia.clevertanken.composables.list.station.ChargingStationEntry
import de.lansavia.clevertanken.composables.list.station.ListEntryChargingStationComposable
import theme.AppTheme
import theme.ErrorColor
import theme.TextColor
import java.util.Locale
import common.R as CommonR
import design.R as DesignR

/**
 * Fixed width for the unit label cells in YouPayRowComposable, so the struck-through row and the
 * payable row put their units at the same right-hand offset.
 */
private val tileSize = 56.dp

/**
 * Draws nothing when openingHours is null, or when it has neither periods nor a next opening time.
 * Otherwise it shows a title, a closed notice when isOpen is false, and a two-column table of
 * periods.
 */
@Composable
fun OpeningHoursComposable(openingHours: OpeningHours?, modifier: Modifier = Modifier) {

    if (openingHours == null) {
        return
    }

    // Either source alone is enough to show the block. A station with only nextOpeningTime still
    // gets the title and the closed line, but no table.
    if (!openingHours.periods.isNullOrEmpty() || null != openingHours.nextOpeningTime) {

        Column(
            modifier
                .fillMaxWidth()
                .background(color = AppTheme.colors.plain)
                .padding(10.dp, 10.dp)
        ) {

            Text(
                text = stringResource(R.string.opening_hours_title),
                color = TextColor,
                style = AppTheme.typography.subtitle2,
                textAlign = TextAlign.Start,
                modifier = Modifier.fillMaxWidth()
            )

            Spacer(modifier = Modifier.height(6.dp))

            // The status line appears only for a closed station. An open one shows no status, just
            // the table.
            if (!openingHours.isOpen) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(stringResource(R.string.label_closed),
                        color = ErrorColor,
                        style = AppTheme.typography.body1
                    )

                    // nextOpeningTime is converted to java.util.Date and formatted twice, once as
                    // a date and once as a time, giving " — <opens> <date> <time>" after the
                    // closed label.
                    if (null != openingHours.nextOpeningTime) {
                        Text(
                            text = " — ${stringResource(R.string.label_opens)} ${NavigationHelper.formatDate(openingHours.nextOpeningTime.toDate())} ${
                                NavigationHelper.formatTime(openingHours.nextOpeningTime.toDate())
                            }",
                            color = TextColor,
                            style = AppTheme.typography.body1
                        )
                    }
                }
            }

            if (!openingHours.periods.isNullOrEmpty()) {
                Spacer(modifier = Modifier.height(8.dp))
                for (p in openingHours.periods) {
                    // Each period is read as label then hours. Entries with fewer than two items
                    // are skipped, and items past the second are ignored. For example, ["Mo",
                    // "08:00-20:00"] renders "Mo:" on the left and "08:00-20:00" right-aligned.
                    if (p.size >= 2) {
                        Row(modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp)) {
                            // Both cells have weight 1, so label and hours each take half the row
                            // width.
                            Text(
                                text = p[0] + ":",
                                color = TextColor,
                                style = AppTheme.typography.body1,
                                modifier = Modifier.weight(1.0f)
                            )

                            Text(
                                p[1],
                                color = TextColor,
                                style = AppTheme.typography.body1,
                                textAlign = TextAlign.End,
                                modifier = Modifier.weight(1.0f)
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Centered placeholder that PriceComposable shows when there is neither an alternate price nor a
 * positive reported price. The ColumnScope receiver is what allows align(CenterHorizontally).
 */
@Composable
private fun ColumnScope.NoPriceRowComposable() {
    Text(
        stringResource(R.string.no_price),
        color = TextColor,
        style = AppTheme.typography.body2,
        textAlign = TextAlign.Start,
        modifier = Modifier
            .align(Alignment.CenterHorizontally)
            .padding(10.dp, 4.dp),
    )
}

/**
 * Formats a timestamp relative to the current calendar day. Today gives "<today>, HH:mm <suffix>"
 * and yesterday gives "<yesterday>, HH:mm <suffix>". Any other day gives the date, a line break,
 * then "HH:mm <suffix>". It must run during composition because it reads string resources and uses
 * remember. For example, 14:05 three days ago yields the date on one line and "14:05 <suffix>" on
 * the next.
 */
@Composable
fun DateTime.print(): AnnotatedString {
    // Both checks compare calendar days, not elapsed hours. So 23:59 yesterday gets the yesterday
    // label and 00:01 today gets the today label.
    val isToday = toLocalDate() == LocalDate.now()
    val isYesterday = toLocalDate() == LocalDate.now().minusDays(1)
    // The formatters are remembered, so each call site builds them once and reuses them across
    // recompositions.
    val datePattern = remember { DateTimeFormat.forPattern("dd.MM.yyy") }
    val timePattern = remember { DateTimeFormat.forPattern("HH:mm") }


    return buildAnnotatedString {
        when {
            isToday -> {
                append(stringResource(R.string.label_today))
                append(", ")
            }

            isYesterday -> {
                append(stringResource(R.string.label_yesterday))
                append(", ")
            }

            else -> {
                // this@print names the DateTime receiver, because inside buildAnnotatedString
                // plain `this` is the string builder.
                append(datePattern.print(this@print))
                append("\n")
            }
        }

        append(timePattern.print(this@print))
        append(" ")
        append(stringResource(R.string.time_suffix))
    }
}

/**
 * Shows the payable amount, pricePerKwh, in large type with its unit. When carAvgConsumption is
 * non-null, that value is drawn first, struck through, as the regular price. Both numbers use two
 * decimals in the default locale, so 0.5 prints as "0.50" or "0,50" depending on the locale.
 */
@Composable
private fun ColumnScope.YouPayRowComposable(
    pricePerKwh: Float,
    carAvgConsumption: Float?,
    loadingPower: DateTime?,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .padding(10.dp, 4.dp)
    ) {

        // The label takes all remaining width through its weight, which pushes the price column to
        // the right edge.
        Text(
            text = stringResource(R.string.label_you_pay),
            color = TextColor,
            maxLines = 1,
            style = AppTheme.typography.subtitle2,
            modifier = Modifier.weight(1.0f)
        )

        Spacer(modifier = Modifier.width(8.dp))

        Column(
            horizontalAlignment = Alignment.End
        ) {
            // PriceComposable passes a value here only when the reported price is positive, so the
            // struck-through row appears only in that case.
            if (null != carAvgConsumption) {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The regular price is shown struck through above the reduced one
                    Text(
                        text = String.format(Locale.getDefault(), "%.2f", carAvgConsumption),
                        color = TextColor,
                        textDecoration = TextDecoration.LineThrough,
                        textAlign = TextAlign.End,
                        maxLines = 1,
                        style = AppTheme.typography.body2,
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    Text(
                        text = stringResource(R.string.price_unit),
                        color = TextColor,
                        maxLines = 1,
                        style = AppTheme.typography.body2,
                        modifier = Modifier.width(tileSize)
                    )
                }
            }

            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = String.format(Locale.getDefault(), "%.2f", pricePerKwh),
                    color = TextColor,
                    textAlign = TextAlign.End,
                    maxLines = 1,
                    style = AppTheme.typography.h6,
                )

                Spacer(modifier = Modifier.width(4.dp))
                // The unit sits in a column tileSize wide, the same width as the unit cell in the
                // struck-through row, so the two unit labels line up.
                Column(
                    verticalArrangement = Arrangement.Center,
                    modifier = Modifier.width(tileSize)
                ) {
                    Text(
                        text = stringResource(R.string.price_unit),
                        color = TextColor,
                        maxLines = 1,
                        style = AppTheme.typography.body2,
                    )
                }
            }
        }
    }
}

/**
 * With a null station, only the empty rounded background is drawn. Otherwise the list row, the
 * price block, the opening hours, the numbered charging spots and the footer are laid out top to
 * bottom in that order. published and price are handed to the list row unchanged, and published
 * also drives the footer.
 */
@Composable
fun ChargingStationDetailComposable(
    station: ChargingStation?,
    published: Boolean?,
    price: Float?,
    modifier: Modifier = Modifier,
    openMap: (() -> Unit)? = null,
    openSettings: (() -> Unit)? = null,
    onCariqaLogoClicked: (() -> Unit)? = null
) {
    // The clip comes before background, so the rounded top corners also cut off the background
    // colour.
    Column(
        modifier
            .fillMaxSize()
            .clip(
                RoundedCornerShape(
                    topStart = 12.dp,
                    topEnd = 12.dp
                )
            )
            .background(color = AppTheme.colors.background)
    ) {
        Column(Modifier.fillMaxSize()) {
            if (station != null) {
                // The list row gets the filteredPlugs of every spot, flattened into one list. A
                // spot with null filteredPlugs contributes nothing, and null chargingSpots yields
                // null rather than an empty list. The spot count falls back to 0.
                val chargingStation = ChargingStationEntry(
                    station.name,
                    station.street,
                    station.zip,
                    station.city,
                    price,
                    published,
                    station
                        .chargingSpots
                        ?.map { it.filteredPlugs ?: emptyList() }
                        ?.flatten(),
                    station.price,
                    station.dateOfPrice,
                    station.chargingSpots?.size ?: 0,
                    station.openingHours?.isOpen,
                    station.openingHours?.nextOpeningTime,
                    station.cariqaPrice,
                    station.availableChargingPoints,
                    station.maxChargingPoints,
                    station.isCariqaStation(),
                )
                ListEntryChargingStationComposable(chargingStation, false, Modifier, true, null)

                Column(
                    Modifier
                        .fillMaxWidth()
                        .background(color = AppTheme.colors.plain),
                ) {
                    // The alternate price is passed only when isCariqaStation() holds. Otherwise
                    // it is null, which sends PriceComposable to its reported-price or no-price
                    // layout.
                    PriceComposable(
                        PriceInfo(station.price, station.dateOfPrice),
                        openSettings = openSettings,
                        carConsumption = when {
                            station.isCariqaStation() -> station.cariqaPrice
                            else -> null
                        },
                        onCariqaLogoClicked = onCariqaLogoClicked,
                    )

                    OpeningHoursComposable(station.openingHours)

                    Column(
                        verticalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        // Spots are numbered from 1 by their position in the list, so the third
                        // spot is titled "<title> 3". These blocks use each spot's plugs list, not
                        // the filteredPlugs given to the list row above.
                        val chargingSpots = station.chargingSpots ?: emptyList()
                        for (index in chargingSpots.indices) {
                            val spot = chargingSpots[index]
                            ChargingSpotComposable(
                                name = stringResource(R.string.charging_spot_title) +
                                        String.format(Locale.getDefault(), " %d", index + 1),
                                key = spot.publicKey,
                                plugs = spot.plugs ?: emptyList()
                            )
                        }
                    }

                    // A null published value is shown as not published.
                    FooterComposable(published = published == true, openMap = openMap)
                }
            }
        }
    }
}

/**
 * A single full-width button whose text and icon both follow published. A click calls openMap when
 * it is present and does nothing otherwise.
 */
@Composable
fun FooterComposable(published: Boolean, openMap: (() -> Unit)? = null, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(color = AppTheme.colors.background)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(10.dp, 4.dp)
        ) {
            CleverTankenActionButton(
                text = stringResource(
                    if (published) {
                        R.string.footer_published
                    } else {
                        R.string.footer_not_published
                    }
                ),
                onClick = { openMap?.invoke() },
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.CenterHorizontally)
                    .padding(10.dp, 4.dp),
                primaryColor = AppTheme.colors.primary,
                iconResId = if (published) {
                    DesignR.drawable.ic_footer_published
                } else {
                    DesignR.drawable.ic_footer_not_published
                }
            )
        }
    }
}

/**
 * Shows the spot's name (at most two lines, ellipsized), its key when non-blank, then one
 * PlugComposable per plug. The 1dp divider is aligned to the bottom of the Box.
 */
@Composable
fun ChargingSpotComposable(name: String, key: String?, plugs: List<Plug>, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(color = AppTheme.colors.plain)
    ) {

        Column(
            Modifier
                .fillMaxWidth()
                .padding(10.dp, 10.dp)
        ) {
            Text(
                color = TextColor,
                text = name,
                style = AppTheme.typography.h6,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                modifier = Modifier.fillMaxWidth()
            )

            // Trimming is used only for the blankness test. A key of only spaces is hidden, but a
            // non-blank key is shown as the original untrimmed string.
            key?.trim()?.let {
                if (it.isNotEmpty()) {
                    Text(
                        color = TextColor,
                        text = key,
                        style = AppTheme.typography.body1,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }

            Spacer(modifier = Modifier.height(8.dp))

            for (plug in plugs) {
                // A plug with a null type is labelled with the shared fallback plug-type string.
                val type = plug.type ?: stringResource(CommonR.string.plug_type_fallback)

                PlugComposable(
                    name = type,
                    capacity = plug.capacity,
                    icon = plug.icon,
                    modifier = Modifier,
                    highlight = false,
                    showDetails = false,
                    textColor = TextColor,
                    iconTint = AppTheme.colors.content,
                    iconSize = 40.dp,
                    textStyle = AppTheme.typography.body1,
                )
            }
        }

        // Divider line at the bottom of the spot
        Box(
            Modifier
                .fillMaxWidth()
                .height(1.dp)
                .align(Alignment.BottomCenter)
                .background(color = AppTheme.colors.softBorder)
        )
    }
}

/**
 * Picks one of three layouts. A non-null carConsumption wins and shows the you-pay row with a logo
 * button that calls onCariqaLogoClicked. Otherwise a positive price.consumption shows the price
 * row with its timestamp and a settings button. Failing both, the no-price text and the settings
 * button are shown. A 10dp spacer frames the block above and below.
 */
@Composable
fun PriceComposable(
    price: PriceInfo,
    modifier: Modifier = Modifier,
    openSettings: (() -> Unit)? = null,
    carConsumption: Float? = null,
    onCariqaLogoClicked: (() -> Unit)? = null
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(color = AppTheme.colors.background)
    ) {

        Spacer(Modifier.height(10.dp))

        // A null, zero or negative consumption counts as no price. For example, 0.0 and -1 both
        // give false.
        val hasConsumption = price.consumption?.let { it > 0.0 } ?: false

        when {
            // Branch order matters. The alternate price is tested first, so when a station has
            // both values, the reported price appears only as the struck-through figure.
            null != carConsumption -> {
                YouPayRowComposable(
                    pricePerKwh = carConsumption,
                    carAvgConsumption = if (hasConsumption) price.consumption else null,
                    loadingPower = price.consumptionTime,
                )
                CleverTankenActionButton(
                    text = stringResource(CommonR.string.cariqa_price_button),
                    onClick = { onCariqaLogoClicked?.invoke() },
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.CenterHorizontally)
                        .padding(10.dp, 4.dp),
                    primaryColor = AppTheme.colors.neutral
                ) {
                    Image(
                        painter = painterResource(DesignR.drawable.ic_cariqa_logo),
                        contentDescription = null
                    )
                }
            }

            hasConsumption -> {
                HasPriceRowComposable(price)
                // In this branch hasConsumption is always true, so the button always gets the
                // with-consumption text. In the else branch below, it always gets the
                // no-consumption text.
                CleverTankenActionButton(
                    text = stringResource(if (hasConsumption) R.string.price_button_with_consumption else R.string.price_button_no_consumption),
                    onClick = { openSettings?.invoke() },
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.CenterHorizontally)
                        .padding(10.dp, 4.dp),
                    primaryColor = AppTheme.colors.primary
                )

            }

            else -> {
                NoPriceRowComposable()
                CleverTankenActionButton(
                    text = stringResource(if (hasConsumption) R.string.price_button_with_consumption else R.string.price_button_no_consumption),
                    onClick = { openSettings?.invoke() },
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.CenterHorizontally)
                        .padding(10.dp, 4.dp),
                    primaryColor = AppTheme.colors.primary
                )
            }
        }

        Spacer(Modifier.height(10.dp))
    }
}

/**
 * Puts the label on the left with a weight, then the two-decimal price, then a fixed 50x80dp
 * column. That column holds the unit and, when consumptionTime is set, the print() timestamp on up
 * to two lines, which fits print()'s date-then-time layout for older prices.
 */
@Composable
private fun ColumnScope.HasPriceRowComposable(price: PriceInfo) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .padding(10.dp, 4.dp)
    ) {
        Text(
            text = stringResource(R.string.label_price),
            color = TextColor,
            maxLines = 1,
            style = AppTheme.typography.subtitle2,
            modifier = Modifier.weight(1.0f)
        )

        Spacer(modifier = Modifier.width(8.dp))

        // This row is reached only when hasConsumption is true, so consumption is non-null and
        // positive here.
        Text(
            text = String.format(Locale.getDefault(), "%.2f", price.consumption),
            color = TextColor,
            maxLines = 1,
            style = AppTheme.typography.h6,
        )

        Spacer(modifier = Modifier.width(4.dp))

        Column(
            verticalArrangement = Arrangement.Center,
            modifier = Modifier
                .size(width = 50.dp, height = 80.dp)
        ) {
            Text(
                text = stringResource(R.string.price_unit),
                color = TextColor,
                maxLines = 1,
                style = AppTheme.typography.body2,
            )
            if (price.consumptionTime != null) {
                val timeFormatted = price.consumptionTime.print()
                Text(
                    text = timeFormatted,
                    color = TextColor,
                    maxLines = 2,
                    style = AppTheme.typography.body2,
                )
            }
        }
    }
}
