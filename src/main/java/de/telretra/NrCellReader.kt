/*
 * Turns 5G NR cell data into either CellRecord objects, which are returned, or probes pushed to
 * ResultBuffer. buildCellState and recordCellInfo read identity from a CellIdentityNr.
 * buildSignalState gets only a signal strength, so it takes cell id, TAC and operator from the
 * cell location and the TelephonyManager instead. Every path passes the identity and signal values
 * through SignalStrengthUtils range helpers with fixed bounds, and fills fields that do not apply
 * with Short.MIN_VALUE or Int.MIN_VALUE. The object keeps no state between calls; NR subscription
 * details come from a new NrCellInfo on each call.
 */
package de.telretra

import android.os.Build
import android.telephony.CellInfo
import android.telephony.CellInfoNr
import android.telephony.CellIdentityNr
import android.telephony.CellSignalStrength
import android.telephony.CellSignalStrengthNr
import android.telephony.TelephonyManager
import de.ralvenex.data.impl.CellRecord

/**
 * 5G-NR cell reader.
 *
 * Reads CellInfoNr / CellSignalStrengthNr values, clamps them to their valid ranges
 * and turns them into [CellRecord]s or probes for [ResultBuffer].
 */
object NrCellReader : CellInfoSource {

    const val TAG = "NCsysStateDevCellsNr"

    override fun buildCellState(
        subId: Int,
        telephonyManager: TelephonyManager,
        cellInfo: CellInfo,
        signalStrength: CellSignalStrength?,
        callSlotPos: Int
    ): CellRecord {
        // The cast throws for any CellInfo that is not CellInfoNr, so callers must route only NR
        // cells to this method.
        val cellInfoNr = cellInfo as CellInfoNr

        // --- Identity ---
        val identityNr = cellInfoNr.cellIdentity as CellIdentityNr
        // The bounds follow 3GPP NR ranges: NR-ARFCN 0..3,279,165, TAC 24-bit (0..16,777,215), NCI
        // 36-bit (0xF_FFFF_FFFF = 68,719,476,735) and PCI 0..1007.
        val freqChannel = SignalStrengthUtils.sanitizeInt(identityNr.nrarfcn, 0, 3_279_165)
        val trackingArea = SignalStrengthUtils.sanitizeInt(identityNr.tac, 0, 16_777_215)
        val cellId = SignalStrengthUtils.sanitizeLongRange(identityNr.nci, 0L, 0xF_FFFF_FFFFL)
        val physicalCellId = SignalStrengthUtils.rangeShort(identityNr.pci, 0, 1007)

        // --- Signal (live-snapshot wins over cellInfo when supplied) ---
        val sig = (signalStrength ?: cellInfoNr.cellSignalStrength) as CellSignalStrengthNr
        SignalStrengthUtils.rangeShort(sig.csiRsrq, -20, -3)
        val csiSinr = SignalStrengthUtils.rangeShort(sig.csiSinr, -23, 23)
        val ssRsrp = SignalStrengthUtils.rangeShort(sig.ssRsrp, -140, -45)
        val ssRsrq = SignalStrengthUtils.rangeShort(sig.ssRsrq, -20, -3)
        val ssSinr = SignalStrengthUtils.rangeShort(sig.ssSinr, -23, 40)

        // bands is read only on API 31 and above; older devices and an empty band list both give
        // the Int.MIN_VALUE sentinel.
        val nrBand = if (Build.VERSION.SDK_INT >= 31 && identityNr.bands.isNotEmpty())
            identityNr.bands[0] else Int.MIN_VALUE

        // --- NR info of the subscription ---
        val nrInfo = NrCellInfo(subId)
        // These values describe the subscription's NR state from NrCellInfo, not the single cell
        // being read, so every cell of one subId gets the same values.
        val enDc = nrInfo.enDcAvailable
        val nrAvailable = nrInfo.nrAvailable
        val dcNrRestricted = nrInfo.dcNrRestricted
        val nrMode = nrInfo.nrMode
        val carrierAggregation = nrInfo.carrierAggregation
        val supportedBands = nrInfo.bands
        val nrInfoCellId = nrInfo.cellId

        Log2.logDebug(TAG, "5G: $nrInfo")

        // --- Operator / plmn ---
        val mcc = identityNr.mccString
        val mnc = identityNr.mncString
        // additionalPlmns is read only on API 30 and above; below that, plmnArr stays null in the
        // record.
        val plmnList = if (Build.VERSION.SDK_INT >= 30) identityNr.additionalPlmns else null
        val plmnArr = plmnList?.toTypedArray()

        // The operator name is taken from the identity's toString() through the named group
        // AlphaName. The capture runs up to the next "name =" field or the closing brace, so
        // spaces, dots and hyphens in the name are kept.
        val opRaw = extractGroup(
            identityNr.toString(),
            "(mAlphaLong\\s*?\\=\\s*(?<AlphaName>[^=]+?)(?=\\s+\\w+\\s*\\=|\\s*\\}|$))", "AlphaName"
        )
        // If isUnknownOperator accepts the name parsed from toString(), the name comes from the
        // TelephonyManager instead.
        val carrierName = if (isUnknownOperator(opRaw)) SignalStrengthUtils.getOperatorName(telephonyManager) else opRaw

        // Dual connectivity comes from the ServiceController setting, not from the cell.
        val dualConnectivity = ServiceController.getInstance().getDualConnectivity()
        // cellConnectionStatus is read only on API 28 and above; older devices report
        // DataSimType.UNKNOWN.
        val simType = if (Build.VERSION.SDK_INT >= 28) {
            DataSimType.fromCode(cellInfoNr.cellConnectionStatus)
        } else DataSimType.UNKNOWN

        // CellRecord takes positional arguments, so their order must match its constructor. ssRsrp
        // and ssRsrq are passed twice, and the slots that do not apply to NR get MIN_VALUE
        // sentinels.
        return CellRecord(
            subId.toByte(),
            ActivityMapper.networkName(telephonyManager, subId),
            CellType.NR,
            carrierName,
            mcc,
            mnc,
            ssRsrp,
            ssRsrq,
            cellId,
            freqChannel,
            trackingArea,
            Short.MIN_VALUE,
            Short.MIN_VALUE,
            Short.MIN_VALUE,
            physicalCellId,
            csiSinr,
            Short.MIN_VALUE,
            Short.MIN_VALUE,
            Int.MIN_VALUE,
            ssSinr,
            ssRsrp,
            ssRsrq,
            nrBand,
            enDc,
            nrAvailable,
            dcNrRestricted,
            nrMode,
            dualConnectivity,
            carrierAggregation,
            nrInfoCellId,
            plmnArr,
            supportedBands,
            callSlotPos,
            SignalType.CELL_INFO,
            simType
        )
    }

