/*
 * Runs a ping-based traceroute to a randomly chosen server and holds the outcome until the monitor
 * collects it. checkTraceroute picks a server, then launches one coroutine that pings with TTL 1,
 * 2, 3 and so on. It records one hop per TTL until the server answers, an error ends the run, the
 * TTL limit is passed or the overall timeout fires. storeResult packs the hops into pendingResult,
 * which stAddSample hands over on the next TRACEROUTE report. The coroutine shares tracing,
 * traceStart and resultStatus with storeResult and stop.
 */
package de.telretra

import de.ralvenex.data.impl.DeviceConstants
import de.ralvenex.data.impl.DeviceConstants.TaskType
import de.ralvenex.data.impl.StateReport
import de.ralvenex.data.impl.TracerouteData
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

object Traceroute : SampleListenerAdapter(), DeviceConstants {
    private var started = false
    private var tracing = false
        private set
    private var pendingResult: TracerouteData? = null
    private var job: Job? = null
    private val TAG = "NCsysStateDevTraceroute"

    fun getTag() = TAG

    /**
     * Holds Long.MIN_VALUE until the first trace sets it; it is then both the stored start time
     * and the base for the elapsed time in timeout messages.
     */
    private var traceStart = Long.MIN_VALUE
    private var resultStatus = Connection.UNKNOWN
    private var servers: MutableList<String>? = null

    // Takes a random server from the list, reloading the list once it is used up
    private fun pickServer(): String? {
        if (ServiceController.getInstance().getSettingList(ServiceController.getInstance().getSignalLimit()).isEmpty()) {
            return null
        }

        servers?.let { serverList ->
            if (serverList.isEmpty()) loadServers()
        } ?: run { loadServers() }

        return servers!!.removeAt((Math.random() * servers!!.size).toInt())
    }

    private fun loadServers() {
        servers = ServiceController.getInstance().getSettingList(ServiceController.getInstance().getSignalLimit())
    }

    /**
     * Returns without starting anything when traceroute is disabled, when a trace job is still
     * active, or when pickServer finds no server.
     */
    fun checkTraceroute() {
        if (!ServiceController.getInstance().isTracerouteEnabled()) {
            Log2.logDebug(TAG, "Traceroute disabled!")
            return
        }
        if (job?.isActive == true) {
            Log2.logDebug(TAG, "checkTraceroute is running")
            return
        }

        val server = pickServer() ?: return
        Log2.logDebug(TAG, "Server: $server")
        job = CoroutineScope(Dispatchers.Default).launch {
        // While tracing is true, no result has been stored yet; each path that stores a result
        // inside the loop clears it, so the later SUCCESS and TIMEOUT stores are skipped.
        tracing = true
        traceStart = System.currentTimeMillis()
        resultStatus = NetworkInfo.currentTransport()
        val hops = mutableListOf<TracerouteHop>()
        try {
            try {
                val timeoutMs = ServiceController.getInstance().getTimeoutSeconds()
                // This bounds the whole trace, not a single hop, by the getSampleOffset() value,
                // which withTimeout reads as milliseconds.
                withTimeout(ServiceController.getInstance().getSampleOffset()) {
                    var ttl = 1
                    // The loop runs TTL from 1 up to and including the getTimeoutSeconds() value;
                    // each pass sends one packet with a 1-second wait.
                    while (ttl <= timeoutMs) {
                        ensureActive()
                        // The command is split on single spaces, so the server string is passed as
                        // one argument only if it contains no spaces.
                        val pingCmd = "/system/bin/ping -c 1 -t $ttl -W 1 $server"
                        var ipAddress = ""
                        var rttNs: Float? = null
                        var exitCode = -1
                        var errorMessage: String? = null

                        try {
                            val process = ProcessBuilder(pingCmd.split(" "))
                                .redirectErrorStream(true)
                                .start()

                            val output = process.inputStream.bufferedReader().use { it.readText() }
                            exitCode = process.waitFor()

                            // Only two non-zero exits end the trace: unknown-host or unreachable
                            // output at TTL 1 stores UNREACHABLE, and exit code 2 stores UNKNOWN.
                            // In both cases the break leaves the loop without adding a hop. Any
                            // other failing exit falls through to hop parsing.
                            if (exitCode != 0 && output.isNotBlank()) {
                                errorMessage = output.trim()
                                if (ttl == 1 && (output.contains("unknown host") || output.contains("unreachable"))) {
                                    Log2.logError(getTag(), "Network unreachable: $errorMessage")
                                    storeResult(hops, NetResult.UNREACHABLE, server, "Network unreachable")
                                    tracing = false
                                    break
                                }
                                if (exitCode == 2) {
                                    Log2.logError(getTag(), "Traceroute error: $errorMessage")
                                    storeResult(hops, NetResult.UNKNOWN, server, errorMessage)
                                    tracing = false
                                    break
                                }
                            }

                            // Parse ping output for hop info
                            val ipRegex = Regex("(\\d{1,3}(?:\\.\\d{1,3}){3})")
                            // The hop address is the first dotted quad on the first line
                            // mentioning From, bytes from or Time to live exceeded; it is "*" when
                            // no such line or address exists.
                            val matchLine = output.lines().firstOrNull {
                                it.contains("From") || it.contains("bytes from") || it.contains("Time to live exceeded")
                            }

                            ipAddress = matchLine?.let { line ->
                                ipRegex.find(line)?.value ?: "*"
                            } ?: "*"

                            // A zero exit without total loss means the destination replied. Its
                            // hop is added here, and the break skips the add below so this hop is
                            // recorded only once.
                            if (exitCode == 0 && !output.contains("100% packet loss")) {
                                rttNs = parseRtt(output)
                                Log2.logInfo(getTag(), "Hop $ttl: $ipAddress - $rttNs ms")
                                Log2.logInfo(getTag(), "Server reached, terminating!")
                                hops.add(TracerouteHop(ttl, ipAddress, rttNs, exitCode, errorMessage))
                                break
                            }
                            rttNs = parseRtt(output)
                            // No time in the ping output: measure the hop directly
                            if (rttNs.isNaN() && ipAddress.isNotBlank() && ipAddress != "*" && ttl < timeoutMs) {
                                val fallback = PingLatencyProbe.measureIcmp(System.currentTimeMillis(), ipAddress, 1)
                                fallback?.ping?.firstOrNull()?.also { rttNs = it }
                            }
                            Log2.logInfo(getTag(), "Hop $ttl: $ipAddress - $rttNs ms")
                        } catch (e: Exception) {
                            errorMessage = e.message ?: "Unknown error"
                            Log2.logError(getTag(), "Exception at TTL $ttl: $errorMessage")
                        }

                        // Every pass that does not break adds a hop, even one with ip "*" and NaN
                        // rtt.
                        hops.add(TracerouteHop(ttl, ipAddress, rttNs ?: Float.NaN, exitCode, errorMessage))
                        ttl++
                    }
                    // Stores SUCCESS both when the server replied and when the TTL limit ran out
                    // without a reply.
                    if(tracing) {
                        storeResult(hops, NetResult.SUCCESS, server, null)
                        tracing = false
                    }
                }
            } catch (e: TimeoutCancellationException) {
                Log2.logError(TAG, "Traceroute timed out after ${System.currentTimeMillis() - traceStart} ms")
                if (tracing)
                    storeResult(hops, NetResult.TIMEOUT, server, "Timeout after ${System.currentTimeMillis() - traceStart} ms")
            } catch (e: IOException) {
                Log2.logError(getTag(), "IO exception: ${e.message}")
                storeResult(hops, NetResult.IO_EXCEPTION, server, e.message)
            } catch (e: Exception) {
                Log2.logError(TAG, "Unexpected error: ${e.message}")
                storeResult(hops, NetResult.UNKNOWN, server, e.message)
            }
        } finally {
            // This runs on every outcome: it clears tracing and schedules a TRACEROUTE sample at
            // the current time.
            tracing = false
            ServiceController.getInstance().scheduleSample(System.currentTimeMillis(), TaskType.TRACEROUTE)
        }
        }
    }

