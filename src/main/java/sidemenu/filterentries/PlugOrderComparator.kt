package sidemenu.filterentries

import kotlin.comparisons.compareValues
import de.lansavia.clevertanken.backend.tanken.model.Plug

class PlugOrderComparator : Comparator<Plug> {

    /**
     * Plugs are ranked by order alone; no other field breaks ties.
     */
    override fun compare(o: Plug, o1: Plug): Int {
        return compareValues(o.order, o1.order)
    }
}
