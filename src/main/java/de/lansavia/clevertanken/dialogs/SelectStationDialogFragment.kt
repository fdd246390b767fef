/*
 * Generic list dialog that shows parcelable items from its arguments as menu entries and reports
 * the tapped one. Content keeps only entries that are instances of getItemClass, sorts them by
 * display name, and maps each to a MenuItem. A click on an entry calls the listener and then
 * dismisses the dialog.
 */
package de.lansavia.clevertanken.dialogs

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.lansavia.clevertanken.backend.tanken.model.marker.HasId
import de.lansavia.clevertanken.backend.tanken.model.marker.HasName
import de.lansavia.clevertanken.composables.dialogs.ListDialogComposable
import de.lansavia.clevertanken.composables.dialogs.MenuItem

abstract class SelectStationDialogFragment<T> : ComposeDialog() where T : HasId, T : HasName {

    /**
     * May stay null; a tap then only dismisses the dialog.
     */
    private var listener: ((HasId) -> Unit)? = null
    private fun onStationSelected(station: HasId) {
        listener?.invoke(station)
    }

    @Composable
    override fun Content() {
        ListDialogComposable(buildList<MenuItem> {
            // A missing array yields null, and the safe calls turn that into an empty list rather
            // than a crash.
            requireArguments().getParcelableArray(ARG_STATIONS)?.toList()?.filter {
                getItemClass().isInstance(it)
            }?.sortedBy {
                (it as HasName).getDisplayName(requireContext())
            }?.forEach {
                it as HasId
                add(
                    MenuItem(
                        id = it.id,
                        title = (it as HasName).getDisplayName(requireContext()),
                        onClick = { onStationSelected(it); dismiss() },
                        selected = false
                    )
                )
            }
        }, Modifier)
    }

    protected abstract fun getItemClass(): Class<*>

    fun setListener(listener: (HasId) -> Unit) {
        this.listener = listener
    }

    companion object {
        private const val ARG_STATIONS = "extra.stations"
    }
}
