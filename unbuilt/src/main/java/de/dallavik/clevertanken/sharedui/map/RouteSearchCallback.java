/*
 * Receives the SearchService answer to a search started by MapRouteController.searchRoute. On a
 * result it starts the corridor computation and hands the XML to RouteSearchTask. On an HTTP error
 * it clears the controller's searching flag and reports ERROR with the status code. It keeps the
 * search coordinates so the parser can use them.
 */
package de.dallavik.clevertanken.sharedui.map;

import backend.SearchService;
import de.lansavia.clevertanken.backend.tanken.model.enums.SuchMethode;

class RouteSearchCallback implements SearchService.SearchCallback {
    final MapRouteController controller;
    final double latitude;
    final double longitude;
    final MapRouteController.RouteResultCallback resultCallback;

    @Override
    public void onSearchResult(SuchMethode method, String xml) {
        // Corridor and station parsing run as separate background tasks, and each ends by
        // scheduling a non-forced redraw.
        this.controller.calculateRouteArea2();
        new RouteSearchTask(this).execute(xml);
    }

    @Override
    public void onHttpError(int responseCode) {
        this.controller.searching = false;
        // Example: a 503 response is reported as "HTTP-Error: 503".
        this.resultCallback.onResult(MapRouteController.ProcessingResult.ERROR, "HTTP-Error: " + responseCode);
    }

    RouteSearchCallback(MapRouteController controller, double latitude, double longitude, MapRouteController.RouteResultCallback resultCallback) {
        this.controller = controller;
        this.latitude = latitude;
        this.longitude = longitude;
        this.resultCallback = resultCallback;
    }
}
