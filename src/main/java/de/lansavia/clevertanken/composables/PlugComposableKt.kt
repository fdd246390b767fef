/*
 * Renders a station's charging plugs as rows of an icon beside a short text. PlugList picks plugs
 * through selectPlugs, sends the first few to PlugComposable, and adds a summary row from
 * MoreComposable when more remain. Both kinds of row are drawn by RowComposable. It prefers a
 * remote icon, then a bundled drawable, and takes colors and typography from AppTheme unless the
 * caller overrides them.
 */
package de.lansavia.clevertanken.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import de.lansavia.clevertanken.R
import de.lansavia.clevertanken.backend.tanken.model.Plug
import de.lansavia.clevertanken.composables.base.RemoteImageComposable
import sharedres.AppIcons
import theme.AppTheme
import de.lansavia.clevertanken.composables.list.station.selectPlugs
import java.util.Locale
import kotlin.math.min

/**
 * Default icon size for plug-related icons.
 */
private val DefaultIconSize = 30.dp

/**
 * Draws one row: an optional icon followed by text limited to two lines. The padding argument only
 * insets the icon, because the row and the text always use 1.dp. When neither an icon URL nor a
 * resource id is given, only the text is shown.
 */
@Composable
private fun RowComposable(
    iconResId: (() -> Int)? = null,
    iconUrl: (() -> String?)? = null,
    contentDescription: () -> String,
    text: () -> String,
    modifier: Modifier = Modifier,
    iconSize: Dp = DefaultIconSize,
    padding: Dp = 1.dp,
    isTitle: Boolean = false,
    iconTint: Color? = null,
    textStyle: TextStyle? = null,
    textColor: Color? = null,
    icons: Map<String, Int>? = null
) {
    Row(
        modifier = modifier.padding(1.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Remote icons are not loaded in the preview / inspection mode
        val resolvedIconUrl = iconUrl?.invoke()?.takeIf { !LocalInspectionMode.current }
        // The URL wins over the resource id. In preview mode the URL resolves to null, so the
        // bundled drawable is drawn instead.
        if (resolvedIconUrl != null) {
            RemoteImageComposable(
                url = resolvedIconUrl,
                colorFilter = ColorFilter.tint(iconTint ?: AppTheme.colors.content),
                modifier = Modifier
                    .size(iconSize)
                    .padding(padding),
                contentScale = ContentScale.Crop,
                contentDescription = contentDescription(),
                fallbackLocalImage = AppIcons.plugFallback,
            )
        } else if (iconResId != null) {
            Image(
                painter = painterResource(iconResId()),
                contentDescription = contentDescription(),
                modifier = Modifier
                    .size(iconSize)
                    .padding(padding),
                contentScale = ContentScale.Crop,
                colorFilter = ColorFilter.tint(iconTint ?: AppTheme.colors.content),
            )
        }
        // The text is centered only for title rows and is start-aligned otherwise.
        Text(
            text = text(),
            modifier = Modifier.padding(1.dp),
            color = textColor ?: AppTheme.colors.textHigh,
            textAlign = if (isTitle) TextAlign.Center else TextAlign.Start,
            maxLines = 2,
            style = textStyle ?: AppTheme.typography.body1,
        )
    }
}

@Composable
private fun MoreComposable(
    numberOfExtraPlugs: Int,
    modifier: Modifier = Modifier
) {
    // The count is formatted with the device locale into the localized more_than_1 pattern, so it
    // is shown as the number of hidden plugs.
    val moreText = String.format(
        Locale.getDefault(),
        stringResource(R.string.more_than_1),
        numberOfExtraPlugs
    )
    RowComposable(
        iconResId = { R.drawable.ic_more },
        contentDescription = { moreText },
        text = { moreText },
        modifier = modifier,
        padding = 8.dp
    )
}

/**
 * Shows one plug as its capacity text. The capacity is truncated with toInt, so 22.7 becomes 22.
 * showDetails selects the full rather than the short pattern and also centers the text as a title.
 * A null capacity shows the unknown_gauge string instead.
 */
@Composable
fun PlugComposable(
    name: String,
    capacity: Float?,
    icon: String?,
    modifier: Modifier = Modifier,
    showDetails: Boolean = false,
    highlight: Boolean = false,
    textColor: Color? = null,
    iconTint: Color? = null,
    iconSize: Dp = DefaultIconSize,
    textStyle: TextStyle? = null,
    padding: Dp = 1.dp,
    icons: Map<String, Int>? = null
) {
    val capacityString = (if (capacity != null)
        String.format(
            Locale.getDefault(),
            stringResource(if (showDetails) R.string.full_gauge else R.string.short_gauge),
            capacity.toInt()
        )
    else
        stringResource(R.string.unknown_gauge))

    // Only highlighted plugs carry their name before the capacity, for example "Type2: 22".
    val text = if (highlight) {
        "$name: $capacityString"
    } else {
        capacityString
    }
    // plugFallback is always passed as the resource id, so a null icon URL, or preview mode, still
    // shows a bundled icon.
    RowComposable(
        iconResId = { AppIcons.plugFallback },
        iconUrl = { icon },
        contentDescription = { name },
        text = { text },
        modifier = modifier,
        iconSize = iconSize,
        padding = padding,
        isTitle = showDetails,
        iconTint = iconTint,
        textStyle = textStyle,
        textColor = textColor,
        icons = icons
    )
}

@Composable
fun PlugList(
    plugs: List<Plug>,
    modifier: Modifier = Modifier,
    numberOfPlugs: Int = 3
) {
    // With no plugs, nothing is emitted, not even an empty Column.
    if (plugs.isEmpty()) {
        return
    }

    val plugsToDisplay = selectPlugs(plugs)
    // When the list overflows, one of the numberOfPlugs slots goes to the "more" row. With the
    // default of 3 and five selected plugs, two plugs are shown and the summary reports 5 - 2 = 3.
    // With exactly three plugs, all three are shown and no summary appears.
    val isOverflowing = plugsToDisplay.size > numberOfPlugs
    // One slot is reserved for the "more" row when not all plugs fit
    val numberOfPlugs2Display =
        if (plugsToDisplay.size == numberOfPlugs) numberOfPlugs else numberOfPlugs - 1

    // The min keeps the range inside the list when fewer plugs exist than slots. For example, one
    // plug and two slots give the range 0 until 1.
    val plugPreviewIndex = 0 until min(
        plugsToDisplay.size, numberOfPlugs2Display
    )

    Column(modifier = modifier) {
        // Each plug's icon URL is trimmed. A blank URL becomes null, so the row falls back to the
        // bundled icon instead of loading an empty address.
        plugsToDisplay.slice(plugPreviewIndex).forEach { plug ->
            PlugComposable(
                name = plug.type ?: "",
                capacity = plug.capacity,
                icon = plug.icon?.trim()?.takeIf { it.isNotEmpty() },
                padding = 0.dp
            )
        }
        if (isOverflowing) {
            // This count equals the number of plugs left out of the preview rows above.
            MoreComposable(
                numberOfExtraPlugs = plugsToDisplay.size - (numberOfPlugs - 1))
        }
    }
}
