package de.telretra

import android.telephony.CellInfo
import android.telephony.CellInfoWcdma
import android.telephony.CellSignalStrength
import android.telephony.CellSignalStrengthWcdma
import android.telephony.TelephonyManager
import de.ralvenex.data.impl.CellRecord

/**
 * WCDMA cells: record from the cell list, from a signal-strength callback, and as neighbour.
 */
object WcdmaCellReader : CellInfoSource {

    override fun buildCellState(subId: Int, telephonyManager: TelephonyManager, cellInfo: CellInfo,
                                cellSignalStrength: CellSignalStrength?, cellNrAdvLevel: Int): CellRecord {
        val info = cellInfo as CellInfoWcdma
        val id = info.cellIdentity
        val sig = (cellSignalStrength ?: info.cellSignalStrength) as CellSignalStrengthWcdma
        return cellRecordOf(subId, telephonyManager, CellType.WCDMA, id.operatorAlphaLong?.toString(), id.mccString,
            id.mncString, SignalStrengthUtils.toDbm(sig.dbm), SignalStrengthUtils.toShortOrSentinel(sig.ecNo),
            SignalStrengthUtils.sanitizeLongRange(id.cid.toLong(), 0L, 268_435_455L), id.uarfcn, id.lac,
            cellNrAdvLevel, SignalType.CELL_INFO, connStatusOf(info),
            wcdmaPsc = SignalStrengthUtils.rangeShort(id.psc, 0, 511))
    }

    override fun buildSignalState(subId: Int, telephonyManager: TelephonyManager,
                                  notifySignalStrength: CellSignalStrength?, cellNrAdvLevel: Int): CellRecord {
        val sig = notifySignalStrength as CellSignalStrengthWcdma
        val location = SignalStrengthUtils.getCellLocation(subId, telephonyManager)
        return cellRecordOf(subId, telephonyManager, CellType.WCDMA, null, null, null,
            SignalStrengthUtils.toDbm(sig.dbm), SignalStrengthUtils.toShortOrSentinel(sig.ecNo),
            ActivityMapper.cellIdOf(location).toLong(), Int.MIN_VALUE, ActivityMapper.lacOf(location), cellNrAdvLevel,
            SignalType.CELL_SIGNAL_STRENGTH, DataSimType.UNKNOWN)
    }

    override fun recordCellInfo(subId: Int, telephonyManager: TelephonyManager, cellInfo: CellInfo?) {
        val info = cellInfo as CellInfoWcdma
        val id = info.cellIdentity
        val sig = info.cellSignalStrength
        ResultBuffer.addProbe(CellType.WCDMA, id.mccString, id.mncString, SignalStrengthUtils.toDbm(sig.dbm),
            SignalStrengthUtils.toShortOrSentinel(sig.ecNo), id.cid.toLong(), id.uarfcn, id.lac, Short.MIN_VALUE,
            Short.MIN_VALUE, SignalStrengthUtils.rangeShort(id.psc, 0, 511), Short.MIN_VALUE, Short.MIN_VALUE,
            Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE,
            connStatusOf(info))
    }
}
