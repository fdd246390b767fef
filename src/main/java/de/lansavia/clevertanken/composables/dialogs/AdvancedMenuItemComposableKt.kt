/*
 * Draws a campaign menu entry as a rounded, 60dp-tall clickable row. The campaign overload turns
 * the campaign's menu icon, text and color string into an optional icon item, a label and a
 * background color. It then always passes showIcon = true to the general overload. The general
 * overload lays out an optional 40dp icon, a gap and a one-line label. It can also stretch an
 * overlay drawable over the whole row. Icons come in two kinds: a ColorDialogItem draws a bundled
 * drawable with an optional tint, and a UrlDialogItem loads its image from a URL.
 */
package de.lansavia.clevertanken.composables.dialogs

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import de.lansavia.clevertanken.DrawableResourceIds
import de.lansavia.clevertanken.backend.campaign.model.Campaign
import de.lansavia.clevertanken.composables.base.RemoteImageComposable
import theme.AppTheme
import theme.menuTextColor

// Parses an Android color string (e.g. "#RRGGBB") into a Compose color
private fun parseHexColor(hex: String): Color {
    // Android's parseColor throws IllegalArgumentException for a string it cannot parse, so a
    // malformed color fails this call instead of falling back to a default.
    val intColor = android.graphics.Color.parseColor(hex)
    return Color(intColor)
}

@Composable
fun AdvancedMenuItemComposable(
    campaign: Campaign,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null
) {
    // A null menuIcon gives a null item, which drops both the icon column and the spacer after it,
    // so the label starts at the row's left padding.
    val menuItem = campaign.menuIcon?.let { icon ->
        UrlDialogItem(icon)
    }
    val menuText = campaign.menuText
    // Parsed on every recomposition, and an invalid menuColor throws here while the row is being
    // composed.
    val backgroundColor = parseHexColor(campaign.menuColor)

    // Unlike the general overload's default of false, campaign rows always get the overlay image.
    AdvancedMenuItemComposable(menuItem, menuText, backgroundColor, modifier, true, onClick)
}

@Composable
fun AdvancedMenuItemComposable(
    item: DialogMarker?, text: String, backgroundColor: Color,
    modifier: Modifier = Modifier, showIcon: Boolean = false, onClick: (() -> Unit)? = null
) {
    val shape = RoundedCornerShape(10.dp)

    // The Surface is clickable even when onClick is null; a tap then just invokes nothing.
    Surface(
        shape = shape,
        color = backgroundColor,
        modifier = modifier
            .fillMaxWidth()
            .height(60.dp),
        onClick = { onClick?.invoke() }
    ) {
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier.fillMaxSize()
        ) {
            // icon + text in one row
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .padding(horizontal = 8.dp, vertical = 4.dp)
            ) {
                if (item != null) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                        modifier = Modifier
                    ) {
                        // Each icon is 40dp wide and fills the row's height. The zIndex only
                        // orders it within its own Column, so it does not lift the icon above the
                        // overlay.
                        val iconModifier = Modifier
                            .zIndex(10f)
                            .fillMaxHeight()
                            .width(40.dp)
                            .padding(0.dp)
                        // Picks the renderer by subtype: local drawables go through
                        // LocalIconComposable and URLs through RemoteIconComposable. Both receive
                        // the label as their accessibility description.
                        when (item) {
                            is ColorDialogItem -> {
                                LocalIconComposable(
                                    item = item,
                                    contentDescription = text,
                                    modifier = iconModifier
                                )
                            }

                            is UrlDialogItem -> {
                                RemoteIconComposable(
                                    item = item,
                                    contentDescription = text,
                                    modifier = iconModifier
                                )
                            }
                        }
                    }
                    // A fixed 10dp gap, present only when an icon is drawn.
                    Spacer(
                        modifier = Modifier.width(10.dp)
                    )
                }

                // text
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier
                ) {
                    // With maxLines = 1, long campaign text is cut to a single line. fillMaxWidth
                    // lets the label take whatever width remains after the icon.
                    Text(
                        text = text,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(IntrinsicSize.Min)
                            .zIndex(10f),
                        color = menuTextColor,
                        maxLines = 1,
                        style = AppTheme.typography.body1,
                    )
                }
            }

            // overlay drawn above the row
            if (showIcon) {
                // The overlay is the Box's last child and carries zIndex 100, so it draws over the
                // whole row. FillBounds stretches it to the row's size without keeping its aspect
                // ratio.
                val trailingIcon = painterResource(DrawableResourceIds.menuItemOverlay)
                Image(
                    painter = trailingIcon,
                    contentDescription = null,
                    contentScale = ContentScale.FillBounds,
                    modifier = Modifier.fillMaxSize().zIndex(100f)
                )
            }
        }
    }
}

@Composable
private fun LocalIconComposable(
    item: ColorDialogItem, contentDescription: String, modifier: Modifier = Modifier
) {
    // A null tint yields no ColorFilter, so the drawable keeps its own colors.
    Image(
        painter = painterResource(item.resId),
        contentDescription = contentDescription,
        contentScale = ContentScale.Fit,
        modifier = modifier,
        colorFilter = item.tint?.let {
            ColorFilter.tint(it)
        }
    )
}

@Composable
private fun RemoteIconComposable(
    item: UrlDialogItem, contentDescription: String, modifier: Modifier = Modifier
) {
    // Fit scales the loaded image to sit inside the 40dp icon box while keeping its aspect ratio.
    RemoteImageComposable(
        url = item.url,
        contentDescription = contentDescription,
        modifier = modifier,
        contentScale = ContentScale.Fit
    )
}
