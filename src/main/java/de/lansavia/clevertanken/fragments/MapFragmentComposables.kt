/*
 * Provides a composable lambda that shows only a ProgressWithBoxOverlay and ignores its
 * AnimatedVisibilityScope receiver.
 */
package de.lansavia.clevertanken.fragments

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import de.lansavia.clevertanken.composables.base.ProgressWithBoxOverlay

internal object MapFragmentComposables {
  val content: @Composable AnimatedVisibilityScope.() -> Unit = {
    ProgressWithBoxOverlay()
  }
}
