package de.lansavia.clevertanken.composables.list

import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalView
import androidx.lifecycle.compose.LocalLifecycleOwner
import kotlinx.coroutines.delay
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import de.lansavia.clevertanken.R
import de.lansavia.clevertanken.backend.R as BackendR
import de.lansavia.clevertanken.backend.model.DataLoadError
import theme.AppTheme

@Composable
fun ListErrorText(
    stringRes: Int,
    showAddLocationText: Boolean,
    failedStationDataReason: DataLoadError?,
    isRefreshing: Boolean,
    stationCount: Int,
    modifier: Modifier = Modifier,
    onRetryClicked: (() -> Unit)? = null,
) {
    var messageRes = R.string.list_error_default
    // Only a missing permission or location can be resolved by tapping the text
    var isClickable = false
    // Checks run in priority order: failed request, then missing permission or location, then
    // wrong input, then the refreshing cases. Without an error and while not refreshing, the
    // default message stays.
    if (failedStationDataReason == DataLoadError.FAILED_REQUEST) {
        messageRes = R.string.list_error_failed_request
    } else {
        if (failedStationDataReason == DataLoadError.NO_PERMISSION ||
            failedStationDataReason == DataLoadError.NO_LOCATION
        ) {
            messageRes = R.string.list_error_no_location
            isClickable = true
        } else {
            if (failedStationDataReason == DataLoadError.WRONG_INPUT) {
                messageRes = BackendR.string.fehlender_ort_msg
            } else {
                if (isRefreshing && stationCount == 0) {
                    messageRes = R.string.list_error_empty
                } else {
                    if (isRefreshing && stationCount > 0) {
                        messageRes = R.string.list_error_empty_with_stations
                    }
                }
            }
        }
    }
    // Nothing is drawn unless stringRes is 0 and showAddLocationText is set.
    if (stringRes == 0 && showAddLocationText) {
        val combinedModifier =
            if (isClickable) {
                modifier.clickable(
                    enabled = true,
                    onClick = { onRetryClicked?.invoke() },
                )
            } else {
                modifier
            }
        // Padding comes after clickable, so the 32 dp border is part of the tap area.
        Text(
            stringResource(messageRes),
            combinedModifier.padding(32.dp),
            color = AppTheme.colors.textMedium,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.body1,
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun PullToRefresh(
    isPullEnabled: Boolean,
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // When pull is disabled, the content is shown without the refresh box, so no pull gesture is
    // possible.
    if (!isPullEnabled) {
        content()
        return
    }
    // Only refreshes started by a pull gesture show the indicator
    var visible by remember { mutableStateOf(false) }
    // Clearing the flag once refreshing ends keeps a later refresh that was not started by a pull
    // from showing the indicator.
    if (!isRefreshing && visible) {
        visible = false
    }
    val onPullRefresh =
        {
            visible = true
            onRefresh()
        }
    PullToRefreshBox(
        isRefreshing = isRefreshing && visible,
        onRefresh = onPullRefresh,
        modifier = modifier,
    ) {
        content()
    }
}

// Reports the tracked value when the screen is paused while it is still marked visible
private fun <T> DisposableEffectScope.LifecycleObserverDisposable(
    lifecycleOwner: LifecycleOwner,
    visibleState: MutableState<Boolean>,
    onUntracked: State<((T) -> Unit)?>,
    trackedValue: State<T>,
): DisposableEffectResult {
    val observer =
        LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> {
                    if (visibleState.value) {
                        // The flag is cleared before the callback runs, so a pause followed by
                        // disposal reports the value at most once.
                        visibleState.value = false
                        // The callback and value are read through State when the event fires, so
                        // the latest ones are used.
                        onUntracked.value?.invoke(trackedValue.value)
                    }
                }
                else -> Unit
            }
        }
    lifecycleOwner.lifecycle.addObserver(observer)
    // Disposal also counts as leaving the screen, so a value still marked visible is reported here
    // when no pause came first.
    return onDispose {
        lifecycleOwner.lifecycle.removeObserver(observer)
        if (visibleState.value) {
            visibleState.value = false
            onUntracked.value?.invoke(trackedValue.value)
        }
    }
}

@Composable
private fun LocalLazyColumn(
    listState: LazyListState,
    modifier: Modifier = Modifier,
    content: LazyListScope.() -> Unit,
) {
    LazyColumn(
        modifier = modifier.fillMaxWidth().background(AppTheme.colors.background),
        state = listState,
        contentPadding = PaddingValues(10.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        content = content,
    )
}

@Composable
fun <T> Modifier.onVisibility(
    item: T,
    onVisible: ((T) -> Unit)? = null,
    onPositioned: ((T) -> Unit)? = null
): Modifier {
    // The root view's size is in pixels, the same unit boundsInWindow uses.
    val window = LocalView.current.rootView
    var isVisible by remember { mutableStateOf(false) }
    var isContained by remember { mutableStateOf(false) }
    // The effect and the observer read the latest item and callbacks through updated state, so
    // they need not restart when the caller passes new lambdas.
    val currentEntry by rememberUpdatedState(item)
    val currentOnVisible by rememberUpdatedState(onVisible)
    val currentOnPositioned by rememberUpdatedState(onPositioned)
    LaunchedEffect(
        isContained,
        isVisible
    ) {
        // Report the entry as visible once it stayed inside the window for half a second.
        if (isContained && !isVisible) {
            // If the entry leaves the window before this delay ends, the key change cancels the
            // coroutine and nothing is reported; the wait starts over on the next containment.
            delay(500L)
            isVisible = true
            currentOnVisible?.invoke(currentEntry)
        }
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the owner so the observer moves to a new lifecycle instead of staying on the old
    // one.
    DisposableEffect(lifecycleOwner) {
        // When the screen is paused the entry counts as hidden again and its position is reported.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_PAUSE && isVisible) {
                // Clearing the flag changes an effect key, so the delayed report can run again
                // while the entry stays contained.
                isVisible = false
                currentOnPositioned?.invoke(currentEntry)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
    return then(Modifier.onGloballyPositioned { layoutCoordinates ->
        val bounds = layoutCoordinates.boundsInWindow()
        // The entry only counts as contained while it lies completely inside the window.
        isContained = bounds.width > 0f && bounds.height > 0f &&
            bounds.left >= 0f && bounds.top >= 0f &&
            bounds.right <= window.width && bounds.bottom <= window.height
        // Until the entry is reported visible, every layout pass reports its position, which can
        // fire many times while scrolling.
        if (!isVisible) {
            onPositioned?.invoke(item)
        }
    })
}
