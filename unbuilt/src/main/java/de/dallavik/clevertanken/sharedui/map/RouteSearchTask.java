/*
 * Parses a route-search XML response in the background and stores the stations in the controller's
 * routeInfo and overlay. Then, on the UI thread, it refreshes the overlay, records the fetch time,
 * schedules a redraw and reports success. The parser gets the search coordinates held by the
 * RouteSearchCallback.
 */
package de.dallavik.clevertanken.sharedui.map;

import android.os.AsyncTask;

import backend.SearchResult;
import backend.StationParser;
import cache.DataCache;
import settings.Settings;
import store.DataStore;

import java.util.ArrayList;

class RouteSearchTask extends AsyncTask<String, Object, Boolean> {
    final RouteSearchCallback searchCallback;

    RouteSearchTask(RouteSearchCallback searchCallback) {
        this.searchCallback = searchCallback;
    }

    @Override
    protected Boolean doInBackground(String[] xml) {
        StationParser reader = new StationParser(Settings.get(this.searchCallback.controller.context), DataCache.getInstance(), DataStore.getInstance(), null);
        SearchResult providerStations = reader.parse(xml[0], this.searchCallback.latitude, this.searchCallback.longitude, false, true);
        if (providerStations != null) {
            // Two separate ArrayList copies of the entries, so changing the shown list leaves
            // originalGasStations as parsed.
            this.searchCallback.controller.routeInfo.gasStations = new ArrayList<>(providerStations.getEntries());
            this.searchCallback.controller.routeInfo.originalGasStations = new ArrayList<>(providerStations.getEntries());
        } else {
            // A null parse result clears both lists, and the overlay receives null below.
            this.searchCallback.controller.routeInfo.gasStations = null;
            this.searchCallback.controller.routeInfo.originalGasStations = null;
        }
        this.searchCallback.controller.routeOverlay.setGasStations(this.searchCallback.controller.routeInfo.gasStations);
        // Always TRUE, so the caller hears SUCCESS even when parsing produced no stations.
        return Boolean.TRUE;
    }

    @Override
    protected void onPostExecute(Boolean response) {
        this.searchCallback.controller.routeOverlay.refresh();
        this.searchCallback.controller.searching = false;
        // The cache window in searchRoute starts when parsing finishes, not when the request was
        // sent.
        this.searchCallback.controller.routeInfo.gasStationsFetchTime = System.currentTimeMillis();
        // Non-forced, so the stations appear without moving the camera.
        this.searchCallback.controller.scheduleUpdate(false);
        this.searchCallback.resultCallback.onResult(MapRouteController.ProcessingResult.SUCCESS, null);
    }
}
