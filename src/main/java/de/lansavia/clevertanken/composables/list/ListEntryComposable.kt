/*
 * Builds one entry of a list as a clickable Compose card. ListEntryComposable splits the card into
 * three column slots: a fixed 90dp left column, a narrow coloured middle strip and a right column
 * that takes the remaining width. The other functions supply content for those slots: a tinted
 * icon for the middle strip, and a header row and address lines for the right column. Callers pass
 * isFirstEntry and isLastEntry from the entry's position in the list, because these flags change
 * the background, the corner shape and the trailing element.
 */
package de.lansavia.clevertanken.composables.list

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import de.lansavia.clevertanken.StringResourceIds
import de.lansavia.clevertanken.base.tools.NavigationHelper
import de.lansavia.clevertanken.composables.spToDp

import app.resid.DrawableIds
import theme.AppTheme
import theme.iconGrey
import theme.listEntryCornerRadius
import theme.primary
import theme.verifiedTint

@Composable
fun ListEntryComposable(
    hideIconButton: Boolean,
    modifier: Modifier = Modifier,
    isFirstEntry: Boolean = false,
    isLastEntry: Boolean = false,
    distance: Float?,
    onCardClick: (() -> Unit)? = null,
    leftContent: (@Composable ColumnScope.() -> Unit)? = null,
    middleContent: (@Composable ColumnScope.() -> Unit)? = null,
    rightContent: (@Composable ColumnScope.() -> Unit)? = null,
    middleBackgroundColor: Color = AppTheme.colors.primary,
) {
    // The card reacts to clicks only when a handler is given. With null, the Surface is disabled
    // and the icon button's call does nothing.
    val interactive = onCardClick != null
    // Every entry except the last has all four corners rounded. The last entry rounds only its top
    // corners, so its bottom edge stays square.
    val cornerRadius = if (!isLastEntry) {
        RoundedCornerShape(listEntryCornerRadius)
    } else {
        RoundedCornerShape(topStart = listEntryCornerRadius, topEnd = listEntryCornerRadius)
    }
    // Only the first entry uses highlightBackground; every other entry uses the plain background
    // colour.
    val background: Color = if (isFirstEntry) {
        AppTheme.colors.highlightBackground
    } else {
        AppTheme.colors.background
    }

    // height(IntrinsicSize.Min) makes the columns' fillMaxHeight match the tallest slot instead of
    // stretching without bound. heightIn keeps the card at least 40dp tall even when every slot is
    // empty.
    Surface(
        onClick = { onCardClick?.invoke() },
        modifier = modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .heightIn(min = 40.dp),
        enabled = interactive,
        shape = cornerRadius,
        color = background,
    ) {
        Box(modifier = Modifier.fillMaxWidth()) {
            Row {
                // The fixed 90dp width keeps the middle strip at the same horizontal position in
                // every entry, whatever the left content is.
                Column(
                    modifier = Modifier
                        .width(90.dp)
                        .fillMaxHeight()
                        .padding(horizontal = 4.dp, vertical = 10.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start,
                ) {
                    leftContent?.invoke(this)
                }
                // The strip's width is converted from 12.sp by spToDp, so it follows the text size
                // rather than a fixed dp value. Its background colour fills the full card height.
                Column(
                    modifier = Modifier
                        .background(middleBackgroundColor)
                        .fillMaxHeight()
                        .width(spToDp(12.sp)),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    middleContent?.invoke(this)
                }
                // This column takes all width left after the first two columns. It has no
                // fillMaxHeight, so short content sits at the top.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 4.dp, vertical = 10.dp),
                ) {
                    rightContent?.invoke(this)
                }
            }
            // The trailing button triggers the same action as the card itself
            if (!hideIconButton && !isLastEntry) {
                // The button is drawn over the Row at the Box's bottom-end corner. It has no
                // content description, so accessibility services get no label for it.
                IconButton(
                    onClick = { onCardClick?.invoke() },
                    modifier = Modifier.align(Alignment.BottomEnd),
                ) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                        contentDescription = null,
                    )
                }
            }
            // On the last entry, a distance text at the centre-end replaces the arrow button. A
            // null distance is passed to formatDistance unchanged.
            if (isLastEntry) {
                Text(
                    text = NavigationHelper.formatDistance(distance),
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(8.dp),
                    style = AppTheme.typography.subtitle1,
                    color = AppTheme.colors.textMedium,
                )
            }
        }
    }
}

