package de.lansavia.clevertanken.dialogs

import androidx.compose.runtime.Composable
import de.lansavia.clevertanken.composables.dialogs.LocationPermissionDialog

class LocationPermissionDialogV2 : ComposeDialog() {

    @Composable
    override fun Content() {
        // Dismissing triggers the listener set in newInstance.
        LocationPermissionDialog(onCloseClick = { dismiss() })
    }

    companion object Factory {
        fun newInstance(callback: (() -> Unit)?): LocationPermissionDialogV2 {
            val dialog = LocationPermissionDialogV2()
            // A null callback means dismissal notifies nobody.
            dialog.setDismissListener(callback)
            return dialog
        }
    }
}
