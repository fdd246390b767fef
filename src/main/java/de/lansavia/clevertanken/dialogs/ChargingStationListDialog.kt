/*
 * Specialises the generic station-selection dialog for ChargingStation items: getItemClass reports
 * the element class, and newInstance packs the list into the arguments as a Parcelable array under
 * "extra.stations".
 */
package de.lansavia.clevertanken.dialogs

import android.os.Bundle
import de.lansavia.clevertanken.backend.laden.model.ChargingStation

class ChargingStationListDialog : SelectStationDialogFragment<ChargingStation>() {

    override fun getItemClass(): Class<*> {
        return ChargingStation::class.java
    }

    companion object Factory {
        fun newInstance(stations: List<ChargingStation>): ChargingStationListDialog {
            val dialog = ChargingStationListDialog()
            val args = Bundle()
            args.putParcelableArray("extra.stations", stations.toTypedArray())
            dialog.arguments = args
            return dialog
        }
    }
}
