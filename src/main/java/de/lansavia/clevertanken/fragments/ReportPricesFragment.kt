/*
 * Shows a station's fuel prices and reports new prices the user enters. onCreate reads the station
 * and any given prices from the arguments into the view model. onStart decides whether to show the
 * spinner, then loads the prices and price limits. onViewCreated wires the list, the header texts,
 * the observers and a listener for PRICE_RESULT results. Tapping a price opens either the MTSK
 * activity or a ReportPriceDialog. A result carrying "price" and "fuel_type" is sent through
 * viewModel.reportPrice, and its outcome is shown as an alert or a backend error.
 */
package de.lansavia.clevertanken.fragments

import app.adapter.StationPricesAdapter
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ListScreenBinding
import de.lansavia.clevertanken.StringResourceIds
import de.lansavia.clevertanken.activities.MTSKReportPricesActivity
import de.lansavia.clevertanken.backend.BackendErrorMessages
import de.lansavia.clevertanken.backend.tanken.backend.ReportPriceData
import de.lansavia.clevertanken.backend.tanken.model.FuelPrice
import de.lansavia.clevertanken.backend.tanken.model.FuelType
import de.lansavia.clevertanken.backend.tanken.model.FuelTypeGroup
import de.lansavia.clevertanken.backend.tanken.model.Spritpreis
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle
import de.lansavia.clevertanken.base.tools.NavigationHelper
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager
import de.lansavia.clevertanken.dialogs.ReportPriceDialog
import de.lansavia.clevertanken.viewmodel.FuelPriceViewModel
import app.log.DebugLog
import charging.ChargingCallbacks.PaymentResult
import app.resid.StringIds

/**
 * Shows the prices of a station and lets the user report new ones
 */
class ReportPricesFragment : ViewBindingFragment.WithBinding<ListScreenBinding>() {

    override fun getTitleResId(): Int? = 0

    /**
     * Assigned in onCreate. Every later lifecycle method and the adapter's click listener read it,
     * so none of them may run before onCreate.
     */
    private lateinit var viewModel: FuelPriceViewModel
    /**
     * Stays null when the arguments hold no station. Loading and header texts are then skipped,
     * but the MTS click path and onPriceResult use station!! and require it to be set.
     */
    private var station: Tankstelle? = null
    /**
     * The listener reads station and viewModel at click time, not when the adapter is built, so it
     * sees the values set in onCreate.
     */
    private val adapter = StationPricesAdapter().apply {
        listener = object : StationPricesAdapter.PriceClickListener {
            override fun onPriceClick(price: FuelPrice) {
                if (price != null) {
                    // MTS prices go to a separate activity keyed by station id and fuel type id.
                    // All other prices open the in-place dialog.
                    if (price.isMts) {
                        startActivity(
                            MTSKReportPricesActivity.createIntent(
                                requireContext(), station!!.id, price.fuelType.id
                            )
                        )
                    } else {
                        // use the limits of the price's fuel type group, if known: the station's
                        // fuel types name the group each one belongs to
                        val groupId = station?.gefuehrteSpritsorten
                            ?.firstOrNull { it.id == price.fuelType.id }?.spritsortenGruppenId
                        // Example: the station lists fuel type 3 in group 2, and the loaded groups
                        // hold group 2 with min 0.9 and max 2.5. The dialog then gets 0.9 and 2.5
                        // as its limits.
                        val group = viewModel.getFuelTypeGroups().value
                            ?.firstOrNull { it.id == groupId }
                        // If the station does not list the fuel type, no group matches, or the
                        // groups have not loaded yet, both limits fall back to 0f.
                        val minPrice = group?.minPrice ?: 0f
                        val maxPrice = group?.maxPrice ?: 0f
                        // The tag includes the fuel type, so dialogs for different fuel types get
                        // different tags.
                        ReportPriceDialog.newInstance(
                            price.fuelType, price.price ?: "1.509", minPrice, maxPrice
                        ).show(parentFragmentManager, "SET-PRICE-${price.fuelType}")
                    }
                }
            }
        }
    }

    override fun bindView(view: View) = ListScreenBinding.bind(view)

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        ListScreenBinding.inflate(inflater, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(this)[FuelPriceViewModel::class.java]
        station = requireArguments().getParcelable(KEY_BUNDLE_STATION)
        // Prices are optional. When present, each array element is cast to FuelPrice and handed to
        // the view model before any load, so onStart can see them when it decides on the spinner.
        if (requireArguments().containsKey(KEY_BUNDLE_PRICES)) {
            (requireArguments().getParcelableArray(KEY_BUNDLE_PRICES))
                ?.map { it as FuelPrice }
                ?.toList()
                ?.let { viewModel.setPrices(it) }
        }
    }

    override fun onResume() {
        super.onResume()
        // report screen view
        AnalyticsManager.trackActivity(activity, StringIds.reportPrices)
    }

    override fun onStart() {
        super.onStart()

        station?.let { station ->
            //if there is no data, we have to load it
            binding.headerBinding.progressBar.visibility =
                if (viewModel.getPrices().value.isNullOrEmpty()) {
                    // The spinner is shown only when the view model has no prices and the adapter
                    // is empty. Prices passed in the arguments keep it hidden.
                    if (adapter.isEmpty) View.VISIBLE else HIDDEN_VISIBILITY
                } else {
                    HIDDEN_VISIBILITY
                }

            // Runs on every onStart. Any emitted value, success or not, hides the spinner, and the
            // observer ends with the view lifecycle.
            viewModel.loadPrices(station.id)
                .observe(viewLifecycleOwner) { hideSpinner(it) }
        }

        // Runs even without a station. The groups arrive through the getFuelTypeGroups observer
        // registered in onViewCreated.
        viewModel.loadLimits()
    }

