/*
 * Samples traffic counters once per second in a background coroutine and queues qualifying
 * snapshots for THROUGHPUT reports. startMonitoring runs the loop for at most the probe count in
 * hours minus the screen-on time, calling collect each second and flush about once a minute.
 * collect builds a Snapshot from NetworkTypeDetector readings and keeps it only if traffic and
 * interval checks pass. flush, also called by stopMonitoring, schedules a THROUGHPUT sample when
 * snapshots are queued; stAddSample then turns each queued snapshot into ThroughputData for that
 * report and clears the queue. samples is shared by the loop and stAddSample, which add and drain
 * it under this object's lock.
 */
package de.telretra

import de.ralvenex.data.impl.DeviceConstants
import de.ralvenex.data.impl.DeviceConstants.TaskType
import de.ralvenex.data.impl.StateReport
import de.ralvenex.data.impl.ThroughputData
import kotlin.math.absoluteValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

object ThroughputTester : SampleListenerAdapter(), DeviceConstants {

    val TAG: String = "NCsysStateDevThroughput2"

    private val analyzer: NetworkTypeDetector = NetworkTypeDetector(AppHelper.getApplication())


    var samples: MutableList<Snapshot> = ArrayList()

    /**
     * Cleared by stopMonitoring; the loop checks it each pass, so a stop takes effect within about
     * a second.
     */
    var running: Boolean = false

    var job: Job? = null



    fun startMonitoring() {
        if (job != null && job!!.isActive) return

        val probeCount: Int = ServiceController.getInstance().getProbeCount()



        // Probe count read as hours and converted to ms; for example 2 gives 7,200,000.
        val sessionLimit = probeCount*1000L*60*60

        val screenTime: Long = ScreenTimeTracker.getScreenOnTime()

        val durationLeft: Long = sessionLimit - screenTime // allowed duration left

        // No monitoring starts once screen time exceeds the limit; with exactly zero left the loop
        // starts but withTimeout ends it at once.
        if (durationLeft < 0) return

        val timeStamp = System.currentTimeMillis()

        // The first flush happens only after one minute of collecting.
        var timerStart = timeStamp + 60000

        job = CoroutineScope(Dispatchers.Default).launch {

            running = true

            // When time runs out, withTimeout cancels the block with a
            // TimeoutCancellationException, so the stop log and stopMonitoring's flush are
            // skipped.
            withTimeout(durationLeft) {

                Log2.logInfo(TAG, "Throughput started...")

                while (this.isActive && running) {

                    collect(timeStamp)

                    if (timerStart < System.currentTimeMillis()) {

                        timerStart = System.currentTimeMillis() + 60000

                        flush()
                    }

                    delay(1_000)
                }

                Log2.logInfo(TAG, "Throughput stopped...")

                job?.cancelAndJoin()
            }
        }
    }

    fun flush() {
        // Does nothing if no controller exists or nothing is queued.
        if (!ServiceController.hasInstance() || samples.isEmpty()) return
        ServiceController.getInstance().scheduleSample(System.currentTimeMillis(), TaskType.THROUGHPUT)
    }

    fun stopMonitoring() {
        running = false

        flush()
    }

    override fun stAddSample(s : SystemStateMonitor, d : StateReport) {

        synchronized(this) {
        if (d.type === TaskType.THROUGHPUT && samples .isNotEmpty()) {

            for (snapshot in samples) {
                s.addEvent(d, toRecord(snapshot))
            }

            samples.clear()
        }
        }
    }

    override fun start() {}

    override fun stop() {}


    fun collect(timeStamp: Long) {
        val snapshot: Snapshot = Snapshot()

        val currentTime = System.currentTimeMillis()

        val mobileRx = analyzer.sampleMobileRx(snapshot, currentTime)
        val mobileTx = analyzer.sampleMobileTx(snapshot, currentTime)
        val otherRx = analyzer.sampleOtherRx(snapshot, currentTime)
        val otherTx = analyzer.sampleOtherTx(snapshot, currentTime)


        snapshot.setNetworkType(analyzer.detectNetworkType())
        snapshot.setStartTime(analyzer.lastSampleTime)
        // Time since the previous collect, read from the detector before it is moved forward
        // below, truncated to Int.
        val elapsed = ((currentTime - analyzer.lastSampleTime)).toInt()
        snapshot.setDuration(elapsed)
        snapshot.setSessionStart(timeStamp)

        analyzer.lastSampleTime = currentTime

        // Kept only if any counter exceeds 48, the interval lies strictly between 900 and 2000 ms,
        // and combined Rx exceeds a tenth of abs(mobileRx); for example elapsed 1000, mobileRx 100
        // and otherRx 0 give 100 > 10, so it is kept.
        if ((mobileRx > 48 || mobileTx > 48 || otherRx > 48 || otherTx > 48) && (elapsed > 900 && elapsed < 2000) && (otherRx + mobileRx) > (mobileRx.absoluteValue * 0.1)) {
            synchronized(this) { samples.add(snapshot) }
        }
    }

    fun toRecord(snapshot: Snapshot): ThroughputData {
        // Other Rx/Tx are passed before mobile Rx/Tx; keep this order in step with
        // ThroughputData's parameters.
        return ThroughputData(snapshot.getNetworkType(), snapshot.getStartTime(), snapshot.getDuration(), snapshot.getOtherRx(), snapshot.getOtherTx(), snapshot.getMobileRx(), snapshot.getMobileTx(), snapshot.getSessionStart())
    }
}
