package de.lansavia.clevertanken.sharedui.gms.map;

import B6.c_2;

import com.google.android.gms.maps.model.MarkerOptions;

import de.lansavia.clevertanken.backend.tanken.model.POI;

import j6.a_2;

/**
 * Counterpart of MarkerProvider for TankstelleMarkerContent. It adds cluster options, cluster
 * icons and marker options built from a single POI, the last taking a c_2 parameter.
 */
public interface PoiMarkerProvider {

    Object buildMarkers(a_2 poiCluster, c_2 cont);

    MarkerOptions createMarkerOptions(TankstelleMarkerContent placeMarkerContent, boolean isHighlighted);

    Object createMarkerAsync(TankstelleMarkerContent markerContent, boolean highlighted, c_2 cont);

    MarkerOptions createClusterOptions(a_2 cluster);

    MarkerOptions createClusterIcon(a_2 cluster);

    Object createMarkerOptionsForPOI(POI poi, boolean highlighted, c_2 cont);

    MarkerOptions createSelectedMarkerOptions(TankstelleMarkerContent placeMarkerContent, boolean isHighlighted);
}
