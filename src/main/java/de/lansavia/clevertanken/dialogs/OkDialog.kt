/*
 * Shows a title and message with one OK button that only closes the dialog. The text travels in
 * the fragment arguments bundle, so it survives fragment recreation. newInstance fills the bundle,
 * and show builds and displays the dialog in one call.
 */
package de.lansavia.clevertanken.dialogs

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.fragment.app.FragmentManager
import de.lansavia.clevertanken.composables.dialogs.StandardOKDialogComposable

class OkDialog : ComposeDialog() {

    private fun onOkClicked() {
        dismiss()
    }

    @Composable
    override fun Content() {
        // requireArguments throws if the dialog was built without arguments. A missing key yields
        // an empty string instead.
        val title = requireArguments().getString(ARG_TITLE) ?: ""
        val message = requireArguments().getString(ARG_MESSAGE) ?: ""
        StandardOKDialogComposable(title, message, okCallback = ::onOkClicked)
    }

    companion object OkDialogFactory {
        private const val ARG_TITLE = "extra.title"
        private const val ARG_MESSAGE = "extra.message"
        fun newInstance(title: String, message: String): OkDialog {
            return with(OkDialog()) {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_MESSAGE, message)
                }
                this
            }
        }

        fun show(tag: String?, fm: FragmentManager, title: String, message: String) {
            newInstance(title, message).show(fm, tag)
        }
    }
}
