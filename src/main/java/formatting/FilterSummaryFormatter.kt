package formatting

import android.content.Context
import app.resid.StringIds
import de.lansavia.clevertanken.backend.laden.model.ChargingCapacity
import de.lansavia.clevertanken.backend.tanken.model.Plug

/** The one-line summaries the charging filter sections show beside their titles. */
object FilterSummaryFormatter {

    /** The capacity range, e.g. "22 kW – 300 kW"; the open ends read "< 11 kW" and "> 300 kW". */
    @JvmStatic
    fun capacitySummary(context: Context, min: ChargingCapacity, max: ChargingCapacity): String =
        "${capacityLabel(min)} – ${capacityLabel(max)}"

    private fun capacityLabel(capacity: ChargingCapacity): String = when (capacity) {
        ChargingCapacity.LOWER_KW_11 -> "< ${ChargingCapacity.KW_11.kw} kW"
        ChargingCapacity.HIGHER_KW_300 -> "> ${ChargingCapacity.KW_300.kw} kW"
        else -> "${capacity.kw} kW"
    }

    /**
     * The types of the selected plugs in list order. No selection filters nothing, so it reads as
     * all plugs; ids without a plug in the list are skipped.
     */
    @JvmStatic
    fun plugSummary(context: Context, plugs: List<Plug>, selectedPlugs: List<Int>): String {
        val selected = plugs.filter { selectedPlugs.contains(it.id) }.mapNotNull { it.type }
        return if (selected.isEmpty()) context.getString(StringIds.plugFilterAll) else selected.joinToString(", ")
    }
}
