/*
 * Renders menu items in a BaseDialog as a lazy column with 4dp spacing between rows. Items that
 * are not visible are dropped first. Each remaining item either draws its own custom composable or
 * becomes a rounded, full-width clickable surface that holds its label. A click on that surface
 * runs the item's onClick through MenuItemClickAction.
 */
package de.lansavia.clevertanken.composables.dialogs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.shape.RoundedCornerShape
import theme.AppTheme

@Composable
fun ListDialogComposable(
    menuItems: List<MenuItem>,
    modifier: Modifier = Modifier
) {
    BaseDialog(modifier = modifier) {
        LazyColumn(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // The filtered list is rebuilt on each recomposition, and no key is given, so rows are
            // identified by their position.
            items(menuItems.filter { it.isVisible }) { item ->
                if (item.customView != null) {
                    // A custom view replaces the surface entirely, so this code applies neither
                    // onClick nor the selected styling to that item.
                    item.customView()
                } else {
                    Surface(
                        onClick = MenuItemClickAction(item),
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(10.dp),
                        color = AppTheme.colors.background
                    ) {
                        MenuItemLabel(item)
                    }
                }
            }
        }
    }
}
