/*
 * Chooses what to show when a user reports a fuel price. Logged-in users get a PriceDialog that
 * receives the fuel type name, the current price, the change callback and fixed positional
 * settings. Everyone else gets the not-logged-in notice.
 */
package de.lansavia.clevertanken.composables.dialogs

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.lansavia.clevertanken.backend.tanken.model.FuelType

@Composable
fun FuelPriceReportDialog(
    loggedIn: Boolean,
    fuelType: FuelType,
    price: Float?,
    isEnabled: Boolean = false,
    modifier: Modifier = Modifier,
    onValueChange: ((Float) -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
    minPrice: Float? = null,
    maxPrice: Float? = null
) {
    // Logged-in users get the price editor; everyone else gets the not-logged-in dialog, which is
    // dismissed through onDismiss.
    if (loggedIn) {
        PriceDialog(
            fuelType.name,
            null,
            modifier,
            price,
            onValueChange,
            isEnabled,
            3,
            0.01f,
            1.509f,
            minPrice ?: 0.0f,
            maxPrice ?: 99.999f
        )
    } else {
        PriceReportNotLoggedInDialogComposable(modifier = modifier, onDismiss = onDismiss)
    }
}
