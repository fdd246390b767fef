package sidemenu.filterentries

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.resid.StringIds
import de.lansavia.clevertanken.backend.tanken.model.Plug
import de.lansavia.clevertanken.composables.sidemenu.SideMenuPlugEntry
import de.lansavia.clevertanken.composables.sidemenu.filter.FilterItemRenderer
import formatting.FilterSummaryFormatter

/**
 * Renders the plug filter row: a title, a summary of the selected plugs and one entry per plug.
 * An omitted onSelect makes the toggles do nothing.
 */
@Composable
fun SideMenuFilterListEntryPlugComposable(
        renderer: FilterItemRenderer,
        plugs: List<Plug>,
        selectedPlugs: List<Int>,
        onSelect: ((Boolean, Int) -> Unit)? = null) {
    val context = LocalContext.current
    renderer.renderFilterItem(
        stringResource(StringIds.plugFilterTitle),
        FilterSummaryFormatter.plugSummary(context, plugs, selectedPlugs)
    ) {
        // Entries follow PlugOrderComparator. The summary above is built from plugs as passed.
        val sortedPlugs: Iterable<Plug> = plugs.sortedWith(PlugOrderComparator())
        for (plug in sortedPlugs) {
            // Selection is matched by plug.id. An id in selectedPlugs without a matching plug
            // selects nothing.
            val isSelected = selectedPlugs.contains(plug.id)
            // Each entry's toggle is rebuilt when the callback or that plug changes, and is
            // reused otherwise.
            val onToggle: (Boolean) -> Unit = remember(onSelect, plug) {
                { checked ->
                    // Sends the new checked state together with plug.id.
                    onSelect?.invoke(checked, plug.id)
                }
            }
            SideMenuPlugEntry(plug, isSelected, onToggle)
        }
    }
}
