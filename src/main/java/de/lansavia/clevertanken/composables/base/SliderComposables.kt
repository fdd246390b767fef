/*
 * Wraps two Android View seekbars in Compose, one for a min/max charging-capacity pair and one for
 * a single integer range, and builds a labelled slider from the range one. Each AndroidView has
 * only a factory, so colour, start values and callbacks are read once when the view is created.
 * Later recompositions with new arguments do not reach an existing seekbar. SliderWithValueLabel
 * keeps its own remembered value, which the seekbar writes back on every change so the text label
 * follows it.
 */
package de.lansavia.clevertanken.composables.base

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import de.lansavia.cleverladen.views.ChargingCapacitySeekbar
import de.lansavia.clevertanken.backend.laden.model.ChargingCapacity
import androidx.compose.ui.viewinterop.AndroidView
import de.lansavia.clevertanken.views.SearchRangeSeekbar
import theme.AppTheme

@Composable
fun ChargingCapacitySliderComposable(
    capacityMinValue: ChargingCapacity,
    capacityMaxValue: ChargingCapacity,
    color: Color? = null,
    onCapacityChanged: (Boolean, ChargingCapacity, ChargingCapacity) -> Unit,
    modifier: Modifier = Modifier
) {
    AndroidView(
        modifier = modifier,
        factory = { context ->
            createChargingCapacitySeekbar(
                color,
                capacityMinValue,
                capacityMaxValue,
                onCapacityChanged,
                context
            )
        }
    )
}

private fun createChargingCapacitySeekbar(
    color: Color?,
    capacityMinValue: ChargingCapacity,
    capacityMaxValue: ChargingCapacity,
    onCapacityChanged: (Boolean, ChargingCapacity, ChargingCapacity) -> Unit,
    context: Context
): ChargingCapacitySeekbar = ChargingCapacitySeekbar(context).apply {
    // When color is null no custom colours are set; otherwise the second colour is the same colour
    // at alpha 0.4, so opaque red becomes red at 40% opacity.
    color?.let {
        setCustomColors(
            it.toArgb(),
            it.copy(0.4f).toArgb()
        )
    }
    setSelectedCapacities(capacityMinValue, capacityMaxValue, false)
    // Only forward changes the seekbar reports as final (no longer moving)
    setOnChargingCapacityChangedListener { moving, min, max ->
        if (!moving) onCapacityChanged(true, min!!, max!!)
    }
}

@Composable
fun RangeSliderComposable(
    modifier: Modifier,
    startingRange: Int,
    color: Color? = null,
    onSliderValueChanged: (Int) -> Unit,
    onTouchChanged: ((Boolean) -> Unit)? = null
) {
    AndroidView(
        modifier = modifier,
        factory = { context ->
            createSearchRangeSeekbar(
                color,
                startingRange,
                onSliderValueChanged,
                onTouchChanged,
                context
            )
        }
    )
}

private fun createSearchRangeSeekbar(
    color: Color?,
    startingRange: Int,
    onSliderValueChanged: (Int) -> Unit,
    onTouchChanged: ((Boolean) -> Unit)?,
    context: Context
): SearchRangeSeekbar = SearchRangeSeekbar(context).apply {
    // Same colour handling as for the capacity seekbar: the given colour plus a copy at alpha 0.4.
    color?.let {
        setColors(
            it.toArgb(),
            it.copy(0.4f).toArgb()
        )
    }
    setRange(startingRange)
    // Every value the seekbar reports is forwarded, with no filtering of intermediate values.
    setOnSeekBarChangeListener { onSliderValueChanged(it) }
    // The listener is installed even when onTouchChanged is null; it then does nothing.
    setOnTouchListener { onTouchChanged?.invoke(it) }
}

@Composable
fun SliderWithValueLabel(
    startingValue: Int,
    onValueChange: (Int) -> Unit,
    valueLabelFormatter: (Int) -> String,
    modifier: Modifier = Modifier,
    onValueChangeFinished: ((Boolean) -> Unit)? = null
) {
    Row(
        modifier = modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // remember keeps the value across recompositions, so startingValue only seeds it on first
        // composition.
        val value = remember { mutableIntStateOf(startingValue) }

        // startingRange is only read by the factory, so later changes to value do not move the
        // seekbar; the seekbar itself is what updates value.
        RangeSliderComposable(
            modifier = Modifier.weight(1f),
            startingRange = value.intValue,
            color = AppTheme.colors.primary,
            onSliderValueChanged = {
                value.intValue = it
                onValueChange(it)
            },
            onTouchChanged = onValueChangeFinished
        )

        Spacer(modifier = Modifier.width(16.dp))

        // The fixed 50.dp width keeps the slider, which takes the remaining weight, from resizing
        // as the label text changes length.
        Text(
            modifier = Modifier.width(50.dp),
            text = valueLabelFormatter(value.intValue),
            textAlign = TextAlign.Center,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            color = AppTheme.colors.primary
        )
    }
}
