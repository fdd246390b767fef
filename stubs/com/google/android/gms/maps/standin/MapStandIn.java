package com.google.android.gms.maps.standin;

// Stand-in for the Google Maps renderer's map (the Play services map module can't load under
// Robolectric, so SupportMapFragment.getMapAsync never answers): a GoogleMap over a plain delegate
// that keeps the camera, the markers and the listeners, projects with web Mercator on a screen of
// the given size, and installs the camera-update factory. Markers keep what is set on them; a test
// taps one with clickMarker. No tiles are drawn.

import android.graphics.Point;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzah;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IProjectionDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

public final class MapStandIn implements InvocationHandler {

    private final int width;
    private final int height;
    private CameraPosition camera = new CameraPosition(new LatLng(51.163375, 10.447683), 13f, 0f, 0f);
    private final Map<String, Object> listeners = new HashMap<>();
    private final List<Marker> markers = new ArrayList<>();
    private final Map<Object, Marker> markerOf = new HashMap<>();
    public final GoogleMap map;

    private MapStandIn(int width, int height) {
        this.width = width;
        this.height = height;
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, (p, m, a) -> ObjectWrapper.wrap(update(m.getName(), a))));
        map = new GoogleMap(proxy(IGoogleMapDelegate.class, this));
    }

    /** A map whose screen is width x height pixels. */
    public static MapStandIn create(int width, int height) {
        return new MapStandIn(width, height);
    }

    /** The markers on the map now (added and not removed). */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** Taps the marker: the map's marker click listener gets it. */
    public boolean clickMarker(Marker marker) throws Exception {
        Object listener = listeners.get("setOnMarkerClickListener");
        if (listener == null) return false;
        Object delegate = null;
        for (Map.Entry<Object, Marker> e : markerOf.entrySet()) if (e.getValue() == marker) delegate = e.getKey();
        return (Boolean) listener.getClass().getMethod("zzb", zzah.class).invoke(listener, delegate);
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }

    private static Object none(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == float.class) return 0f;
        return null;
    }

    private static UnaryOperator<CameraPosition> update(String name, Object[] a) {
        switch (name) {
            case "newCameraPosition": return c -> (CameraPosition) a[0];
            case "newLatLng": return c -> new CameraPosition((LatLng) a[0], c.zoom, c.tilt, c.bearing);
            case "newLatLngZoom": return c -> new CameraPosition((LatLng) a[0], (Float) a[1], c.tilt, c.bearing);
            case "zoomTo": return c -> new CameraPosition(c.target, (Float) a[0], c.tilt, c.bearing);
            case "zoomBy": return c -> new CameraPosition(c.target, c.zoom + (Float) a[0], c.tilt, c.bearing);
            case "zoomIn": return c -> new CameraPosition(c.target, c.zoom + 1, c.tilt, c.bearing);
            case "zoomOut": return c -> new CameraPosition(c.target, c.zoom - 1, c.tilt, c.bearing);
            case "newLatLngBounds":
            case "newLatLngBoundsWithSize":
                return c -> new CameraPosition(((LatLngBounds) a[0]).getCenter(), c.zoom, c.tilt, c.bearing);
            default: return c -> c;
        }
    }

    // web Mercator: the world is 256 * 2^zoom pixels wide, the camera target is the screen centre
    private double scale() {
        return 256 * Math.pow(2, camera.zoom);
    }

    private static double x(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    private static double y(LatLng p) {
        double s = Math.sin(Math.toRadians(p.latitude));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    private Point toScreen(LatLng p) {
        return new Point((int) Math.round((x(p) - x(camera.target)) * scale() + width / 2.0),
                (int) Math.round((y(p) - y(camera.target)) * scale() + height / 2.0));
    }

    private LatLng fromScreen(Point p) {
        double wx = x(camera.target) + (p.x - width / 2.0) / scale();
        double wy = y(camera.target) + (p.y - height / 2.0) / scale();
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy))));
        return new LatLng(lat, wx * 360 - 180);
    }

    private VisibleRegion visibleRegion() {
        LatLng nearLeft = fromScreen(new Point(0, height));
        LatLng nearRight = fromScreen(new Point(width, height));
        LatLng farLeft = fromScreen(new Point(0, 0));
        LatLng farRight = fromScreen(new Point(width, 0));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }

    private void move(Object[] a, boolean callback) throws Exception {
        camera = ((UnaryOperator<CameraPosition>) ObjectWrapper.unwrap((IObjectWrapper) a[0])).apply(camera);
        Object done = callback ? a[a.length - 1] : null;
        if (done != null) done.getClass().getMethod("zzc").invoke(done);
        Object idle = listeners.get("setOnCameraIdleListener");
        if (idle != null) idle.getClass().getMethod("zzb").invoke(idle);
    }

    private Object marker(MarkerOptions options) {
        Map<String, Object> state = new HashMap<>();
        state.put("position", options.getPosition());
        state.put("title", options.getTitle());
        state.put("visible", options.isVisible());
        zzah delegate = proxy(zzah.class, (p, m, a) -> {
            switch (m.getName()) {
                case "zzj": return state.get("position");
                case "zzw": state.put("position", a[0]); return null;
                case "zzm": return state.get("title");
                case "zzA": state.put("title", a[0]); return null;
                case "zzi": return state.get("tag");
                case "zzz": state.put("tag", a[0]); return null;
                case "zzI": return state.get("visible");
                case "zzB": state.put("visible", a[0]); return null;
                case "zzt": state.put("icon", a[0]); return null;
                case "zzk": return "m" + System.identityHashCode(p);
                case "zzg": return System.identityHashCode(p);
                case "zzE": return a[0] == p;
                case "zzo": markers.remove(markerOf.remove(p)); return null;
                default: return none(m.getReturnType());
            }
        });
        Marker marker = new Marker(delegate);
        markers.add(marker);
        markerOf.put(delegate, marker);
        return delegate;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] a) throws Throwable {
        String name = method.getName();
        switch (name) {
            case "getCameraPosition": return camera;
            case "getMaxZoomLevel": return 21f;
            case "getMinZoomLevel": return 2f;
            case "moveCamera":
            case "animateCamera": move(a, false); return null;
            case "animateCameraWithCallback":
            case "animateCameraWithDurationAndCallback": move(a, true); return null;
            case "addMarker": return marker((MarkerOptions) a[0]);
            case "clear": markers.clear(); markerOf.clear(); return null;
            case "getUiSettings": return proxy(IUiSettingsDelegate.class, (p, m, x) -> none(m.getReturnType()));
            case "getProjection": return proxy(IProjectionDelegate.class, (p, m, x) -> {
                switch (m.getName()) {
                    case "toScreenLocation":
                    case "toScreenLocationWithAltitude": return ObjectWrapper.wrap(toScreen((LatLng) x[0]));
                    case "fromScreenLocation": return fromScreen((Point) ObjectWrapper.unwrap((IObjectWrapper) x[0]));
                    case "getVisibleRegion": return visibleRegion();
                    default: return none(m.getReturnType());
                }
            });
            default:
                if (name.startsWith("setOn") || name.equals("setInfoWindowAdapter")) {
                    listeners.put(name, a[0]);
                    return null;
                }
                return none(method.getReturnType());
        }
    }
}
