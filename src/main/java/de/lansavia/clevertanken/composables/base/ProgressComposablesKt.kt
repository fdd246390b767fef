/*
 * Provides themed circular loading indicators: a base spinner sized by a Dp, a 20 dp variant, and
 * two overlay forms that draw the spinner over a backdrop. Every variant goes through Progress, so
 * the theme's progress and neutral colors set the look of all of them.
 */
package de.lansavia.clevertanken.composables.base

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import theme.AppTheme
import theme.BoxOverlayColor

@Composable
public fun Progress(modifier: Modifier = Modifier, size: Dp = 48.dp) {
    CircularProgressIndicator(
        modifier = modifier.size(size),
        color = AppTheme.colors.progress,
        trackColor = AppTheme.colors.neutral,
    )
}

@Composable
public fun ProgressMini(modifier: Modifier = Modifier) {
    Progress(modifier, 20.dp)
}

@Composable
public fun ProgressWithBoxOverlay(modifier: Modifier = Modifier) {
    // One value sets both the corner radius and the inner padding, so with 12 the 32 dp spinner
    // sits in a 56 dp rounded box unless the caller's modifier sizes it.
    val spacing = 12
    Box(
        modifier = modifier
            .background(BoxOverlayColor.copy(alpha = 0.8f), RoundedCornerShape(spacing.dp))
            // Swallows taps on the overlay
            .clickable { }
    ) {
        Box(modifier = Modifier.padding(spacing.dp)) {
            Progress(modifier = Modifier.align(Alignment.Center), size = 32.dp)
        }
    }
}

@Composable
public fun ProgressWithOverlay(modifier: Modifier = Modifier) {
    // Fills all the space it is given and dims it with the theme's shadow color, with the spinner
    // at its default 48 dp in the centre.
    Box(
        modifier = modifier
            .fillMaxSize()
            // Swallows taps on the overlay
            .clickable { }
            .background(AppTheme.colors.shadowB)
    ) {
        Progress(modifier = Modifier.align(Alignment.Center))
    }
}
