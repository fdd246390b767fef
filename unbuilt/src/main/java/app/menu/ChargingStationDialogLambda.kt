/*
 * Draws the charging-station menu row through drawMenuItem with its icon, resolved title and theme
 * colour, forwarding click. The changed bitmask decides whether to draw or to call composer.L()
 * instead.
 */
package app.menu

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import de.lansavia.clevertanken.composables.dialogs.ColorDialogItem
import de.lansavia.clevertanken.composables.dialogs.drawMenuItem
import app.resid.DrawableIds
import resources.NotLoggedInStringRes
import text.StringResolver
import app.theme.ThemeColors

internal object ChargingStationDialogLambda : Function3<() -> Unit, Composer, Int, Unit> {
    override fun invoke(click: () -> Unit, composer: Composer, changed: Int) {
        var changed = changed
        // Records whether the click handler changed since the last composition
        if ((changed and 6) == 0) {
            // This runs only when neither bit 2 nor bit 4 is set. From changed 0, the value
            // becomes 4 if E(click) returns true, else 2.
            changed = changed or (if (composer.E(click)) 4 else 2)
        }
        // The row is drawn unless the masked value equals 18 and j() returns true. Changed 16 with
        // E false becomes 18, so j() decides; 4 or 2 alone always draw.
        if ((changed and 19) != 18 || !composer.j()) {
            if (isTraceInProgress()) {
                traceEventStart(-683003773, changed, -1, "de.lansavia.clevertanken.tools.menu.ComposableSingletons\$ChargingStationContextMenuHelperKt.lambda-1.<anonymous> (ChargingStationContextMenuHelper.kt:60)")
            }
            // The flag argument shifts changed into the 0x70000 range: changed 4 gives 0x180 or
            // 0x20000, which is 0x20180.
            drawMenuItem(
                ColorDialogItem(DrawableIds.chargingStationMenuIcon),
                StringResolver.resolve(NotLoggedInStringRes.chargingStationTitle, composer, 0),
                ThemeColors.chargingStationMenuColor,
                null,
                false,
                click,
                composer,
                (0x180 or ((changed shl 15) and 0x70000)),
                24
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.L()
        }
    }
}
