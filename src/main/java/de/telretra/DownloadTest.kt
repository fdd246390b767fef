/*
 * Measures download throughput by streaming a URL on a single-thread executor while a
 * CountDownTimer reads the device-wide receive byte counter every interval and turns each change
 * into a kbps sample. startTest resets the shared state (result, samples, startBytes,
 * lastTickTime, finished) before the timer starts. The timer's onFinish, the sample cap, the end
 * of the read loop and every download error all lead to finish, which lets only the first caller
 * report. finish stops the executor and the timer, may add a last partial sample, and hands a
 * PerformanceData with the samples to endTest.
 */
package de.telretra

import android.net.TrafficStats
import android.os.CountDownTimer
import de.ralvenex.data.impl.PerformanceData
import de.telretra.PerformanceData as SpeedSample
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownServiceException
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class DownloadTest(private val url:String,
                   private val endTest : (TransferDirection, PerformanceData) -> Unit,
                   private val timeLimit: Long,
                   private val interval:Long,
                   private val connectTimeout:Int,
                   private val readTimeout:Int) {

    private var testing :Boolean = false
    @Volatile
    private var finished = false
    private var tag = "DownloadTest"
    /**
     * Built once at construction from timeLimit and interval; startTest restarts this same
     * instance.
     */
    private var timer:CountDownTimer = createTimer()
    private var executor: ExecutorService = Executors.newFixedThreadPool(1)
    private var result:SpeedSample = SpeedSample(TransferDirection.DOWNLOAD)
    /**
     * Receive-counter value at the previous tick; a non-positive value tells stopTest not to add a
     * partial sample.
     */
    private var startBytes = -1L
    private var lastTickTime = System.currentTimeMillis()
    private var samples = ArrayList<Int>()

    /**
     * Most samples one run keeps, e.g. timeLimit 10000 and interval 1000 give 10; the next one
     * ends the test in addSample.
     */
    private val maxSamples:Int = Math.ceil((timeLimit / interval).toDouble()).toInt()

    fun createTimer(): CountDownTimer {
        return object:CountDownTimer(timeLimit, interval){

            override fun onFinish() {
                Log2.logDebug(tag, "Download test timeout called from onFinish method!")
                finish(ResultCode.TIMEOUT)
            }

            override fun onTick(millisUntilFinished: Long) {
                // The counter covers every app on the device, so a sample measures all received
                // traffic, not only this download.
                val current = TrafficStats.getTotalRxBytes()
                lastTickTime = System.currentTimeMillis()

                Log2.logDebug(tag, "Downloaded for $interval ms: ${current - result.startData}")
                // Each tick passes the bytes since the previous tick with a span of exactly
                // interval, which passes the range check in addSample.
                addSample(current - startBytes, interval)
                startBytes = current
            }
        }
    }

    fun stopTest() {
        Log2.logDebug(tag, "stopTest()")
        executor.shutdown()
        timer.cancel()
        testing = false

        // Adds the bytes since the last tick as one shorter sample; it is skipped once the cap was
        // reached or when no run started.
        if (startBytes > 0 && samples.size < maxSamples) {
            val current = TrafficStats.getTotalRxBytes()
            addSample(current - startBytes, System.currentTimeMillis() - lastTickTime)
        }
    }

    fun startTest() {
        // stopTest shuts the executor down, and a shut-down executor rejects new tasks, so a
        // repeated run needs a new one.
        if (executor.isShutdown) {
            executor = Executors.newFixedThreadPool(1)
        }
        result = SpeedSample(TransferDirection.DOWNLOAD)
        result.network = ActivityMapper.currentNetwork()
        val type = ConnectionGate.toConnectionType(result.network)
        ServiceController.getInstance().setConnectionKind(type)

        testing = true
        result.testInitiated = System.currentTimeMillis()
        result.startData = TrafficStats.getTotalRxBytes()
        samples = ArrayList()

        startBytes = result.startData
        lastTickTime = System.currentTimeMillis()
        finished = false
        submitTask()
        timer.start()
    }

    fun isTesting(): Boolean = testing

    fun submitTask() {
        executor.submit(Callable { download() })
    }

    private fun download() {
        var conn: HttpURLConnection? = null
        try {
            val url = URL(url)
            conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.doOutput = false
            conn.connectTimeout = connectTimeout
            conn.readTimeout = readTimeout

            // The bytes read are thrown away; the loop only drives the traffic that the timer
            // measures. The block yields true when it stopped on shutdown and false at end of
            // stream.
            var canceled = conn.inputStream.buffered(100 * 1024).use { input ->
                val buf = ByteArray(64 * 1024)
                result.testStarted = System.currentTimeMillis()

                while (input.read(buf) != -1) {
                    // stopTest shuts the executor down, which serves as the cancel signal for
                    // this read loop.
                    if (executor.isShutdown)
                        return@use true
                }
                return@use false
            }

            result.responseCode = conn.responseCode
            conn.disconnect()

            // A canceled read and any status other than 200 both report ERROR.
            if (canceled || result.responseCode != HttpURLConnection.HTTP_OK) {
                finish(ResultCode.ERROR)
            } else {
                finish(ResultCode.SUCCESS)
            }
        } catch (e: MalformedURLException) {
            if (conn != null)
                result.responseCode = conn.responseCode
            conn?.disconnect()
            finish(ResultCode.URL_ERROR)
        } catch (e: SocketTimeoutException) {
            if (conn != null)
                readResponseCode(conn)
            conn?.disconnect()
            Log2.logDebug(tag, "Socket timeout exception")
            finish(ResultCode.TIMEOUT)
        } catch (e: UnknownServiceException) {
            if (conn != null)
                readResponseCode(conn)
            conn?.disconnect()
            finish(ResultCode.USE_ERROR)
        } catch (e: IOException) {
            if (conn != null)
                readResponseCode(conn)
            conn?.disconnect()
            finish(ResultCode.IO_ERROR)
        } catch (e: Exception) {
            if (conn != null)
                result.responseCode = conn.responseCode
            conn?.disconnect()
            Log2.logWarning(tag, "Exception raised: ${e.localizedMessage}")
            finish(ResultCode.ERROR)
        }
    }

    /**
     * Fetching the code can itself throw after a failed connection, so that failure is logged and
     * the previous responseCode is kept.
     */
    private fun readResponseCode(conn: HttpURLConnection) {
        try {
            result.responseCode = conn.responseCode
        } catch (e: IOException) {
            Log2.logDebug(tag, "Response code unavailable")
        }
    }

    fun finish(testResult: ResultCode) {
        // Only the claim is locked: stopTest cancels the timer, whose tick holds the timer's lock
        // while it waits for this one in addSample.
        synchronized(this) {
            if (finished) return
            finished = true
        }
        // Stops the reading and the timer and may append a final partial sample, so it must run
        // before samples is copied below.
        stopTest()

        result.testEnded = System.currentTimeMillis()
        result.endData = TrafficStats.getTotalRxBytes()

        endTest(
            result.testType,
            PerformanceData(
                result.testType,
                testResult,
                result.network,
                result.testInitiated,
                result.testStarted,
                result.testEnded,
                result.startData,
                result.endData,
                samples.toIntArray(),
                ServiceController.getInstance().getPerformanceMark(),
                result.responseCode
            )
        )

        result = SpeedSample(TransferDirection.DOWNLOAD)
        Log2.logDebug(tag, "Data flow: $samples")
    }

    @Synchronized
    fun addSample(down: Long, timeDiff: Long) {
        if (down == Long.MAX_VALUE || down == Long.MIN_VALUE) return
        // Rejects spans that are zero, negative or longer than interval; e.g. a stopTest right
        // after a tick gives 0 ms and adds nothing.
        if (timeDiff <= 0 || timeDiff > interval) return

        // At the cap, startBytes is zeroed so that stopTest inside finish adds no further sample.
        if (samples.size >= maxSamples) {
            startBytes = 0
            return finish(ResultCode.TIMEOUT)
        }
        // Converts bytes to kibibits per second and rounds. For example, 1,280,000 bytes in 1000
        // ms give 10,240,000 bit/s, and dividing by 1024 gives 10000.
        val kbps = Math.rint(((down * 8.0) / (timeDiff / 1000.0)) / 1024.0).toInt()
        samples.add(kbps)
    }
}
