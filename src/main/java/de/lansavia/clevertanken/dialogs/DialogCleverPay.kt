/*
 * Promotes a payment feature in one of two modes, DEFAULT or STATION_DETAIL, fixed by the factory
 * method that built the dialog. onCreateView reads mode, station and fuel type from the arguments,
 * and Content maps the mode to a dialog type and wires its buttons. onStart sets a process-wide
 * shown flag for the mode, which canShow combines with stored preferences and a start counter. The
 * OK button records the mode as enabled, while the body click starts registration, fueling or
 * login flows depending on mode and login state.
 */
package de.lansavia.clevertanken.dialogs

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import de.lansavia.clevertanken.CleverTankenActivity
import de.lansavia.clevertanken.base.auth.AuthProvider
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle
import de.lansavia.clevertanken.base.AppSettings
import de.lansavia.clevertanken.cleverpay.activities.fueling.CleverPayCheckRegisterActivity
import de.lansavia.clevertanken.cleverpay.activities.fueling.CleverPayRegisterActivity
import de.lansavia.clevertanken.cleverpay.activities.fueling.PrepareFuelingActivity
import de.lansavia.clevertanken.cleverpay.tools.CleverPayPreferences
import de.lansavia.clevertanken.composables.dialogs.CleverPayDialogComposable
import de.lansavia.clevertanken.composables.dialogs.CleverPayDialogType
import login.NotLoggedInDialog

class DialogCleverPay : ComposeDialog() {

    enum class DialogMode {
        DEFAULT,
        STATION_DETAIL
    }

