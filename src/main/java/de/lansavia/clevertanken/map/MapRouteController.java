/*
 * Fetches a driving route between two points, thins it to a sparser polyline and a buffered search
 * corridor, asks the backend for gas stations along it, and draws everything on a GoogleMap.
 * fetchRoute fills the shared RouteInfo and builds the small route. requestRoute sends that small
 * route to the backend, whose RouteFetchCallback starts calculateRouteArea2 and a StationLoadTask
 * that stores the stations. Every visual change goes through scheduleRedraw, which debounces calls
 * and later rebuilds all overlays in redrawMap. Nothing is drawn before setMap. Route data
 * survives through saveState/restoreState bundles or the static routeCache.
 */
package de.lansavia.clevertanken.map;

import android.app.Activity;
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

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.directions.route.AbstractRouting;
import com.directions.route.Route;
import com.directions.route.RouteException;
import com.directions.route.Routing;
import com.directions.route.RoutingListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.clustering.Cluster;

import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.base.Drive;
import de.lansavia.clevertanken.base.ViewType;
import de.lansavia.clevertanken.backend.tanken.backend.legacy.LegacyBackendCaller;
import de.lansavia.clevertanken.backend.tanken.model.Spritpreis;
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle;
import de.lansavia.clevertanken.backend.tanken.model.marker.HasId;
import de.lansavia.clevertanken.base.auth.AuthRepository;
import de.lansavia.clevertanken.sharedui.gms.map.ClusterRenderer;
import de.lansavia.clevertanken.sharedui.gms.map.LocationClusterItem;
import de.lansavia.clevertanken.sharedui.gms.map.MarkerController;
import de.lansavia.clevertanken.sharedui.gms.map.TankstelleMarkerContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.log.DebugLog;
import geometry.ops.GeometryBuffer;

/**
 * Shows a route on the given map view, handles fetching of route and gas station data
 */

public class MapRouteController {
	private static final String logTag = MapRouteController.class.getSimpleName();

	/**
	 * Shared by all instances. Each key maps to the very RouteInfo object that was active when it
	 * was saved, and an entry is removed once it is restored.
	 */
	private static Map<String, RouteInfo> routeCache = new HashMap<>();

    public enum ProcessingResult {
        SUCCESS, ERROR
    }

    private GoogleMap map;
    final Context context;
    /**
     * Holds every map object this controller added. redrawMap removes all of them and clears the
     * list before drawing again, so anything drawn must be recorded here or it would stay on the
     * map.
     */
    private final List<Object> overlays = new ArrayList<>();
    private View mapView;
    private Marker myPositionMarker;
    /**
     * The redraw task currently posted on the handler. It is kept so a newer request can cancel it
     * and inherit its force flag.
     */
    private RedrawTask pendingUpdate;
    /**
     * Set by restoreState after loading route data, and cleared once a forced redraw has been
     * scheduled for it.
     */
    private boolean restorePending = false;
    /**
     * Package-visible so StationLoadTask can push station marker items and trigger a recluster.
     */
    MarkerController clusterManager;
    /**
     * interval in milliseconds during which it is assumed that data has not changed and a downloaded segment does not need
     * to be refreshed.
     */
    private long cacheTime = 5 * 60 * 1000;

    private float searchWidth = 2f; // search width in kilometers
    private float minSearchWidth = 0.5f; // minimal search width in kilometers

    private int minDistance = 1000; // minimal distance between two route points in meters
    private int minDegree = 40; // minimal angle between two route points
    private int maxRouteLength = 200; // maximum number of route points
    /**
     * When true, markerListener moves each rendered cluster marker onto the nearest vertex of the
     * full route.
     */
    private boolean trackingEnabled = false; // display only points on nearest road

	/**
	 * Set true when requestRoute starts a backend search. It is set false by RouteFetchCallback on
	 * an HTTP error, or by StationLoadTask once parsing is done.
	 */
	boolean routeLoading = false;

    /**
     * Called when route loading IO starts and stops
     */
    public interface RouteCallback {
        void onStart();

        void onResult(ProcessingResult result, String msg);
    }

    public interface RouteUpdateListener {
        void onRouteUpdated();
    }

    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
     * the controller, and redraws run there.
     */
    private final Handler handler = new Handler();
    private RouteUpdateListener routeListener;
    /**
     * The position given to the last requestRoute that went to the backend. redrawMap draws it
     * with the my-position icon.
     */
    private LatLng routeDestination;

