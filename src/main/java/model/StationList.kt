package model

import de.lansavia.clevertanken.backend.tanken.model.marker.DisplayableStation
import de.lansavia.clevertanken.backend.tanken.model.marker.HasPrice

/** The stations of one map cluster. */
class StationList(val items: List<DisplayableStation>) {

    /** The open station with the lowest valid price, whose price the cluster shows; null when none has one. */
    val hasPrice: HasPrice?
        get() = items.filterIsInstance<HasPrice>()
            .filter { it.isOpen() && it.isPriceValid() }
            .minByOrNull { it.price() }
}
