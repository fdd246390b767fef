package de.lansavia.clevertanken.dialogs

import androidx.compose.runtime.Composable
import de.lansavia.clevertanken.composables.dialogs.NetcheckPermissionDialogComposable

class NetcheckPermissionDialog : BaseFragment() {
    private var listener: (() -> Unit)? = null
    /**
     * The listener fires only on confirm. The dismiss listener is handed to BaseFragment in create
     * instead.
     */
    private fun onConfirm() {
        listener?.invoke()
        dismiss()
    }

    @Composable
    override fun Content() {
        NetcheckPermissionDialogComposable(onConfirm = ::onConfirm)
    }

    companion object NetcheckPermissionDialogFactory {
        fun create(listener: () -> Unit, dismissListener: () -> Unit): NetcheckPermissionDialog {
            return NetcheckPermissionDialog().also {
                it.listener = listener
                it.setDismissListener(dismissListener)
            }
        }
    }
}