    /**
     * Builds a record from a bare CellSignalStrength when no CellInfo is available. cellExtra goes
     * into the slot that buildCellState fills with callSlotPos.
     */
    override fun buildSignalState(
        subId: Int,
        telephonyManager: TelephonyManager,
        css: CellSignalStrength?,
        cellExtra: Int
    ): CellRecord {
        val nr = css as CellSignalStrengthNr
        val cellLocation = SignalStrengthUtils.getCellLocation(subId, telephonyManager)
        // ActivityMapper's Int.MIN_VALUE sentinel becomes Long.MIN_VALUE, and any other id is
        // widened. For example, 12345 becomes 12345L, while Int.MIN_VALUE becomes Long.MIN_VALUE
        // rather than -2147483648L.
        val cid = ActivityMapper.cellIdOf(cellLocation).let { if (it == Int.MIN_VALUE) Long.MIN_VALUE else it.toLong() }
        val tac = ActivityMapper.lacOf(cellLocation)

        SignalStrengthUtils.rangeShort(nr.csiRsrq, -20, -3)
        val csiSinr = SignalStrengthUtils.rangeShort(nr.csiSinr, -23, 23)
        val ssRsrp = SignalStrengthUtils.rangeShort(nr.ssRsrp, -140, -45)
        val ssRsrq = SignalStrengthUtils.rangeShort(nr.ssRsrq, -20, -3)
        val ssSinr = SignalStrengthUtils.rangeShort(nr.ssSinr, -23, 40)

        val nrInfo = NrCellInfo(subId)
        val enDcAvailability = nrInfo.enDcAvailable
        val nrAvailability = nrInfo.nrAvailable
        val dcNrRestricted = nrInfo.dcNrRestricted
        val nrMode = nrInfo.nrMode
        val connectedCarriers = nrInfo.carrierAggregation
        val bands = nrInfo.bands
        val nrInfoCellId = nrInfo.cellId
        // With no CellIdentityNr here, the channel number comes from NrCellInfo instead of
        // nrarfcn.
        val xarfcn = nrInfo.xarfcn
        val dualConnectivity = ServiceController.getInstance().getDualConnectivity()
        // Compared with buildCellState, this record has sentinel values for PCI and band, a null
        // PLMN list, SignalType.CELL_SIGNAL_STRENGTH and DataSimType.UNKNOWN. Operator, MCC and
        // MNC come from the TelephonyManager.
        return CellRecord(
            subId.toByte(),
            ActivityMapper.networkName(telephonyManager, subId),
            CellType.NR,
            SignalStrengthUtils.getOperatorName(telephonyManager),
            ActivityMapper.mccOf(telephonyManager),
            ActivityMapper.mncOf(telephonyManager),
            ssRsrp,
            ssRsrq,
            cid,
            xarfcn,
            tac,
            Short.MIN_VALUE,
            Short.MIN_VALUE,
            Short.MIN_VALUE,
            Short.MIN_VALUE,
            csiSinr,
            Short.MIN_VALUE,
            Short.MIN_VALUE,
            Int.MIN_VALUE,
            ssSinr,
            ssRsrp,
            ssRsrq,
            Int.MIN_VALUE,
            enDcAvailability,
            nrAvailability,
            dcNrRestricted,
            nrMode,
            dualConnectivity,
            connectedCarriers,
            nrInfoCellId,
            null,
            bands,
            cellExtra,
            SignalType.CELL_SIGNAL_STRENGTH,
            DataSimType.UNKNOWN
        )
    }

