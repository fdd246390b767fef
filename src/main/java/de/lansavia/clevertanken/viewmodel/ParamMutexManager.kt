package de.lansavia.clevertanken.viewmodel

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import java.util.concurrent.ConcurrentHashMap

class ParamMutexManager {
    // One mutex per key, so blocks for the same key run one after another.
    private val mutexes = ConcurrentHashMap<Any, Mutex>()

    suspend fun <R> withParamLock(key: Any, block: suspend () -> R): R {
        // This getOrPut uses putIfAbsent, so concurrent first callers share one mutex. Entries are
        // never removed.
        val mutex = mutexes.getOrPut(key) { Mutex() }
        // Mutex is not reentrant: a nested call with the same key suspends forever.
        return mutex.withLock {
            block()
        }
    }
}
