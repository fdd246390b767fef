/*
 * Gson response for the gridded station map: stations under "estations", points of interest under
 * "pois", untyped range and gruppen values, a suchmethode and fetch metadata.
 */
package de.lansavia.cleverladen.backend.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import de.lansavia.cleverladen.model.ChargingStation;
import de.lansavia.cleverladen.model.ChargingStationFetchMetadata;
import de.lansavia.clevertanken.base.model.POI;
import de.lansavia.clevertanken.base.model.SuchMethode;

import java.util.ArrayList;
import java.util.List;

public class ChargingStationMapResponse {
	/**
	 * Gson runs the implicit no-argument constructor, so these initializers apply. A response
	 * lacking either key yields an empty list instead of null.
	 */
	@SerializedName("estations")
	@Keep
	private List<ChargingStation>     stations        = new ArrayList<>();
	@SerializedName("pois")
	@Keep
	private List<POI>                 pointsOfInterest = new ArrayList<>();
	private Object                    range;
	private Object                    gruppen;
	private SuchMethode               suchmethode;
	private ChargingStationFetchMetadata metadata;

	/**
	 * @return The gruppen
	 */
	public Object getGruppen() {
		return gruppen;
	}

	/**
	 * @return The metadata
	 */
	public ChargingStationFetchMetadata getMetadata() {
		return metadata;
	}

	/**
	 * @return The pointsOfInterest
	 */
	public List<POI> getPointsOfInterest() {
		return pointsOfInterest;
	}

	/**
	 * @return The range
	 */
	public Object getRange() {
		return range;
	}

	/**
	 * @return The stations
	 */
	public List<ChargingStation> getStations() {
		return stations;
	}

	/**
	 * @return The suchmethode
	 */
	public SuchMethode getSuchmethode() {
		return suchmethode;
	}

	/**
	 * @param metadata The metadata
	 */
	public void setMetadata(ChargingStationFetchMetadata metadata) {
		this.metadata = metadata;
	}

	/**
	 * @param suchmethode The suchmethode
	 */
	public void setSuchmethode(SuchMethode suchmethode) {
		this.suchmethode = suchmethode;
	}
}
