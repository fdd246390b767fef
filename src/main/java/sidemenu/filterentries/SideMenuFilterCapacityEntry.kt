package sidemenu.filterentries

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resid.StringIds
import de.lansavia.clevertanken.backend.laden.model.ChargingCapacity
import de.lansavia.clevertanken.composables.base.ChargingCapacitySliderComposable
import de.lansavia.clevertanken.composables.sidemenu.filter.FilterItemRenderer
import formatting.FilterSummaryFormatter
import theme.AppTheme

/**
 * Renders the capacity filter row with a title, a min–max summary and a slider. An omitted
 * onChange drops slider moves.
 */
@Composable
fun SideMenuFilterListEntryCapacityComposable(
        renderer: FilterItemRenderer,
        minChargingCapacity: ChargingCapacity,
        maxChargingCapacity: ChargingCapacity,
        onChange: ((ChargingCapacity, ChargingCapacity) -> Unit)? = null) {
    val context = LocalContext.current
    renderer.renderFilterItemWithIcon(
        stringResource(StringIds.capacityFilterTitle),
        FilterSummaryFormatter.capacitySummary(context, minChargingCapacity, maxChargingCapacity),
        PaddingValues(8.dp)
    ) {
        val sliderColor = AppTheme.colors.primary
        // The range callback is rebuilt only when onChange changed; otherwise the slider gets the
        // same instance.
        val onRangeChange: (Boolean, ChargingCapacity, ChargingCapacity) -> Unit = remember(onChange) {
            { _, min, max ->
                // Only the new minimum and maximum are forwarded; the first argument is ignored.
                onChange?.invoke(min, max)
            }
        }
        ChargingCapacitySliderComposable(minChargingCapacity, maxChargingCapacity, sliderColor, onRangeChange)
    }
}
