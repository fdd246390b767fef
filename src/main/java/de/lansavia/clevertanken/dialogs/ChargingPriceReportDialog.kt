/*
 * Shows a Compose form for reporting a price at one charging station and sends the chosen price
 * through an AuthStatusViewModel built from the dialog's arguments. newInstance stores the station
 * ID and a float in the bundle, and the view model is created lazily from them the first time
 * Content reads it. A price change calls searchPrices, and the observed result either dismisses
 * the dialog or shows a failure toast.
 */
package de.lansavia.clevertanken.dialogs

import android.os.Bundle
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.lifecycle.ViewModelProvider
import de.lansavia.clevertanken.R
import de.lansavia.clevertanken.composables.dialogs.ChargingPriceReportDialogComposable
import de.lansavia.clevertanken.viewmodel.AuthStatusViewModel
import de.lansavia.clevertanken.viewmodel.AuthStatusViewModelFactory

/**
 * Dialog for reporting a price for a charging station.
 */
class ChargingPriceReportDialog : ComposeDialog() {

    /**
     * Built on first access inside Content, so the arguments and the host activity must already be
     * attached by then.
     */
    private val viewModel: AuthStatusViewModel by lazy {
        createViewModel()
    }

    @Composable
    override fun Content() {
        // null, before a value arrives, counts as not logged in.
        val loggedIn by viewModel.tokenValid.observeAsState(null)
        ChargingPriceReportDialogComposable(
            loggedIn = loggedIn == true,
            price = viewModel.radius,
            isValid = viewModel.loading.observeAsState(null).value != true,
            onPriceChanged = { price: Float -> submitPrice(price) },
            onDismiss = { dismissOnly() },
        )
    }

    private fun submitPrice(price: Float) {
        reportPrice(price)
    }

    private fun dismissOnly() {
        dismiss()
    }

    private fun reportPrice(price: Float) {
        val result = viewModel.searchPrices(price)
        // Bound to the view lifecycle, so the observer stops when the view is destroyed; a null or
        // false emission counts as failure.
        result.observe(viewLifecycleOwner) {
            handleResult(it == true)
        }
    }

    private fun handleResult(success: Boolean) {
        if (!success) {
            val toast = Toast.makeText(requireContext(), getString(R.string.price_report_failed), Toast.LENGTH_SHORT)
            toast.show()
        } else {
            dismiss()
        }
    }

    private fun createViewModel(): AuthStatusViewModel {
        // requireArguments throws for a dialog not made through newInstance, and a missing key
        // reads as 0 or 0.0.
        val stationId = requireArguments().getInt(EXTRA_STATION_ID)
        val batteryCharge = requireArguments().getFloat(EXTRA_BATTERY_CHARGE)
        val factory = AuthStatusViewModelFactory(
            requireActivity().application,
            stationId,
            batteryCharge
        )

        // Scoped to this fragment, so the factory only runs when the fragment's store holds no
        // AuthStatusViewModel yet.
        return ViewModelProvider(this, factory)[AuthStatusViewModel::class.java]
    }

    companion object Factory {
        private const val EXTRA_STATION_ID = "extra.station.id"
        private const val EXTRA_BATTERY_CHARGE = "extra.price"

        /**
         * Creates a new instance of the charging price report dialog.
         *
         * @param stationId The ID of the charging station.
         * @param batteryPercent The price passed to the view model.
         */
        fun newInstance(stationId: Int, batteryPercent: Float): ChargingPriceReportDialog {
            val dialog = ChargingPriceReportDialog()
            val args = Bundle()
            args.apply {
                putFloat(EXTRA_BATTERY_CHARGE, batteryPercent)
                putInt(EXTRA_STATION_ID, stationId)
            }
            dialog.arguments = args
            return dialog
        }
    }
}
