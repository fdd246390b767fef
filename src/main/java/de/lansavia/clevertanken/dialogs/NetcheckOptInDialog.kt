/*
 * Shows the netcheck opt-in prompt and turns the user's answer into side effects. Accepting calls
 * NCmqHelper.start(true), tracks the accepted funnel step and stores participation as true.
 * Declining does the same with false and also records the phone-permission question as asked. Both
 * paths then invoke the optional listener before closing the dialog.
 */
package de.lansavia.clevertanken.dialogs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import app.log.DebugLog
import app.resid.StringIds
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager
import de.lansavia.clevertanken.composables.dialogs.NetcheckOptInDialogKt
import de.lansavia.clevertanken.tools.AppPreferences
import de.telretra.NCmqHelper

class NetcheckOptInDialog : ComposeDialog() {
    /**
     * Set through create or setListener. If it stays null, both answers still save the choice and
     * close the dialog.
     */
    private var listener: (() -> Unit)? = null
    private fun startDetection() {
        DebugLog.debug(TAG, "startDetecon()")
        NCmqHelper.start(true)
    }

    private fun stopDetection() {
        DebugLog.debug(TAG, "stopDetecon()")
        NCmqHelper.start(false)
    }

    private fun acceptOptIn() {
        startDetection()
        AnalyticsManager.trackFunnelStep(context, StringIds.optInAccepted, StringIds.optInCategory, StringIds.optInLabel)
        AppPreferences.setDeteconParticipation(context, true)
        listener?.invoke()
        dismiss()
    }

    private fun declineOptIn() {
        stopDetection()
        AnalyticsManager.trackFunnelStep(context, StringIds.optInDeclined, StringIds.optInCategory, StringIds.optInLabel)
        AppPreferences.setDeteconParticipation(context, false)
        // Only the decline path sets this flag; accepting leaves it as it was.
        AppPreferences.setDsgvoPhonePermissionAsked(context, true)
        listener?.invoke()
        dismiss()
    }

    fun setListener(listener: () -> Unit) {
        this.listener = listener
    }

    @Composable
    override fun Content() {
        NetcheckOptInDialogKt.NetcheckOptInDialog(Modifier, ::acceptOptIn, ::declineOptIn, currentComposer, 0, 0)
    }


    companion object NetcheckOptInDialogFactory {
        private val TAG: String = NetcheckOptInDialog::class.java.simpleName
        fun create(listener: () -> Unit): NetcheckOptInDialog {
            return NetcheckOptInDialog().also { it.setListener(listener) }
        }
    }
}
