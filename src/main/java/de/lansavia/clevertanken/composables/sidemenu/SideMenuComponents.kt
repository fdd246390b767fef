/*
 * Compose building blocks for a side menu: expandable entries whose header toggles an animated
 * body, checkbox rows, plug rows with a remote or local icon, switch rows, and clickable
 * featured-app and info rows. None of these composables keeps state of its own; expansion,
 * selection and checked flags come in as parameters, and taps go back out only through callbacks.
 * The caller must therefore recompose with new values before anything visibly changes.
 * SideMenuPlugEntry reuses SideMenuEntryListItem for its label and checkbox.
 */
package de.lansavia.clevertanken.composables.sidemenu

import sharedres.AppIcons

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage

import de.lansavia.clevertanken.StringResourceIds
import de.lansavia.clevertanken.DrawableResourceIds
import de.lansavia.clevertanken.backend.tanken.model.Plug
import de.lansavia.clevertanken.backend.tanken.model.featured.FeaturedApp
import de.lansavia.clevertanken.composables.base.CleverTankenSwitch
import de.lansavia.clevertanken.composables.base.RemoteImageComposable

import theme.AppTheme

/**
 * Top-level expandable entry. The header row shows the label on the left and, on the right, either
 * an up arrow while expanded or the optional additionalInfo while collapsed. The body appears in a
 * rounded panel below. isExpanded is the only source of truth for expansion; a tap only calls
 * onExpandClicked, so when that callback is null the header still reacts to clicks but nothing
 * changes.
 */
@Composable
fun SideMenuEntry(
    label: String,
    additionalInfo: String? = null,
    isExpanded: Boolean = false,
    hideDivider: Boolean = false,
    onExpandClicked: (() -> Unit)? = null,
    body: @Composable () -> Unit
) {
    Column {
        // The header gets rounded top corners while the entry is expanded
        Box(
            modifier = if (isExpanded) {
                Modifier.background(
                    AppTheme.colors.neutral,
                    RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)
                )
            } else {
                Modifier
            }
        ) {
            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                modifier = Modifier
                    .fillMaxWidth()
                    .semantics {
                        // The tag is built from the label, so label "Fuel" gives
                        // "sidemenu_entry_Fuel"; two entries with the same label get the same tag.
                        this.testTag = "sidemenu_entry_$label"
                    }
                    .clickable {
                        onExpandClicked?.invoke()
                    }
                    .padding(horizontal = 8.dp, vertical = 16.dp)
            ) {
                // The label has no weight, so a long label is measured first and can leave little
                // width for the info text, which then ellipsizes.
                Text(
                    text = label,
                    style = AppTheme.typography.body1,
                    color = AppTheme.colors.textHigh,
                    maxLines = 1
                )
                Spacer(modifier = Modifier.width(16.dp))
                // The arrow replaces the info text, so additionalInfo is seen only while the entry
                // is collapsed.
                if (isExpanded) {
                    Icon(
                        imageVector = Icons.Default.KeyboardArrowUp,
                        contentDescription = stringResource(id = StringResourceIds.iconContentDescription),
                        tint = AppTheme.colors.textMedium
                    )
                } else if (additionalInfo != null) {
                    Text(
                        text = additionalInfo,
                        style = AppTheme.typography.body1,
                        color = AppTheme.colors.textMedium,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
        }
        // The divider sits between the header and the body, so it stays visible above the expanded
        // panel, unlike in SideMenuBodyEntry.
        if (!hideDivider) {
            Divider(color = AppTheme.colors.neutral)
        }
        // Together with the header's rounded top, the body's rounded bottom forms one card, but
        // only while the entry is expanded.
        AnimatedVisibility(visible = isExpanded) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        AppTheme.colors.plain,
                        RoundedCornerShape(bottomEnd = 12.dp, bottomStart = 12.dp)
                    )
            ) {
                body()
            }
        }
    }
}

/**
 * Checkbox row. A tap reports the negation of the current value, so isSet = false sends
 * onClick(true). The icon follows only isSet, so the caller must pass the new value back in;
 * otherwise the box does not change and repeated taps keep sending the same value.
 */
@Composable
fun SideMenuEntryListItem(
    label: String,
    isSet: Boolean,
    color: Color = AppTheme.colors.primary,
    onClick: ((Boolean) -> Unit)? = null
) {
    Row(
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 2.dp)
            .semantics {
                this.testTag = "sidemenu_item_$label"
            }
            .clickable(
                onClick = {
                    onClick?.invoke(!isSet)
                }
            )
    ) {
        // The color parameter tints both the label and the checkbox icon.
        Text(
            text = label,
            style = AppTheme.typography.body1,
            color = color
        )
        Icon(
            painter = painterResource(
                id = if (isSet) {
                    DrawableResourceIds.checkboxChecked
                } else {
                    DrawableResourceIds.checkboxUnchecked
                }
            ),
            contentDescription = stringResource(id = StringResourceIds.iconContentDescription),
            tint = color
        )
    }
}

