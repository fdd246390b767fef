/*
 * Renders the location filter section of the side menu. It shows a header with a summary line, two
 * selectable entries (current location or a fixed place) and a text field for the place. Which
 * entry is marked comes from searchMethod on each recomposition. The composable keeps no state of
 * its own and reports choices only through the optional callbacks; a callback left null is simply
 * skipped.
 */
package de.lansavia.clevertanken.composables.sidemenu.filter

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.lansavia.clevertanken.StringResourceIds
import de.lansavia.clevertanken.backend.tanken.model.enums.SuchMethode
import de.lansavia.clevertanken.composables.base.EditTextField
import de.lansavia.clevertanken.composables.sidemenu.SideMenuEntryListItem
import de.lansavia.clevertanken.tools.localize

@Composable
public fun FilterItemRenderer.SideMenuFilterListEntryLocationComposable(
  searchMethod: SuchMethode,
  text: String?,
  onSearchMethodSelected: ((SuchMethode) -> Unit)? = null,
  onSearchTextChanged: ((String) -> Unit)? = null,
  onCurrentLocationRequested: (() -> Unit)? = null,
) {
  val header: String = stringResource(StringResourceIds.locationFilterTitle)
  // A fixed location shows the entered text, any other search method its display text
  val locationItemText: String? = if (searchMethod == SuchMethode.FESTGELEGTER_ORT) {
    // For a fixed place, a null text gives a null summary line.
    text
  } else {
    searchMethod.localize()
  }
  Filter(header, locationItemText) {
    val useCurrentLocationItemText: String =
        stringResource(StringResourceIds.useCurrentLocation)
    val useCurrentLocationSelected: Boolean = searchMethod == SuchMethode.AKTUELLER_STANDORT
    SideMenuEntryListItem(useCurrentLocationItemText, useCurrentLocationSelected) {
      // The method change is reported before the location request, so both callbacks fire in this
      // order on one tap.
      onSearchMethodSelected?.invoke(SuchMethode.AKTUELLER_STANDORT)
      onCurrentLocationRequested?.invoke()
    }
    val specificLocationItemText: String =
        stringResource(StringResourceIds.useSpecificLocation)
    val specificLocationSelected: Boolean = searchMethod == SuchMethode.FESTGELEGTER_ORT
    SideMenuEntryListItem(specificLocationItemText, specificLocationSelected) {
      onSearchMethodSelected?.invoke(SuchMethode.FESTGELEGTER_ORT)
    }
    Spacer(Modifier.height(6.dp))
    // The field shows the entered text even while current location is selected; a null text shows
    // an empty field.
    val specificLocationPreviewValue: String = text ?: ""
    val specificLocationPreviewTitle: String =
        stringResource(StringResourceIds.locationInputTitle)
    // Typing does not switch the search method; the input only goes to onSearchTextChanged.
    EditTextField(specificLocationPreviewValue, label = specificLocationPreviewTitle) { input: String ->
      onSearchTextChanged?.invoke(input)
    }
  }
}
