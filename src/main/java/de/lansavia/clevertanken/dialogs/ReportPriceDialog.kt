/*
 * Lets the user report a price for one fuel type and hands the chosen value back to the parent
 * fragment manager under the result key "price_result". newInstance stores the price, bounds and
 * fuel type as arguments. Content reads them to configure the report composable, whose value
 * callback posts the result and closes the dialog.
 */
package de.lansavia.clevertanken.dialogs

import android.os.Bundle
import androidx.compose.runtime.Composable
import de.lansavia.clevertanken.backend.tanken.model.FuelType
import de.lansavia.clevertanken.base.auth.AuthRepository
import de.lansavia.clevertanken.composables.dialogs.FuelPriceReportDialog
import java.math.BigDecimal

class ReportPriceDialog : ComposeDialog() {

    private fun sendPriceReport(selectedPrice: Float) {
        val result = parentFragmentManager
        // The result carries the selected price as a string, plus the fuel type copied from the
        // arguments, so the receiver can match the price to its fuel.
        result.setFragmentResult("price_result", Bundle().apply {
            putString("price", selectedPrice.toString())
            val fuelType = requireArguments().getParcelable<FuelType>("fuel_type") as FuelType
            putParcelable("fuel_type", fuelType)
        })
        dismiss()
    }

    private fun onCancel() {
        dismiss()
    }

    @Composable
    override fun Content() {
        // Bounds of zero or below, including the 0f returned for a missing key, become null. For
        // example, min 1.2 stays 1.2 and max 0 becomes null.
        val minPrice = requireArguments().getFloat("min")
            .takeIf { it > 0f }
        val maxPrice = requireArguments().getFloat("max").takeIf { it > 0f }
        val hasAccount =
            AuthRepository.getInstance(requireActivity()).isTokenValid()
        val type = requireArguments().getParcelable<FuelType>("fuel_type") as FuelType
        // The price argument must be a decimal string such as "1.759"; BigDecimal throws on null
        // or unparseable text.
        val price = BigDecimal(requireArguments().getString("price")).toFloat()
        FuelPriceReportDialog(
            loggedIn = hasAccount,
            fuelType = type,
            price = price,
            isEnabled = true,
            onValueChange = ::sendPriceReport,
            onDismiss = ::onCancel,
            minPrice = minPrice,
            maxPrice = maxPrice
        )
    }

    companion object ReportPriceDialogFactory {
        fun newInstance(
            fuelType: FuelType,
            price: String,
            min: Float,
            max: Float
        ): ReportPriceDialog {
            return ReportPriceDialog().apply {
                arguments = Bundle().apply {
                    putString("price", price)
                    putFloat("min", min)
                    putFloat("max", max)
                    putParcelable("fuel_type", fuelType)
                }
            }
        }
    }
}