/**
 * Plug row: a 32 dp icon tinted with the primary color, a 16 dp gap, then a checkbox row labelled
 * with the plug type.
 */
@Composable
fun SideMenuPlugEntry(
    plug: Plug,
    isSelected: Boolean,
    onPlugSelected: (Boolean) -> Unit
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.padding(vertical = 2.dp)
    ) {
        // Null and blank icon strings both fall through to the local fallback drawable, and the
        // remote path is given the same fallback, so both paths draw the same size and tint.
        val icon = plug.icon?.takeUnless { it.isBlank() }
        if (icon != null) {
            RemoteImageComposable(
                icon,
                ColorFilter.tint(AppTheme.colors.primary),
                Modifier.size(32.dp),
                contentDescription = null,
                fallbackLocalImage = AppIcons.plugFallback
            )
        } else {
            Image(
                painter = painterResource(id = AppIcons.plugFallback),
                contentDescription = null,
                modifier = Modifier.size(32.dp),
                colorFilter = ColorFilter.tint(AppTheme.colors.primary)
            )
        }
        Spacer(modifier = Modifier.width(16.dp))
        // onPlugSelected receives the negated isSelected value from the list item's click.
        SideMenuEntryListItem(
            label = plug.type!!,
            isSet = isSelected,
            onClick = onPlugSelected
        )
    }
}

/**
 * Nested expandable entry. It uses subtitle typography, has no background shapes and no test tag,
 * and takes a required toggle callback instead of a nullable one.
 */
@Composable
fun SideMenuBodyEntry(
    label: String,
    additionalInfo: String? = null,
    showDivider: Boolean = true,
    isExpanded: Boolean,
    onExpandToggle: () -> Unit,
    body: @Composable () -> Unit
) {
    Column {
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    onExpandToggle()
                }
                .padding(horizontal = 8.dp, vertical = 16.dp)
        ) {
            Text(
                text = label,
                style = AppTheme.typography.subtitle1,
                color = AppTheme.colors.textHigh
            )
            if (isExpanded) {
                Icon(
                    imageVector = Icons.Default.KeyboardArrowUp,
                    contentDescription = stringResource(id = StringResourceIds.iconContentDescription),
                    tint = AppTheme.colors.textMedium
                )
            } else if (additionalInfo != null) {
                Text(
                    text = additionalInfo,
                    style = AppTheme.typography.subtitle1,
                    color = AppTheme.colors.textMedium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
        // The divider is drawn only while collapsed: showDivider = true with isExpanded = true
        // gives no divider, so the expanded body follows the header directly.
        if (showDivider && !isExpanded) {
            Divider(color = AppTheme.colors.textHigh)
        }
        AnimatedVisibility(visible = isExpanded) {
            Box(modifier = Modifier.fillMaxWidth()) {
                body()
            }
        }
    }
}

/**
 * Switch row. The label has weight 1f, so the switch keeps its own width, and a long label wraps
 * to two lines and is then ellipsized.
 */
@Composable
fun SideMenuSwitchItem(
    label: String,
    isChecked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.fillMaxWidth()
    ) {
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            style = AppTheme.typography.subtitle1,
            color = AppTheme.colors.primary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
        Spacer(modifier = Modifier.width(8.dp))
        CleverTankenSwitch(
            checked = isChecked,
            onCheckedChange = onCheckedChange
        )
    }
}

/**
 * Featured-app row: the app's name fills the remaining width and its remote icon sits on the right
 * at 32 dp.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun RecommendedAppItem(
    featuredApp: FeaturedApp,
    modifier: Modifier = Modifier,
    onAction: ((SideMenuAction) -> Unit)? = null
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
            .fillMaxWidth()
            .clickable {
                // A tap on any part of the row wraps the app in SideMenuAction.FeaturedAppAction;
                // with a null onAction the tap does nothing.
                onAction?.invoke(SideMenuAction.FeaturedAppAction(featuredApp))
            }
    ) {
        // A null name is shown as empty text, while the icon is still loaded and drawn.
        Text(
            text = featuredApp.name ?: "",
            modifier = Modifier.weight(1f),
            style = AppTheme.typography.body1,
            color = AppTheme.colors.textHigh
        )
        Spacer(modifier = Modifier.width(8.dp))
        GlideImage(
            model = featuredApp.iconURL,
            contentDescription = null,
            modifier = Modifier.size(32.dp)
        )
    }
}

/**
 * The caller's modifier is applied before fillMaxWidth and clickable, so any padding passed in
 * lies outside the clickable area. The label's own vertical padding is inside the click area.
 */
@Composable
fun InfoItem(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .clickable {
                onClick()
            }
    ) {
        Text(
            text = label,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp),
            style = AppTheme.typography.body1,
            color = AppTheme.colors.textHigh,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
