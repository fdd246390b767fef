/*
 * Turns charging stations and station clusters into Google Maps marker options by filling an
 * inflated layout and rendering it to a bitmap. For a single station, each spot's view status is
 * computed from the login and charging flags in ChargingStationMarkerArgs. The status with the
 * lowest priority picks the pin icon, and the favorites store decides the badge tint. For a
 * cluster, the station count goes into a count label. Both views are inflated on first use and
 * refilled for every later marker, so each fill is rendered to a bitmap before the next one
 * overwrites it.
 */
package de.lansavia.cleverladen.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import resources.ColorRes;
import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import de.lansavia.cleverladen.model.ChargingSpot;
import de.lansavia.cleverladen.model.ChargingStation;
import de.lansavia.cleverladen.model.ChargingStationFavorites;
import de.lansavia.clevertanken.base.auth.AuthProvider;
import de.lansavia.clevertanken.base.map.BaseMarkerUIController;

import charging.ChargingStatusProvider;
import maps.BitmapDescriptorFactory;
import cluster.Cluster;

public class ChargingStationMarkerUIController extends BaseMarkerUIController<ChargingStation> {

    /**
     * Inflated once by inflateMarkerView and then reused for every station marker.
     */
    private View stationMarkerView;
    /**
     * Inflated once by inflateClusterView and then reused for every cluster marker.
     */
    private View clusterView;
    private IconHolder markerHolder;
    private CountTextHolder countHolder;

    /**
     * Consulted on every station fill to choose the favorite badge color.
     */
    private ChargingStationFavorites favorites;

    /**
     * Caches the two image views of the station layout so each fill skips the findViewById
     * lookups.
     */
    private static class IconHolder {
        private ImageView favoriteIcon;
        private ImageView markerIcon;

        private IconHolder(View view) {
            favoriteIcon = view.findViewById(IdRes.favorite_icon);
            markerIcon = view.findViewById(IdRes.marker_icon);
        }
    }

    private static class CountTextHolder {
        private TextView countText;

        private CountTextHolder(View view) {
            countText = view.findViewById(IdRes.count_text);
        }
    }

    /**
     * Stores the flags through the inherited put under the keys "loggedIn" and "charging". The
     * getters read them back with a boolean cast, so both keys must be set, which this constructor
     * always does.
     */
    public static class ChargingStationMarkerArgs extends MarkerArgs {
        public ChargingStationMarkerArgs(boolean logged_in, boolean charging) {
            super();
            put("loggedIn", logged_in);
            put("charging", charging);
        }

        public boolean isCharging() {
            return (boolean) get("charging");
        }

        public boolean isLoggedIn() {
            return (boolean) get("loggedIn");
        }
    }

    public ChargingStationMarkerUIController(Context context) {
        super(context);
        favorites = ChargingStationFavorites.getInstance(context);
    }

