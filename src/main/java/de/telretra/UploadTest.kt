/*
 * Runs a timed HTTP PUT upload and measures its throughput from the device-wide transmitted-byte
 * counter. start() resets the state, sends upload() to a one-thread executor and starts a
 * CountDownTimer whose ticks turn counter deltas into speed samples. The first of three events to
 * happen calls finish(): the upload ends, the timer runs out, or the sample limit is reached.
 * finish() acts only once per start, stops the executor and timer, and passes a
 * PerformanceDataImpl with the samples to endTest.
 */
package de.telretra

import android.net.TrafficStats
import android.os.CountDownTimer
import de.ralvenex.data.impl.PerformanceData as PerformanceDataImpl
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownServiceException
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.ceil
import kotlin.math.round

class UploadTest(
    private val url: String,
    private val endTest: (TransferDirection, PerformanceDataImpl) -> Unit,
    private val testDuration: Long,
    private val uploadSizeMb: Short,
    private val tickInterval: Long,
    private val connectTimeout: Int,
    private val readTimeout: Int,
) {
    private var tag: String = "UploadTest"
    /**
     * Built once and reused by every start(); its callbacks read the current performanceData and
     * byte counters at tick time.
     */
    private var timer: CountDownTimer = createTimer()
    private var running: Boolean = false
    /**
     * Cleared by start() and claimed under the lock in finish(), which can be entered from the
     * executor thread or from timer callbacks.
     */
    @Volatile
    private var finished: Boolean = false
    /**
     * stop() shuts this down, so start() builds a new one when needed.
     */
    private var executor: ExecutorService = Executors.newFixedThreadPool(1)
    private var performanceData: PerformanceData = PerformanceData(TransferDirection.UPLOAD)
    /**
     * Holds -1 before any start and 0 once the sample limit has been hit; stop() records a final
     * sample only while this is positive.
     */
    private var lastTxBytes: Long = -1
    private var lastTickTime: Long = System.currentTimeMillis()
    private var speeds: ArrayList<Int> = ArrayList()
    /**
     * The Long division truncates before ceil, so a 10500 ms test with 1000 ms ticks gives 10.
     */
    private val maxTicks: Int = ceil((testDuration / tickInterval).toDouble()).toInt()

    private fun upload() {
        var urlConnection: HttpURLConnection? = null
        try {
            val uploadUrl = URL(url)
            // One 1 KiB buffer is rewritten for every block.
            val randomData =
                ByteArray(1024) { 0x00 }
            urlConnection = uploadUrl.openConnection() as HttpURLConnection
            urlConnection.doOutput = true
            urlConnection.doInput = false
            urlConnection.allowUserInteraction = false
            urlConnection.useCaches = false
            urlConnection.requestMethod = "PUT"
            urlConnection.connectTimeout = connectTimeout
            urlConnection.readTimeout = readTimeout

            var to = 0
            // Opening the output stream connects, so testStarted marks the start of data transfer;
            // use closes the stream after the flush.
            urlConnection.outputStream.use { os ->
                performanceData.testStarted = System.currentTimeMillis()
                // Number of 1 KiB blocks: 1000 per MB for sizes up to 20, otherwise 1000
                to = 1000
                // uploadSizeMb = 5 gives 5000 blocks, or 5,120,000 bytes. A size of zero or below
                // makes repeat write nothing.
                if (uploadSizeMb <= 20) {
                    to = 1000 * uploadSizeMb
                }

                repeat(to) {
                    os.write(randomData, 0, 1024)
                }
                os.flush()
            }

            // Save the response code
            performanceData.responseCode = urlConnection.responseCode
            Log2.logDebug(tag, "Response code ${performanceData.responseCode}")
            urlConnection.disconnect()
            // Only 200 counts as success; any other status, even another 2xx, is reported as
            // ERROR.
            if (performanceData.responseCode == HttpURLConnection.HTTP_OK) {
                finish(ResultCode.SUCCESS)
            } else {
                finish(ResultCode.ERROR)
            }
            return
        } catch (error: MalformedURLException) {
            if (urlConnection != null) {
                performanceData.responseCode = urlConnection.responseCode
            }
            urlConnection?.disconnect()
            finish(ResultCode.URL_ERROR)
            return
        } catch (error: SocketTimeoutException) {
            if (urlConnection != null) {
                readResponseCode(urlConnection)
            }
            urlConnection?.disconnect()
            finish(ResultCode.TIMEOUT)
            return
        } catch (error: UnknownServiceException) {
            if (urlConnection != null) {
                readResponseCode(urlConnection)
            }
            urlConnection?.disconnect()
            finish(ResultCode.USE_ERROR)
            return
        } catch (error: IOException) {
            if (urlConnection != null) {
                readResponseCode(urlConnection)
            }
            urlConnection?.disconnect()
            finish(ResultCode.IO_ERROR)
            return
        } catch (error: Exception) {
            if (urlConnection != null) {
                performanceData.responseCode = urlConnection.responseCode
            }
            urlConnection?.disconnect()
            Log2.logWarning(tag, "Exception raised: ${error.localizedMessage}")
            finish(ResultCode.ERROR)
            return
        }
    }

    /**
     * The returned Future is dropped; upload() reports its outcome through finish() instead.
     */
    fun submitUpload() {
        val task: Callable<Unit> = Callable {
            upload()
        }
        executor.submit(task)
    }

    fun start() {

        if (executor.isShutdown) {
            executor = Executors.newFixedThreadPool(1)
        }

        performanceData = PerformanceData(TransferDirection.UPLOAD)
        performanceData.network = NetworkInfo.getCurrent()

        running = true
        finished = false
        performanceData.testInitiated = System.currentTimeMillis()
        // The baseline is taken before the upload is submitted, so every byte the upload sends
        // falls after it.
        performanceData.startData = TrafficStats.getTotalTxBytes()
        speeds = arrayListOf()

        lastTxBytes = performanceData.startData
        submitUpload()
        timer.start()
    }

    /**
     * shutdown() lets a running upload finish rather than interrupting it.
     */
    fun stop() {
        executor.shutdown()
        timer.cancel()
        running = false

        // Records a partial last sample over the time since the last tick. lastTickTime is set
        // only in onTick, so before the first tick the span runs from construction or the previous
        // run, and calculateSpeedOnTick drops any span longer than tickInterval.
        if (lastTxBytes > 0 && speeds.size < maxTicks) {
            calculateSpeedOnTick(
                TrafficStats.getTotalTxBytes() - lastTxBytes,
                System.currentTimeMillis() - lastTickTime
            )
        }
    }

    fun isRunning(): Boolean {
        return running
    }

    /**
     * An IOException here is swallowed, so responseCode keeps its earlier value.
     */
    private fun readResponseCode(conn: HttpURLConnection) {
        try {
            performanceData.responseCode = conn.responseCode
        } catch (ignored: IOException) {
        }
    }

    fun finish(testResult: ResultCode) {
        // Only the claim is locked: stop() cancels the timer, whose onFinish holds the timer's lock
        // while it calls this.
        synchronized(this) {
            if (finished) {
                return
            }
            finished = true
        }
        // stop() runs before testEnded and endData are read, so the final partial sample is
        // already in speeds.
        stop()

        performanceData.testEnded = System.currentTimeMillis()
        performanceData.endData = TrafficStats.getTotalTxBytes()

        endTest.invoke(
            performanceData.testType, PerformanceDataImpl(
                performanceData.testType, testResult,
                performanceData.network, performanceData.testInitiated, performanceData.testStarted,
                performanceData.testEnded, performanceData.startData, performanceData.endData,
                speeds.toIntArray(), ServiceController.getInstance().getPerformanceMark(), performanceData.responseCode
            )
        )
        // Resetting the variable
        performanceData = PerformanceData(TransferDirection.UPLOAD)
        // The fresh object means a late tick or stop() after finishing no longer works on the
        // reported data.
        Log2.logDebug(tag, "Data flow: $speeds")
    }

    /**
     * The timer is created while UploadTest is being built, so its callbacks run on the Looper
     * thread that constructed it.
     */
    private fun createTimer(): CountDownTimer {
        return object : CountDownTimer(testDuration, tickInterval) {
            override fun onTick(millisUntilFinished: Long) {
                // The size check only logs; the test goes on until finish() is called. With
                // uploadSizeMb = 5 the threshold is 5,000,000 bytes.
                if (TrafficStats.getTotalTxBytes() - performanceData.startData > uploadSizeMb * 1000 * 1000) {
                    Log2.logDebug(tag, "Test stopped from CountDownTimer")
                }
                val currentData = TrafficStats.getTotalTxBytes()
                lastTickTime = System.currentTimeMillis()
                Log2.logDebug(tag, "Upload for ${tickInterval} ms: ${currentData - performanceData.startData}")

                // In case upload returns before the timer stop (output stream failed) this will not be executed
                calculateSpeedOnTick((currentData - lastTxBytes), tickInterval)
                lastTxBytes = currentData
            }

            /**
             * If the upload has already finished, the claim in finish() makes this call do
             * nothing.
             */
            override fun onFinish() {
                finish(ResultCode.TIMEOUT)
            }

        }
    }

    private fun calculateSpeedOnTick(bytes: Long, durationMs: Long) {

        // Rejects counter sentinels, non-positive spans and spans longer than one tick.
        if (bytes == Long.MIN_VALUE || bytes == Long.MAX_VALUE || durationMs <= 0 || durationMs > tickInterval) {
            Log2.logDebug(tag, "calculateSpeedOnTick - Exited on fist check!")
            // Invalid or negative result
            return
        }

        // With maxTicks = 10, the eleventh call stores nothing and ends the test instead.
        if (speeds.size >= maxTicks) {
            Log2.logDebug(tag, "calculateSpeedOnTick - Exited on second check!")
            // Stop test and return
            lastTxBytes = 0 // Resetting -> Counter is not running anymore from now
            finish(ResultCode.TIMEOUT)
            return
        }

        val calculatedSpeed =
            round(bytes * 8.0 / (durationMs / 1000.0) / 1024.0).toInt()
        Log2.logDebug(tag, "calculateSpeedOnTick - calculated speed = $calculatedSpeed")
        speeds.add(calculatedSpeed)

    }
}
