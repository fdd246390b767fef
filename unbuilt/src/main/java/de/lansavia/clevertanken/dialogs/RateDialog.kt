/*
 * Asks the user to rate the app and uses a stored counter to decide when to ask. While the show
 * flag is set, showIfDue shows the dialog on every tenth call. "Rate now" and "never again" both
 * clear that flag, while "remind later" only closes the dialog.
 */
package de.lansavia.clevertanken.dialogs

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.fragment.app.FragmentActivity
import de.lansavia.clevertanken.composables.dialogs.RatingDialog
import de.lansavia.clevertanken.tools.AppPreferences

class RateDialog : BaseFragment() {

    private fun onNeverAgain() {
        AppPreferences.setShowRateDialog(activity, false)
        dismiss()
    }

    private fun onRemindLater() {
        dismiss()
    }

    private fun onRateNow() {
        openStore()
        AppPreferences.setShowRateDialog(activity, false)
        dismiss()
    }

    private fun openStore() {
        val appId = requireActivity().packageName
        try {
            // Tries the store app's market scheme first. If no activity handles it, falls back to
            // the web page for the same package id.
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appId")
                )
            )
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=$appId")
                )
            )
        }
    }

    @Composable
    override fun Content() {
        RatingDialog(
            onNeverAgain = ::onNeverAgain,
            onRemindLater = ::onRemindLater,
            onRateNow = ::onRateNow
        )
    }

    companion object RateDialogFactory {
        fun showIfDue(activity: FragmentActivity) {
            if (AppPreferences.isShowRateDialog(activity)) {
                // show dialog in 10 times
                if (AppPreferences.getRateCounter(activity) + 1 >= 10) {
                    try {
                        RateDialog()
                            .show(
                                activity.supportFragmentManager,
                                "rate_dialog"
                            )
                        // Reached only if show did not throw, so after a failed show the counter
                        // still meets the threshold on the next call.
                        AppPreferences.resetRateCounter(activity)
                    } catch (e: Exception) {
                        // no op
                    }
                }
                // Runs after any reset, so the call that showed the dialog is counted as well.
                AppPreferences.incrementRateCounter(activity)
            }
        }
    }
}
