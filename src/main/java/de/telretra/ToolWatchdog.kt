/*
 * Runs a background coroutine that, while keepAlive stays true, requests a TOOL sample from
 * ServiceController once per second, optionally running a latency test before each request. Call
 * start or launchLoop to begin; stopKeepAlive ends the loop after its current pass.
 */
package de.telretra

import de.ralvenex.data.impl.DeviceConstants.TaskType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ToolWatchdog {
    val tag = "ToolThread"
    private var job: Job? = null
    private var keepAlive = false

    fun start(resetLatency: Boolean) {
        launchLoop(resetLatency)
    }

    fun stopKeepAlive() {
        keepAlive = false
    }

    fun isKeepAlive(): Boolean {
        return keepAlive
    }

    fun launchLoop(runLatencyTest: Boolean) {
        // A call made while a loop is still active does nothing, so loops never stack and the
        // first call's runLatencyTest choice stays in effect.
        if (job?.isActive ?: false) return
        keepAlive = true

        job = CoroutineScope(Dispatchers.Default).launch {
            // Schedules a tool sample every second while kept alive
            while (keepAlive) {
                if (runLatencyTest)
                    LatencyTester.runLatencyTest(false)
                ServiceController.getInstance().scheduleSample(-1L, TaskType.TOOL)
                delay(1_000)
            }

            job?.cancelAndJoin()
        }
    }
}
