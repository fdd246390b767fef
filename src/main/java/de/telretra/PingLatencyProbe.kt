/*
 * Measures network latency to a server in one of two ways and fills an NCdataLatency with one
 * sample per slot of its ping array. The ICMP path runs the system ping binary and parses its text
 * output. The TLS path resolves the host, opens a TCP socket and performs a TLS handshake, timing
 * each stage. Each sample also records the current operator, the network type and an exit code.
 * Both measure methods return null when the whole run fails.
 */
package de.telretra

import android.os.Build
import android.util.Patterns
import de.ralvenex.data.impl.DeviceConstants
import java.io.IOException
import java.net.InetAddress
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import javax.net.ssl.SNIHostName
import javax.net.ssl.SSLSocket

object PingLatencyProbe: DeviceConstants, Common {
    /**
     * Takes the number between "time=" and "ms" in ping output, so "time=23.4 ms" gives 23.4. When
     * there is no such text, the result is NaN.
     */
    private fun reprParseTimeMs(respLine: String): Float {
        val timeText = Regex("time\\s?=\\s?([0-9]+.[0-9]*)\\s?ms", RegexOption.IGNORE_CASE).find(respLine)?.groupValues?.get(1)
        return timeText?.toFloatOrNull() ?: Float.NaN
    }

    /**
     * "-w 2" limits the run to two seconds and "-c 1" sends a single packet. Input that does not
     * match WEB_URL gives null, and measureIcmp then returns null.
     */
    fun reprBuildPingCommand(https_url: String): String? {
        if (Patterns.WEB_URL.matcher(https_url).matches()) {
            return "/system/bin/ping -w 2 -c 1 $https_url"
        }
        return null
    }

