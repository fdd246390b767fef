package de.lansavia.clevertanken.sharedui.gms.map;

import com.google.android.gms.maps.model.MarkerOptions;

import clustering.MarkerCluster;
import de.lansavia.clevertanken.backend.laden.model.ChargingStation;

/**
 * Marker options of the charging map: a cluster's count marker and one station's marker.
 */
public interface MarkerUI {

    MarkerOptions createCountOptions(MarkerCluster cluster);

    MarkerOptions createChargingOptions(ChargingStation station, boolean highlight, BaseMarkerUIController.MarkerArgs args);
}
