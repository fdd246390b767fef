package de.lansavia.clevertanken.viewmodel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the block only if there is no [lifecycleOwner] or it is at least started.
 */
fun (() -> Unit).invokeIfActive(
    lifecycleOwner: LifecycleOwner?
) {
    // A null owner counts as active, so callers without a lifecycle always get the block run.
    if((lifecycleOwner == null || lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED))) {
        this.invoke()
    }
}

/**
 * Runs the block with [p1] only if there is no [lifecycleOwner] or it is at least started.
 */
fun <T> ((T) -> Unit).invokeIfActive(
    lifecycleOwner: LifecycleOwner?, p1: T
) {
    if((lifecycleOwner == null || lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED))) {
        this.invoke(p1)
    }
}

/**
 * Moves to the main thread before checking the lifecycle, so both the check and the block run
 * there. It suspends until the block has run or been skipped.
 */
suspend fun (() -> Unit).invokeMainIfActive(lifecycleOwner: LifecycleOwner?) {
    withContext(Dispatchers.Main) {
        this@invokeMainIfActive.invokeIfActive(lifecycleOwner)
    }
}

suspend fun <T> ((T) -> Unit).invokeMainIfActive(lifecycleOwner: LifecycleOwner?, p1: T) {
    withContext(Dispatchers.Main) {
        this@invokeMainIfActive.invokeIfActive(lifecycleOwner, p1)
    }
}