    /**
     * Fills the shared station view and returns it. The caller has to render it before the next
     * call, because the same view object is returned each time.
     */
    private View fillMarkerView(ChargingStation chargingStation, boolean loggedIn, boolean charging, boolean isSelected) {
        if (stationMarkerView == null) {
            inflateMarkerView();
        }
        int icon = DrawableRes.ic_marker_default;
        int c_normal = ColorRes.marker_favorite_normal;
        int c_favorite = ColorRes.marker_favorite_active;

        // the status with the lowest priority value across all spots decides the icon
        ChargingSpot.ViewStatus vs = null;
        for (ChargingSpot tmpCS : chargingStation.getChargingSpots()) {
            ChargingSpot.ViewStatus tmpVS = tmpCS.getViewStatus(loggedIn, charging);
            if (vs == null || tmpVS.getPriority() < vs.getPriority()) {
                vs = tmpVS;
            }
        }
        // Only LOGIN, the three startable states and OUT_OF_SERVICE change the icon. OCCUPIED,
        // NOT_AVAILABLE and UNKNOWN keep the default icon.
        if (vs == ChargingSpot.ViewStatus.LOGIN) {
            icon = DrawableRes.ic_marker_login;
        }
        else if (vs == ChargingSpot.ViewStatus.AVAILABLE || vs == ChargingSpot.ViewStatus.START_CHARGING || vs == ChargingSpot.ViewStatus.STOP_CHARGING) {
            icon = DrawableRes.ic_marker_available;
        }
        else if (vs == ChargingSpot.ViewStatus.OUT_OF_SERVICE) {
            icon = DrawableRes.ic_marker_out_of_service;
        }
        markerHolder.markerIcon.setImageResource(icon);
        if (isSelected) {
            // SRC_ATOP paints the selection color over the icon's opaque pixels only.
            markerHolder.markerIcon.setColorFilter(ContextCompat.getColor(context, ColorRes.marker_selected), PorterDuff.Mode.SRC_ATOP);
        }
        else {
            // Clearing the filter is required because the view is reused. Without it, a previously
            // selected tint would carry over to the next marker.
            markerHolder.markerIcon.setColorFilter(null);
        }

        markerHolder.favoriteIcon.setImageResource(DrawableRes.ic_marker_favorite);
        // SRC_IN replaces the badge's colors with the chosen tint and keeps its shape.
        markerHolder.favoriteIcon.setColorFilter(ContextCompat.getColor(context, favorites.isFavorite(chargingStation) ? c_favorite : c_normal), PorterDuff.Mode.SRC_IN);

        return stationMarkerView;
    }

    private void inflateClusterView() {
        clusterView = inflater.inflate(LayoutRes.marker_cluster, null);
        countHolder = new CountTextHolder(clusterView);
    }

    private void inflateMarkerView() {
        stationMarkerView = inflater.inflate(LayoutRes.marker_charging_station, null);
        markerHolder = new IconHolder(stationMarkerView);
    }

    @Override
    public MarkerOptions createClusterMarkerOptions(Cluster cluster) {
        if (clusterView == null) {
            inflateClusterView();
        }
        // Label layout depends on the count. For example, 150 shows ">99" and 42 shows "42", both
        // start-aligned, while 7 is centered.
        if (cluster.getCount(ChargingStation.class) > 99) {
            countHolder.countText.setGravity(Gravity.START);
            countHolder.countText.setText(">99");
        }
        else if (cluster.getCount(ChargingStation.class) > 9) {
            countHolder.countText.setGravity(Gravity.START);
            countHolder.countText.setText(String.valueOf(cluster.getCount(ChargingStation.class)));
        }
        else {
            countHolder.countText.setGravity(Gravity.CENTER);
            countHolder.countText.setText(String.valueOf(cluster.getCount(ChargingStation.class)));
        }
        // The cluster bitmap uses the icon width and pin height from the base controller. The
        // station marker uses the pin width and pin offset instead.
        Bitmap bmp = renderToBitmap(clusterView, getIconWidth(), getPinHeight());
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bmp));
        // Anchor (0, 1) puts the bitmap's bottom-left corner at the marker position.
        markerOptions.anchor(0.0f, 1.0f);
        markerOptions.title("");
        return markerOptions;
    }

    @Override
    public MarkerOptions createMarkerOptions(ChargingStation chargingStation, boolean isSelected, MarkerArgs args) {
        View markerView = fillMarkerView(chargingStation, args != null ? ((ChargingStationMarkerArgs) args).isLoggedIn() : false, args != null ? ((ChargingStationMarkerArgs) args).isCharging() : false, isSelected);
        Bitmap bmp = renderToBitmap(markerView, getPinWidth(), getPinOffset());
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(chargingStation.getLatitude(), chargingStation.getLongitude()));
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bmp));
        markerOptions.anchor(0.0f, 1.0f);
        markerOptions.title(chargingStation.getName());
        return markerOptions;
    }

    /**
     * Reads the current login state and whether this station is charging, ready to pass to
     * createMarkerOptions.
     */
    public static MarkerArgs createMarkerArgs(Context context, ChargingStation chargingStation) {
        return new ChargingStationMarkerArgs(AuthProvider.getInstance(context).isLoggedIn(), ChargingStatusProvider.getInstance(context).isCharging(chargingStation));
    }
}
