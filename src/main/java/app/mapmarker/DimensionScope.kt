package app.mapmarker

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

/** Scales marker sizes given in dp units of the marker design to the drawn size. */
interface DimensionScope {
    fun Int.dpToPx(): Dp
}

fun DimensionScope.dpToPx(value: Int): Dp = value.dpToPx()

fun MarkerSizeScope.packedSize(value: Int): TextUnit = value.packedSize()
