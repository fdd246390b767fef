/*
 * Parses the backend's station response off the main thread and stores the stations in the
 * controller's RouteInfo and marker controller. Then, on the main thread, it reclusters, clears
 * the loading flag, stamps the station fetch time, schedules a redraw and reports SUCCESS.
 */
package de.lansavia.clevertanken.map;

import android.os.AsyncTask;

import java.util.ArrayList;

import app.settings.FusedLocationProvider;
import de.lansavia.clevertanken.backend.tanken.backend.legacy.GasStationResponse;
import de.lansavia.clevertanken.backend.tanken.backend.legacy.JsonParser;

class StationLoadTask extends AsyncTask<String, Object, Boolean> {
    final RouteFetchCallback fetchCallback;

    @Override
    protected Boolean doInBackground(String[] params) {
        JsonParser searcher = new JsonParser(FusedLocationProvider.getInstance(fetchCallback.controller.context), url -> { });
        GasStationResponse result;
        // lat and lng are the position that was passed to requestRoute.
        result = searcher.parse(params[0], fetchCallback.lat, fetchCallback.lng, false, true);
        if (result != null) {
            // Two separate lists are made from the same entries, so replacing or reordering one
            // does not change the other.
            fetchCallback.controller.routeInfo.gasStations = new ArrayList<>(result.getEntries());
            fetchCallback.controller.routeInfo.originalGasStations = new ArrayList<>(result.getEntries());
        } else {
            fetchCallback.controller.routeInfo.gasStations = null;
            fetchCallback.controller.routeInfo.originalGasStations = null;
        }

        // Reclustering waits for onPostExecute on the main thread.
        fetchCallback.controller.clusterManager.setItems(MapRouteController.toMarkerItems(fetchCallback.controller.routeInfo.gasStations), false);
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        fetchCallback.controller.clusterManager.recluster();
        fetchCallback.controller.routeLoading = false;
        fetchCallback.controller.routeInfo.gasStationsFetchTime = System.currentTimeMillis();
        fetchCallback.controller.scheduleRedraw(false);
        // Reports SUCCESS even when parsing returned null. In that case both station lists are
        // null and no station markers are shown.
        fetchCallback.callback.onResult(MapRouteController.ProcessingResult.SUCCESS, null);
    }

    StationLoadTask(RouteFetchCallback fetchCallback) {
        this.fetchCallback = fetchCallback;
    }
}
