package fuelentries

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import de.lansavia.clevertanken.StringResourceIds
import de.lansavia.clevertanken.backend.tanken.model.enums.Spritsorte
import de.lansavia.clevertanken.composables.sidemenu.SideMenuEntryListItem
import de.lansavia.clevertanken.composables.sidemenu.filter.FilterItemRenderer
import de.lansavia.clevertanken.tools.localize

/** Fuel type section: one item per fuel type in display order; picking one reports it. */
@Composable
fun fuelEntry(item: FilterItemRenderer, fuelType: Spritsorte, onSelect: ((Spritsorte) -> Unit)? = null) {
    item.renderFilterItem(stringResource(StringResourceIds.fuelTypeTitle), fuelType.localize()) {
        for (entry in Spritsorte.values().sortedBy { it.order }) {
            SideMenuEntryListItem(label = entry.localize() ?: entry.toString(), isSet = entry == fuelType) {
                onSelect?.invoke(entry)
            }
        }
    }
}
