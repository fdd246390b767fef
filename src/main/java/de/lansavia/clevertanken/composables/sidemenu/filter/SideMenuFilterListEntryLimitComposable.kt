/*
 * Renders the result-limit entry: the summary shows the localized FilterResultLimit whose value
 * equals currentLimitValue, and the expanded list offers every limit as an item that reports its
 * value through limitValueCallback.
 */
package de.lansavia.clevertanken.composables.sidemenu.filter

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import de.lansavia.clevertanken.StringResourceIds
import de.lansavia.clevertanken.backend.tanken.model.enums.FilterResultLimit
import de.lansavia.clevertanken.composables.sidemenu.SideMenuEntryListItem
import de.lansavia.clevertanken.tools.localize

@Composable
public fun FilterItemRenderer.limitEntry(
  currentLimitValue: Int,
  limitValueCallback: ((Int) -> Unit)? = null,
) {
  // A value matching no enum entry shows "-" and leaves every list item below unmarked.
  val currentDisplayValue = FilterResultLimit.entries
    .firstOrNull { limit -> limit.value == currentLimitValue }
    ?.localize()
    ?: "-"
  renderFilterItem(
    title = stringResource(StringResourceIds.limitTitle),
    value = currentDisplayValue,
  ) {
    for (limit in FilterResultLimit.entries) {
      val displayValue = limit.localize()
      SideMenuEntryListItem(
        label = displayValue,
        isSet = currentLimitValue == limit.value,
        onClick = { limitValueCallback?.invoke(limit.value) }
      )
    }
  }
}
