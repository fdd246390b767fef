/*
 * Concrete station picker for Tankstelle items. getItemClass tells the base class which array
 * entries to list, and newInstance stores the stations under the key the base class reads.
 */
package de.lansavia.clevertanken.dialogs

import android.os.Bundle
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle

class SelectStationDialog : SelectStationDialogFragment<Tankstelle>() {

    override fun getItemClass() = Tankstelle::class.java

    companion object SelectStationDialogFactory {
        fun newInstance(stations: List<Tankstelle>): SelectStationDialog {
            return SelectStationDialog().apply {
                arguments = Bundle().apply {
                    putParcelableArray("extra.stations", stations.toTypedArray())
                }
            }
        }
    }
}