    @Throws(IOException::class)
    fun reprRunPing(pingCommand: String): Array<Any?> {
        val process = Runtime.getRuntime().exec(pingCommand)
        val respLine = process.inputStream.bufferedReader().use { it.readText() }
        val exitValue = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                process.waitFor(2L, TimeUnit.SECONDS)
            }
            process.destroy()
            process.exitValue()
        } catch (e: Exception) {
            AppLog.error("NCsysStateHlpLatency", e.localizedMessage)
            2
        }
        return arrayOf(respLine, exitValue)
    }

    /**
     * One ping runs per slot of result.ping. An IOException from any run discards the samples
     * already taken and gives null.
     */
    fun measureIcmp(countData: Long, server: String, serviceStateHelper: Int): NCdataLatency? {
        val pingCommand = reprBuildPingCommand(server) ?: return null
        val result = NCdataLatency(countData, server, serviceStateHelper, ProbeProtocol.ICMP)
        try {
            for (i in 0..result.ping.lastIndex) {
                val response = reprRunPing(pingCommand)
                val respLine = response[0] as String
                val exitValue = response[1]

                result.ping[i] = reprParseTimeMs(respLine)
                result.serverip4[i] = reprExtractIp(respLine)
                result.technology[i] = ActivityMapper.currentOperator()
                result.connection[i] = ActivityMapper.currentNetworkType()
                result.exitCode[i] = ExitCode.fromObject(exitValue)
            }
        } catch (e: IOException) {
            AppLog.error("NCsysStateHlpLatency", e.localizedMessage)
            return null
        }

        return result
    }

    /**
     * Probe array indices map as follows: 0 is the address, 1 is DNS, 2 is TCP, 3 is TLS, 4 is the
     * protocol and 5 is the exit code. Only a non-empty protocol overwrites tlsProtoc, so the last
     * successful handshake's protocol is kept. When background mode is enabled, samples are spaced
     * by a one-second pause.
     */
    fun measureTls(countData: Long, server: String, serviceStateHelper: Int): NCdataLatency? {
        val result = NCdataLatency(countData, server, serviceStateHelper, ProbeProtocol.TLS)
        try {
            for (i in 0..result.ping.lastIndex) {
                val probe = reprProbeHandshake(server)
                result.dnsTime[i] = probe[1] as Short
                result.tcpTime[i] = probe[2] as Short
                result.tlsTime[i] = probe[3] as Short
                result.serverip4[i] = reprExtractAddress(probe[0])
                result.technology[i] = ActivityMapper.currentOperator()
                result.connection[i] = ActivityMapper.currentNetworkType()
                result.exitCode[i] = ExitCode.fromObject(probe[5])

                val protocol = probe[4] as String?
                if (!protocol.isNullOrEmpty()) {
                    result.tlsProtoc = protocol
                }

                if (ServiceController.getInstance().isBackgroundEnabled()) {
                    Thread.sleep(1000L)
                }
            }
        } catch (e: UnknownHostException) {
            AppLog.error("NCsysStateHlpLatency", e.localizedMessage)
            return null
        } catch (e: IOException) {
            AppLog.error("NCsysStateHlpLatency", e.localizedMessage)
            return null
        }

        return result
    }

    /**
     * Extract address from InetAddress data: hostname/address
     */
    fun reprExtractAddress(inetAdr: Any?): String? {
        // An InetAddress string has the form "hostname/address", and only the part after the slash
        // is kept. Null input or text with no slash gives null.
        return try {
            (inetAdr?.toString()?.split("/")?.get(1)) ?: throw Exception("empty address")
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Returns the first substring of the ping output that matches IP_PATTERN, or null if none
     * does.
     */
    fun reprExtractIp(respLine: String) = DeviceConstants.IP_PATTERN.toRegex().find(respLine)?.value

    /**
     * Returns [address text, dnsMs, tcpMs, tlsMs, protocol, exit code]. Short.MIN_VALUE marks a
     * stage that was not measured. The exit code is 0 on success, 1 when the name cannot be
     * resolved and 2 on a socket or handshake failure.
     */
    fun reprProbeHandshake(https: String): Array<Any?> {
        var socket: SSLSocket
        try {
            val sslContext = DelegatingTrustManager.createTrustingContext()
            val socketFactory = sslContext.socketFactory

            var inetAdr: InetAddress?
            var dnsMs: Short = Short.MIN_VALUE
            var tcpMs: Short = Short.MIN_VALUE
            var tlsMs: Short
            var protocol: String = ""

            try {
                val domainRsolve = System.currentTimeMillis()
                inetAdr = InetAddress.getByName(https)
                // Elapsed milliseconds are narrowed to Short, so they keep their value only up to
                // 32767 ms.
                dnsMs = (System.currentTimeMillis() - domainRsolve).toInt().toShort()
            } catch (e: UnknownHostException) {
                AppLog.info("NCsysStateHlpLatency", "URL error!")
                AppLog.info("NCsysStateHlpLatency", e.localizedMessage)
                return arrayOf(null, dnsMs, tcpMs, Short.MIN_VALUE, protocol, 1)
            }

            try {
                val tcpBeginTime = System.currentTimeMillis()
                // The port comes from the system property netcheck.tls.port and defaults to 443.
                // The socket is connected as it is created, so this interval is the TCP connect
                // time.
                socket = socketFactory.createSocket(inetAdr, Integer.getInteger("netcheck.tls.port", 443)) as SSLSocket
                tcpMs = (System.currentTimeMillis() - tcpBeginTime).toInt().toShort()
                val sslParams = socket.sslParameters
                // The socket was opened from the resolved address, so the host name is set as SNI
                // here, before startHandshake sends it.
                sslParams.serverNames = listOf(SNIHostName(https))
                socket.sslParameters = sslParams
            } catch (e: UnknownHostException) {
                AppLog.info("NCsysStateHlpLatency", "URL error!")
                AppLog.info("NCsysStateHlpLatency", e.localizedMessage)
                return arrayOf(null, dnsMs, tcpMs, Short.MIN_VALUE, protocol, 1)
            } catch (e: IOException) {
                AppLog.warn("NCsysStateHlpLatency", "Error on socket creation")
                AppLog.warn("NCsysStateHlpLatency", e.localizedMessage)
                return arrayOf(inetAdr?.toString(), dnsMs, tcpMs, Short.MIN_VALUE, protocol, 2)
            }

            try {
                var endTimeMillis: Long = 0
                socket.addHandshakeCompletedListener { // Needed for TLS handshake completion time
                    endTimeMillis = System.currentTimeMillis()
                    protocol = it.session.protocol
                }

                // The read timeout for the handshake, in milliseconds, is taken from
                // getMaxLocations().
                socket.soTimeout = ServiceController.getInstance().getMaxLocations()
                val beginTimeMillis = System.currentTimeMillis()

                // HTTPS-Handshake
                socket.startHandshake()

                AppLog.debug("NCsysStateHlpLatency", "DNS time: $dnsMs")
                AppLog.debug("NCsysStateHlpLatency", "TCP handshake time: $tcpMs")
                AppLog.debug("NCsysStateHlpLatency", "TLS handshake time: ${endTimeMillis - beginTimeMillis}")
                socket.close()

                // The end time comes from the handshake listener above, not from when
                // startHandshake returns.
                tlsMs = (endTimeMillis - beginTimeMillis).toInt().toShort()

                return arrayOf(inetAdr?.toString(), dnsMs, tcpMs, tlsMs, protocol, 0)
            } catch (e: SocketTimeoutException) {
                AppLog.error("NCsysStateHlpLatency", "Socket timeout!")
                AppLog.error("NCsysStateHlpLatency", e.localizedMessage)
                socket.close()
            } catch (e: Exception) {
                AppLog.info("NCsysStateHlpLatency", "Error on handshake")
                AppLog.error("NCsysStateHlpLatency", e.localizedMessage)
                socket.close()
            }
            // After a timeout or handshake error, all timings are dropped but the resolved address
            // is kept, with code 2.
            return arrayOf(inetAdr?.toString(), Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE, "", 2)
        } catch (e: Exception) {
            println(e)
            // Reached when something outside the staged blocks fails, for example while creating
            // the SSL context.
            return arrayOf(null, Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE, "", 2)
        }
    }
}
