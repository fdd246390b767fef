package de.telretra

import android.os.Build
import android.telephony.CellInfo
import android.telephony.CellInfoLte
import android.telephony.CellSignalStrength
import android.telephony.CellSignalStrengthLte
import android.telephony.SignalStrength
import android.telephony.TelephonyManager
import de.ralvenex.data.impl.CellRecord

/**
 * LTE cells: record from the cell list, from a signal-strength callback, and as neighbour.
 */
object LteCellReader : CellInfoSource {

    override fun buildCellState(subId: Int, telephonyManager: TelephonyManager, cellInfo: CellInfo,
                                cellSignalStrength: CellSignalStrength?, cellNrAdvLevel: Int): CellRecord {
        val info = cellInfo as CellInfoLte
        val id = info.cellIdentity
        val sig = (cellSignalStrength ?: info.cellSignalStrength) as CellSignalStrengthLte
        return cellRecordOf(subId, telephonyManager, CellType.LTE, id.operatorAlphaLong?.toString(), id.mccString,
            id.mncString, SignalStrengthUtils.getRsrp(sig), SignalStrengthUtils.getRsrq(sig),
            SignalStrengthUtils.sanitizeLongRange(id.ci.toLong(), 0L, 268_435_455L), id.earfcn, id.tac,
            cellNrAdvLevel, SignalType.CELL_INFO, connStatusOf(info),
            ltePci = SignalStrengthUtils.rangeShort(id.pci, 0, 503), lteRssnr = SignalStrengthUtils.getRssnr(sig),
            lteCqi = SignalStrengthUtils.getCqi(sig), lteTa = SignalStrengthUtils.toShortOrSentinel(sig.timingAdvance),
            lteBw = id.bandwidth,
            bandwidths = if (Build.VERSION.SDK_INT >= 30) id.bands else null)
    }

    override fun buildSignalState(subId: Int, telephonyManager: TelephonyManager,
                                  notifySignalStrength: CellSignalStrength?, cellNrAdvLevel: Int): CellRecord {
        val sig = notifySignalStrength as CellSignalStrengthLte
        val location = SignalStrengthUtils.getCellLocation(subId, telephonyManager)
        return cellRecordOf(subId, telephonyManager, CellType.LTE, null, null, null,
            SignalStrengthUtils.getRsrp(sig), SignalStrengthUtils.getRsrq(sig), ActivityMapper.cellIdOf(location).toLong(),
            Int.MIN_VALUE, ActivityMapper.lacOf(location), cellNrAdvLevel, SignalType.CELL_SIGNAL_STRENGTH,
            DataSimType.UNKNOWN, lteRssnr = SignalStrengthUtils.getRssnr(sig), lteCqi = SignalStrengthUtils.getCqi(sig))
    }

    override fun recordCellInfo(subId: Int, telephonyManager: TelephonyManager, cellInfo: CellInfo?) {
        val info = cellInfo as CellInfoLte
        val id = info.cellIdentity
        val sig = info.cellSignalStrength
        ResultBuffer.addProbe(CellType.LTE, id.mccString, id.mncString, SignalStrengthUtils.getRsrp(sig),
            SignalStrengthUtils.getRsrq(sig), id.ci.toLong(), id.earfcn, id.tac, Short.MIN_VALUE, Short.MIN_VALUE,
            Short.MIN_VALUE, SignalStrengthUtils.rangeShort(id.pci, 0, 503), SignalStrengthUtils.getRssnr(sig),
            SignalStrengthUtils.getCqi(sig), SignalStrengthUtils.toShortOrSentinel(sig.timingAdvance), Short.MIN_VALUE,
            Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE, connStatusOf(info))
    }

    /** Up to API 28: the LTE record from the legacy SignalStrength. */
    fun buildLegacySignalState(subId: Int, telephonyManager: TelephonyManager, signalStrength: SignalStrength,
                               signalAge: Int): CellRecord {
        val location = SignalStrengthUtils.getCellLocation(subId, telephonyManager)
        return cellRecordOf(subId, telephonyManager, CellType.LTE, null, null, null,
            SignalStrengthUtils.getLteRsrp(signalStrength), SignalStrengthUtils.getLteRsrq(signalStrength),
            ActivityMapper.cellIdOf(location).toLong(), Int.MIN_VALUE, ActivityMapper.lacOf(location), signalAge,
            SignalType.SIGNAL_STRENGTH, DataSimType.UNKNOWN, lteRssnr = SignalStrengthUtils.getLteRssnr(signalStrength),
            lteCqi = SignalStrengthUtils.getLteCqi(signalStrength))
    }

    /** Up to API 28: the LTE cell with the legacy SignalStrength's values. */
    fun buildLegacyCellState(subId: Int, telephonyManager: TelephonyManager, cellInfo: CellInfo,
                             signalStrength: SignalStrength, sampleAge: Int): CellRecord {
        val id = (cellInfo as CellInfoLte).cellIdentity
        return cellRecordOf(subId, telephonyManager, CellType.LTE, null, null, null,
            SignalStrengthUtils.getLteRsrp(signalStrength), SignalStrengthUtils.getLteRsrq(signalStrength),
            id.ci.toLong(), id.earfcn, id.tac, sampleAge, SignalType.CELL_INFO, DataSimType.UNKNOWN,
            ltePci = SignalStrengthUtils.rangeShort(id.pci, 0, 503),
            lteRssnr = SignalStrengthUtils.getLteRssnr(signalStrength), lteCqi = SignalStrengthUtils.getLteCqi(signalStrength))
    }
}
