/*
 * Orders plugs ascending by their order field; ties compare equal, so stable sorting keeps input
 * order.
 */
package sidemenu.filterentries

import kotlin.comparisons.compareValues
import de.lansavia.clevertanken.backend.tanken.model.Plug

class PlugOrderComparator : Comparator<Plug> {

    override fun compare(o1: Plug, o2: Plug): Int {
        return compareValues(o1.order, o2.order)
    }
}
