/*
 * Lets the user report a wrong status, price or station detail for one station and sends the
 * report through StationDetailViewModel. onCreate selects the station from the arguments, and
 * onViewCreated wires the spinner and send button, prefills a passed-in price and starts observing
 * the station detail. Each spinner choice fills the input with the station's current value for
 * that field and switches the keyboard between decimal and text. On send, the value is checked and
 * commas become dots; a successful submission closes the activity, and a failed one shows a toast.
 */
package de.lansavia.clevertanken.fragments

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import app.ui.binding.FormBinding
import de.lansavia.clevertanken.StringResourceIds
import de.lansavia.clevertanken.backend.BackendErrorMessages
import de.lansavia.clevertanken.backend.tanken.model.FuelPrice
import de.lansavia.clevertanken.backend.tanken.model.StationDetail
import de.lansavia.clevertanken.backend.tanken.model.enums.BeschwerdeTyp
import de.lansavia.clevertanken.base.tools.BackType
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager
import de.lansavia.clevertanken.viewmodel.StationDetailViewModel
import charging.ChargingCallbacks.PaymentResult
import app.resid.StringIds

class MTSKComplaintFragment : ViewBindingFragment<FormBinding>() {

    companion object {
        /**
         * Stores both ids as ints under the keys that onCreate reads back.
         */
        fun createArguments(stationId: Int, fuelTypeId: Int): Bundle {
            val bundle = Bundle()
            bundle.putInt("stationId", stationId)
            bundle.putInt("fuelTypeId", fuelTypeId)
            return bundle
        }
    }

    private val viewModelDelegate: StationDetailViewModel by viewModels()

    // Skips prefilling the input on the first spinner selection when a price was passed in
    private var suppressSelection = true

    /**
     * Spinner positions 0 to 10 map to complaint types in this order; any other position, such as
     * AdapterView.INVALID_POSITION when nothing is selected, yields null.
     */
    private val complaintType: BeschwerdeTyp?
        get() {
            return when (requireBinding.spinner.selectedItemPosition) {
                0 -> BeschwerdeTyp.wrongStatusOpen
                1 -> BeschwerdeTyp.wrongStatusClosed
                2 -> BeschwerdeTyp.wrongPriceE5
                3 -> BeschwerdeTyp.wrongPriceE10
                4 -> BeschwerdeTyp.wrongPriceDiesel
                5 -> BeschwerdeTyp.wrongPetrolStationName
                6 -> BeschwerdeTyp.wrongPetrolStationBrand
                7 -> BeschwerdeTyp.wrongPetrolStationStreet
                8 -> BeschwerdeTyp.wrongPetrolStationHouseNumber
                9 -> BeschwerdeTyp.wrongPetrolStationPostcode
                10 -> BeschwerdeTyp.wrongPetrolStationPlace
                else -> null
            }
        }

    override fun getTitleResId(): Int? {
        return 0
    }

