package de.telretra

import de.ralvenex.data.impl.DeviceConstants
import de.ralvenex.data.impl.PerformanceData as PerformanceResult

object PerformanceTestRunner {
    private var downloadTest: DownloadTest
    private var uploadTest: UploadTest
    var running = false
        private set
    
    /**
     * This must stay declared above init. Init passes its current value to both tests, so a later
     * reassignment does not reach them.
     */
    var resultCallback: (TransferDirection, PerformanceResult) -> Unit = { t, r -> finishTest(t, r) }

    init {
        // Initialize download test
        val downloadUrl: String = ServiceController.getInstance().getDownloadURL()
        val startValue = ServiceController.getInstance().getLastRun()
        val sampleBatch = ServiceController.getInstance().getSampleBatchSize()
        val portal = ServiceController.getInstance().getPortalDelay()
        downloadTest = DownloadTest(downloadUrl, resultCallback, startValue, 100L, sampleBatch, portal)

        // Initialize upload test
        val uploadUrl: String = ServiceController.getInstance().getUploadURL()
        val uploadStartValue = ServiceController.getInstance().getLastRun()
        val sampleTimeout = ServiceController.getInstance().getMaxRetries()
        val uploadSampleBatch = ServiceController.getInstance().getSampleBatchSize()
        val uploadPortal = ServiceController.getInstance().getPortalDelay()
        uploadTest = UploadTest(uploadUrl, resultCallback, uploadStartValue, sampleTimeout, 100L, uploadSampleBatch, uploadPortal)
    }

    /**
     * Starts the performance test.
     */
    fun startTest() {
        Log2.logDebug("PerformanceTestRunner", "startTest() method called")
        if (isRunning()) {
            return
        }
        // This is set before the download starts. isRunning then stays true through the whole
        // download-then-upload chain until finishTest handles the non-download result.
        running = true
        downloadTest.startTest()
    }

    /**
     * Checks if the test is currently running.
     * @return true if running, false otherwise.
     */
    fun isRunning(): Boolean {
        Log2.logDebug("PerformanceTestRunner", "isRunning() - " + (running || downloadTest.isTesting() || uploadTest.isRunning()))
        // The tests' own flags are also checked. A test still active after running was reset still
        // blocks a new start.
        return running || downloadTest.isTesting() || uploadTest.isRunning()
    }

    /**
     * Stores the results of a finished test; after the download test the upload test starts.
     * @param type The test type.
     * @param results The performance test results.
     */
    fun finishTest(type: TransferDirection, results: PerformanceResult) {
        Log2.logDebug("PerformanceTestRunner", "finishTest() called by $type test")
        // Results of both stages are queued, the download result first.
        PerformanceTester.pending.add(results)
        // DOWNLOAD chains into the upload. Any other type ends the run and schedules the next
        // PERFORMANCE sample at the current time.
        if (type == TransferDirection.DOWNLOAD) {
            uploadTest.start()
        } else {
            running = false
            ServiceController.getInstance().scheduleSample(
                System.currentTimeMillis(),
                DeviceConstants.TaskType.PERFORMANCE
            )
        }
    }
}
