/*
 * Shows a nullable list as a pull-to-refresh lazy column and places an error message, an
 * empty-list message or a ProgressWithOverlay over it, depending on list, error and isRefreshing.
 * genericList makes these choices, and the two private helpers draw centered, error-colored text
 * inside its Box. A remembered flag records refreshes started by a pull gesture, and it clears on
 * the first composition after isRefreshing turns false.
 */
package de.lansavia.clevertanken.composables.base

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import de.lansavia.clevertanken.backend.model.DataLoadError
import androidx.compose.material3.ExperimentalMaterial3Api
import theme.AppTheme

@Composable
private fun BoxScope.errorTextInBox(text: String, modifier: Modifier = Modifier) =
    errorText(text, modifier.align(Alignment.Center))

@Composable
private fun errorText(text: String, modifier: Modifier = Modifier) = Text(
    modifier = modifier.padding(32.dp),
    text = text,
    textAlign = TextAlign.Center,
    color = AppTheme.colors.error,
    style = AppTheme.typography.body2,
)

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun <T> genericList(
    list: List<T>?,
    error: DataLoadError?,
    isRefreshing: Boolean,
    modifier: Modifier = Modifier,
    onRefresh: (() -> Unit)? = null,
    errorText: @Composable (DataLoadError) -> String,
    emptyText: @Composable () -> String,
    content: @Composable (T) -> Unit
) {
    // Only refreshes started by pulling show the pull-to-refresh indicator.
    var refreshInternal by remember { mutableStateOf(false) }
    // The flag is cleared during composition, so a later refresh started elsewhere (isRefreshing
    // true while the flag is false) shows no pull indicator.
    if (!isRefreshing && refreshInternal) {
        refreshInternal = false
    }
    // The flag is set even when onRefresh is null, and it is set before the callback so that it is
    // already true when the caller raises isRefreshing.
    fun onRefreshTriggered() {
        refreshInternal = true
        onRefresh?.invoke()
    }

    Box(
        modifier = modifier
            .background(AppTheme.colors.background)
            .fillMaxSize(),
    ) {
        PullToRefreshBox(
            isRefreshing = isRefreshing && refreshInternal,
            onRefresh = ::onRefreshTriggered,
            modifier = Modifier.fillMaxSize(),
        ) {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Because of the != false check, a null list passes as well as a non-empty one,
                // and a null list then falls back to an empty one. An empty list gives false !=
                // false, which is false, and any error hides all items.
                if (error == null && list?.isNotEmpty() != false) {
                    items(list ?: emptyList()) { listElement ->
                        content(listElement)
                    }
                }
            }
        }
        // The error text takes precedence over the empty text, and a null list with no error shows
        // neither.
        if (error != null) {
            errorTextInBox(errorText(error))
        } else if (list != null && list.isEmpty()) {
            errorTextInBox(emptyText())
        }
        // With three loaded items and isRefreshing true, no overlay appears.
        if (isRefreshing && (list == null || list.isEmpty())) {
            ProgressWithOverlay(Modifier.fillMaxSize())
        }
    }
}
