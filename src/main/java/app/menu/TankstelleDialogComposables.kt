package app.menu

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import app.resid.DrawableIds
import app.theme.ThemeColors
import de.lansavia.clevertanken.StringResourceIds
import de.lansavia.clevertanken.composables.dialogs.AdvancedMenuItemComposable
import de.lansavia.clevertanken.composables.dialogs.ColorDialogItem

object TankstelleDialogComposables {
    /**
     * The CleverPay row of the station context menu: icon, title and colour, with the click passed
     * through (TankstelleDialogLambda, as a Kotlin composable).
     */
    val content: @Composable (() -> Unit) -> Unit = { click ->
        AdvancedMenuItemComposable(ColorDialogItem(DrawableIds.tankstelleMenuIcon),
            stringResource(StringResourceIds.tankstelleTitle), Color(ThemeColors.tankstelleMenuColor.toULong()), Modifier, false, click)
    }
}
