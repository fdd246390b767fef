/*
 * Continues a backend search started by requestRoute. A successful response starts the corridor
 * computation and hands the raw response to a StationLoadTask, while an HTTP error clears the
 * loading flag and reports ERROR.
 */
package de.lansavia.clevertanken.map;

import de.lansavia.clevertanken.backend.tanken.backend.legacy.LegacyBackendCaller;
import de.lansavia.clevertanken.backend.tanken.model.enums.SuchMethode;

class RouteFetchCallback implements LegacyBackendCaller.GenericCallback {
    final MapRouteController controller;
    final double lat, lng;
    final MapRouteController.RouteCallback callback;

    @Override
    public void onFinish(SuchMethode searchMethod, String response) {
        // The corridor is computed while the stations are parsed, and each part schedules its own
        // redraw when done.
        controller.calculateRouteArea2();

        new StationLoadTask(this).execute(response);
    }

    @Override
    public void onError(int statusCode) {
        controller.routeLoading = false;
        callback.onResult(MapRouteController.ProcessingResult.ERROR, "HTTP-Error: " + statusCode);
    }

    RouteFetchCallback(MapRouteController controller, double lat, double lng, MapRouteController.RouteCallback callback) {
        this.controller = controller;
        this.lat = lat;
        this.lng = lng;
        this.callback = callback;
    }
}
