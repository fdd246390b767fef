/*
 * Draws the two kinds of map marker as Compose content: a cluster bubble showing a capped station
 * count and a price, and a station pin showing name, icons, price or a closed label, deal badges
 * and a deal price tag. Each public function hands fixed size numbers to MarkerBaseComposable and
 * passes the scope that its content lambda receives as `it` down to private builders. Every
 * builder sizes its parts through dpToPx and packedSize on that scope. The builders are BoxScope
 * extensions, so they can align their children inside the base box.
 */
package de.lansavia.clevertanken.map

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.mapmarker.DimensionScope
import app.mapmarker.MarkerBaseComposable
import app.mapmarker.dpToPx
import app.mapmarker.packedSize
import app.mapmarker.MarkerSizeScope
import app.marker.MarkerColors
import app.resid.DrawableIds
import app.resid.StringIds
import theme.AppTheme
import app.theme.ThemeColors
import de.lansavia.clevertanken.composables.list.station.PriceTagDeal
import de.lansavia.clevertanken.composables.list.station.ListEntryDealComposable
import de.lansavia.clevertanken.composables.PriceComposable
import de.lansavia.clevertanken.sharedui.gms.map.TankstelleMarkerContent
import kotlin.math.min

/** Renders a cluster count bubble. */
@Composable
fun mapEntryStationClusterMarker(
    count: Int,
    price: Float?,
    modifier: Modifier = Modifier,
    elevation: Dp = 80.dp
) {
    // The cluster base gets the size numbers 80 and 80 and the MarkerColors.ALTERNATIVE
    // background. Because ClusterContentComposable is a BoxScope extension, this lambda must run
    // with a BoxScope receiver.
    MarkerBaseComposable(
        80,
        80,
        elevation,
        MarkerColors.ALTERNATIVE,
        modifier
    ) {
        ClusterContentComposable(
            dimensionScope = it,
            stationCount = count,
            stationPrice = price
        )
    }
}

/** Renders the regular station pin. */
@Composable
fun mapEntryStationMarker(
    station: TankstelleMarkerContent,
    modifier: Modifier = Modifier,
    isSelected: Boolean = false,
    elevation: Dp = 106.dp
) {
    // The pin base gets the size numbers 106 and 121 and the markerBackground drawable. Its last
    // argument chooses theme slot 7 when the pin is not selected and slot 4 when it is.
    MarkerBaseComposable(
        106,
        121,
        elevation,
        DrawableIds.markerBackground,
        modifier,
        if (!isSelected) Color(ThemeColors.getColorSlot7().toULong()) else Color(ThemeColors.getColorSlot4().toULong())
    ) {
        markerContent(
            dimensionScope = it,
            station = station)
    }
}

/** Renders the cluster badge content (count + price) inside an existing BoxScope. */
@Composable
private fun BoxScope.ClusterContentComposable(
    dimensionScope: MarkerSizeScope,
    stationCount: Int,
    stationPrice: Float?
) {

    // The count sits in a 30 by 20 box in the top-end corner. The top padding of 4 and end padding
    // of 10 are taken from inside that box, so the text has less room than the box size.
    Box(
        modifier = Modifier
            .align(Alignment.TopEnd)
            .size(dimensionScope.dpToPx(30), dimensionScope.dpToPx(20))
            .padding(
                top = dimensionScope.dpToPx(4),
                end = dimensionScope.dpToPx(10)
            )
    ) {
        // Counts above 99 are capped to keep the bubble readable
        Text(
            text = min(99, stationCount).toString(),
            color = Color(ThemeColors.getColorSlot15().toULong()),
            fontSize = dimensionScope.packedSize(16),
            fontWeight = FontWeight(800),
            textAlign = TextAlign.Center,
            maxLines = 1,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .fillMaxWidth()
                .alpha(0.6f)
        )
    }

    // The price part is aligned top-start rather than centred, so its vertical position comes only
    // from the spacer below.
    Column(
        modifier = Modifier
            .align(Alignment.TopStart)
            .fillMaxWidth()
    ) {
        // The spacer has no size of its own, so its top padding of 25 is the whole gap. That moves
        // the price row below the count.
        Spacer(modifier = Modifier.padding(top = dimensionScope.dpToPx(25)))
        Box(
            modifier = Modifier
                .size(
                    width = dimensionScope.dpToPx(60),
                    height = dimensionScope.dpToPx(25)
                )
        ) {
            // Bottom alignment puts the small label and the larger price on one lower edge. The
            // label's extra bottom padding of 3 then lifts it slightly.
            Row(
                modifier = Modifier.align(Alignment.Center),
                verticalAlignment = Alignment.Bottom
            ) {
                Text(
                    modifier = Modifier.padding(bottom = dimensionScope.dpToPx(3)),
                    text = "ab",
                    color = Color(ThemeColors.getColorSlot15().toULong()),
                    fontSize = dimensionScope.packedSize(6)
                )
                Spacer(modifier = Modifier.size(dimensionScope.dpToPx(1)))
                PriceComposable(
                    price = stationPrice,
                    color = Color(ThemeColors.getColorSlot15().toULong()),
                    fontSize = dimensionScope.packedSize(20)
                )
            }
        }
    }
}

