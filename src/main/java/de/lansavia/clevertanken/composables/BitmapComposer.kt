/*
 * Renders a composable off-screen into a Bitmap by hosting it in an invisible FrameLayout on the
 * activity's decor view. The suspending call moves onto the supplied main scope, builds the views,
 * then posts a delayed measure, layout and draw on the main looper. The waiting caller gets the
 * bitmap, or null on any caught exception. Removing the container afterwards also disposes the
 * composition.
 */
package de.lansavia.clevertanken.composables

import android.app.Activity
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.view.drawToBitmap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import app.log.DebugLog
import kotlin.coroutines.resume
import kotlin.math.roundToInt

/**
 * A bitmap composer to create bitmaps from Jetpack Compose views.
 */
class BitmapComposer(private val mainScope: CoroutineScope) {
    suspend fun composableToBitmap(
        activity: Activity,
        width: Dp? = null,
        height: Dp? = null,
        screenDensity: Density,
        drawDelay: Long = 0,
        content: @Composable () -> Unit,
    ): Bitmap? {
        // The caller stays suspended until the posted draw, or a failure, resumes the continuation
        // with a bitmap or null.
        return suspendCancellableCoroutine { continuation ->
            mainScope.launch {
                try {
                    // Without a given size, up to 3000dp are allowed and the content is measured with AT_MOST.
                    val bitmapWidth = (screenDensity.density * (width ?: 3000.dp).value).roundToInt()
                    val bitmapHeight = (screenDensity.density * (height ?: 3000.dp).value).roundToInt()

                    val container = FrameLayout(activity).apply {
                        layoutParams = ViewGroup.LayoutParams(bitmapWidth, bitmapHeight)
                        // Invisible, so the attached container does not show over the activity
                        // while it is measured and drawn.
                        visibility = View.INVISIBLE
                    }
                    val composeView = ComposeView(activity).apply {
                        // Ties the composition's lifetime to window attachment, so removing the
                        // container later disposes it.
                        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
                        setContent {
                            content()
                        }
                    }
                    container.addView(composeView)

                    val root = activity.window.decorView as ViewGroup
                    root.addView(container)

                    val widthSpec = if (width == null) View.MeasureSpec.AT_MOST else View.MeasureSpec.EXACTLY
                    val heightSpec = if (height == null) View.MeasureSpec.AT_MOST else View.MeasureSpec.EXACTLY
                    // Measure and draw run after drawDelay milliseconds on the main thread, which
                    // gives the content time to compose first.
                    Handler(Looper.getMainLooper()).postDelayed({
                        try {
                            container.measure(
                                View.MeasureSpec.makeMeasureSpec(bitmapWidth, widthSpec),
                                View.MeasureSpec.makeMeasureSpec(bitmapHeight, heightSpec)
                            )
                            container.layout(0, 0, bitmapWidth, bitmapHeight)

                            // drawToBitmap needs a laid-out view; with AT_MOST specs the
                            // ComposeView may measure smaller than the bound, so the bitmap takes
                            // the content's size.
                            val bitmap = composeView.drawToBitmap()
                            continuation.resume(bitmap)

                            root.removeView(container)
                        } catch (error: Exception) {
                            DebugLog.error("BitmapComposer", "unable to render to bitmap: ${error.message}")
                            root.removeView(container)
                            continuation.resume(null)
                        }
                    }, drawDelay)
                } catch (error: Exception) {
                    DebugLog.error("BitmapComposer", "unable to create bitmap for compose view: ${error.message}")
                    continuation.resume(null)

                }
            }
        }
    }
}
