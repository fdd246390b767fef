/*
 * Runs suspending blocks one at a time for equal params, while blocks for different params can run
 * concurrently.
 */
package de.lansavia.clevertanken.backend.images

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import java.util.concurrent.ConcurrentHashMap

internal class ParamMutexManager {
    private val mutexMap = ConcurrentHashMap<Any, Mutex>()

    suspend fun <R> withParamLock(param: Any, block: suspend () -> R): R {
        // Mutexes are never removed, so the map keeps one for each distinct param it has seen.
        val mutex = mutexMap.getOrPut(param) { Mutex() }
        mutex.withLock {
            return block()
        }
    }
}
