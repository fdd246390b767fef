/*
 * Shows fuel stations as pins on a Google map inside a map fragment, and places its camera on
 * request. Callers hand in stations or a camera target with setStations and setCamera. Each call
 * stores the value in a pending field and posts the matching render step to the main-thread
 * handler, so several quick calls collapse into one pass that uses the latest value. Once the map
 * arrives, initMap sets up gestures and the location dot, then runs both render steps. Between
 * onStart and onStop the fragment is registered with a shared location provider.
 */
package de.lansavia.clevertanken.cleverpay.fragments.map;

import res.AndroidContext;
import res.LayoutIds;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import de.lansavia.clevertanken.backend.ILocationProvider;
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bitmap.ViewBitmaps;
import app.log.DebugLog;

import app.settings.FusedLocationProvider;

/**
 * Pending fields are only read and cleared on the main looper, because every render step runs
 * through the handler.
 */
public class SimpleStationMapFragment extends SupportMapFragment {

    @NonNull
    private final String logTag = "SimpleStationMapFragment";
    @NonNull
    private final Handler handler = new Handler(Looper.getMainLooper());
    @NonNull
    private List<Marker> markers = new ArrayList<>();
    @NonNull
    private Map<String, Bitmap> bitmapCache = new HashMap<>();
    private ILocationProvider locationProvider;
    @Nullable
    private GoogleMap map;
    @Nullable
    private StationList pendingStations;
    @Nullable
    private CameraTarget pendingCamera;
    /**
     * Becomes true after the first camera update, so the first centering on a selected station
     * jumps there and later ones animate.
     */
    private boolean cameraMoved = false;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        locationProvider = FusedLocationProvider.getInstance(getActivity().getApplicationContext());
        // The map arrives asynchronously; until onMapReady runs, map stays null and both render
        // steps return early.
        this.getMapAsync(this::onMapReady);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The host activity must be an AppCompatActivity, or this cast throws.
        locationProvider.startUpdates((AppCompatActivity) getActivity());
        locationProvider.addLocationListener(locationListener);

        // Passes a fix the provider already holds straight to the handler, instead of waiting for
        // the listener to report one.
        if (locationProvider.hasLocation()) {
            onLocationChanged(true, locationProvider.getLatitude(), locationProvider.getLongitude());
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        locationProvider.removeLocationListener(locationListener);
        locationProvider.stopUpdates((AppCompatActivity) getActivity());
    }

    private void onLocationChanged(boolean hasLocation, double lat, double lng) {
    }

    /**
     * Keeping the listener in a field means the same instance is passed to add and remove; a fresh
     * method reference in each call would be a different object.
     */
    private final ILocationProvider.OnLocationChangedListener locationListener = this::onLocationChanged;

    public void setStations(List<Tankstelle> stations, int selectedId, boolean autoCenter) {
        pendingStations = new StationList(stations, selectedId, autoCenter);
        // Runs later on the main looper, so only the newest list set before that pass is drawn,
        // and further posted passes find null and return.
        handler.post(this::renderStations);
    }

    public void setCamera(Double latitude,
                          Double longitude,
                          float zoom,
                          boolean animate) {
        pendingCamera = new CameraTarget(latitude, longitude, zoom, animate);
        handler.post(this::applyPendingCamera);
    }

    /**
     * Takes and clears the pending list, then swaps every old marker for new ones. The selected
     * station can also post a camera move.
     */
    private void renderStations() {
        final StationList show = pendingStations;
        pendingStations = null;
        if (show == null || map == null) {
            return;
        }

        // remove existing markers
        for (Marker currentMarker : markers) {
            currentMarker.remove();
        }
        markers.clear();

        // re-add
        int i = 0;
        for (Tankstelle tankstelle : show.stations) {
            boolean selected = tankstelle.getId() == show.selectedId;

            // Pins differ only by selection, so the boolean alone keys the cache.
            String cacheKey = "m:" + selected;
            if (!bitmapCache.containsKey(cacheKey)) {
                int dimensionRes = selected
                        ? AndroidContext.cleverpay_color_pin_size_large
                        : AndroidContext.cleverpay_color_pin_size_small;
                // The same pixel size is used for width and height, so the rendered pin is square.
                int dimensionResId = requireContext().getResources().getDimensionPixelSize(dimensionRes);

                View pinView = LayoutInflater.from(requireContext()).inflate(
                        selected
                                ? LayoutIds.cleverpay_map_color_pin_large
                                : LayoutIds.cleverpay_map_color_pin_small,
                        null,
                        false
                );

                Bitmap bitmap = ViewBitmaps.renderToBitmap(pinView, dimensionResId, dimensionResId);

                bitmapCache.put(cacheKey, bitmap);
            }

            markers.add(
                    map.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromBitmap(bitmapCache.get(cacheKey)))
                            .zIndex(1000 - i + (selected ? 1000 : 0))
                            .anchor(0.23f, 0.88f)
                            .position(new LatLng(tankstelle.getLatitude(), tankstelle.getLongitude())))
            );

            if (selected && show.autoCenter) {
                // Keeps the current zoom and only recenters; the request goes back through the
                // pending-camera path, so it runs after this pass.
                setCamera(
                        tankstelle.getLatitude(),
                        tankstelle.getLongitude(),
                        map.getCameraPosition().zoom,
                        cameraMoved
                );
            }

            i += 1;
        }
    }

    /**
     * Takes and clears the pending target and applies it as a full camera position. It animates or
     * jumps as the target asks.
     */
    private void applyPendingCamera() {
        final CameraTarget camera = pendingCamera;
        pendingCamera = null;

        if (camera == null || map == null) {
            return;
        }

        CameraPosition position = CameraPosition.builder()
                .target(new LatLng(camera.latitude, camera.longitude))
                .zoom(camera.zoom)
                .build();

        CameraUpdate update = CameraUpdateFactory.newCameraPosition(position);
        if (camera.animate) {
            map.animateCamera(update);
        } else {
            map.moveCamera(update);
        }

        cameraMoved = true;
    }

    private void onMapReady(GoogleMap map) {
        this.map = map;
        // Defers setup to a later main-thread message instead of running it inside the map
        // callback.
        handler.post(this::initMap);
    }

    private void initMap() {
        if (this.map == null) {
            throw new IllegalStateException("cannot call init() without a map");
        }

        map.getUiSettings().setAllGesturesEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(true);

        try {
            // Without location permission this call throws a SecurityException; the map still
            // works, just without the user's position.
            map.setMyLocationEnabled(true);
        } catch (SecurityException e) {
            DebugLog.error(logTag, "unable to show user position");
        }

        // Draws whatever stations and camera target are still pending at this point.
        renderStations();
        applyPendingCamera();
    }

    private static class CameraTarget {
        @Nullable
        private final Double latitude;
        @Nullable
        private final Double longitude;
        private final float zoom;
        private final boolean animate;

        public CameraTarget(@Nullable Double latitude, @Nullable Double longitude, float zoom, boolean animate) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.zoom = zoom;
            this.animate = animate;
        }
    }

    private class StationList {

        private final List<Tankstelle> stations;
        private final int selectedId;
        private final boolean autoCenter;

        public StationList(@NonNull List<Tankstelle> stations, int selectedId, boolean autoCenter) {
            this.stations = stations;
            this.selectedId = selectedId;
            this.autoCenter = autoCenter;
        }
    }
}