    override fun getBackType(): BackType {
        return BackType.BACK
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FormBinding {
        return FormBinding.inflate(inflater, container, false)
    }

    override fun bindView(rootView: View): FormBinding {
        return FormBinding.bind(rootView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! makes a missing argument bundle throw; the optional FuelPrice is what
        // onViewCreated later reads back as selectedPrice to prefill the form.
        viewModelDelegate.selectStation(
            arguments!!.getInt("stationId"),
            arguments!!.getInt("fuelTypeId"),
            arguments?.getSerializable("") as FuelPrice?
        )
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this screen is tracked again.
        AnalyticsManager.trackActivity(requireActivity(), StringIds.screen_complaint)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A tap anywhere on the form background only closes the soft keyboard.
        requireBinding.root.setOnClickListener(this::onRootClicked)
        setupFuelSpinner()
        setupSendButton()
        // A passed-in price is written to the input and the spinner moves to the matching price
        // entry: fuel type id 7 goes to position 2, 5 to 3 and 3 to 4. Any other id leaves the
        // spinner where it is. suppressSelection stays true so the listener's next call does not
        // overwrite this text.
        if (viewModelDelegate.selectedPrice != null) {
            requireBinding.editText.setText(viewModelDelegate.selectedPrice?.price)
            when (viewModelDelegate.selectedPrice?.fuelType?.id) {
                7 -> requireBinding!!.spinner.setSelection(2)
                5 -> requireBinding!!.spinner.setSelection(3)
                3 -> requireBinding!!.spinner.setSelection(4)
                else -> {}
            }
        } else {
            // Without a passed-in price, the first spinner callback may fill the input.
            suppressSelection = false
        }
        observeStationDetail()
    }

    private val stationDetail: StationDetail?
        get() {
            // Null until the detail LiveData holds a result whose data is set.
            return (viewModelDelegate.detail.value as PaymentResult?)?.data as StationDetail?
        }

    /**
     * Returns the price of the first entry with this fuel type id, or "" if the detail is not
     * loaded or has no such entry.
     */
    private fun findPriceText(fuelTypeID: Int): String {
        return stationDetail?.prices?.firstOrNull {
            it.fuelType.id == fuelTypeID
        }?.price ?: ""
    }

    private fun hideKeyboard() {
        val inputMethodManager =
            requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(
            requireBinding.editText.windowToken,
            0
        )
    }

    /**
     * Accepts a positive number with a comma or dot separator and at most three decimals. For
     * example, "1,799" becomes "1.799", whose 3 decimals pass, and 1.799 > 0 returns true.
     * "1.7999" fails the decimal check, "0" fails the > 0 check, and "abc" fails parsing.
     */
    private fun isValidPrice(price: String?): Boolean {
        if (price.isNullOrBlank()) {
            return false
        }
        val replaced = price.replace(",", ".")
        val split = replaced.split(".")
        if (split.size > 1 && split[1].length > 3) {
            return false
        }
        val floatValue = replaced.toFloatOrNull()
        return floatValue != null && floatValue > 0f
    }

    private fun observeStationDetail() {
        // The indicator is shown only while no result is cached; observe then delivers either the
        // cached value or the later one.
        if (viewModelDelegate.detail.value == null) {
            loadingIndicator.showLoadingIndicator("BeschwerdeFragment")
        }
        val result = viewModelDelegate.detail as LiveData<PaymentResult>
        // Because the observer is bound to viewLifecycleOwner, callbacks stop once the view is
        // destroyed.
        result.observe(viewLifecycleOwner, { onStationLoaded(it) })
    }

    private fun onStationLoaded(responseResult: PaymentResult?) {
        // Dismisses on every delivery, including success and null.
        loadingIndicator.dismissLoadingIndicator("BeschwerdeFragment")

        // Only a non-null failed result reaches the shared backend error handler.
        if (responseResult == null || responseResult.status.isSuccessful) {
            return
        }
        BackendErrorMessages.handleResponseError(
            getAlertDisplay(),
            responseResult.status.errorCode,
            responseResult.status.errorInfo.message
        )
    }

    private fun onRootClicked(v: View) {
        hideKeyboard()
    }

    private fun submitComplaint(type: BeschwerdeTyp, value: String) {
        // Each send starts a new submission and attaches a new observer to its result.
        val result = viewModelDelegate.submitComplaint(viewModelDelegate.stationId_, type, value) as LiveData<PaymentResult>
        result.observe(viewLifecycleOwner, { onComplaintSubmitted(it) })
    }

    private fun onComplaintSubmitted(responseResult: PaymentResult) {
        if (responseResult.status.isSuccessful) {
            getAlertDisplay().showToast(
                "BeschwerdeFragment",
                getString(StringResourceIds.complaint_sent)
            )
            // On success, the hosting activity is closed.
            requireActivity().finish()
        } else {
            getAlertDisplay().showToast(
                "BeschwerdeFragment",
                getString(StringResourceIds.complaint_failed)
            )
        }
    }

    private fun setupSendButton() {
        requireBinding.button.setOnClickListener(this::onSendClicked)
    }

    private fun onSendClicked(v: View) {
        val value: String = requireBinding.editText.text.toString()
        // With no complaint type selected, sending does nothing.
        val type = this.complaintType ?: return
        // Price and station-data types need a non-blank value, while the two status types can be
        // sent empty.
        if (value.isBlank() && (type.name.startsWith(
                "wrongPrice",
                ignoreCase = true
            ) || type.name.contains("wrongPetrolStation"))
        ) {
            getAlertDisplay().showAlert(
                null,
                getString(StringIds.dialog_title),
                getString(StringResourceIds.complaint_value_missing)
            )
            return
        }
        // Only price types have their format checked.
        if (type.name.startsWith("wrongPrice", ignoreCase = true) && !isValidPrice(value)) {
            getAlertDisplay().showAlert(
                null,
                getString(StringIds.dialog_title),
                getString(StringResourceIds.complaint_invalid_price)
            )
            return
        }
        // Commas become dots before sending, so "1,799" is sent as "1.799".
        submitComplaint(type, if (value.contains(",")) value.replace(",", ".") else value)
    }

    private fun setupFuelSpinner() {
        requireBinding.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                val detail: StationDetail? = stationDetail
                // The input is filled only once the detail has loaded and no passed-in price is
                // being kept. Positions 2 to 4 take the price for fuel type ids 7, 5 and 3,
                // positions 5 to 10 take station fields, and positions 0, 1 and any others clear
                // the input.
                if (detail != null && !suppressSelection) {
                    val value: String? = when (position) {
                        2 -> {
                            findPriceText(7)
                        }
                        3 -> {
                            findPriceText(5)
                        }
                        4 -> {
                            findPriceText(3)
                        }
                        5 -> {
                            detail.name
                        }
                        6 -> {
                            detail.brand?.name ?: ""
                        }
                        7 -> {
                            detail.street
                        }
                        8 -> {
                            detail.houseNumber
                        }
                        9 -> {
                            detail.zip
                        }
                        10 -> {
                            detail.city
                        }
                        else -> {
                            ""
                        }
                    }
                    requireBinding.editText.setText(value)
                }
                // Cleared after the first callback, so every later selection fills the input.
                suppressSelection = false
                // The three price positions get a decimal number keyboard; all other positions get
                // plain text.
                val inputType = when (position) {
                    in listOf(2, 3, 4) -> {
                        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                    }
                    else -> {
                        InputType.TYPE_CLASS_TEXT
                    }
                }
                requireBinding.editText.inputType = inputType
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }
    }

}
