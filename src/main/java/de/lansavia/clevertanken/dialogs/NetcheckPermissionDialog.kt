/*
 * Shows the netcheck permission notice with a single confirm action, which runs the listener and
 * then closes the dialog.
 */
package de.lansavia.clevertanken.dialogs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import de.lansavia.clevertanken.composables.dialogs.NetcheckPermissionDialogKt

class NetcheckPermissionDialog : ComposeDialog() {
    private var listener: (() -> Unit)? = null
    private fun onConfirm() {
        listener?.invoke()
        dismiss()
    }

    @Composable
    override fun Content() {
        NetcheckPermissionDialogKt.NetcheckPermissionDialog(Modifier, ::onConfirm, currentComposer, 0, 0)
    }

    companion object NetcheckPermissionDialogFactory {
        /**
         * Stores the confirm callback directly and passes dismissListener to the inherited
         * setDismissListener; onConfirm itself runs only listener.
         */
        fun create(listener: () -> Unit, dismissListener: () -> Unit): NetcheckPermissionDialog {
            return NetcheckPermissionDialog().also {
                it.listener = listener
                it.setDismissListener(dismissListener)
            }
        }
    }
}
