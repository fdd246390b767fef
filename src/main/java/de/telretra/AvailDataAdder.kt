/*
 * Fills a StateReport by running each sample listener from the SysController at the same time on
 * the IO dispatcher. It waits for all of them, then flushes the ToolDataRegistry into the same
 * report for TOOL reports only, and finally logs the elapsed milliseconds.
 */
package de.telretra

import de.ralvenex.data.impl.DeviceConstants
import de.ralvenex.data.impl.StateReport
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

/**
 * Adds the samples of all registered listeners to a StateReport object
 */

object AvailDataAdder {

    fun addAvailData(monitor: SystemStateMonitor, sysController: SysController, state: StateReport) {
        val start = System.currentTimeMillis()

        val listeners = sysController.getSampleListeners()

        // runBlocking holds the caller until every launched child ends, so flushTools never runs
        // while a listener is still writing. Each child gets about 1000 ms, after which
        // runInterruptible interrupts its IO thread.
        runBlocking {
            listeners.forEach {
                launch {
                    try {
                        withTimeout(1000L) {
                            runInterruptible(Dispatchers.IO) {
                                it.stAddSample(monitor, state)
                            }
                        }
                    } catch (e: Exception) {
                        Log2.logDebug(AvailDataAdder::class.java.simpleName, "reached timeout for %s", it.javaClass)
                    }
                }
            }
        }

        if (state.type == DeviceConstants.TaskType.TOOL) {
            ToolDataRegistry.flushTools(monitor, state)
        }

        Log2.logDebug(AvailDataAdder::class.java.simpleName, "addavailData: %d", System.currentTimeMillis() - start)

    }
}