    /**
     * A null read from the arguments leaves this null; Content then shows the default type and
     * every mode-specific branch does nothing.
     */
    private var mode: DialogMode? = DialogMode.DEFAULT
    private var station: Tankstelle? = null
    /**
     * 0 when the argument is missing; passed unchanged to the fueling intent in station mode.
     */
    private var fuelType: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Read before super builds the compose view, so these fields are set before any
        // composition runs.
        if (arguments != null) {
            if (arguments!!.containsKey(DIALOG_PAY_MODE)) {
                mode = arguments!!.getSerializable(DIALOG_PAY_MODE) as DialogMode?
            }
            if (arguments!!.containsKey(DIALOG_PAY_GAS_STATION)) {
                // Only newStationInstance supplies a station; DEFAULT dialogs keep null here.
                station = arguments!!.getParcelable(DIALOG_PAY_GAS_STATION)
            }
            fuelType = arguments!!.getInt(DIALOG_PAY_FUEL_TYPE, 0)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    private fun runDefaultActionAndDismiss() {
        handleDefaultMode()
        dismiss()
    }

    private fun runStationActionAndDismiss() {
        handleRegistration()
        dismiss()
    }

    private fun dismissOnly() {
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // set shown property for both versions
        if (mode == DialogMode.DEFAULT) {
            // The flags live in the companion, so they outlast this instance and make canShow
            // refuse that mode for the rest of the process.
            defaultModeShown = true
        } else if (mode == DialogMode.STATION_DETAIL) {
            stationDetailShown = true
        }
    }

    @Composable
    override fun Content() {
        val type =
            if (mode == DialogMode.STATION_DETAIL) CleverPayDialogType.STATION else CleverPayDialogType.DEFAULT
        CleverPayDialogComposable(
            type = type,
            onOkClick = { runDefaultActionAndDismiss() },
            onBodyClick = { runStationActionAndDismiss() },
            onCloseClick = { dismissOnly() },
        )
    }

    private fun handleDefaultMode() {
        if (mode == DialogMode.DEFAULT) {
            // Once CleverPayPreferences reports this as set, canShow returns false for the mode.
            CleverPayPreferences.setCleverPayEnabled(context, true)
        } else if (mode == DialogMode.STATION_DETAIL) {
            CleverPayPreferences.setCleverPayStationDetail(context, true)
        }
    }

    private fun handleRegistration() {
        if (mode == DialogMode.STATION_DETAIL) {
            // station!! relies on STATION_DETAIL dialogs coming from newStationInstance, which
            // always stores a station.
            if (AuthProvider.getInstance(activity).isLoggedIn) {
                // The fueling intent is handed to CleverPayCheckRegisterActivity.createIntent
                // rather than started directly.
                startActivity(
                    CleverPayCheckRegisterActivity.createIntent(
                        activity, PrepareFuelingActivity.createIntent(
                            activity, station!!, fuelType
                        )
                    )
                )
            } else {
                NotLoggedInDialog.newInstance().show(parentFragmentManager, "dialog.not.logged.in")
            }
        } else if (mode == DialogMode.DEFAULT) {
            // A logged-in user who is not a Logpay customer goes to registration; anyone logged
            // out or already a customer gets openCleverPay on a CleverTankenActivity host,
            // otherwise the not-logged-in dialog.
            if (AuthProvider.getInstance(activity).isLoggedIn
                && !AuthProvider.getInstance(activity).user.isLogpayCustomer
            ) {
                // createIntent may return null, and then nothing is started.
                CleverPayRegisterActivity.createIntent(activity, true)?.let { startActivity(it) }
            } else {
                if (activity is CleverTankenActivity) {
                    (activity as CleverTankenActivity).openCleverPay()
                } else {
                    NotLoggedInDialog.newInstance().show(parentFragmentManager, "dialog.not.logged.in")
                }
                // Set on this fallback path whichever of the two branches above ran.
                CleverPayPreferences.setPaydirektIssuesDialog(activity, true)
            }
        }
    }

    companion object Factory {
        private const val DIALOG_PAY_MODE: String = "dialog.clever.pay.mode"
        private const val DIALOG_PAY_GAS_STATION: String = "dialog.clever.pay.gas.station"
        private const val DIALOG_PAY_FUEL_TYPE: String = "dialog.clever.pay.fuel.type"

        /**
         * Not persisted here, so a new process starts with both flags false.
         */
        private var defaultModeShown = false
        @JvmStatic
        fun isDefaultModeShown() = defaultModeShown
        private var stationDetailShown = false
        @JvmStatic
        fun isStationDetailShown() = stationDetailShown

        @JvmStatic
        fun newDefaultInstance(fuelType: Int): DialogCleverPay {
            val dialog = DialogCleverPay()
            val args: Bundle = Bundle()
            args.putSerializable(DIALOG_PAY_MODE, DialogMode.DEFAULT)
            args.putInt(DIALOG_PAY_FUEL_TYPE, fuelType)
            dialog.arguments = args
            return dialog
        }

        fun newStationInstance(station: Tankstelle, fuelType: Int): DialogCleverPay {
            val dialog = DialogCleverPay()
            val args: Bundle = Bundle()
            args.putSerializable(DIALOG_PAY_MODE, DialogMode.STATION_DETAIL)
            args.putParcelable(DIALOG_PAY_GAS_STATION, station)
            args.putInt(DIALOG_PAY_FUEL_TYPE, fuelType)
            dialog.arguments = args
            return dialog
        }

        /**
         * True only when the mode is not enabled, the drive is not electric, and the mode has not
         * been shown in this process. Then startCount must be 1 or a multiple of 5: 1, 5 and
         * 10 pass, 7 does not.
         */
        @JvmStatic
        fun canShow(context: Context, dialogMode: DialogMode): Boolean {
            // Returns false outright until AppSettings has been initialized.
            if (AppSettings.isInitialized()) {
                val settings = AppSettings.getInstance(context)
                var modeEnabled = CleverPayPreferences.isCleverPayEnabled(context)
                var modeShown = isDefaultModeShown()
                // STATION_DETAIL swaps in its own preference and shown flag; any other mode uses
                // the DEFAULT pair.
                if (dialogMode == DialogMode.STATION_DETAIL) {
                    modeEnabled = CleverPayPreferences.isCleverPayStationDetail(context)
                    modeShown = isStationDetailShown()
                }
                if (!modeEnabled && !settings.isElectric() && !modeShown) {
                    val startCount = settings.getCleverPayStarts()
                    val isFirstStart = startCount == 1
                    // A startCount of 0 also passes, since 0 % 5 is 0.
                    val isEveryFifthStart = startCount % 5 == 0
                    return isFirstStart || isEveryFifthStart
                }
            }
            return false
        }
    }
}
