package de.telretra

object ConnectionGate {
    /**
     * Checks if a measurement is allowed based on the performance mark and interval.
     * @param interval The interval in milliseconds.
     * @return true if the test is allowed, false otherwise.
     */
    fun isTestAllowed(interval: Long): Boolean {
        val performanceM = ServiceController.getInstance().getPerformanceMark()
        val currentTime = System.currentTimeMillis()
        return if (ServiceController.getInstance().isLocationTracking) {
            // Long.MIN_VALUE and Long.MAX_VALUE count as no usable mark. A mark that is not yet in
            // the past also blocks the test. With location tracking off, the result is always
            // false.
            if ((performanceM != Long.MIN_VALUE) && (performanceM != Long.MAX_VALUE) && (performanceM < currentTime)) {
                isAllowedAfterDelay(performanceM, interval)
            } else {
                false
            }
        } else {
            false
        }
    }

    /**
     * Determines if network access is permitted based on the last connection type.
     * @return true if network is allowed, false otherwise.
     */
    fun isNetworkAllowed(): Boolean {
        val lastType = ServiceController.getInstance().getLastConnectionType()
        return when (lastType) {
            // isBackgroundRestricted reports Wi-Fi connectivity. After CELL the check passes once
            // Wi-Fi is connected. After WIFI it passes once Wi-Fi is down and SystemStateMonitor
            // reports a connection. Other types return false.
            ConnectionType.CELL -> isBackgroundRestricted()
            ConnectionType.NONE -> true
            ConnectionType.WIFI -> isCellularAllowed()
            else -> false
        }
    }

    /**
     * @return the state reported by [NetworkInfo.isWifiConnected].
     */
    fun isBackgroundRestricted(): Boolean {
        return NetworkInfo.isWifiConnected()
    }

    /**
     * Checks if a delay has elapsed.
     * @param startTime The start time in milliseconds.
     * @param delay The delay in milliseconds.
     * @return true if delay has elapsed, false otherwise.
     */
    fun hasDelayElapsed(startTime: Long, delay: Long): Boolean {
        val current = System.currentTimeMillis()
        // The comparison is strict. With startTime 1000 and delay 500, this is true from 1501 on.
        return current > (startTime + delay)
    }

    /**
     * Determines if allowed after delay based on network mode.
     * @param startTime The start time in milliseconds.
     * @param delay The delay in milliseconds.
     * @return true if allowed, false otherwise.
     */
    fun isAllowedAfterDelay(startTime: Long, delay: Long): Boolean {
        val mode = ServiceController.getInstance().getNetworkInfo()
        return when {
            // A restricted mode passes as soon as its network condition holds, and otherwise only
            // after the delay. ALL always passes, and any other mode never does.
            mode == NetworkMode.ONLY_CELL -> (isCellularAllowed() || hasDelayElapsed(startTime, delay))
            ServiceController.getInstance().getNetworkInfo() == NetworkMode.ONLY_WIFI -> (isBackgroundRestricted() || hasDelayElapsed(startTime, delay))
            ServiceController.getInstance().getNetworkInfo() == NetworkMode.CONNECTION_CYCLE -> (isNetworkAllowed() || hasDelayElapsed(startTime, delay))
            else -> ServiceController.getInstance().getNetworkInfo() == NetworkMode.ALL
        }
    }

    /**
     * Checks if cellular network usage is allowed.
     * @return true if allowed, false otherwise.
     */
    fun isCellularAllowed(): Boolean {
        // A Wi-Fi connection rules out cellular, whatever SystemStateMonitor reports.
        return if (isBackgroundRestricted()) {
            false
        } else {
            SystemStateMonitor.getInstance().isDataConnected()
        }
    }

    /**
     * Converts a Connection to a ConnectionType.
     * @param network The network transport.
     * @return The connection type.
     */
    fun toConnectionType(network: Connection): ConnectionType {
        return when (network) {
            Connection.CELLULAR -> ConnectionType.CELL
            Connection.WIFI -> ConnectionType.WIFI
            else -> ConnectionType.NONE
        }
    }
}
