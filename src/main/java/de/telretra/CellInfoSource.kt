/*
 * Declares how per-subscription cell and signal data becomes a CellRecord, with default helpers
 * that extract a named regex group and spot placeholder operator names.
 */
package de.telretra

import android.os.Build
import android.telephony.CellInfo
import android.telephony.CellSignalStrength
import android.telephony.TelephonyManager
import de.ralvenex.data.impl.CellRecord
import java.util.regex.Pattern

interface CellInfoSource {
    fun buildCellState(subId: Int, telephonyManager: TelephonyManager, cellInfo: CellInfo, cellSignalStrength: CellSignalStrength?, cellNrAdvLevel: Int): CellRecord
    fun buildSignalState(subId: Int, telephonyManager: TelephonyManager, notifySignalStrength: CellSignalStrength?, cellNrAdvLevel: Int): CellRecord
    fun recordCellInfo(subId: Int, telephonyManager: TelephonyManager, cellInfo: CellInfo?)

    fun extractGroup(input: String, toMatch: String, group: String): String {
        val pattern = Pattern.compile(toMatch)
        val matcher = pattern.matcher(input)
        // Reading a group by name needs API 26 here, so older devices and inputs with no match
        // both get an empty string.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && matcher.find()) {
            matcher.group(group)
        } else {
            ""
        }
    }

    fun isUnknownOperator(alphaLong: String?) : Boolean {
        // An operator name counts as unknown when it is null, empty, a single space, the literal
        // text mAlphaLong or mAlphaShort, or digits only.
        return alphaLong == null || alphaLong == "" || alphaLong == " " || alphaLong == "mAlphaLong" || alphaLong == "mAlphaShort" || alphaLong.matches(Regex("[0-9]+"))
    }
}
