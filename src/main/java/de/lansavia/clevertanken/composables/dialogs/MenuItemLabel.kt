/*
 * Draws a menu item's title as themed text with 16dp padding, cut off with an ellipsis when it
 * overflows.
 */
package de.lansavia.clevertanken.composables.dialogs

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import theme.AppTheme
import theme.SizeG
import app.theme.ThemeSizes

@Composable
internal fun MenuItemLabel(item: MenuItem) {
    Text(
        text = item.title,
        modifier = Modifier.padding(16.dp),
        color = AppTheme.colors.textHigh,
        fontSize = SizeG,
        overflow = TextOverflow.Ellipsis,
        style = AppTheme.typography.body1.copy(
            fontWeight = FontWeight(if (item.selected) ThemeSizes.body1Weight * 2 else ThemeSizes.body1Weight)
        )
    )
}
