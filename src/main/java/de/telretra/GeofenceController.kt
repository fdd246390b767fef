package de.telretra

import de.ralvenex.data.impl.DeviceConstants
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Geofence-triggered sampling on a background coroutine. Only one session runs at a time.
 *
 *  - [startSampling]: samples at the configured interval until the configured number of
 *    samples is reached or [resetRunning] is called.
 *  - [start]: samples every 5 s until the given duration has elapsed.
 */
object GeofenceController {
	const val TAG = "GeofenceThread"

	/**
	 * Both sampling modes share this job and flag, so at most one session exists at a time.
	 */
	private var job: Job? = null
	private var running = false
	private var sampleCount = 0

	val isJobActive: Boolean
		get() = job?.isActive == true

	/** Counted sampling: interval and maximum number of samples come from the service settings. */
	fun startSampling() {
		// A call made while a session is active is ignored.
		if (job?.isActive == true) return
		running = true
		sampleCount = 0
		val maxSamples = ServiceController.getInstance().getRetentionCount()
		val intervalMs = ServiceController.getInstance().getSampleIntervalMs()
		job = CoroutineScope(Dispatchers.Default).launch {
			// The first sample is taken after one interval, not immediately. For example, with 3
			// samples at 10 s they fall at 10, 20 and 30 s, and the loop exits after 40 s.
			delay(intervalMs)
			while (running && sampleCount < maxSamples) {
				ServiceController.getInstance().scheduleSample(-1L, DeviceConstants.TaskType.GEOFENCE_SAMPLE)
				sampleCount++
				delay(intervalMs)
			}
			ServiceController.getInstance().clearOverrideUrl()
			job?.cancelAndJoin()
		}
	}

	/**
	 * Only the startSampling loop checks this flag. The loop in start() runs on isActive and
	 * ignores it.
	 */
	fun resetRunning() {
		running = false
	}

	/**
	 * Bounded tracking: sample every 5 s until [durationMs] has elapsed.
	 */
	fun start(durationMs: Long) {
		if (job?.isActive == true) return
		// The entry sample is scheduled at once, before the periodic loop starts.
		ServiceController.getInstance().scheduleSample(-1L, DeviceConstants.TaskType.GEOFENCE_ENTRY)
		val intervalMs = 5000L
		job = CoroutineScope(Dispatchers.Default).launch {
			try {
				// The timeout ends the loop. For example, a 12 s duration gives samples at 5 and
				// 10 s.
				withTimeoutOrNull(durationMs) {
					running = true
					while (isActive) {
						delay(intervalMs)
						ServiceController.getInstance().scheduleSample(-1L, DeviceConstants.TaskType.GEOFENCE_SAMPLE)
					}
				}
			} finally {
				// This runs on timeout and on cancellation, so the flag and override are always
				// cleared.
				running = false
				ServiceController.getInstance().clearOverrideUrl()
			}
		}
	}

}
