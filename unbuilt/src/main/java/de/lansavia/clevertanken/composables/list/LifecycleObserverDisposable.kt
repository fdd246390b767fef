package de.lansavia.clevertanken.composables.list

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.f0_2
import androidx.compose.runtime.i1_2
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.m_2

/**
 * A [DisposableEffectResult] that detaches the [observer] from the lifecycle of the
 * [lifecycleOwner] and, if [visibleState] holds `true`, invokes the callback held by
 * [callbackState] with the value held by [entryState].
 *
 * @property lifecycleOwner The lifecycle owner the observer is detached from.
 * @property observer The observer to detach.
 * @property visibleState The state deciding whether the callback is invoked.
 * @property callbackState The state with the callback, which may be `null`.
 * @property entryState The state with the value passed to the callback.
 */
class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: m_2,
    private val visibleState: f0_2,
    private val callbackState: i1_2,
    private val entryState: i1_2
) : DisposableEffectResult {

    override fun dispose() {
        // The observer is detached before the callback runs, so it receives no further lifecycle
        // events once the effect leaves composition.
        lifecycleOwner.lifecycle.d(observer)
        // The states are read at dispose time, not at creation. A null callback is skipped.
        if (visibleState.isVisible()) {
            callbackState
                .readCallback()
                ?.invoke(entryState.getCurrentEntry())
        }
    }

}
