/*
 * Decides when to start a performance test and hands its queued results to a PERFORMANCE report.
 * scheduleNext returns at once while a test is in flight. Otherwise it either postpones by a week
 * when roaming off Wi-Fi, or stores a next test time of the short interval in days plus a random
 * number of hours. It then starts PerformanceTestRunner only if location tracking is on and the
 * previous test time plus the short interval has passed. triggered blocks further starts until
 * stAddSample has moved pending results into a report.
 */
package de.telretra

import de.ralvenex.data.impl.DeviceConstants
import de.ralvenex.data.impl.DeviceConstants.TaskType
import de.ralvenex.data.impl.DeviceConstants.SupplicantState
import de.ralvenex.data.impl.PerformanceData
import de.ralvenex.data.impl.StateReport
import java.util.Random

object PerformanceTester : SampleListenerAdapter(), DeviceConstants {

    private const val TAG: String = "NCsysStateDevPerformanceTest"

    /**
     * Set when a test starts and reset only in stAddSample once results were reported, so a test
     * that adds nothing to pending keeps scheduleNext blocked.
     */
    var triggered: Boolean = false

    var pending: ArrayList<PerformanceData> = ArrayList()

    fun scheduleNext() {
        if (triggered) return

        if (NetworkInfo.getSupplicantState() !== SupplicantState.COMPLETED && SystemStateMonitor.getInstance().isRoamingDetected()) {
            Log2.logWarning(TAG, "Device is not on Wi-Fi and in roaming, test postponed for one week")

            // 604800000 ms is seven days.
            ServiceController.getInstance().setPerformanceTestTime(System.currentTimeMillis() + 604800000L)

            return
        }

        // Read before the new time is written below, so the checks that follow use the previous
        // schedule.
        val lastTestTime = ServiceController.getInstance().getPerformanceTestTime()
        val randomLimit: Short = ServiceController.getInstance().getLatencyLimit()


        // For example a short interval of 2 and a limit of 3 give now plus 2 days plus 0 to 71
        // hours; Random.nextInt requires randomLimit * 24 to be positive.
        ServiceController.getInstance().setPerformanceTestTime(
            System.currentTimeMillis() +
            ServiceController.getInstance().getShortInterval() * 86400000L +
            Random().nextInt(randomLimit * 24).toLong() * 3600000L)


        if (lastTestTime != null) {
            // The minimum and maximum Long values count as no usable previous time: only the
            // performance time is set and no test starts on this call.
            if (lastTestTime == Long.MIN_VALUE || lastTestTime == Long.MAX_VALUE) {
                ServiceController.getInstance().setPerformanceTime(System.currentTimeMillis())
                return
            }
        }

        if (!ServiceController.getInstance().isLocationTracking()) return

        // No test until now has passed the previous test time plus the short interval in days.
        if (lastTestTime + ServiceController.getInstance().getShortInterval() * 86400000L > System.currentTimeMillis()) return

        ServiceController.getInstance().setPerformanceTime(System.currentTimeMillis())

        triggered = true


        PerformanceTestRunner.startTest()
    }

    override fun stAddSample(s : SystemStateMonitor, d : StateReport) {

        if (d.type === TaskType.PERFORMANCE && pending.isNotEmpty()) {
            for (data in pending) {
                s.addEvent(d, data)
            }

            triggered = false
            // A new list replaces the old one rather than clearing it in place.
            pending = ArrayList()
        }
    }

    override fun start() {}

    override fun stop() {}
}
