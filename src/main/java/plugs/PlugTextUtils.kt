package plugs

import android.content.Context
import de.lansavia.clevertanken.backend.tanken.model.Plug
import de.lansavia.cleverladen.storage.PlugStorage

object PlugTextUtils {

    /** The types of the stored plugs whose ids are selected, in display order, joined by ", ". */
    fun getSelectedPlugTexts(context: Context, selectedPlugs: List<Int>): String =
        (PlugStorage(context).getPlugs(context) ?: emptyList<Any>())
            .filterIsInstance<Plug>()
            .filter { it.id in selectedPlugs }
            .sortedBy { it.order }
            .mapNotNull { it.type }
            .joinToString(", ")
}