	/**
	 * Sets up the marker controller for Drive.COMBUSTOR, with markerListener as its render hook.
	 * No map is attached until setMap.
	 */
	public MapRouteController(Context context, ViewType viewType, boolean restorePending) {
        this.context = context;
        clusterManager = new MarkerController(context, Drive.COMBUSTOR);
		clusterManager.setRenderConfig(markerListener);
    }

    /**
     * Adds a filled polygon with no outline and records it for removal. Returns false while no map
     * is attached.
     */
    private boolean drawPolygon(List<LatLng> area, int color) {
        if (map == null) return false;

        PolygonOptions options = new PolygonOptions();
        options.fillColor(color);
        options.strokeWidth(0f);
        options.addAll(area);
        Polygon p = map.addPolygon(options);
        overlays.add(p);
        return true;
    }

    /**
     * The icon is tinted with SRC_IN, so only its opaque pixels take the color. It is anchored at
     * half its width and 0.9 of its height, so the point near its bottom sits on the position.
     */
    private boolean addEndMarker(LatLng position, int color) {
        if (map == null) return false;

        MarkerOptions options = new MarkerOptions();
        options.position(position);
        options.draggable(false);
        Drawable d = ContextCompat.getDrawable(context, R.drawable.mirrorlink_icon_route_end);
        d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        options.icon(BitmapDescriptorFactory.fromBitmap(drawableToBitmap(d)));
        options.anchor(0.5f, 0.9f);
        overlays.add(map.addMarker(options));
        return true;
    }

