package de.telretra

import android.os.Build
import android.telephony.CellInfo
import android.telephony.CellInfoGsm
import android.telephony.CellSignalStrength
import android.telephony.CellSignalStrengthGsm
import android.telephony.SignalStrength
import android.telephony.TelephonyManager
import de.ralvenex.data.impl.CellRecord

/**
 * A cell record with the fields the given technology does not supply left unknown.
 */
internal fun cellRecordOf(
    subId: Int, telephonyManager: TelephonyManager, type: CellType, carrier: String?, mcc: String?, mnc: String?,
    level: Short, qual: Short, cid: Long, arfcn: Int, tac: Int, cellAge: Int, sampleType: SignalType,
    connStatus: DataSimType, gsmBer: Short = Short.MIN_VALUE, gsmBsic: Short = Short.MIN_VALUE,
    wcdmaPsc: Short = Short.MIN_VALUE, ltePci: Short = Short.MIN_VALUE, lteRssnr: Short = Short.MIN_VALUE,
    lteCqi: Short = Short.MIN_VALUE, lteTa: Short = Short.MIN_VALUE, lteBw: Int = Int.MIN_VALUE,
    bandwidths: IntArray? = null
): CellRecord = CellRecord(
    subId.toByte(), ActivityMapper.networkName(telephonyManager, subId), type,
    carrier ?: SignalStrengthUtils.getOperatorName(telephonyManager), mcc ?: ActivityMapper.mccOf(telephonyManager),
    mnc ?: ActivityMapper.mncOf(telephonyManager), level, qual, cid, arfcn, tac, gsmBer, gsmBsic, wcdmaPsc, ltePci,
    lteRssnr, lteCqi, lteTa, lteBw, Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE, Int.MIN_VALUE,
    TriState.UNKNOWN, TriState.UNKNOWN, TriState.UNKNOWN, RestrictionState.UNKNOWN,
    ServiceController.getInstance()?.getDualConnectivity(), TriState.UNKNOWN, Long.MIN_VALUE, null, bandwidths,
    cellAge, sampleType, connStatus
)

internal fun connStatusOf(cellInfo: CellInfo): DataSimType =
    if (Build.VERSION.SDK_INT >= 28) DataSimType.fromCode(cellInfo.cellConnectionStatus) else DataSimType.UNKNOWN

/**
 * GSM cells: record from the cell list, from a signal-strength callback, and as neighbour.
 */
object GsmCellReader : CellInfoSource {

    override fun buildCellState(subId: Int, telephonyManager: TelephonyManager, cellInfo: CellInfo,
                                cellSignalStrength: CellSignalStrength?, cellNrAdvLevel: Int): CellRecord {
        val info = cellInfo as CellInfoGsm
        val id = info.cellIdentity
        val sig = (cellSignalStrength ?: info.cellSignalStrength) as CellSignalStrengthGsm
        return cellRecordOf(subId, telephonyManager, CellType.GSM, id.operatorAlphaLong?.toString(), id.mccString,
            id.mncString, SignalStrengthUtils.toDbm(sig.dbm), Short.MIN_VALUE,
            SignalStrengthUtils.sanitizeLongRange(id.cid.toLong(), 0L, 65_535L), id.arfcn, id.lac, cellNrAdvLevel,
            SignalType.CELL_INFO, connStatusOf(info), gsmBer = SignalStrengthUtils.getGsmErrorRate(sig),
            gsmBsic = SignalStrengthUtils.rangeShort(id.bsic, 0, 63))
    }

    override fun buildSignalState(subId: Int, telephonyManager: TelephonyManager,
                                  notifySignalStrength: CellSignalStrength?, cellNrAdvLevel: Int): CellRecord {
        val sig = notifySignalStrength as CellSignalStrengthGsm
        val location = SignalStrengthUtils.getCellLocation(subId, telephonyManager)
        return cellRecordOf(subId, telephonyManager, CellType.GSM, null, null, null,
            SignalStrengthUtils.toDbm(sig.dbm), Short.MIN_VALUE, ActivityMapper.cellIdOf(location).toLong(),
            Int.MIN_VALUE, ActivityMapper.lacOf(location), cellNrAdvLevel, SignalType.CELL_SIGNAL_STRENGTH,
            DataSimType.UNKNOWN, gsmBer = SignalStrengthUtils.getGsmErrorRate(sig))
    }

    override fun recordCellInfo(subId: Int, telephonyManager: TelephonyManager, cellInfo: CellInfo?) {
        val info = cellInfo as CellInfoGsm
        val id = info.cellIdentity
        val sig = info.cellSignalStrength
        ResultBuffer.addProbe(CellType.GSM, id.mccString, id.mncString, SignalStrengthUtils.toDbm(sig.dbm),
            Short.MIN_VALUE, id.cid.toLong(), id.arfcn, id.lac, SignalStrengthUtils.rangeShort(id.bsic, 0, 63),
            Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE,
            Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE, connStatusOf(info))
    }

    /** Up to API 28: the GSM record from the legacy SignalStrength. */
    fun buildLegacySignalState(subId: Int, telephonyManager: TelephonyManager, signalStrength: SignalStrength,
                               signalAge: Int): CellRecord {
        val location = SignalStrengthUtils.getCellLocation(subId, telephonyManager)
        return cellRecordOf(subId, telephonyManager, CellType.GSM, null, null, null,
            SignalStrengthUtils.getGsmDbm(signalStrength), Short.MIN_VALUE, ActivityMapper.cellIdOf(location).toLong(),
            Int.MIN_VALUE, ActivityMapper.lacOf(location), signalAge, SignalType.SIGNAL_STRENGTH, DataSimType.UNKNOWN,
            gsmBer = SignalStrengthUtils.getGsmBitErrorRate(signalStrength))
    }

    /** Up to API 28: the GSM cell with the legacy SignalStrength's level. */
    fun buildLegacyCellState(subId: Int, telephonyManager: TelephonyManager, cellInfo: CellInfo,
                             signalStrength: SignalStrength, sampleAge: Int): CellRecord {
        val id = (cellInfo as CellInfoGsm).cellIdentity
        return cellRecordOf(subId, telephonyManager, CellType.GSM, null, null, null,
            SignalStrengthUtils.getGsmDbm(signalStrength), Short.MIN_VALUE, id.cid.toLong(), id.arfcn, id.lac,
            sampleAge, SignalType.CELL_INFO, DataSimType.UNKNOWN,
            gsmBer = SignalStrengthUtils.getGsmBitErrorRate(signalStrength))
    }
}
