package de.lansavia.clevertanken.base.tools

import display.AlertDisplay
import android.content.DialogInterface
import android.content.DialogInterface.OnClickListener
import android.content.DialogInterface.OnDismissListener
import android.os.Handler
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.log.DebugLog
import app.resid.StringIds
import de.lansavia.clevertanken.base.activities.BaseIAlertProviderActivity
import de.lansavia.clevertanken.base.stylable.StyleableActivity
import theme.AlertDialogs

class MessagePresenter(private val activity: StyleableActivity) : AlertDisplay {
    // Schlüssel bereits angezeigter Meldungen, damit dieselbe Meldung nicht mehrfach erscheint
    private val shownKeys = HashSet<String>()

    /**
     * zeigt eine Dialog Box an.
     */
    override fun showAlert(key: String?, title: String?, message: String) {
        // A finishing activity gets no alert, and no key is recorded for it.
        if (activity.isFinishing) {
            return
        }
        // The "n:" prefix keeps alert keys apart from the "t:" toast keys. Without a key, title
        // and text form the key: title "A", message "B" gives "n:A|B", and a null title becomes
        // "null".
        val key = "n:" + (key ?: "$title|$message")
        // The same alert stays blocked until the previous one is closed.
        if (shownKeys.contains(key)) {
            DebugLog.warn(BaseIAlertProviderActivity.simpleClassName, "alert dialog not shown - already shown")
            return
        }
        // The key is recorded before showing. The dismiss listener and the button both remove it,
        // and removing a missing key does nothing.
        shownKeys.add(key)
        val alertBuilder = AlertDialog.Builder(activity)
        alertBuilder.setTitle(title)
        alertBuilder.setMessage(message)
        alertBuilder.setCancelable(true)
        // Releasing the key on dismiss lets the same alert be shown again after it is closed by
        // any means.
        alertBuilder.setOnDismissListener(OnDismissListener() { dialog: DialogInterface? -> shownKeys.remove(key) })
        alertBuilder.setPositiveButton(StringIds.alertButton, OnClickListener { dialog: DialogInterface, w: Int ->
            shownKeys.remove(key)
            dialog.dismiss()
        })

        // Styling is applied to the built dialog before it is shown.
        val dlg = AlertDialogs.create(activity, alertBuilder.create())
        dlg.show()
    }

    /**
     * erstellt einen Dialog, der beim Schließen die Activity beendet.
     * @param titleId   Titel des Dialogs
     * @param messageId Text des Dialogs
     * @param close     optionale Ressourcen-ID, die an den Builder übergeben wird
     */
    fun createDialogBuilderFromResources(
        titleId: Int, messageId: Int,
        close: Int?
    ): AlertDialog.Builder {
        return createDialogBuilder(activity.getString(titleId), activity.getString(messageId), close)
    }

    /**
     * zeigt einen Dialog an, der beim Schließen die Activity beendet. Der Builder
     * kann vor der Anzeige angepasst werden.
     * @param titleId   Titel des Dialogs
     * @param messageId Text des Dialogs
     * @param close     optionale Ressourcen-ID, die an den Builder übergeben wird
     * @param config    passt den Builder vor der Anzeige an
     */

    fun showDialogFromResources(
        titleId: Int,
        messageId: Int,
        close: Int?,
        config: DialogConfigurator?
    ): AlertDialog {
        val alertBuilder = createDialogBuilderFromResources(titleId, messageId, close)
        config?.configure(alertBuilder)
        return activity.showDialogWithStyle(alertBuilder)
    }

    /**
     * erstellt einen Dialog, der beim Schließen die Activity beendet.
     *
     * @param title   Titel des Dialogs
     * @param message Text des Dialogs
     * @param close   optionale Ressourcen-ID, die an den Builder übergeben wird
     * @return [androidx.appcompat.app.AlertDialog.Builder]
     */
    fun createDialogBuilder(
        title: String?, message: String?, close: Int?
    ): AlertDialog.Builder {
        val alertBuilder = AlertDialog.Builder(
            activity
        )
        alertBuilder.setTitle(title)
        alertBuilder.setMessage(message)
        alertBuilder.setCancelable(true)
        // However the dialog is closed, the activity finishes.
        alertBuilder.setOnDismissListener(OnDismissListener() { dialog: DialogInterface? -> activity.finish() })
        // close is passed to the builder only when it is non-null.
        if (close != null) {
            alertBuilder.setIcon(close)
        }
        return alertBuilder
    }