    /**
     * Draws points as a polyline whose width is converted from dp to pixels, optionally with a
     * circle on each point. It then fits the camera to all points with 70 dp padding, unless
     * cameraMove is false and the camera already has a target other than (0,0), the map's initial
     * position.
     */
    private boolean drawRoute(List<LatLng> points, int color, boolean showPoints, boolean cameraMove, float width) {
        if (map == null) return false;
        PolylineOptions options = new PolylineOptions();
        options.color(color);
        options.width(dpToPixels(context.getResources(), width));
        options.add(points.toArray(new LatLng[points.size()]));
        overlays.add(map.addPolyline(options));

        if (showPoints) {
            for (LatLng ll: points) {
                CircleOptions co = new CircleOptions();
                co.center(ll);
                co.radius(dpToPixels(context.getResources(), 8f));
                co.fillColor(color);
                Circle c = map.addCircle(co);
                overlays.add(c);
            }
        }

        // zoom map only when needed
        CameraPosition camera = map.getCameraPosition();
        if (!cameraMove && (camera.target.longitude != 0 || camera.target.latitude != 0)) {
            return true;
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // LatLngBounds.Builder.build throws when no point was included, so points must not be
        // empty once this block is reached.
        for (LatLng point : points) {
            builder.include(point);
        }
        Log.i("CAMERA_MOVE", String.format("showRouteOnMap() - lat: %f, lon: %f", builder.build().getCenter().latitude, builder.build().getCenter().longitude));
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), dpToPixels(context.getResources(), 70f)));
        return true;
    }

    /**
     * Replaces the previous my-position marker instead of adding another, so overlays holds at
     * most one of them.
     */
    private boolean updateMyPosition(LatLng loc) {
        if (map == null) return false;

        Drawable d = ContextCompat.getDrawable(context, R.drawable.marker_my_pos);
        MarkerOptions options = new MarkerOptions();
        options.position(loc);
        options.draggable(false);
        options.anchor(0.5f, 0.5f);
        options.icon(BitmapDescriptorFactory.fromBitmap(drawableToBitmap(d)));
        if (myPositionMarker != null) {
            myPositionMarker.remove();
            overlays.remove(myPositionMarker);
        }
        myPositionMarker = map.addMarker(options);
        overlays.add(myPositionMarker);

        return true;
    }

    /**
     * Full rebuild. It removes every recorded overlay, then draws in order the search corridor,
     * the route line, a red end marker and the destination marker, and finally notifies
     * routeListener. cameraMove goes on to drawRoute. Without a map or map view it returns false
     * and changes nothing.
     */
    private boolean redrawMap(boolean cameraMove) {
        if (map == null || mapView == null) {
            return false;
        }
        Log.d(logTag, String.format("updateMap()"));

        // delete current route overlays
        for (Object o: overlays) {
            if (o instanceof Marker) {
                ((Marker)o).remove();
            } else if (o instanceof Polygon) {
                ((Polygon)o).remove();
            } else if (o instanceof Circle) {
                ((Circle)o).remove();
            } else if (o instanceof Polyline) {
                ((Polyline)o).remove();
            }
        }
        overlays.clear();

        if (routeInfo.routeArea != null) {
            drawPolygon(routeInfo.routeArea, ContextCompat.getColor(context, R.color.mirrorlink_accent_transparent));
        }

        if (routeInfo.smallRoute != null) {
        }

        if (routeInfo.route != null) {
            drawRoute(routeInfo.route, ContextCompat.getColor(context, R.color.mirrorlink_accent), false, cameraMove, 4f);
        }

        if (routeInfo.route != null) {
            // The end marker goes on the route's last point, where the road path ends, not on
            // routeInfo.end.
            addEndMarker(routeInfo.route.get(routeInfo.route.size()-1), ContextCompat.getColor(context, R.color.vis7_signal_red));
        }

        if (routeDestination != null) {
            updateMyPosition(routeDestination);
        }

        if (routeListener != null) {
            routeListener.onRouteUpdated();
        }

        return true;
    }

    /**
     * Carries the force flag so scheduleRedraw can read it from a task that is still pending.
     */
    private class RedrawTask implements Runnable {
        private boolean forceRefresh;
        @Override
        public void run() {
            redrawMap(forceRefresh);
            // Clearing the flag stops a later non-forced scheduleRedraw from inheriting it,
            // because this task stays referenced as pendingUpdate after it has run.
            forceRefresh = false;
        }

        private RedrawTask(boolean forceRefresh) {
            this.forceRefresh = forceRefresh;
        }
    }

    /**
     * Debounces redraws. Each call cancels the pending task and posts a new one 100 ms later, so a
     * burst of calls draws once. A force request is never lost in the merge: scheduleRedraw(true)
     * followed within 100 ms by scheduleRedraw(false) posts a single task with force true.
     */
    public void scheduleRedraw(boolean forceRefresh) {
        if (!forceRefresh && pendingUpdate != null) {
            if (pendingUpdate.forceRefresh) forceRefresh = true;
        }

        if (pendingUpdate != null) {
            handler.removeCallbacks(pendingUpdate);
        }

        pendingUpdate = new RedrawTask(forceRefresh);
        handler.postDelayed(pendingUpdate, 100);
    }

	/**
	 * Holds all data of one route: the start and end it was fetched for, the road geometry, its
	 * length in meters, the small route, the search corridor, and the stations. The fetch times
	 * are used for the cacheTime checks.
	 */
	public static class RouteInfo {
		private ArrayList<LatLng> smallRoute; // route with distance at least minDistance
		private LatLng start, end;
		private ArrayList<LatLng> route;
		private ArrayList<LatLng> routeArea;
		private float routeLength;
		private long fetchTime; // last download time of route
		ArrayList<Tankstelle> gasStations, originalGasStations;
		long gasStationsFetchTime;
		/**
		 * Each group is restored only if its key is present, so a missing group keeps its current
		 * values rather than being reset. Start and end are restored only as a pair.
		 */
		public void restoreFromBundle(Bundle state) {
			if (state.containsKey("state.start.point") && state.containsKey("state.end.point")) {
				start = state.getParcelable("state.start.point");
				end = state.getParcelable("state.end.point");
			}
			if (state.containsKey("state.current.route")) {
				route = state.getParcelableArrayList("state.current.route");
				fetchTime = state.getLong("state.fetch.time");
				routeArea = state.getParcelableArrayList("state.route.area");
				routeLength = state.getFloat("state.route.length");
			}
			if (state.containsKey("state.small.route")) {
				smallRoute = state.getParcelableArrayList("state.small.route");
			}
			if (state.containsKey("state.gasstations")) {
				gasStations = state.getParcelableArrayList("state.gasstations");
				originalGasStations = state.getParcelableArrayList("state.gasstations.original");
				gasStationsFetchTime = state.getLong("state.gasstations.fetch.time");
			}
		}
		/**
		 * Mirrors restoreFromBundle. Area, length and fetch time are written only together with
		 * the route, and the original stations and station fetch time only together with the
		 * stations.
		 */
		public Bundle saveToBundle() {
			Bundle state = new Bundle();
			if (start != null && end != null) {
				state.putParcelable("state.start.point", start);
				state.putParcelable("state.end.point", end);
			}
			if (route != null) {
				state.putParcelableArrayList("state.current.route", route);
				state.putLong("state.fetch.time", fetchTime);
				state.putParcelableArrayList("state.route.area", routeArea);
				state.putFloat("state.route.length", routeLength);
			}
			if (smallRoute != null) {
				state.putParcelableArrayList("state.small.route", smallRoute);
			}
			if (gasStations != null) {
				state.putParcelableArrayList("state.gasstations", gasStations);
				state.putParcelableArrayList("state.gasstations.original", originalGasStations);
				state.putLong("state.gasstations.fetch.time", gasStationsFetchTime);
			}
			return state;
		}
	}

	/**
	 * The single mutable state shared with RouteFetchCallback and StationLoadTask.
	 * restoreRouteInformation2 can swap it for a cached instance.
	 */
	RouteInfo routeInfo = new RouteInfo();

    // calculate search area around route
	final void calculateRouteArea2() { // run in background thread
        Log.d(logTag, String.format("calculateRouteArea()"));
        if (routeInfo.route == null) {
            routeInfo.routeArea = null;
            return;
        }
        // The route and its length are captured now, so the background work uses the route as it
        // was at call time.
        final RouteInfo info = routeInfo;
        final ArrayList<LatLng> route = info.route;
        final float routeLength = info.routeLength;
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                double corridor[] = new double[route.size() * 2];
                for (int i = 0; i < route.size(); i++) {
                    corridor[i*2+0] = route.get(i).latitude;
                    corridor[i*2+1] = route.get(i).longitude;
                }
                corridor = GeometryBuffer.bufferCoordinates(corridor, searchWidthForDistance2(routeLength));

                // A null buffer result leaves the area null, and onPostExecute then stores null
                // for this route.
                if (corridor == null) return null;
                ArrayList<LatLng> area = new ArrayList<>(corridor.length / 2);
                for (int i = 0; i < corridor.length; i += 2) {
                    area.add(new LatLng(corridor[i+0], corridor[i+1]));
                }
                return area;
            }

            @Override
            protected void onPostExecute(Object result) {
                // The area is stored only if the route list is still the same object; otherwise a
                // newer route would get the old route's corridor. The redraw is scheduled either
                // way.
                if (info.route == route) {
                    info.routeArea = (ArrayList<LatLng>) result;
                }
                scheduleRedraw(false);
            }
        }.execute();
    }

	// small route approximates driven route by given distance and degree allowance
	// used to construct polyline for "along route" search
	private void calculateSmallRoute2(int minDistance, int minDegree) {
		Log.d(logTag, String.format("calculateSmallRoute(%d, %d)", minDistance, minDegree));
		if (routeInfo.route == null) {
			routeInfo.smallRoute = null;
			return;
		}
		LatLng lastPoint = null, point;

		float[] tmp = new float[2];
		float lastBearing = 0;
		List<LatLng> points = new ArrayList<>();
		for (LatLng latlon : routeInfo.route) {
			point = latlon;

			if (lastPoint == null) {
				points.add(point);
				lastPoint = point;
			} else {
				// Location.distanceBetween puts the distance in meters in tmp[0] and the initial
				// bearing in degrees in tmp[1].
				Location.distanceBetween(lastPoint.latitude, lastPoint.longitude, point.latitude, point.longitude, tmp);
				float distanceExcess = tmp[0] - minDistance;
				float degreeExcess = Math.abs(lastBearing - tmp[1]);
				if (distanceExcess > 0 || degreeExcess > minDegree) {
					points.add(point);
					lastBearing = tmp[1];
					lastPoint = point;
				}
			}
		}

		// make sure endpoint is included
		if (lastPoint != routeInfo.route.get(routeInfo.route.size()-1)) {
			points.add(routeInfo.route.get(routeInfo.route.size()-1));
		}

		routeInfo.smallRoute = new ArrayList<>(points);
		// With too many points, the whole reduction reruns from the full route with both
		// thresholds doubled, for example 1000 m and 40° becoming 2000 m and 80°. This repeats
		// while the result is still too long. The fields minDistance and minDegree stay unchanged,
		// and Math.max(1, …) keeps a zero threshold growing.
		if (maxRouteLength > 0 && routeInfo.smallRoute.size() > maxRouteLength) {
			Log.d(logTag, "small route exceeds max length");
			calculateSmallRoute2(
					Math.max(1, minDistance * 2),
					Math.max(1, minDegree * 2)
			);
		}
	}

    /**
     * BitmapDescriptorFactory needs a Bitmap, so the drawable is rendered at its intrinsic size
     * into a new ARGB bitmap. A drawable with no intrinsic size reports -1, which makes
     * createBitmap throw.
     */
    private Bitmap drawableToBitmap (Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Scans linearly by Location distance and returns the closest vertex in the list, not a point
     * on a segment. With an empty list it returns position itself. On a tie, the earlier point
     * wins.
     */
    private static LatLng nearestPoint(List<LatLng> list, LatLng position) {
        LatLng dest = position;
        float d = Float.MAX_VALUE;
        float tmp[] = new float[1];
        for (LatLng ll: list) {
            Location.distanceBetween(position.latitude, position.longitude, ll.latitude, ll.longitude, tmp);
            if (tmp[0] < d) {
                d = tmp[0];
                dest = ll;
            }
        }
        return dest;
    }

	/**
	 * Save route data into static map to be restored when activity is destroyed
	 */
	public void saveRouteInformation2(String key) {
		Log.d(logTag, String.format("saveRouteInformation(%s)", key));
        routeCache.put(key, routeInfo);
	}

	/**
	 * Restore static stored route data
	 */
	public void restoreRouteInformation2(String key) {
		Log.d(logTag, String.format("restoreRouteInformation(%s)", key));
		if (routeCache != null && routeCache.containsKey(key)) {
            routeInfo = routeCache.get(key);
            routeCache.remove(key);
		}
	}

    /**
     * Save variable object status to bundle
     */
    public Bundle saveState() {
        Bundle state = new Bundle();

        if (routeInfo != null) {
            state.putBundle("state.route.information", routeInfo.saveToBundle());
        }

        state.putFloat("state.search.width", searchWidth);
        state.putFloat("state.min.search.width", minSearchWidth);
        state.putInt("state.min.distance", minDistance);
        state.putInt("state.min.degree", minDegree);
        state.putLong("state.cache.time", cacheTime);
        state.putInt("state.max.route.length", maxRouteLength);

        return state;
    }

    /**
     * Restore object status from bundle
     */
    public void restoreState(Bundle state) {
        if (state.containsKey("state.route.information")) {
            routeInfo.restoreFromBundle(state.getBundle("state.route.information"));
            restorePending = true; // restore to map pending
        }
        searchWidth = state.getFloat("state.search.width");
        minSearchWidth = state.getFloat("state.min.search.width");
        minDistance = state.getInt("state.min.distance");
        minDegree = state.getInt("state.min.degree");
        cacheTime = state.getLong("state.cache.time");
        maxRouteLength = state.getInt("state.max.route.length");

        if (map != null) {
            scheduleRedraw(restorePending);
            restorePending = false;
        }
    }

    /**
     * Context is cast to both LifecycleOwner and Activity, so it must be an Activity that is also
     * a LifecycleOwner. The click listener moves from the old map to the new one, and a
     * camera-moving redraw is forced.
     */
    public void setMap(View mapView, GoogleMap map) {
        if (this.map != null) {
            this.map.setOnMapClickListener(null);
        }
        this.mapView = mapView;
        this.map = map;
        clusterManager.attachMap((LifecycleOwner) context, map, new TSComposeMarkerController((Activity) context), new CSComposeMarkerController((Activity) context));

		scheduleRedraw(true);
        if (this.map != null) {
            this.map.setOnMapClickListener(mapClickListener);
        }
    }

    /**
     * Width falls linearly from searchWidth at 0 m to minSearchWidth at 100 km, and stays there
     * for longer routes. With the defaults of 2 km and 0.5 km, a 50 km route gives scale 0.5 and a
     * width of 0.5 + 0.5·1.5 = 1.25 km.
     */
    private float searchWidthForDistance2(float distance) { // distance in meters
        // higher distance => smaller width
        float scale = 1 - Math.min(distance / (100*1000), 1);
        float _searchWidth = (minSearchWidth + scale * (searchWidth - minSearchWidth));
        DebugLog.debug(logTag, String.format(Locale.ENGLISH, "searchWidthForDistance(%fkm) => %fkm", distance/1000.0, _searchWidth));
        return _searchWidth;
    }

    /**
     * Recomputes the small route at once with the new threshold. No redraw or station search
     * follows.
     */
    public void setMinDegree(int minDegree) {
        this.minDegree = minDegree;
        calculateSmallRoute2(this.minDistance, this.minDegree);
    }

    public void setMinDistance(int minDistance) {
        this.minDistance = minDistance;
        calculateSmallRoute2(this.minDistance, this.minDegree);
    }

    /**
     * Reclustering re-renders the markers, so markerListener applies or drops the snapping to the
     * route.
     */
    public void setTrackingEnabled(boolean trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
        clusterManager.recluster();
    }

    public boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    /**
     * Returns without calling the callback when there is no small route. It searches the backend
     * when there are no stations, force is set, or the last station fetch is older than cacheTime.
     * Otherwise it shows the cached stations and reports SUCCESS immediately, without calling
     * onStart. lat and lng become the drawn destination and the reference position for parsing.
     */
    public void requestRoute(
            final int spriteID,
            final int sortType,
            final double lat,
            final double lng,
            final boolean openOnly,
            boolean force,
            final RouteCallback callback
    ) {
        if (routeInfo.smallRoute == null) return;
        if (routeInfo.gasStations == null || routeInfo.gasStations.size() == 0 || force || routeInfo.gasStationsFetchTime + cacheTime < System.currentTimeMillis()) {
            routeDestination = new LatLng(lat, lng);
            this.routeLoading = true;
            callback.onStart();
            // Sends the small route as float pairs, with the corridor width for the full route
            // length. The results continue in RouteFetchCallback.
            LegacyBackendCaller.getInstance(context, AuthRepository.getInstance(context)).sucheTankstellenAnRoute(null, spriteID, searchWidthForDistance2(routeInfo.routeLength), toRoutePoints(routeInfo.smallRoute), 0, sortType, openOnly, new RouteFetchCallback(this, lat, lng, callback));
        } else {
            clusterManager.setItems(toMarkerItems(routeInfo.gasStations), true);
            callback.onResult(ProcessingResult.SUCCESS, null);
        }
    }

    /**
     * Request route between two points
     */
    public boolean fetchRoute(
            final LatLng points[],
            final RouteCallback callback
    ) {
        // points[0] is the start and points[1] the end. The method returns false without any
        // callback if either is null or the two are equal.
        final LatLng start = points[0];
        final LatLng end = points[1];

        if (start == null || end == null || start.equals(end)) return false;
        callback.onStart();
        // always use cached route if all parameters match
        if (!start.equals(routeInfo.start) || !end.equals(routeInfo.end) || (routeInfo.fetchTime + cacheTime < System.currentTimeMillis()) || routeInfo.route == null) {
            // Everything derived from the old route is reset together, so no stale corridor or
            // stations are drawn with the new route.
            routeInfo.route = null;
            routeInfo.routeLength = 0;
            routeInfo.routeArea = null;
            routeInfo.gasStationsFetchTime = 0;
            routeInfo.fetchTime = 0;
            routeInfo.gasStations = null;
            routeInfo.originalGasStations = null;
            routeInfo.smallRoute = null;
            clusterManager.setItems(new ArrayList<>(), true);
            scheduleRedraw(true);
            // fetch road (start->end)
            Routing fetchRouteDirectTask = new Routing.Builder()
                    .travelMode(AbstractRouting.TravelMode.DRIVING)
                    .withListener(new RoutingListener() {
                        @Override
                        public void onRoutingSuccess(List<Route> route, int shortestRouteIndex) {
                            if (route != null && route.size() > 0) {
                                // Only the first returned route is used, and its distance value in
                                // meters becomes routeLength. An empty result still reports
                                // SUCCESS with route null, which leaves smallRoute null and makes
                                // requestRoute return early.
                                routeInfo.route = new ArrayList(route.get(0).getPoints());
                                routeInfo.routeLength = route.get(0).getDistanceValue();
                            } else {
                                routeInfo.route = null;
                                routeInfo.routeLength = 0;
                            }
                            routeInfo.fetchTime = System.currentTimeMillis();
                            routeInfo.start = start;
                            routeInfo.end = end;
                            routeInfo.gasStationsFetchTime = 0;

                            // requestRoute needs the small route. The corridor polygon is computed
                            // later, when the station search returns.
                            calculateSmallRoute2(minDistance, minDegree);

                            clusterManager.recluster();
                            scheduleRedraw(true);
                            callback.onResult(ProcessingResult.SUCCESS, null);
                        }

                        @Override
                        public void onRoutingFailure(RouteException e) {
                            // On failure, the cleared state stays as it is and no redraw is
                            // scheduled.
                            callback.onResult(ProcessingResult.ERROR, e.getMessage());
                        }

                        @Override
                        public void onRoutingCancelled() {
                            scheduleRedraw(true);
                            callback.onResult(ProcessingResult.ERROR, "cancelled");
                        }

                        @Override
                        public void onRoutingStart() {
                        }
                    })
                    .key("YOUR_GOOGLE_API_KEY")
                    .alternativeRoutes(false)
                    .waypoints(start, end).build();
            fetchRouteDirectTask.execute();
        } else {
            Log.d(logTag, "returning cached result");
            callback.onResult(ProcessingResult.SUCCESS, null);
        }
        return true;
    }

	/**
	 * Converts dp to pixels using the screen density and truncates, for example 70 dp at density
	 * 2.0 gives 140.
	 */
	private static int dpToPixels(Resources r, float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
	}

	public List<LatLng> getSmallRoute() {
        return routeInfo.smallRoute;
    }

    public boolean isLoading() {
        return routeLoading;
    }

    public boolean isRouteLoading() {
	    return routeLoading;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    /**
     * Set maximal width of search area in kilometers
     */
    public void setSearchWidth(float searchWidth) {
        this.searchWidth = searchWidth;
    }

    public void setMinSearchWidth(float minSearchWidth) {
        this.minSearchWidth = minSearchWidth;
    }

    public void setClusterListener(MarkerController.MarkerContentListener clusterListener) {
        clusterManager.setContentListener(clusterListener);
    }

    public void setRouteListener(RouteUpdateListener routeListener) {
        this.routeListener = routeListener;
    }
    
    /**
     * Only cluster markers are moved; single items render at their own position.
     */
    private final ClusterRenderer.ClusterListener markerListener = new ClusterRenderer.ClusterListener() {
		@Override
		public void onClusterRendered(Cluster<LocationClusterItem> cluster, MarkerOptions markerOptions) {
			if (trackingEnabled && routeInfo.route != null) {
				markerOptions.position(nearestPoint(routeInfo.route, cluster.getPosition()));
			}
		}

		@Override
		public void onItemRendered(LocationClusterItem item, MarkerOptions markerOptions) {

		}
	};

    private final GoogleMap.OnMapClickListener mapClickListener = new GoogleMap.OnMapClickListener() {
		@Override
		public void onMapClick(LatLng point) {

		}
	};

    /** The route's points as the (latitude, longitude) pairs of the along-route search. */
    private static List<Pair<Float, Float>> toRoutePoints(List<LatLng> route) {
        // Coordinates are narrowed from double to float for the backend call.
        List<Pair<Float, Float>> points = new ArrayList<>(route.size());
        for (LatLng point : route) {
            points.add(new Pair<>((float) point.latitude, (float) point.longitude));
        }
        return points;
    }

    /** The stations as the map's marker items (a null list gives none). */
    static List<HasId> toMarkerItems(List<Tankstelle> stations) {
        List<HasId> items = new ArrayList<>();
        if (stations == null) return items;
        for (Tankstelle station : stations) {
            Spritpreis price = station.getAktuellerPreis();
            // A station with no current price gets a null price and is not marked as an MTS price.
            items.add(new TankstelleMarkerContent(station.getId(), station.getMarke(),
                    price != null ? price.getPreis() : null, price != null && price.istMtsPreis(), false,
                    station.hasCampaign(), station.istGeoeffnet(), null, null, null, false,
                    station.getLatitude(), station.getLongitude()));
        }
        return items;
    }

    public List<LatLng> getRoutePoints() {
        // Returns the stored list itself, which is null until a route has been fetched.
        return routeInfo.route;
    }

    public List<Tankstelle> getGasStations() {
        return routeInfo.gasStations;
    }

    public float getSearchWidth() {
        return this.searchWidth;
    }

    public int getMinDegree() {
        return this.minDegree;
    }

    public int getMinDistance() {
        return this.minDistance;
    }

    public float getMinSearchWidth() {
        return this.minSearchWidth;
    }

    public List<Tankstelle> getOriginalGasStations() {
	    // This list is a separate copy from gasStations, filled by StationLoadTask from the same
	    // response entries.
	    return this.routeInfo.originalGasStations;
    }

}
