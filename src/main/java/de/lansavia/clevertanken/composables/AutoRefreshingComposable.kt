/*
 * Recomputes a value from the current time every interval seconds and hands the latest result to
 * content, which recomposes whenever the stored value changes.
 */
package de.lansavia.clevertanken.composables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import kotlinx.coroutines.delay

@Composable
fun AutoRefreshingComposable(
    interval: Long = 60,
    calcValue: (millis: Long) -> Any,
    content: @Composable (value: Any) -> Unit
) {
    var value by remember {
        mutableStateOf(calcValue(System.currentTimeMillis()))
    }
    // rememberUpdatedState lets the running loop use a new interval at its next delay without
    // restarting the effect.
    val updatedInterval by rememberUpdatedState(interval)

    // interval is given in seconds
    LaunchedEffect(Unit) {
        // The first wait is a full interval because the initial value was already computed when
        // the state was created.
        delay(updatedInterval * 1000)
        while (true) {
            value = calcValue(System.currentTimeMillis())
            delay(updatedInterval * 1000)
        }
    }

    content(value)
}
