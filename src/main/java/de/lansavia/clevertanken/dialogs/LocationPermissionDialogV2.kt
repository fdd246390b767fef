/*
 * Hosts the location-permission composable in a ComposeDialog and gives it a lambda that dismisses
 * the dialog. newInstance registers the callback as dismiss listener, so it runs on every
 * dismissal, including that one.
 */
package de.lansavia.clevertanken.dialogs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import de.lansavia.clevertanken.composables.dialogs.LocationPermissionDialogV2Kt

class LocationPermissionDialogV2 : ComposeDialog() {

    @Composable
    override fun Content() {
        LocationPermissionDialogV2Kt.LocationPermissionDialog(Modifier, { dismiss() }, currentComposer, 0, 0)
    }

    companion object Factory {
        fun newInstance(callback: (() -> Unit)?): LocationPermissionDialogV2 {
            val dialog = LocationPermissionDialogV2()
            dialog.setDismissListener(callback)
            return dialog
        }
    }
}
