/*
 * Shows one News item on a full screen by wrapping the shared entry composable in a column painted
 * with the theme background.
 */
package de.lansavia.clevertanken.composables.news

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.lansavia.clevertanken.backend.news.model.News
import theme.AppTheme

@Composable
fun NewsDetailComposable(
    news: News,
    modifier: Modifier = Modifier
) {
    // The caller's modifier comes first, so any padding it carries sits outside the background.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(AppTheme.colors.background)
    ) {
        // Null and 1.5f are passed without names, so this call depends on NewsEntryComposable
        // keeping its parameter order.
        NewsEntryComposable(
            news,
            Modifier
                .fillMaxWidth(),
            null,
            1.5f
        )
    }
}
