package de.lansavia.clevertanken.sharedui.gms.map;

import kotlin.coroutines.Continuation;

import com.google.android.gms.maps.model.MarkerOptions;

import de.lansavia.clevertanken.backend.tanken.model.POI;

import model.StationList;

/**
 * Counterpart of MarkerProvider for TankstelleMarkerContent. It adds cluster options, cluster
 * icons and marker options built from a single POI, the last taking a Continuation<? super MarkerOptions> parameter.
 */
public interface PoiMarkerProvider {

    Object buildMarkers(StationList poiCluster, Continuation<? super MarkerOptions> cont);

    MarkerOptions createMarkerOptions(TankstelleMarkerContent placeMarkerContent, boolean isHighlighted);

    Object createMarkerAsync(TankstelleMarkerContent markerContent, boolean highlighted, Continuation<? super MarkerOptions> cont);

    MarkerOptions createClusterOptions(StationList cluster);

    MarkerOptions createClusterIcon(StationList cluster);

    Object createMarkerOptionsForPOI(POI poi, boolean highlighted, Continuation<? super MarkerOptions> cont);

    MarkerOptions createSelectedMarkerOptions(TankstelleMarkerContent placeMarkerContent, boolean isHighlighted);
}