@Composable
fun ListEntryMiddleContentIcon(
    iconRes: Int,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    offset: Dp = 0.dp,
    iconColor: Color? = null,
) {
    val icon: Painter = painterResource(iconRes)
    // An explicit iconColor always wins. Otherwise the icon is tinted primary in the light theme
    // and iconGrey in the dark theme.
    val tint = iconColor ?: if (!AppTheme.themeMode.isDarkTheme) {
        primary
    } else {
        iconGrey
    }
    // The image fills the whole strip and scales to fit while keeping its aspect ratio. The offset
    // moves it sideways without changing its layout size, and the 2dp padding on each side keeps
    // it off the strip's edges.
    Image(
        painter = icon,
        contentDescription = contentDescription,
        modifier = modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .offset(x = offset, y = 0.dp)
            .padding(start = 2.dp, end = 2.dp),
        contentScale = ContentScale.Fit,
        colorFilter = ColorFilter.tint(tint),
    )
}


@Composable
fun ListEntryRightContentAddressRow(
    name: String? = null,
    postalCode: String? = null,
    city: String? = null,
    textColor: Color,
) {
    // A missing name shows "-" and is cut to one line.
    Text(
        text = name ?: "-",
        modifier = Modifier.padding(top = 4.dp),
        color = textColor,
        maxLines = 1,
        style = AppTheme.typography.body2,
    )

    // Joining and trimming drops the separator when a part is missing. For example, postalCode
    // "12345" with city null gives "12345 ", which trims to "12345". Both null gives " ", which
    // trims to empty and is then shown as "-".
    val cityLine = ((postalCode ?: "") + " " + (city ?: "")).trim()
    Text(
        text = if (cityLine.isEmpty()) "-" else cityLine,
        color = textColor,
        maxLines = 1,
        style = AppTheme.typography.body2,
    )
}

@Composable
fun ListEntryRightContentTopRow(
    modifier: Modifier = Modifier,
    brandAppendix: String? = null,
    distance: Float? = null,
    isOpenedByApp: Boolean? = null,
    isUnlisted: Boolean? = null,
    priceReported: Boolean? = null,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 0.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The verified icon appears only for true. Both null and false hide it.
        if (isOpenedByApp == true) {
            Column(modifier = Modifier.padding(end = 4.dp)) {
                val verifiedIcon = painterResource(DrawableIds.verified)
                val descriptionStringResource = stringResource(StringResourceIds.verifiedDescription)
                Image(
                    painter = verifiedIcon,
                    contentDescription = descriptionStringResource,
                    modifier = Modifier.size(18.dp),
                    contentScale = ContentScale.FillHeight,
                    colorFilter = ColorFilter.tint(verifiedTint),
                )
            }
        }

        // weight(1f) gives this column the space left after the optional icon and the distance.
        // Long brand text therefore wraps to at most two lines instead of pushing the distance out
        // of the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = brandAppendix ?: "-",
                color = AppTheme.colors.textMedium,
                maxLines = 2,
                style = AppTheme.typography.subtitle1,
            )
        }

        // The distance is hidden when either flag is true. A null flag counts as not set, so with
        // both flags null the distance is shown.
        if (isUnlisted != true && priceReported != true) {
            Column(modifier = Modifier.padding(end = 2.dp)) {
                Text(
                    text = NavigationHelper.formatDistance(distance),
                    color = AppTheme.colors.textMedium,
                    style = AppTheme.typography.subtitle1,
                )
            }
        }
    }
}
