/*
 * Records one transfer test. Its direction is fixed when the record is created, while the result,
 * connection, timestamps, data counters and response code are vars that can be filled in
 * afterwards.
 */
package de.telretra

data class PerformanceData(
    val testType: TransferDirection,
    var testResult: ResultCode,
    var network: Connection,
    var testInitiated: Long,
    var testStarted: Long,
    var testEnded: Long,
    var startData: Long,
    var endData: Long,
    var responseCode: Int
) {
    /**
     * Sets testInitiated to the current wall-clock time; every other field starts as UNKNOWN or as
     * its type's MIN_VALUE.
     */
    constructor(testType: TransferDirection) : this(
        testType = testType,
        testInitiated = System.currentTimeMillis(),
        testResult = ResultCode.UNKNOWN,
        network = Connection.UNKNOWN,
        testStarted = Long.MIN_VALUE,
        testEnded = Long.MIN_VALUE,
        startData = Long.MIN_VALUE,
        endData = Long.MIN_VALUE,
        responseCode = Int.MIN_VALUE
    )
}
