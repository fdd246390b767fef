package de.lansavia.clevertanken.sharedui.gms.map;

import B6.c_2;

import com.google.android.gms.maps.model.MarkerOptions;

import j6.a_2;

/**
 * Marker factory for ChargingStationMarkerContent. The MarkerOptions methods return directly,
 * while the Object-returning ones take a c_2 parameter.
 */
public interface MarkerProvider {
   Object buildMarkers(a_2 poiClusterItem, c_2 continuation);

   MarkerOptions createMarkerOptions(ChargingStationMarkerContent placeMarkerContent, boolean isHighlighted);

   Object createMarkerAsync(ChargingStationMarkerContent markerContent, boolean highlighted, c_2 cont);

   MarkerOptions createSelectedMarkerOptions(ChargingStationMarkerContent placeMarkerContent, boolean isHighlighted);
}