    /**
     * Returns nothing and hands the values to ResultBuffer.addProbe. It always uses the cell's own
     * signal strength, and a null or non-NR cellInfo makes the first cast throw.
     */
    override fun recordCellInfo(subId: Int, telephonyManager: TelephonyManager, cellInfo: CellInfo?) {
        val cellInfoNr = cellInfo as CellInfoNr
        val identityNr = cellInfoNr.cellIdentity as CellIdentityNr
        val signalNr = cellInfoNr.cellSignalStrength as CellSignalStrengthNr

        // These are the same identity bounds that buildCellState uses.
        val nrarfcn = SignalStrengthUtils.sanitizeInt(identityNr.nrarfcn, 0, 3_279_165)
        val tac = SignalStrengthUtils.sanitizeInt(identityNr.tac, 0, 16_777_215)
        val nci = SignalStrengthUtils.sanitizeLongRange(identityNr.nci, 0L, 0xF_FFFF_FFFFL)
        val pci = SignalStrengthUtils.rangeShort(identityNr.pci, 0, 1007)

        SignalStrengthUtils.rangeShort(signalNr.csiRsrq, -43, 20)
        val csiSinr = SignalStrengthUtils.rangeShort(signalNr.csiSinr, -23, 40)
        val ssRsrp = SignalStrengthUtils.rangeShort(signalNr.ssRsrp, -140, -45)
        val ssRsrq = SignalStrengthUtils.rangeShort(signalNr.ssRsrq, -43, 20)
        val ssSinr = SignalStrengthUtils.rangeShort(signalNr.ssSinr, -23, 40)

        val mcc = identityNr.mccString
        val mnc = identityNr.mncString
        // On API 27 and below, the probe gets DataSimType.UNKNOWN.
        val simType = if (Build.VERSION.SDK_INT >= 28) DataSimType.fromCode(cellInfoNr.cellConnectionStatus) else DataSimType.UNKNOWN

        // addProbe takes positional arguments in a different order from CellRecord, with no subId,
        // operator name or NR subscription fields, and ssRsrp and ssRsrq passed twice.
        ResultBuffer.addProbe(
            CellType.NR,
            mcc, mnc, ssRsrp, ssRsrq, nci, nrarfcn, tac,
            Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE, pci,
            csiSinr, Short.MIN_VALUE, Short.MIN_VALUE, Short.MIN_VALUE,
            ssSinr, ssRsrp, ssRsrq, simType!!
        )
    }
}