    /**
     * Only a TRACEROUTE report takes the pending result, which is then cleared so each result is
     * added once; other report types leave it waiting.
     */
    override fun stAddSample(monitor: SystemStateMonitor, report: StateReport) {
        pendingResult?.let {
            if (report.type == TaskType.TRACEROUTE) {
                monitor.addEvent(report, it)
                pendingResult = null
            }
        }
    }

    override fun start() {
        started = true
    }

    /**
     * Only a running trace is cancelled; the job stops at its next ensureActive check or at the
     * withTimeout boundary.
     */
    override fun stop() {
        started = false
        if(tracing && job?.isActive == true)
            job?.cancel()
    }

    data class TracerouteHop(
        val ttl: Int,
        val ip: String,
        val rtt: Float,
        val exitCode: Int,
        val errorMessage: String?
    )

    /**
     * Reads the first "time=... ms" value. For example, "time=12.3 ms" yields 12.3, and output
     * with no match yields NaN.
     */
    private fun parseRtt(output: String): Float {
        val regex = "time\\s?=\\s?([0-9]+.[0-9]*)\\s?ms".toRegex(RegexOption.IGNORE_CASE)
        return regex.find(output)?.groupValues?.get(1)?.toFloatOrNull() ?: Float.NaN
    }
    /**
     * Flattens the hops into parallel IP and RTT arrays in TTL order. The record uses traceStart,
     * the current time, and the transport captured when the trace began. It replaces any result
     * that stAddSample has not yet delivered.
     */
    private fun storeResult(
        hops: List<TracerouteHop>,
        result: NetResult,
        server: String,
        errorMsg: String?
    ) {
        val ips = mutableListOf<String>()
        val rtt = mutableListOf<Float>()
        hops.forEach {
            ips.add(it.ip)
            rtt.add(it.rtt)
        }

        pendingResult = TracerouteData(
            traceStart,
            System.currentTimeMillis(),
            result,
            resultStatus,
            server,
            ips.toTypedArray(),
            rtt.toFloatArray(),
            errorMsg
        )
    }
}