    /**
     * The success flag is not read; the spinner is hidden either way.
     */
    private fun hideSpinner(success: Boolean?) {
        binding.headerBinding.progressBar.visibility = HIDDEN_VISIBILITY
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.recyclerView.adapter = adapter
        val layoutManager = LinearLayoutManager(
            requireContext(), RecyclerView.VERTICAL, false
        )
        binding.recyclerView.layoutManager = layoutManager

        station?.let { station ->
            binding.emptyStateBinding.label.text = station.marke

            binding.emptyStateBinding.value.text = station.strasse
            binding.emptyStateBinding.unit.text =
                NavigationHelper.joinAddress(station.plz, station.stadt)
        }

        // Scoped to the view lifecycle, so the listener is removed with the view and registered
        // again when a new one is created.
        parentFragmentManager.setFragmentResultListener(PRICE_RESULT, viewLifecycleOwner) { _: String, bundle: Bundle ->
            onPriceResult(bundle)
        }
        viewModel.getFuelTypeGroups().observe(viewLifecycleOwner) { updateLimits(it) }
        // Expects getPrices to emit a non-null list.
        viewModel.getPrices().observe(viewLifecycleOwner) { showPrices(it!!) }
    }

    private fun showPrices(price: List<FuelPrice>) {
        // An empty list leaves the spinner alone; the loadPrices observer hides it later.
        if (price.isNotEmpty()) {
            binding.headerBinding.progressBar.visibility = HIDDEN_VISIBILITY
        }

        // Limits are applied again on every price update, because prices may arrive after the
        // groups.
        updateLimits(viewModel.getFuelTypeGroups().value)

        val transformed = price.map { StationPricesAdapter.FuelPriceItem(it) }
        adapter.updateItems(transformed)
    }

    private fun onPriceResult(bundle: Bundle) {
        val price = bundle.getString("price")
        // API 33 and later use the typed getParcelable; older versions cast the untyped result and
        // get null on a type mismatch.
        val fuelType = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            @Suppress("DEPRECATION")
            bundle.getParcelable("fuel_type") as? FuelType
        } else {
            bundle.getParcelable("fuel_type", FuelType::class.java)
        }

        // If either value is missing, nothing is reported.
        if (price != null && fuelType != null) {
            // Each report returns a new LiveData with its own observer, so repeated reports are
            // handled separately.
            val reportPrice = viewModel.reportPrice(
                station!!, ReportPriceData(fuelType.id, price)
            )
            reportPrice.observe(viewLifecycleOwner) { result ->
                handleReportResult(fuelType, price, result)
            }
        }
    }

    private fun handleReportResult(
        fuelType: FuelType,
        price: String,
        result: PaymentResult
    ) {
        if (result.status.isSuccessful) {
            // The price is updated locally, so the list shows it without a reload. The alert id
            // uses the current time to stay unique.
            viewModel.updatePrice(fuelType.id, price)

            val id = "ReportPricesFragment${System.currentTimeMillis()}"
            val message = getString(StringResourceIds.reportSuccess)
            host.showAlert(id, null, message)
        } else {
            val error = result.status.errorInfo
            if (error != null) {
                // Code -6 is checked only when errorInfo is present and shows the duplicate-report
                // message. Every other failure goes to the backend handler, with the error message
                // when there is one and null otherwise.
                if (result.status.errorCode == -6) {
                    val id = "ReportPricesFragment${System.currentTimeMillis()}"
                    val message = getString(StringResourceIds.reportDuplicate)
                    host.showAlert(id, null, message)
                } else {
                    BackendErrorMessages.handleResponseError(host, result.status.errorCode, error.message)
                }
            } else {
                BackendErrorMessages.handleResponseError(host, result.status.errorCode, null)
            }
        }
    }

    /**
     * Writes min and max limits into the station's gueltigePreise entries, not into the adapter
     * items. The first group whose id matches a price's group wins. Null groups or a null station
     * change nothing.
     */
    private fun updateLimits(fuelTypeGroups: List<FuelTypeGroup>?) {
        DebugLog.debug("ReportPricesFragment", "updateLimits(groups: ${fuelTypeGroups?.size ?: "0"})")
        fuelTypeGroups?.let {
            station?.let { station ->
                station.gueltigePreise.forEach { price: Spritpreis ->
                    for (group: FuelTypeGroup in fuelTypeGroups) {
                        if (price.spritSorte.spritsortenGruppenId == group.id) {
                            price.setMaxPrice(group.maxPrice)
                            price.setMinPrice(group.minPrice)
                            break
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * GONE, so the hidden spinner takes no layout space.
         */
        private const val HIDDEN_VISIBILITY = View.GONE
        private const val KEY_BUNDLE_STATION = "key_bundle_station"
        private const val KEY_BUNDLE_PRICES = "key_bundle_prices"
        private const val PRICE_RESULT = "price_result"

        /**
         * Builds the arguments for the fragment
         */
        fun createArguments(station: Tankstelle, prices: List<FuelPrice>?) =
            Bundle()
                .apply {
                    putParcelable(KEY_BUNDLE_STATION, station)
                    // The prices key is written only for a non-null list, so onCreate's
                    // containsKey tells "not given" from "given". An empty list still writes the
                    // key, and setPrices then gets an empty list.
                    prices?.let {
                        putParcelableArray(
                            KEY_BUNDLE_PRICES,
                            it.toTypedArray(),
                        )
                    }
                }
    }
}
