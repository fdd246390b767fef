package de.telretra

import de.ralvenex.data.impl.CellNbData

/**
 * Buffer for interim probe test results.
 *
 * This singleton keeps probe results in memory until they are assembled
 * into a single [CellNbData].
 */
object ResultBuffer {
    /**
     * Every list here is parallel: index i in each list belongs to the same probe. addProbe
     * appends exactly one entry to each list, so they stay the same length only when written
     * through it.
     */
    @JvmField
    var probes = mutableListOf<CellType>()

    @JvmField
    var urls = mutableListOf<String?>()

    @JvmField
    var labels = mutableListOf<String?>()

    @JvmField
    var pingCounts = mutableListOf<Short>()

    @JvmField
    var jitterCounts = mutableListOf<Short>()

    @JvmField
    var durations = mutableListOf<Long>()

    @JvmField
    var sampleCounts = mutableListOf<Int>()

    @JvmField
    var sampleIntervals = mutableListOf<Int>()

    @JvmField
    var timeouts = mutableListOf<Short>()

    @JvmField
    var retries = mutableListOf<Short>()

    @JvmField
    var errorCodes = mutableListOf<Short>()

    @JvmField
    var packetSizes = mutableListOf<Short>()

    @JvmField
    var packetLosses = mutableListOf<Short>()

    @JvmField
    var sampleLimits = mutableListOf<Short>()

    @JvmField
    var thresholds = mutableListOf<Short>()

    @JvmField
    var windowSizes = mutableListOf<Short>()

    @JvmField
    var bufferSizes = mutableListOf<Short>()

    @JvmField
    var delays = mutableListOf<Short>()

    @JvmField
    var intervals = mutableListOf<Short>()

    @JvmField
    var statuses = mutableListOf<DataSimType>()

    /**
     * Build a [CellNbData] result from all buffered probe entries.
     *
     * @param flags flag byte passed on to the result
     * @return assembled result or `null` if buffer is empty
     */
    fun buildResult(flags: Byte): CellNbData? {
        // Only probes is checked. An empty buffer yields null, not an empty result.
        if (probes.isEmpty()) return null
        // The arrays are passed by position. sampleLimits comes before packetLosses here, so a
        // change to either list's place must follow the CellNbData parameter order.
        return CellNbData(
            probes.toTypedArray(),
            flags,
            urls.toTypedArray(),
            labels.toTypedArray(),
            pingCounts.toShortArray(),
            jitterCounts.toShortArray(),
            durations.toLongArray(),
            sampleCounts.toIntArray(),
            sampleIntervals.toIntArray(),
            timeouts.toShortArray(),
            retries.toShortArray(),
            errorCodes.toShortArray(),
            packetSizes.toShortArray(),
            sampleLimits.toShortArray(),
            packetLosses.toShortArray(),
            thresholds.toShortArray(),
            windowSizes.toShortArray(),
            bufferSizes.toShortArray(),
            delays.toShortArray(),
            intervals.toShortArray(),
            statuses.toTypedArray()
        )
    }

    /**
     * Add a probe result entry to the internal buffers.
     *
     * @param tp probe type
     * @param url endpoint url
     * @param label label
     * @param pings ping value
     * @param jitter jitter value
     * @param duration duration
     * @param samples number of samples
     * @param interval sample interval
     * @param timeout test timeout
     * @param retries retry count
     * @param error error code
     * @param packet packet size
     * @param sampleLimit sample limit
     * @param loss packet loss
     * @param threshold threshold value
     * @param window window size
     * @param buffer buffer size
     * @param delay delay
     * @param interSample sample delay
     * @param conn_status connection status
     */
    fun addProbe(
        tp: CellType,
        url: String?,
        label: String?,
        pings: Short,
        jitter: Short,
        duration: Long,
        samples: Int,
        interval: Int,
        timeout: Short,
        retries: Short,
        error: Short,
        packet: Short,
        sampleLimit: Short,
        loss: Short,
        threshold: Short,
        window: Short,
        buffer: Short,
        delay: Short,
        interSample: Short,
        conn_status: DataSimType
    ) {
        // One call adds one element to each of the twenty lists. Skipping any line would shift
        // that list against the others for every later probe.
        probes.add(tp)
        urls.add(url)
        labels.add(label)
        pingCounts.add(pings)
        jitterCounts.add(jitter)
        durations.add(duration)
        sampleCounts.add(samples)
        sampleIntervals.add(interval)
        timeouts.add(timeout)
        // The retries parameter shadows the field, so this. is required here. Without it the call
        // would add to the Short parameter, which does not compile.
        this.retries.add(retries)
        errorCodes.add(error)
        packetSizes.add(packet)
        packetLosses.add(loss)
        this.sampleLimits.add(sampleLimit)
        thresholds.add(threshold)
        windowSizes.add(window)
        bufferSizes.add(buffer)
        delays.add(delay)
        intervals.add(interSample)
        statuses.add(conn_status)
    }

    /**
     * Clear all buffered probe results.
     */
    fun clear() {
        // New lists are assigned instead of clearing the old ones. Code that still holds a
        // reference to an old list keeps its contents, and the buffer starts empty.
        probes = mutableListOf()
        urls = mutableListOf()
        labels = mutableListOf()
        pingCounts = mutableListOf()
        this.jitterCounts = mutableListOf()
        durations = mutableListOf()
        this.sampleCounts = mutableListOf()
        sampleIntervals = mutableListOf()
        this.timeouts = mutableListOf()
        this.retries = mutableListOf()
        errorCodes = mutableListOf()
        packetSizes = mutableListOf()
        this.sampleLimits = mutableListOf()
        packetLosses = mutableListOf()
        thresholds = mutableListOf()
        this.windowSizes = mutableListOf()
        bufferSizes = mutableListOf()
        delays = mutableListOf()
        this.intervals = mutableListOf()
        this.statuses = mutableListOf()
    }
}
