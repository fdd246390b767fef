/*
 * Holds the latency probe results for one server as parallel arrays, with one slot per probe in
 * each array. The record also carries a timestamp, the probe protocol and an optional TLS protocol
 * string that can be set after construction.
 */
package de.telretra

data class NCdataLatency(
    val time: Long,
    val server: String,
    val serverip4: Array<String?>,
    val serverip6: Array<String?>,
    val ping: FloatArray,
    val technology: Array<Technology?>,
    val connection: Array<Connection?>,
    val exitCode: Array<ExitCode?>,
    val dnsTime: ShortArray,
    val tcpTime: ShortArray,
    val tlsTime: ShortArray,
    var tlsProtoc: String?,
    val type: ProbeProtocol,
) {
    /**
     * Sizes every array to the probe count and fills it with a sentinel (null, NaN for ping,
     * Short.MIN_VALUE for timings), so a slot that was never written can be told apart from a real
     * result.
     */
    constructor(time: Long, server: String, size: Int, type: ProbeProtocol) : this(
        time,
        server,
        Array(size) { null },
        Array(size) { null },
        FloatArray(size) { Float.NaN },
        Array(size) { null },
        Array(size) { null },
        Array(size) { null },
        ShortArray(size) { Short.MIN_VALUE },
        ShortArray(size) { Short.MIN_VALUE },
        ShortArray(size) { Short.MIN_VALUE },
        null,
        type
    )
}