/** Renders a single deal badge icon. */
@Composable
private fun dealBadge(dimensionScope: DimensionScope, @DrawableRes resId: Int) {
    // Every badge gets the same 34 by 15 box. ContentScale.Fit scales the drawable to fit inside
    // that box and keeps its aspect ratio.
    Image(
        painter = painterResource(resId),
        contentDescription = null,
        contentScale = ContentScale.Fit,
        modifier = Modifier.size(dimensionScope.dpToPx(34), dimensionScope.dpToPx(15))
    )
}

/**
 * Renders one or two deal badges as a row; only the badges whose flag is set are shown.
 */
@Composable
private fun dealBadges(dimensionScope: DimensionScope, hasDeal: Boolean, hasPay: Boolean, modifier: Modifier = Modifier) {
    // With both flags false nothing is emitted, so no empty padded row takes space in the marker.
    if (hasDeal || hasPay) {
        Row(
            modifier = modifier.padding(
                top = dimensionScope.dpToPx(30),
                end = dimensionScope.dpToPx(3)
            )
        ) {
            // When both flags are set, the deal badge comes first and the pay badge follows it in
            // the same row.
            if (hasDeal) dealBadge(dimensionScope, DrawableIds.dealBadge)
            if (hasPay)  dealBadge(dimensionScope, DrawableIds.payBadge)
        }
    }
}

/**
 * Defined on DimensionScope, so dpToPx resolves against the receiver. The icon is 16 by 16 with 1
 * of padding, and ContentScale.Inside never enlarges the drawable. The slot 15 tint replaces the
 * drawable's own colours.
 */
@Composable
fun DimensionScope.topIcon(@DrawableRes resId: Int) {
    Image(
        painter = painterResource(resId),
        contentDescription = null,
        contentScale = ContentScale.Inside,
        modifier = Modifier
            .size(dpToPx(16), dpToPx(16))
            .padding(dpToPx(1)),
        colorFilter = ColorFilter.tint(Color(ThemeColors.getColorSlot15().toULong()))
    )
}

@Composable
private fun BoxScope.markerContent(dimensionScope: MarkerSizeScope, station: TankstelleMarkerContent) {
    // The column stacks a 33 high header with the name above a 99 by 51 price card, both centred
    // horizontally.
    Column(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally)
    {
        Box(modifier = Modifier
            .height(dimensionScope.dpToPx(33))
            .fillMaxWidth()) {
            // The name is limited to one line and sits at the bottom-start of the header. A name
            // shorter than the pin leaves free space at the top-end for the icons.
            Text(
                station.name,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = dimensionScope.dpToPx(8),
                        vertical = dimensionScope.dpToPx(2)
                    )
                    .align(Alignment.BottomStart),
                color = Color(ThemeColors.getColorSlot15().toULong()),
                maxLines = 1,
                style = AppTheme.typography.subtitle1.copy(fontSize = dimensionScope.packedSize(16), fontWeight = FontWeight.W900)
            )

            // The icons share the header box with the name and are drawn over it at the top-end.
            // The favorite icon is placed before the MTSK icon.
            Row(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(dimensionScope.dpToPx(2))
            ) {
                if (station.isFavorite) dimensionScope.topIcon(DrawableIds.favoriteIcon)
                if (station.isMtsk) dimensionScope.topIcon(MarkerColors.MTSK_ICON)
            }
        }


        // The rounded slot 15 card uses a corner radius of 7. Both the price and the closed label
        // are centred in it.
        Box(
            modifier = Modifier
                .background(
                    Color(ThemeColors.getColorSlot15().toULong()),
                    RoundedCornerShape(dimensionScope.dpToPx(7))
                )
                .size(
                    width = dimensionScope.dpToPx(99),
                    height = dimensionScope.dpToPx(51)
                )
        ) {
            // An open station whose price fails isPriceValid passes null as the price. A station
            // that is not open shows only the closed string and no price.
            if (station.isOpen()) {
                val price = if (station.isPriceValid()) station.price() else null
                PriceComposable(
                    price = price,
                    modifier = Modifier.align(Alignment.Center),
                    color = Color(ThemeColors.getColorSlot8().toULong()),
                    fontSize = dimensionScope.packedSize(28)
                )
            }
            else {
                    Text(
                        stringResource(StringIds.closed),
                        modifier = Modifier.align(Alignment.Center),
                        color = Color(ThemeColors.getColorSlot27().toULong()),
                        maxLines = 1,
                        style = AppTheme.typography.body2.copy(fontSize = dimensionScope.packedSize(12), fontWeight = FontWeight.W600)
                    )
                }
        }
    }

    // The badges are emitted after the column, so they are drawn above it. Modifier.scale only
    // changes drawing, so the badges keep their full measured size in the layout.
    dealBadges(dimensionScope, station.isDeal, station.isPay, modifier = Modifier
        .align(Alignment.TopEnd)
        .scale(0.9f))


    // A null campaigns list is treated as empty. Each campaign is mapped to a PriceTagDeal from
    // its four image and logo fields, and the two low prices are passed through unchanged.
    ListEntryDealComposable(
        firstPrice = station.lowPrice0,
        secondPrice = station.lowPrice1,
        campaigns = (station.campaigns ?: emptyList()).map {
            PriceTagDeal(it.isImageDeal, it.menuIcon, it.logoList, it.logoListDark) },
        modifier = Modifier
            .align(Alignment.BottomStart)
            .scale(0.9f)
            .padding(start = dimensionScope.dpToPx(10), bottom = dimensionScope.dpToPx(0))

    )
}
