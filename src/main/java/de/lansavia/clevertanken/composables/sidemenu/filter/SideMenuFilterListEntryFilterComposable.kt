/*
 * Builds the side menu's filter entry: a summary chosen by isFirstToggleVisible, possibly
 * suffixed, and up to three switches inside renderFilterItem. Each switch only shows a passed-in
 * flag and forwards changes to a nullable callback, so the caller must pass the new value back for
 * the switch to flip. A null callback leaves its switch visible but inert.
 */
package de.lansavia.clevertanken.composables.sidemenu.filter

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import de.lansavia.clevertanken.StringResourceIds
import de.lansavia.clevertanken.base.AppSettings
import de.lansavia.clevertanken.base.Drive
import de.lansavia.clevertanken.composables.sidemenu.SideMenuSwitchItem

@Composable
public fun FilterItemRenderer.filterEntry(
  isFirstToggleVisible: Boolean,
  firstEntryActive: Boolean,
  secondEntryActive: Boolean,
  activeDrive: Drive,
  thirdEntryActive: Boolean,
  secondEntryCallback: ((Boolean) -> Unit)? = null,
  thirdEntryCallback: ((Boolean) -> Unit)? = null,
  firstToggleCallback: ((Boolean) -> Unit)? = null,
) {
  val primaryLabel = if (isFirstToggleVisible) {
    stringResource(StringResourceIds.filterSummaryOn)
  } else {
    stringResource(StringResourceIds.filterSummaryOff)
  }
  // The combustor-only option is appended to the summary when it is active and available
  val secondaryLabel = run {
    // Same drive and demo-mode test as the combustor switch below, so the suffix appears only
    // while that switch is shown; COMBUSTOR with demo mode off gives just the plain summary.
    if (firstEntryActive && activeDrive == Drive.COMBUSTOR && AppSettings.isDemoMode()) {
      "$primaryLabel / ${stringResource(StringResourceIds.filterSummaryCombustorSuffix)}"
    } else {
      primaryLabel
    }
  }
  renderFilterItem(
    title = stringResource(StringResourceIds.filterTitle),
    value = secondaryLabel,
  ) {
    // Checked state comes from secondEntryActive, while changes go to firstToggleCallback, so the
    // caller must update that flag from this callback.
    if (thirdEntryActive) {
      SideMenuSwitchItem(
        label = stringResource(StringResourceIds.filterOptionalToggleTitle),
        isChecked = secondEntryActive,
        onCheckedChange = { checked -> firstToggleCallback?.invoke(checked) }
      )
    }
    SideMenuSwitchItem(
      label = stringResource(StringResourceIds.filterMainToggleTitle),
      isChecked = isFirstToggleVisible,
      onCheckedChange = { checked -> secondEntryCallback?.invoke(checked) },
    )
    if (activeDrive == Drive.COMBUSTOR && AppSettings.isDemoMode()) {
      SideMenuSwitchItem(
        label = stringResource(StringResourceIds.filterCombustorToggleTitle),
        isChecked = firstEntryActive,
        onCheckedChange = { checked -> thirdEntryCallback?.invoke(checked) },
      )
    }
  }
}
