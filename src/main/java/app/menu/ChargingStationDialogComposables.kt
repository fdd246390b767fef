package app.menu

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import app.resid.DrawableIds
import app.theme.ThemeColors
import de.lansavia.clevertanken.composables.dialogs.AdvancedMenuItemComposable
import de.lansavia.clevertanken.composables.dialogs.ColorDialogItem
import resources.NotLoggedInStringRes

object ChargingStationDialogComposables {
    /**
     * The charging-provider row of the charging station menu: icon, title and colour, with the
     * click passed through (ChargingStationDialogLambda, as a Kotlin composable).
     */
    val content: @Composable (() -> Unit) -> Unit = { click ->
        AdvancedMenuItemComposable(ColorDialogItem(DrawableIds.chargingStationMenuIcon),
            stringResource(NotLoggedInStringRes.chargingStationTitle), Color(ThemeColors.getColorSlot27().toULong()), Modifier, false, click)
    }
}
