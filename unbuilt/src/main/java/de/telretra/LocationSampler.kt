package de.telretra

import de.ralvenex.data.impl.DeviceConstants
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

/**
 * object instance to schedule location sampling through the service controller
 */
object LocationSampler {

    /**
     * Calls made while a job is still active are ignored, so at most one sampling loop runs.
     */
    val TAG = "NCsysLocationSampling"
    private var sampling = false
    var job: Job? = null
        private set

    fun startSampling() {
        Log2.logDebug(TAG, "start sampling called")

        if (job?.isActive != true) {
            // Coroutine to schedule location sampling requests
            job = CoroutineScope(Dispatchers.Default).launch {

                Log2.logDebug(TAG, "coroutine started....")
                sampling = true

                // The whole loop is bounded by the controller's timeout. The window is re-read on
                // every pass, so a changed window applies from the next wait.
                withTimeout(ServiceController.getInstance().getTimeoutMs()) {
                    while (isActive) {
                        val delay = ServiceController.getInstance().getWindowMillis()
                        // The wait comes before the sample, so the first sample is taken one
                        // window after start.
                        delay(delay)
                        SamplePreparation.prepare()
                        takeSample()
                    }
                }
                Log2.logDebug(TAG, "coroutine finished...")
                sampling = false
                job?.join()
            }
        }
    }

    private fun takeSample() {
        // No sample is scheduled when no controller instance exists.
        if (ServiceController.hasInstance()) {
            ServiceController.getInstance().scheduleSample(System.currentTimeMillis(), DeviceConstants.TaskType.LOCATION_BOOST)
        } else {
            Log2.logDebug(TAG, "Sample not created because ServiceController is not valid!")
        }
    }

}
