package de.telretra

import android.location.Location
import android.os.Build
import android.telephony.SignalStrength

/**
 * A single captured snapshot: the sample `timestamp`, the `location`, the signal
 * strength, `elapsedMs` and the serving `cellId`. Two successive samples are
 * "significant" when the location has moved, the cell changed, or the signal
 * strength changed.
 */
class BoostSample(
	val timestamp: Long,
	val location: Location?,
	val signalStrength: SignalStrength?,
	val elapsedMs: Long?,
	val cellId: Long?
) {
	private val TAG = "NCsysBoostData"

	/**
	 * `true` if `other` differs meaningfully from this sample (location, cell, or
	 * signal); always `false` for `null` or a sample more than 10 s older.
	 */
	fun isSignificantChange(other: BoostSample?): Boolean {
		if (other == null) return false

		Log2.logDebug(TAG, "Previous sample - $other")
		Log2.logDebug(TAG, "Current sample - $this")
		val previousTimestamp = other.timestamp
		// A previous sample more than 10 s older never counts. For example, other at 1,000 and
		// this at 11,001 returns false, while this at 11,000 continues.
		if (previousTimestamp + 10000L < timestamp) return false

		val prevLocation = other.location
		// Locations are compared only when both are present, and any exact coordinate difference
		// counts.
		if (prevLocation != null && location != null) {
			if (prevLocation.latitude != location.latitude || prevLocation.longitude != location.longitude) return true
		}

		val prevCell = other.cellId
		if (prevCell != null && cellId != null) {
			if (prevCell != cellId) return true
		}

		val previousElapsed = other.elapsedMs
		if (previousElapsed != null && elapsedMs != null) {
			// Signal is compared only when the elapsed times lie less than 10 s apart.
			if (previousElapsed + 10000L > elapsedMs) {
				return hasSignalChanged(other.signalStrength, signalStrength)
			}
		}
		return false
	}

	/** A rough packaged string, not intended for display. */
	override fun toString(): String = "$timestamp;$location;$signalStrength;$elapsedMs;$cellId"

	/**
	 * `true` if the first cell-signal entry of `a` and `b` differ. For API ≥ 29 this
	 * compares the first CellSignalStrength entries; below it compares the values
	 * derived through [SignalStrengthUtils].
	 */
	private fun hasSignalChanged(a: SignalStrength?, b: SignalStrength?): Boolean {
		if (a == null || b == null) return false
		if (Build.VERSION.SDK_INT >= 29) {
			// Only the first CellSignalStrength entry of each sample is compared, and an empty
			// list gives false.
			val first = a.cellSignalStrengths.firstOrNull()
			val second = b.cellSignalStrengths.firstOrNull()
			if (first == null || second == null) return false
			return !first.equals(second)
		}
		// Below API 29 only the LTE RSRP, converted with toDbm, is compared.
		return SignalStrengthUtils.toDbm(SignalStrengthUtils.getLteRsrp(a).toInt()) !=
			SignalStrengthUtils.toDbm(SignalStrengthUtils.getLteRsrp(b).toInt())
	}
}
