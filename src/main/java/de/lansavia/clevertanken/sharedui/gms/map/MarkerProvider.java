package de.lansavia.clevertanken.sharedui.gms.map;

import kotlin.coroutines.Continuation;

import com.google.android.gms.maps.model.MarkerOptions;

import model.StationList;

/**
 * Marker factory for ChargingStationMarkerContent. The MarkerOptions methods return directly,
 * while the Object-returning ones take a Continuation<? super MarkerOptions> parameter.
 */
public interface MarkerProvider {
   Object buildMarkers(StationList poiClusterItem, Continuation<? super MarkerOptions> continuation);

   MarkerOptions createMarkerOptions(ChargingStationMarkerContent placeMarkerContent, boolean isHighlighted);

   Object createMarkerAsync(ChargingStationMarkerContent markerContent, boolean highlighted, Continuation<? super MarkerOptions> cont);

   MarkerOptions createSelectedMarkerOptions(ChargingStationMarkerContent placeMarkerContent, boolean isHighlighted);
}
