/*
 * Declares Retrofit GET calls for charging station data: details of one station, all vehicles and
 * plug types, station lists filtered by plug types and power range around a place, coordinates or
 * id list, and a gridded map view. Paths are relative, so they resolve against the base URL's
 * path. Query values marked encoded=true are inserted as given, so callers must pass them already
 * URL-encoded. Retrofit encodes the rest.
 */
package de.lansavia.cleverladen.backend.endpoints;

import de.lansavia.cleverladen.backend.response.ChargingStationMapResponse;
import de.lansavia.cleverladen.backend.response.ChargingStationResponse;
import de.lansavia.cleverladen.backend.response.PlugsResponse;
import de.lansavia.cleverladen.model.ChargingStation;
import de.lansavia.clevertanken.base.model.EVehicle;

import java.util.List;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CleverLadenEndpoint {
	/**
	 * Shares its path with the next method. This one selects the station by numeric id, the next
	 * by an evse_id string.
	 */
	@GET("v1/charging_stations/details")
	Call<ChargingStation> getChargingStationDetail(@Query(encoded = false, value = "id") int id);

	@GET("v1/charging_stations/details")
	Call<ChargingStation> getChargingStationDetailByEvseId(@Query(encoded = false, value = "evse_id") String id);

	@GET("v1/evehicles/all")
	Call<List<EVehicle>> getAllEVehicles();

	@GET("v1/plugs/all")
	Call<PlugsResponse> getAllPlugs();

	/**
	 * Searches around a place given as text in "ort", which is passed through unencoded, rather
	 * than around coordinates.
	 */
	@GET("v2/charging_stations")
	Call<ChargingStationResponse> getChargingStations(
		@Query(encoded = true, value = "steckertyp") String plugTypes,
		@Query(encoded = false, value = "leistung_min") int minimumPower,
		@Query(encoded = false, value = "leistung_max") int maximumPower,
		@Query(encoded = true, value = "ort") String location,
		@Query(encoded = false, value = "radius") int radius,
		@Query(encoded = false, value = "limit") int limit,
		@Query(encoded = false, value = "veraltete") int  outdated
	);

	/**
	 * Same endpoint as getChargingStations, but the search area is centered on lat and lon instead
	 * of a place name.
	 */
	@GET("v2/charging_stations")
	Call<ChargingStationResponse> getChargingStationsByLocation(
		@Query(encoded = true, value = "steckertyp") String plugsTypes,
		@Query(encoded = false, value = "leistung_min") int minimumPower,
		@Query(encoded = false, value = "leistung_max") int maximumPower,
		@Query(encoded = false, value = "lat") float latitude,
		@Query(encoded = false, value = "lon") float longitude,
		@Query(encoded = false, value = "radius") int radius,
		@Query(encoded = false, value = "limit") int limit,
		@Query(encoded = false, value = "veraltete") int  outdated
	);

	/**
	 * Describes a rectangle by its center lat/lon plus width and height, split into gridCountX by
	 * gridCountY cells. The result is parsed into ChargingStationMapResponse.
	 */
	@GET("v2/charging_stations/map")
	Call<ChargingStationMapResponse> getChargingStationsMap(
		@Query(encoded = true, value = "steckertyp") String plugsTypes,
		@Query(encoded = false, value = "leistung_min") int minimumPower,
		@Query(encoded = false, value = "leistung_max") int maximumPower,
		@Query(encoded = false, value = "lat") float latitude,
		@Query(encoded = false, value = "lon") float longitude,
		@Query(encoded = false, value = "width") float width,
		@Query(encoded = false, value = "height") float height,
		@Query(encoded = false, value = "gridcount_x") int gridCountX,
		@Query(encoded = false, value = "gridcount_y") int gridCountY,
		@Query(encoded = false, value = "limit") int limit,
		@Query(encoded = false, value = "veraltete") int  outdated
	);

	/**
	 * Reuses the station list path with an "idlist" of station ids instead of a location, so the
	 * chosen stations come back filtered by the same plug and power settings.
	 */
	@GET("v2/charging_stations")
	Call<ChargingStationResponse> getFavorites(
		@Query(encoded = true, value = "steckertyp")   String plugsTypes,
		@Query(encoded = false, value = "leistung_min") int minimumPower,
		@Query(encoded = false, value = "leistung_max") int maximumPower,
		@Query(encoded = false, value = "idlist")       String stationIds,
		@Query(encoded = false, value = "limit")        int limit,
		@Query(encoded = false, value = "veraltete")    int outdated
	);

}
