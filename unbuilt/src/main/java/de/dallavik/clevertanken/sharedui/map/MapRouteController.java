/*
 * Draws a driving route, its search corridor and route markers on a map, and finds gas stations
 * along that route. calculateRoute fetches a route, stores it in routeInfo and thins it into
 * smallRoute. searchRoute sends smallRoute and a length-dependent width to SearchService, whose
 * callback builds the corridor polygon and parses the stations into routeInfo. Every visible
 * change goes through scheduleUpdate, which debounces a redraw that removes all tracked overlays
 * and rebuilds them from routeInfo. Route and station data are reused while younger than
 * cacheTime, and saveState/restoreState carry routeInfo and the tuning values through a Bundle.
 */
package de.dallavik.clevertanken.sharedui.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import backend.SearchService;
import com.directions.route.AbstractRouting;
import com.directions.route.RouteException;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import de.lansavia.clevertanken.backend.tanken.model.Tankstelle;
import de.lansavia.clevertanken.base.Drive;
import de.lansavia.clevertanken.base.ViewType;
import geometry.PolygonCalculator;
import logging.Logger;
import resources.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MapRouteController {
    private static final String TAG = "MapRouteController";

    /**
     * Single holder of all route and station data; RouteSearchCallback and RouteSearchTask write
     * into it directly, and the controller's saveState/restoreState store it as a nested Bundle.
     */
    RouteInfo routeInfo = new RouteInfo();

    /**
     * Groups values that belong together: the start/end pair, the route with its fetch time,
     * corridor and length, the thinned route, and the station lists with their fetch time; each
     * group is saved and restored as a whole.
     */
    public class RouteInfo {
        private LatLng startPoint;
        private LatLng endPoint;
        /**
         * Subset of route points built by calculateSmallRoute2; it is what the station search
         * receives.
         */
        private ArrayList<LatLng> smallRoute;
        private ArrayList<LatLng> route;
        /**
         * Corridor polygon around the route, computed in calculateRouteArea2, or null when there
         * is none.
         */
        private ArrayList<LatLng> routeArea;
        /**
         * Length taken from the routing result; searchWidthForDistance2 treats it as meters.
         */
        private float routeLength;
        private long routeFetchTime;

        /**
         * gasStations is what the overlay shows; originalGasStations receives its own copy of the
         * same parse result.
         */
        ArrayList<Tankstelle> gasStations;
        ArrayList<Tankstelle> originalGasStations;

        /**
         * Time in ms of the last finished station search; 0 makes searchRoute query again.
         */
        long gasStationsFetchTime;

        /**
         * Reads back only the groups whose key is present, mirroring saveState, so a missing group
         * keeps its current values instead of being set to null.
         */
        public void restoreState(Bundle state) {
            if (state.containsKey(STATE_START_POINT) && state.containsKey(STATE_END_POINT)) {
                startPoint = state.getParcelable(STATE_START_POINT);
                endPoint = state.getParcelable(STATE_END_POINT);
            }
            if (state.containsKey(STATE_CURRENT_ROUTE)) {
                route = state.getParcelableArrayList(STATE_CURRENT_ROUTE);
                routeFetchTime = state.getLong(STATE_FETCH_TIME);
                routeArea = state.getParcelableArrayList(STATE_ROUTE_AREA);
                routeLength = state.getFloat(STATE_ROUTE_LENGTH);
            }
            if (state.containsKey(STATE_SMALLROUTE)) {
                smallRoute = state.getParcelableArrayList(STATE_SMALLROUTE);
            }
            if (state.containsKey(STATE_GASSTATIONS)) {
                gasStations = state.getParcelableArrayList(STATE_GASSTATIONS);
                originalGasStations = state.getParcelableArrayList(STATE_GASSTATIONS_ORIGINAL);
                gasStationsFetchTime = state.getLong(STATE_GASSTATIONS_FETCH_TIME);
            }
        }

        /**
         * Writes each group only when its leading field is non-null; the start and end points are
         * written only if both exist.
         */
        public Bundle saveState() {
            Bundle res = new Bundle();
            if (startPoint != null && endPoint != null) {
                res.putParcelable(STATE_START_POINT, startPoint);
                res.putParcelable(STATE_END_POINT, endPoint);
            }
            if (route != null) {
                res.putParcelableArrayList(STATE_CURRENT_ROUTE, route);
                res.putLong(STATE_FETCH_TIME, routeFetchTime);
                res.putParcelableArrayList(STATE_ROUTE_AREA, routeArea);
                res.putFloat(STATE_ROUTE_LENGTH, routeLength);
            }
            if (smallRoute != null) {
                res.putParcelableArrayList(STATE_SMALLROUTE, smallRoute);
            }
            if (gasStations != null) {
                res.putParcelableArrayList(STATE_GASSTATIONS, gasStations);
                res.putParcelableArrayList(STATE_GASSTATIONS_ORIGINAL, originalGasStations);
                res.putLong(STATE_GASSTATIONS_FETCH_TIME, gasStationsFetchTime);
            }
            return res;
        }
    }

    public enum ProcessingResult {
        SUCCESS,
        ERROR
    }

    public interface RouteResultCallback {
        void onStarted();

        void onResult(ProcessingResult result, String errorDetails);
    }

    public interface RouteListener {
        void onRouteChanged();
    }

    private static Map<String, RouteInfo> routeCache = new HashMap<>();
    /**
     * Every object this class adds to the map, kept so updateMap can remove all of them before
     * redrawing.
     */
    private final List<Object> overlays = new ArrayList<>();
    /**
     * Set when restoreState loaded route data; cleared once an update carrying it has been
     * scheduled.
     */
    private boolean restore = false;
    GasStationOverlay routeOverlay;
    /**
     * Runnable currently posted to handler, kept so scheduleUpdate can cancel it and merge its
     * restore flag.
     */
    private RouteUpdateTask pendingUpdate;
    /**
     * Maximum age of cached route and station data: 300 * 1000 ms is five minutes.
     */
    private long cacheTime = 300 * 1000L;  // in ms
    /**
     * Corridor width for short routes; searchWidthForDistance2 shrinks it toward minSearchWidth as
     * routes get longer.
     */
    private float searchWidth = 2.0f; //In km
    private float minSearchWidth = 0.5f;
    /**
     * Thinning thresholds for calculateSmallRoute2: distance in meters here, bearing change in
     * degrees below.
     */
    private int minDistance = 1000; //In m
    private int minDegree = 40;
    /**
     * Upper bound on the number of smallRoute points; above it the thresholds are doubled and
     * thinning repeats. A value of 0 or less turns the check off.
     */
    private int maxRouteLength = 200;
    private boolean showRoute = false;
    /**
     * True while a station search runs; cleared by RouteSearchCallback on HTTP errors and by
     * RouteSearchTask when parsing finishes.
     */
    boolean searching = false;
    /**
     * Coordinates of the last search that was not served from cache; updateMap draws the
     * destination marker there.
     */
    private LatLng destination;
    private boolean routeRequested = false;
    final Context context;
    private i5.c_2 map;
    private View mapView;
    private k5.d_2 destinationMarker;
    private RouteListener listener;
    /**
     * Bound to the looper of the thread that creates the controller; used only to debounce
     * redraws.
     */
    private final Handler handler = new Handler();
    /**
     * When showRoute is on and a route exists, each cluster's marker options get the route point
     * nearest to cluster.a(), found by findNearestPoint, so clusters sit on the drawn line.
     */
    private final ClusterRenderer.RenderCallback<LocationClusterItem> clusterRenderer = new ClusterRenderer.RenderCallback<LocationClusterItem>() {
        @Override
        public void onBeforeClusterRendered(y7.a_2<LocationClusterItem> cluster, MarkerOptions markerOptions) {
            if (MapRouteController.this.showRoute && MapRouteController.this.routeInfo.route != null) {
                markerOptions.g1(findNearestPoint(MapRouteController.this.routeInfo.route, cluster.a()));
            }
        }

        @Override
        public void onBeforeItemRendered(LocationClusterItem item, MarkerOptions markerOptions) {

        }
    };


    /**
     * Linear scan: measures the distance from pos to every route point with
     * Location.distanceBetween and keeps the smallest. An empty route returns pos unchanged.
     */
    private static LatLng findNearestPoint(List<LatLng> route, LatLng pos) {
        float nearestDistance = Float.MAX_VALUE;
        float[] results = new float[1];
        LatLng nearestLatLng = pos;

        for (LatLng latLng : route) {
            Location.distanceBetween(pos.i, pos.j,
                    latLng.i, latLng.j, results);
            if (results[0] < nearestDistance) {
                nearestDistance = results[0];
                nearestLatLng = latLng;
            }
        }

        return nearestLatLng;

    }

    private final i5.c_2.e_2 mapListener = new i5.c_2.e_2() {
        @Override
        public void a() {

        }
    };

    /**
     * Creates the station overlay with Drive.COMBUSTOR and hooks in clusterRenderer; nothing is
     * drawn until setMap supplies a map.
     */
    public MapRouteController(Context context, ViewType viewType, boolean swapMarkers, MapController.Listener mapController) {
        this.context = context;
        routeOverlay = new GasStationOverlay(context, viewType, Drive.COMBUSTOR, swapMarkers, mapController);
        routeOverlay.setRenderCallback(clusterRenderer);
    }

    /**
     * Keys inside the nested RouteInfo bundle.
     */
    private static final String STATE_START_POINT = "state.start.point";
    private static final String STATE_END_POINT = "state.end.point";
    private static final String STATE_CURRENT_ROUTE = "state.current.route";
    private static final String STATE_ROUTE_AREA = "state.route.area";
    private static final String STATE_SMALLROUTE = "state.small.route";
    private static final String STATE_ROUTE_LENGTH = "state.route.length";
    private static final String STATE_FETCH_TIME = "state.fetch.time";
    private static final String STATE_GASSTATIONS = "state.gasstations";
    private static final String STATE_GASSTATIONS_ORIGINAL = "state.gasstations.original";
    private static final String STATE_GASSTATIONS_FETCH_TIME = "state.gasstations.fetch.time";

    /**
     * Route data is loaded only when the nested bundle exists, but the six tuning values are
     * always read. Bundle getters return 0 for missing keys, so a bundle without them sets every
     * tuning value to zero.
     */
    public void restoreState(Bundle state) {
        if (state.containsKey(STATE_ROUTE_INFORMATION)) {
            routeInfo.restoreState(state.getBundle(STATE_ROUTE_INFORMATION));
            restore = true;
        }

        searchWidth = state.getFloat(STATE_SEARCH_WIDTH);
        minSearchWidth = state.getFloat(STATE_MIN_SEARCH_WIDTH);
        minDistance = state.getInt(STATE_MIN_DISTANCE);
        minDegree = state.getInt(STATE_MIN_DEGREE);
        cacheTime = state.getLong(STATE_CACHE_TIME);
        maxRouteLength = state.getInt(STATE_MAX_ROUTE_LENGTH);

        // With a map already attached, the restored route is drawn now and the camera fitted to
        // it; otherwise the restore flag stays set.
        if (map != null) {
            scheduleUpdate(restore);
            restore = false;
        }
    }

    /**
     * Keys for the outer bundle written by saveState.
     */
    private static final String STATE_ROUTE_INFORMATION = "state.route.information";
    private static final String STATE_SEARCH_WIDTH = "state.search.width";
    private static final String STATE_MIN_SEARCH_WIDTH = "state.min.search.width";
    private static final String STATE_MIN_DISTANCE = "state.min.distance";
    private static final String STATE_MIN_DEGREE = "state.min.degree";
    private static final String STATE_CACHE_TIME = "state.cache.time";
    private static final String STATE_MAX_ROUTE_LENGTH = "state.max.route.length";

    public Bundle saveState() {
        Bundle state = new Bundle();

        if (routeInfo != null) {
            state.putBundle(STATE_ROUTE_INFORMATION, routeInfo.saveState());
        }

        state.putFloat(STATE_SEARCH_WIDTH, searchWidth);
        state.putFloat(STATE_MIN_SEARCH_WIDTH, minSearchWidth);
        state.putInt(STATE_MIN_DISTANCE, minDistance);
        state.putInt(STATE_MIN_DEGREE, minDegree);
        state.putLong(STATE_CACHE_TIME, cacheTime);
        state.putInt(STATE_MAX_ROUTE_LENGTH, maxRouteLength);

        return state;
    }

    /**
     * Adds the corridor polygon and records it in overlays for later removal; returns false while
     * no map is attached.
     */
    private boolean addPolygon(List<LatLng> area, @ColorInt int color) {
        //noinspection SimplifiableIfStatement
        if (map == null) {
            return false;
        }

        PolygonOptions options = new PolygonOptions();
        options.V(color);
        options.c1(0);
        options.R(area);
        k5.f_2 polygon = map.c(options);

        overlays.add(polygon);
        return true;
    }

    /**
     * Builds the end marker from marker_route_end tinted with color. SRC_IN keeps the drawable's
     * shape and replaces its colors.
     */
    private boolean addEndMarker(LatLng position, @ColorInt int color) {
        if (map == null) {
            return false;
        }

        MarkerOptions options = new MarkerOptions();
        options.g1(position);
        options.V(false);
        Drawable drawableMarker = ContextCompat.getDrawable(context, R.drawable.marker_route_end);
        drawableMarker.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        options.c1(k5.b_2.a(drawableToBitmap(drawableMarker)));
        options.R(.5f, .9f);
        k5.d_2 marker = map.b(options);

        overlays.add(marker);
        return true;
    }

    /**
     * Adds the route polyline, polylineWidth dp wide, and, when drawOverlays is set, an 8 dp
     * circle at each waypoint. Every object added is recorded in overlays.
     */
    private boolean drawRoute(List<LatLng> waypoints, @ColorInt int color, boolean drawOverlays, boolean forceUpdate, float polylineWidth) {
        if (map == null) {
            return false;
        }

        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.d0(color);
        polylineOptions.d1(dpToPixels(context.getResources(), polylineWidth));

        LatLng[] latLngs = waypoints.toArray(new LatLng[waypoints.size()]);
        polylineOptions.V(latLngs);
        k5.e_2 polyLine = map.d(polylineOptions);

        overlays.add(polyLine);

        if (drawOverlays) {
            for (LatLng latLng : waypoints) {
                CircleOptions c = new CircleOptions();
                c.R(latLng);
                c.a1(dpToPixels(context.getResources(), 8));
                c.V(color);
                k5.c_2 circle = map.a(c);

                overlays.add(circle);
            }
        }

        // When forceUpdate is false, the camera is refit only while the map's current position is
        // still at coordinates 0,0, so a view the user has already moved is left alone.
        CameraPosition position = map.i();

        if (!forceUpdate && (position.i.j != 0 || position.i.i != 0)) {
            return true;
        }

        // Bounds covering every waypoint, applied with 70 dp padding so the whole route fits in
        // view.
        LatLngBounds.a_2 builder = new LatLngBounds.a_2();
        for (LatLng coordinate : waypoints) {
            builder.b(coordinate);
        }

        Log.i("CAMERA_MOVE", String.format("showRouteOnMap() - lat: %f, lon: %f", builder.a().j.i, builder.a().j.j));
        map.l(i5.b_2.b(builder.a(), dpToPixels(context.getResources(), 70)));

        return true;
    }

    /**
     * Replaces the destination marker: the previous marker is removed from the map and from
     * overlays before the new one is added, so at most one is tracked.
     */
    private boolean setDestinationMarker(LatLng position) {
        if (map == null) {
            return false;
        }

        Drawable drawableMarker = ContextCompat.getDrawable(context, R.drawable.marker_destination);
        MarkerOptions options = new MarkerOptions();
        options.g1(position);
        options.V(false);
        options.R(.5f, .5f);
        options.c1(k5.b_2.a(drawableToBitmap(drawableMarker)));

        if(destinationMarker != null) {
            destinationMarker.b();
            overlays.remove(destinationMarker);
        }
        destinationMarker = map.b(options);

        overlays.add(destinationMarker);
        return true;
    }

    /**
     * Full redraw: removes every tracked overlay, then rebuilds corridor, route line, end marker
     * and destination marker from routeInfo, and finally notifies listener. forceUpdate goes to
     * drawRoute to decide whether the camera is refit.
     */
    private boolean updateMap(boolean forceUpdate) {
        if (map == null || mapView == null) {
            return false;
        }

        Log.d(TAG, String.format("updateMap()"));

        // Each recorded object is removed through its type-specific call. The list is cleared
        // after the loop, not during it.
        for (Object overlay : overlays) {
            if (overlay instanceof k5.d_2) {
                k5.d_2 marker = (k5.d_2) overlay;
                marker.b();
            } else if (overlay instanceof k5.e_2) {
                k5.e_2 polyLine = (k5.e_2) overlay;
                polyLine.a();
            } else if (overlay instanceof k5.c_2) {
                k5.c_2 circle = (k5.c_2) overlay;
                circle.a();
            } else if (overlay instanceof k5.f_2) {
                k5.f_2 polygon = (k5.f_2) overlay;
                polygon.a();
            }
        }

        overlays.clear();
        if (routeInfo.routeArea != null) {
            addPolygon(routeInfo.routeArea, ContextCompat.getColor(context, R.color.route));
        }
        List<LatLng> overlayRoute = routeInfo.smallRoute;
        if (routeInfo.route != null) {
            drawRoute(routeInfo.route, ContextCompat.getColor(context, R.color.route), false, forceUpdate, 4);
        }
        if (routeInfo.route != null) {
            // The end marker sits on the route's last point, not on endPoint.
            addEndMarker(routeInfo.route.get(routeInfo.route.size() - 1), ContextCompat.getColor(context, R.color.route_end));
        }

        if (destination != null) {
            setDestinationMarker(destination);
        }

        if(listener != null) {
            listener.onRouteChanged();
        }
        return true;
    }

    /**
     * Builds the corridor off the UI thread. The route is flattened to lat,lng pairs, so two
     * points become [lat0, lng0, lat1, lng1]. That array goes to PolygonCalculator with the
     * length-based width, and the flat array it returns is turned back into LatLng points; a null
     * result clears routeArea.
     */
    final void calculateRouteArea2() {
        Log.d(TAG, String.format("calculateRouteArea()"));
        if (routeInfo.route == null) {
            routeInfo.routeArea = null;
            return;
        }

        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object[] vectors) {
                double[] points = new double[routeInfo.route.size() * 2];
                for (int i = 0; i < MapRouteController.this.routeInfo.route.size(); i++) {
                    points[2 * i + 0] = MapRouteController.this.routeInfo.route.get(i).i;
                    points[2 * i + 1] = MapRouteController.this.routeInfo.route.get(i).j;
                }
                points = PolygonCalculator.calculateArea(points, searchWidthForDistance2(routeInfo.routeLength));
                if(points != null) {
                    ArrayList<LatLng> latLngs = new ArrayList<>(points.length / 2);
                    for (int i = 0; i < points.length; i += 2) {
                        latLngs.add(new LatLng(points[i + 0], points[i + 1]));
                    }
                    MapRouteController.this.routeInfo.routeArea = latLngs;
                } else {
                    MapRouteController.this.routeInfo.routeArea = null;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object args) {
                scheduleUpdate(false);
            }
        }.execute();
    }

    /**
     * Thins the route: the first point is kept, then a point is kept when it is more than
     * minDistance meters from the last kept point or its bearing differs from the last kept
     * bearing by more than minDegree. Example with 1000 m and 40°: a point 600 m away on the same
     * heading is dropped, while one 600 m away after a 90° turn is kept.
     */
    private void calculateSmallRoute2(int minDistance, int minDegree) {
        Log.d(TAG, String.format("calculateSmallRoute(%d, %d)",minDistance, minDegree));
        if (routeInfo.route == null) {
            routeInfo.smallRoute = null;
            return;
        }

        LatLng lastLatLng = null;
        float lastRotation = 0;
        List<LatLng> list = new ArrayList<>();
        float[] results = new float[2];
        for (LatLng latLng : routeInfo.route) {
            if (lastLatLng == null) {
                lastLatLng = latLng;
                list.add(lastLatLng);
                continue;
            }

            // With a two-element array, distanceBetween also fills results[1] with the initial
            // bearing in degrees.
            Location.distanceBetween(lastLatLng.i, lastLatLng.j,
                    latLng.i, latLng.j, results);

            float distance = results[0] - minDistance;
            // Raw difference of two bearings; lastRotation starts at 0, so the first bearing is
            // compared with zero.
            float rotation = Math.abs(lastRotation - results[1]);
            if (distance > 0 || rotation > minDegree) {
                list.add(latLng);
                lastLatLng = latLng;
                lastRotation = results[1];
            }
        }

        // Reference comparison: the end point is appended unless that very object was the last one
        // kept.
        if (lastLatLng != routeInfo.route.get(routeInfo.route.size() - 1)) {
            //Make sure the last point of the route is always included
            list.add(routeInfo.route.get(routeInfo.route.size() - 1));
        }

        routeInfo.smallRoute = new ArrayList<>(list);
        // Example: 350 points with 1000 m and 40° triggers a retry with 2000 m and 80°, and it
        // keeps doubling until at most maxRouteLength points remain. Math.max(1, …) lets zero
        // thresholds grow as well.
        if(maxRouteLength > 0 && routeInfo.smallRoute.size() > maxRouteLength) {
            Log.d(TAG, "small route exceeds max length");
            calculateSmallRoute2(Math.max(1,minDistance*2), Math.max(1, minDegree*2));
        }
    }

    /**
     * The cast truncates: 4 dp at density 2.625 is 10.5 and becomes 10 px.
     */
    private static int dpToPixels(Resources resources, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * Renders the drawable at its intrinsic size for use as a marker icon. It needs a positive
     * intrinsic width and height, because createBitmap rejects zero or negative sizes.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap
                .createBitmap(drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Deferred call to updateMap; restore becomes its forceUpdate argument and is also read by
     * scheduleUpdate when merging.
     */
    private class RouteUpdateTask implements Runnable {
        private boolean restore;

        @Override
        public void run() {
            updateMap(restore);
            restore = false;
        }

        private RouteUpdateTask(boolean restore) {
            this.restore = restore;
        }
    }

    public boolean isShowRoute() {
        return showRoute;
    }

    /**
     * Takes effect at the next cache check in calculateRoute or searchRoute; stored data is kept.
     */
    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    /**
     * The old map is given null through the same q call that later registers mapListener on the
     * new one. The station overlay follows the new map, and a forced update draws the route and
     * fits the camera there.
     */
    public void setMap(View mapView, i5.c_2 map) {
        if (this.map != null) {
            this.map.q(null);
        }

        this.mapView = mapView;
        this.map = map;
        this.routeOverlay.setMap(map);

        scheduleUpdate(true);

        if(this.map != null) {
            this.map.q(mapListener);
        }

    }

    /**
     * Thinning is recomputed at once with the new threshold; no redraw or new station search
     * follows.
     */
    public void setMinDegree(int minDegree) {
        this.minDegree = minDegree;
        calculateSmallRoute2(minDistance, minDegree);
    }

    public void setMinDistance(int minDistance) {
        this.minDistance = minDistance;
        calculateSmallRoute2(minDistance, minDegree);
    }

    public void setOverlayListener(GasStationOverlay.OverlayListener listener) {
        this.routeOverlay.setListener(listener);
    }

    public void setRouteListener(RouteListener listener) {
        this.listener = listener;
    }

    /**
     * Refreshing the overlay lets clusterRenderer place clusters on or off the route.
     */
    public void setShowRoute(boolean b) {
        this.showRoute = b;
        routeOverlay.refresh();
    }

    /**
     * Finds stations along smallRoute. It returns without calling resultCallback when no thinned
     * route exists. Recent, non-empty cached stations are reused unless ignoreCache is set;
     * otherwise a new search runs, and RouteSearchCallback finishes it.
     */
    public void searchRoute(final int offset, final int queryFuelType, final double lat, final double lng, final boolean fuelQuery, boolean ignoreCache, final RouteResultCallback resultCallback) {
        if (routeInfo.smallRoute == null) {
            return;
        }

        // Cache hit needs a non-empty list and a fetch time within cacheTime. Example: fetched at
        // t and cacheTime 300000 ms, the list is reused up to t + 300000.
        if (routeInfo.gasStations != null && routeInfo.gasStations.size() != 0 &&
                !ignoreCache && routeInfo.gasStationsFetchTime + cacheTime >= System
                .currentTimeMillis()) {
            routeOverlay.setGasStations(routeInfo.gasStations);
            routeOverlay.refresh();
            resultCallback.onResult(ProcessingResult.SUCCESS, null);
        } else {
            // lat/lng become the destination marker and the reference point for parsing.
            destination = new LatLng(lat, lng);
            searching = true;
            routeRequested = true;

            resultCallback.onStarted();
            ArrayList<Pair<Double, Double>> points = new ArrayList<>();
            for (LatLng point : routeInfo.smallRoute) {
                points.add(new Pair<>(point.i, point.j));
            }

            // The width follows the route length, so long routes are searched in a narrower
            // corridor.
            SearchService.getInstance(context)
                    .searchAlongRoute(context, null, offset, searchWidthForDistance2(routeInfo.routeLength), points, 0, queryFuelType,
                            fuelQuery, new RouteSearchCallback(this, lat, lng, resultCallback));
        }
    }

    /**
     * Debounces redraws: each call cancels the pending task and posts a new one 100 ms later, so a
     * burst produces one updateMap. A forced request survives merging; scheduleUpdate(true) then
     * scheduleUpdate(false) within 100 ms still runs one forced update.
     */
    public void scheduleUpdate(boolean restore) {
        restore = restore || (pendingUpdate != null && pendingUpdate.restore);

        if (pendingUpdate != null) {
            handler.removeCallbacks(pendingUpdate);
        }

        pendingUpdate = new RouteUpdateTask(restore);
        handler.postDelayed(pendingUpdate, 100); //Debouncer
    }

    /**
     * Fetches a driving route from routePoints[0] to routePoints[1]. It returns false without
     * calling the callback when either point is null or both are equal, and true once a request
     * was answered from cache or sent.
     */
    public boolean calculateRoute(final LatLng[] routePoints, final RouteResultCallback callback) {
        final LatLng start = routePoints[0];
        final LatLng end = routePoints[1];

        //noinspection SimplifiableIfStatement
        if (start == null || end == null || start.equals(end)) {
            return false;
        }

        callback.onStarted();
        // Only the end point is compared, so a cached route counts as current if it ends at the
        // same place, is younger than cacheTime and is still present.
        if (end.equals(routeInfo.endPoint) && routeInfo.routeFetchTime + cacheTime >= System
                .currentTimeMillis() && routeInfo.route != null) {
            Log.d(TAG, "returning cached result");
            //This route is already cached
            callback.onResult(ProcessingResult.SUCCESS, null);
        } else {
            // All route-derived data is dropped so nothing from the old route is shown or reused
            // while the new one loads.
            routeInfo.route = null;
            routeInfo.routeLength = 0;
            routeInfo.routeArea = null;
            routeInfo.routeFetchTime = 0;
            routeInfo.gasStationsFetchTime = 0;
            routeInfo.gasStations = null;
            routeInfo.originalGasStations = null;
            routeInfo.smallRoute = null;

            routeOverlay.clear();
            routeOverlay.refresh();

            // The forced redraw removes the old route from the map before the new one arrives.
            scheduleUpdate(true);
            com.directions.route.c_2 routing = new com.directions.route.c_2.b_2()
                    .l(AbstractRouting.TravelMode.DRIVING)
                    .n(new com.directions.route.d_2() {
                        @Override
                        public void c() {
                            scheduleUpdate(true);
                            callback.onResult(ProcessingResult.ERROR, "cancelled");
                        }

                        @Override
                        public void a(List<com.directions.route.b_2> route, int shortestRouteIndex) {
                            if (route != null && route.size() > 0) {
                                MapRouteController.this.routeInfo.route = new ArrayList<>(route.get(0).d());
                                MapRouteController.this.routeInfo.routeLength = route.get(0).c();
                            } else {
                                MapRouteController.this.routeInfo.route = null;
                                MapRouteController.this.routeInfo.routeLength = 0;
                            }
                            MapRouteController.this.routeInfo.routeFetchTime = System.currentTimeMillis();

                            MapRouteController.this.routeInfo.startPoint = start;
                            MapRouteController.this.routeInfo.endPoint = end;
                            // Zeroing gasStationsFetchTime makes the next searchRoute query fresh
                            // stations for the new route.
                            MapRouteController.this.routeInfo.gasStationsFetchTime = 0;

                            // smallRoute must exist before searchRoute can run, so it is computed
                            // before success is reported.
                            calculateSmallRoute2(minDistance, minDegree);
                            routeOverlay.refresh();
                            scheduleUpdate(true);
                            callback.onResult(ProcessingResult.SUCCESS, null);
                        }

                        @Override
                        public void b(RouteException e) {
                            callback.onResult(ProcessingResult.ERROR, e.getMessage());
                        }

                        @Override
                        public void d() {

                        }
                    })
                    .k(" ---- SOME API KEY --- ")
                    .i(false)
                    .m(start, end)
                    .j();
            routing.execute();
        }
        return true;
    }

    /**
     * Affects only later searches and corridor computations.
     */
    public void setSearchWidth(float searchWidth) {
        this.searchWidth = searchWidth;
    }

    // Interpolates between minSearchWidth (long routes) and searchWidth (short routes)
    private float searchWidthForDistance2(float distance) {
        // Example with searchWidth 2.0 and minSearchWidth 0.5: 0 m gives 2.0 km, 50 000 m gives
        // 0.5 * 1.5 + 0.5 = 1.25 km, and 100 000 m or more gives 0.5 km.
        float sw = (1 - Math.min(distance / 1e5f, 1f)) * (searchWidth - minSearchWidth) + minSearchWidth;
        Logger.d(TAG, String.format(Locale.ENGLISH, "searchWidthForDistance(%fkm) => %fkm", distance / 1e3, sw));
        return sw;
    }

    /**
     * Returns the stored list itself, not a copy; the same holds for the other list getters.
     */
    public List<LatLng> getRoutePoints() {
        return routeInfo.route;
    }

    public List<Tankstelle> getGasStations() {
        return routeInfo.gasStations;
    }

    public float getSearchWidth() {
        return searchWidth;
    }

    public int getMinDegree() {
        return minDegree;
    }

    public int getMinDistance() {
        return minDistance;
    }

    public float getMinSearchWidth() {
        return minSearchWidth;
    }

    public List<LatLng> getSmallRoute() {
        return routeInfo.smallRoute;
    }
}
