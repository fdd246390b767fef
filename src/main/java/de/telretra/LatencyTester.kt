/*
 * Measures latency to a randomly chosen server in a background coroutine and keeps the newest
 * result until a matching report collects it. pickServer draws servers without replacement from a
 * list that is reloaded from ServiceController whenever it is missing or empty. runLatencyTest
 * records a boost start time, picks a server and launches a TLS or ICMP probe; a non-null result
 * is stored as LatencyData under this object's lock and, outside boost mode, a LATENCY sample is
 * scheduled. stAddSample later attaches the stored sample to a TOOL or LATENCY report and clears
 * it, so each measurement is reported at most once.
 */
package de.telretra

import de.ralvenex.data.impl.DeviceConstants
import de.ralvenex.data.impl.DeviceConstants.TaskType
import de.ralvenex.data.impl.LatencyData
import de.ralvenex.data.impl.StateReport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object LatencyTester : SampleListenerAdapter(), DeviceConstants {

    /**
     * Holds the last measurement coroutine; a new run starts only when this is null or no longer
     * active.
     */
    var latencyJob: Job? = null

    /**
     * Written by the measurement coroutine and taken by stAddSample, both under this object's
     * lock, so a sample cannot be added and cleared at the same moment.
     */
    var latencySample: LatencyData? = null
    var timestamp: Long? = null

    /**
     * Servers still unused in the current round; each pick is removed, so a server repeats only
     * after the list has been emptied and reloaded.
     */
    var servers: MutableList<String>? = null


    fun pickServer(): String? {
        val serverList = ServiceController.getInstance().toServerList(ServiceController.getInstance().getLatencyServers())

        // This fresh list only decides whether any server is configured at all; the draw below
        // uses servers.
        if (serverList.isEmpty()) {
            return null
        }

        if (servers==null) {
            loadServers()
        } else {
            if (servers!!.isEmpty()) {
                loadServers()
            }
        }

        // Math.random is in [0,1), so the index stays within 0..size-1; for example size 4 and
        // random 0.9 give index 3.
        val index: Int = (servers!!.size * Math.random()).toInt()
        return servers!!.removeAt(index)
    }

    fun loadServers() {
        servers = ServiceController.getInstance().toServerList(ServiceController.getInstance().getLatencyServers())
    }


    /**
     * direct chooses the TLS probe; otherwise the ICMP probe is used.
     */
    fun runLatencyTest(direct: Boolean) {
        if (SystemStateMonitor.getInstance().isFlightMode) return

        // only one latency measurement at a time
        if (latencyJob != null && latencyJob!!.isActive) return


        val ipAddress = pickServer() ?: return


        Log2.logDebug("NCsysStateDevLatency", "Server for latency execution: $ipAddress")

        // The boost start time is recorded before launch, even if the probe later returns null.
        ServiceController.getInstance().setLatencyBoostStart(System.currentTimeMillis())


        latencyJob = CoroutineScope(Dispatchers.Default).launch {

            // In boost mode one packet is sent; otherwise the configured packet count is used.
            val packetCount: Int = if (ServiceController.getInstance().isLatencyBoostActive()) 1 else ServiceController.getInstance().getLatencyPacketCount()

            val result: NCdataLatency? = if (direct) {
                PingLatencyProbe.measureTls(System.currentTimeMillis(), ipAddress, packetCount)
            } else {
                PingLatencyProbe.measureIcmp(System.currentTimeMillis(), ipAddress, packetCount)
            }

            if (result != null) {
                timestamp = System.currentTimeMillis()

                synchronized(this@LatencyTester) { latencySample = LatencyData(
                    result.time,
                    result.server,
                    result.ping,
                    result.serverip4,
                    result.serverip6,
                    result.technology,
                    result.connection,
                    result.exitCode,
                    result.type,
                    result.dnsTime,
                    result.tcpTime,
                    result.tlsTime,
                    result.tlsProtoc
                ) }

                Log2.logDebug("NCsysStateDevLatency", latencySample.toString())

                // In boost mode the result is stored but not scheduled, so it waits for the next
                // TOOL or LATENCY report to reach stAddSample.
                if (!ServiceController.getInstance().isLatencyBoostActive())
                    ServiceController.getInstance()?.scheduleSample(timestamp!!, TaskType.LATENCY)

            }
        }
    }

    override fun stAddSample(s : SystemStateMonitor, d : StateReport) {

        synchronized(this) {
            // Reports of other types leave the sample waiting; clearing it after adding keeps one
            // measurement out of a second report.
            if (latencySample != null && (d.type === TaskType.TOOL || d.type === TaskType.LATENCY)) {
                s.addEvent(d, latencySample!!)
                latencySample = null
            }
        }
    }

    override fun start() {
    }

    override fun stop() {
    }


}