    /**
     * zeigt einen Dialog an, der beim Schließen die Activity beendet. Der Builder
     * kann vor der Anzeige angepasst werden.
     * @param title   Titel des Dialogs
     * @param message Text des Dialogs
     * @param close   optionale Ressourcen-ID, die an den Builder übergeben wird
     * @param config  passt den Builder vor der Anzeige an
     */
    fun showDialog(
        title: String?,
        message: String?,
        close: Int?,
        config: DialogConfigurator?
    ): AlertDialog {
        val alertBuilder = createDialogBuilder(title, message, close)
        // config runs after the defaults are set, so it can change the prepared builder before
        // display.
        config?.configure(alertBuilder)
        return activity.showDialogWithStyle(alertBuilder)
    }

    /**
     * gibt ein "Toast" (kurz angezeigte Information) aus
     */
    override fun showToast(key: String?, message: String) {
        if (activity.isFinishing) {
            return
        }
        // Without a key, the message text is the key, so identical texts count as duplicates.
        val key = "t:" + (key ?: message)
        if (shownKeys.contains(key)) {
            DebugLog.warn(BaseIAlertProviderActivity.simpleClassName, "toast not shown - already shown")
            return
        }
        shownKeys.add(key)

        // Posting to the main looper shows the toast on the main thread, whichever thread calls
        // this.
        Handler(activity.mainLooper).post(Runnable {
            val toast: Toast =
                Toast.makeText(activity.applicationContext, message, Toast.LENGTH_SHORT)
            toast.show()
        })
        // The key is released only after ALERT_EXPIRATION (60000 ms), so the same toast stays
        // blocked for one minute, longer than it is visible.
        Handler(activity.mainLooper).postDelayed(Runnable {
            shownKeys.remove(key)
        }, Companion.ALERT_EXPIRATION)
    }

    /**
     * gibt ein "Toast" (kurz angezeigte Information) mit einem Text aus den Ressourcen aus
     */
    override fun showToastFromResource(key: String?, messageId: Int) {
        // A null key means no duplicate check. The key is stored without the "t:" prefix, so it
        // does not block showToast with the same key.
        if (key != null) {
            if (shownKeys.contains(key)) {
                DebugLog.warn(BaseIAlertProviderActivity.simpleClassName, "toast not shown - already shown")
                return
            }
            shownKeys.add(key)
        }
        Handler(activity.mainLooper).post(Runnable {
            val toast: Toast = Toast.makeText(
                activity.applicationContext,
                activity.getString(messageId),
                Toast.LENGTH_SHORT
            )
            toast.show()
        })
        Handler(activity.mainLooper).postDelayed(Runnable {
            key?.let { shownKeys.remove(it) }
        }, Companion.ALERT_EXPIRATION)
    }

    /**
     * Returns the live set, so it reflects later additions and removals.
     */
    val shownAlerts: MutableSet<String>
        get() = shownKeys

    /**
     * Lets callers adjust the builder after the defaults and before display.
     */
    interface DialogConfigurator {
        fun configure(builder: AlertDialog.Builder)
    }

    /**
     * zeigt eine Dialog Box mit Texten aus den Ressourcen an
     */
    override fun showAlertFromResources(key: String?, title: Int, message: Int) {
        val sTitle = activity.getString(title)
        val sMessage = activity.getString(message)

        // Keyless alerts are deduplicated by the resolved texts.
        showAlert(key, sTitle, sMessage)
    }

    companion object {
        /**
         * One minute in milliseconds, used only to release toast keys.
         */
        private const val ALERT_EXPIRATION = 60000L
    }
}
