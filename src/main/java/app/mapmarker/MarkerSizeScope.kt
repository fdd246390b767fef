package app.mapmarker

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import de.lansavia.clevertanken.composables.dpToUnit

/**
 * DimensionScope that scales every size by the ratio of maxSize to containerSize.
 */
class MarkerSizeScope(
    private val containerSize: Dp,
    val maxSize: Dp,
    private val density: Density
) : DimensionScope {

    /**
     * Example: containerSize 40.dp and maxSize 20.dp turn 10.dp into 5.dp; a zero containerSize
     * gives a non-finite result.
     */
    private fun scaled(size: Dp): Dp = scale(containerSize, maxSize, size)

    // Maps size from a container of fromSize onto one of toSize.
    private fun scale(fromSize: Dp, toSize: Dp, size: Dp): Dp = toSize * (size / fromSize)

    /**
     * Despite the name, this returns a scaled Dp, not a pixel count.
     */
    override fun Int.dpToPx(): Dp {
        return scaled(this.dp)
    }

    fun Int.packedSize(): TextUnit {
        return dpToUnit(scaled(this.dp), density)
    }
}
