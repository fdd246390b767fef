/*
 * Renders the radius filter: a header whose summary reads, for radius 25, "25 km", above a slider
 * labelled the same way. The radius stays with the caller and comes back through onRadiusChanged.
 */
package de.lansavia.clevertanken.composables.sidemenu.filter

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.lansavia.clevertanken.StringResourceIds
import de.lansavia.clevertanken.composables.base.SliderWithValueLabel

@Composable
public fun FilterItemRenderer.SideMenuFilterListEntryRadiusComposable(
  radius: Int,
  onRadiusChanged: ((Int) -> Unit)? = null,
  onRadiusSelected: ((Boolean) -> Unit)? = null,
) {
  val pickerTitle: String = stringResource(StringResourceIds.radiusFilterTitle)
  val pickerSubTitle: String = "$radius km"
  Filter(pickerTitle, pickerSubTitle, PaddingValues(8.dp)) {
    SliderWithValueLabel(
        radius,
        { onRadiusChanged?.invoke(it) },
        { "$it km" },
        onValueChangeFinished = onRadiusSelected
    )
  }
}
