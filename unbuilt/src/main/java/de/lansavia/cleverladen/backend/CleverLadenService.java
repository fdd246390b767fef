/*
 * Exposes the charging search backend as asynchronous calls. Each method turns its arguments into
 * query values for CleverLadenEndpoint and enqueues the call with a ResponseCallbackAdapter, which
 * forwards the result to the given ApiCallback. Integer lists go through createIntListString, and
 * boolean flags are sent as 1 or 0.
 */
package de.lansavia.cleverladen.backend;

import android.content.Context;

import de.lansavia.cleverladen.backend.endpoints.CleverLadenEndpoint;
import de.lansavia.cleverladen.backend.response.ChargingStationMapResponse;
import de.lansavia.cleverladen.backend.response.ChargingStationResponse;
import de.lansavia.cleverladen.backend.response.PlugsResponse;
import de.lansavia.cleverladen.model.ChargingStation;
import de.lansavia.clevertanken.base.backend.ApiCallback;
import de.lansavia.clevertanken.base.backend.ApiService;
import de.lansavia.clevertanken.base.model.EVehicle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class CleverLadenService extends ApiService<CleverLadenEndpoint> {

    private static final String TAG = "CleverLadenService";

    public void fetchPlugs(final ApiCallback<PlugsResponse> callback) {
        mService.getAllPlugs().enqueue(new ResponseCallbackAdapter<>(callback));
    }

    public void loadChargingStationDetail(final int csid, final ApiCallback<ChargingStation> callback) {
        mService.getChargingStationDetail(csid).enqueue(new ResponseCallbackAdapter<ChargingStation>(callback));
    }

    public void loadChargingStationDetailByEvseId(final String evseid, final ApiCallback<ChargingStation> callback) {
        mService.getChargingStationDetailByEvseId(evseid).enqueue(new ResponseCallbackAdapter<ChargingStation>(callback));
    }

    public void loadChargingStationsByLocation(List<Integer> plugIds, final int page, final int results, final float latitude,
            final float longitude, final int radius, final int capacityMin, final boolean available,
            final ApiCallback<ChargingStationResponse> callback) {
        mService.getChargingStationsByLocation(createIntListString(plugIds), page, results, latitude, longitude, radius,
                capacityMin, (available ? 1 : 0)).enqueue(new ResponseCallbackAdapter<>(callback));
    }


    public void loadChargingStationsByOrt(List<Integer> plugIds, final int page, final int results,
            final String city, final int radius, final int capacityMin, final boolean available,
            final ApiCallback<ChargingStationResponse> callback) {
        // The city is percent-encoded before it is passed on: "Bad Homburg" becomes "Bad+Homburg"
        // and "Köln" becomes "K%C3%B6ln". Every Java platform must support UTF-8, so the catch is
        // not expected to run; if it did, the raw city would be sent. A null city makes URLEncoder
        // throw.
        String cityEncoded = city;
        try {
            cityEncoded = URLEncoder.encode(city, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mService.getChargingStations(createIntListString(plugIds), page, results, cityEncoded, radius, capacityMin,
                (available ? 1 : 0)).enqueue(new ResponseCallbackAdapter<>(callback));
    }

    public void loadChargingStationsMapByLocation(List<Integer> plugIds, final int page, final int results, final float latitude,
            final float longitude, final int radius, final boolean available,
            final float latitudeDelta, final float longitudeDelta, final int zoom, final int maxCount,
            final ApiCallback<ChargingStationMapResponse> callback) {
        // The endpoint takes its arguments in a different order from this method: the map deltas,
        // zoom and maxCount come before radius, then the available flag. No capacity bound is sent
        // for the map.
        mService.getChargingStationsMap(createIntListString(plugIds), page, results, latitude, longitude,
                latitudeDelta, longitudeDelta, zoom, maxCount, radius, (available ? 1 : 0)).enqueue(new ResponseCallbackAdapter<>(callback));
    }

    public void loadEVehicles(final ApiCallback<List<EVehicle>> callback) {
        mService.getAllEVehicles().enqueue(new ResponseCallbackAdapter<>(callback));
    }

    /**
     * Both the plug filter and the favorite station ids are joined with createIntListString; no
     * location is sent, only the radius.
     */
    public void loadFavorites(List<Integer> plugIds, final int page, final int results,
                              List<Integer> favorites, final int radius, final boolean available,
                              final ApiCallback<ChargingStationResponse> callback) {
        mService.getFavorites(
                createIntListString(plugIds),
                page, results, createIntListString(favorites),
                radius, (available ? 1 : 0)).enqueue(new ResponseCallbackAdapter<>(callback));
    }


    public CleverLadenService(Context context) {
        // Passes the endpoint interface to ApiService, which supplies the mService used by every
        // method here.
        super(context, CleverLadenEndpoint.class);
    }
}
