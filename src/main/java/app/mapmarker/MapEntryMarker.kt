/*
 * Draws a map marker image with overlay content, scaling every size from a reference container
 * size to a maximum size. DynamicSizeComposable builds a MarkerSizeScope from those two sizes and
 * the current density, then runs its content inside that scope. MarkerBaseComposable uses this
 * scope to size a box, fills the box with a stretched, optionally tinted image, and passes the
 * same scope to the overlay content so its sizes scale by the same ratio.
 */
package app.mapmarker

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun DynamicSizeComposable(maxSize: Dp, containerSize: Dp, content: @Composable MarkerSizeScope.() -> Unit) {
    // LocalDensity is read here so that text sizes from packedSize match the screen the marker is
    // drawn on.
    MarkerSizeScope(containerSize, maxSize, LocalDensity.current).content()
}

@Composable
fun MarkerBaseComposable(
    containerSize: Int,
    markerSize: Int,
    maxSize: Dp,
    imageResId: Int,
    modifier: Modifier = Modifier,
    tint: Color? = null,
    content: @Composable BoxScope.(MarkerSizeScope) -> Unit
) {
    DynamicSizeComposable(
        maxSize = maxSize,
        containerSize = containerSize.dp
    ) {
        // Scales markerSize by maxSize / containerSize; for example, containerSize 100, maxSize
        // 50.dp and markerSize 40 give 50.dp * (40 / 100) = 20.dp.
        val markerSizeDp = markerSize.dpToPx()
        Box(
            contentAlignment = Alignment.Center,
            modifier = modifier
                .size(this.maxSize, markerSizeDp)
        ) {
            Image(
                painter = painterResource(imageResId),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillBounds,
                colorFilter = tint?.let { ColorFilter.tint(it) }
            )
            // The overlay is composed after the image, so it draws on top of it and is centred by
            // the box alignment.
            content(this@DynamicSizeComposable)
        }
    }
}
