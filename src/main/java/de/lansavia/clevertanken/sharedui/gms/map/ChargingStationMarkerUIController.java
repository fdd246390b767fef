/*
 * Builds Google Maps marker options for charging stations and for station clusters. Each one fills
 * a layout, renders it to a bitmap at a size from the base class and wraps that bitmap as the
 * marker icon. Each marker kind has one layout and view holder, inflated on first use and then
 * reused. So every call overwrites what it needs on the shared view and renders it before
 * returning. A station icon shows the most urgent status among its spots, a highlight tint when
 * selected and a favourite tint; a cluster icon shows its station count.
 */
package de.lansavia.clevertanken.sharedui.gms.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import app.bitmap.ViewBitmaps;
import clustering.MarkerCluster;
import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.base.auth.AuthProvider;
import de.lansavia.clevertanken.backend.laden.model.ChargingSpot;
import de.lansavia.clevertanken.backend.laden.model.ChargingStation;
import de.lansavia.clevertanken.base.model.ChargingStationFavoritesProvider;

public class ChargingStationMarkerUIController extends BaseMarkerUIController implements MarkerUI {

    /**
     * Stores the login and charging flags through MarkerArgs.put under two keys; the getters read
     * back the same keys the constructor writes, so a renamed key must change in both places.
     */
    public static class ChargingStationMarkerArgs extends MarkerArgs {
        public ChargingStationMarkerArgs(boolean loggedIn, boolean charging) {
            put("loggedIn", loggedIn);
            put("charging", charging);
        }

        public boolean isCharging() {
            return (boolean)get("charging");
        }

        public boolean isLoggedIn() {
            return (boolean)get("loggedIn");
        }
    }


    /**
     * Decides the charging flag that createMarkerArgs stores for a station.
     */
    public interface StationPredicate {

        boolean accepts(ChargingStation station);
    }

    /**
     * The holders and their root views are created lazily, one pair per marker kind, and shared by
     * all markers this controller builds.
     */
    private CountViewHolder countHolder;
    private IconViewHolder chargingHolder;
    private View chargingView;
    private View countView;

    /**
     * Looked up once in the constructor and asked on every render whether the station is a
     * favourite.
     */
    private ChargingStationFavoritesProvider favoritesProvider;

    public ChargingStationMarkerUIController(Context ctx) {
        super(ctx);
        favoritesProvider = ChargingStationFavoritesProvider.getInstance(ctx);
    }

    /**
     * Fills the shared charging view for one station and returns that same view, not a copy; the
     * next call changes it again, so the caller renders it at once.
     */
    private View buildIcon(ChargingStation station, boolean loggedIn, boolean charging, boolean selected) {

        if(chargingView == null)
            inflateChargingView();

        // These defaults apply when no spot status maps to a drawable below; fillColor tints the
        // favourite icon of a non-favourite station, iconColor that of a favourite one.
        int status = R.drawable.status_default;
        int fillColor = R.color.color_normal;
        int iconColor = R.color.color_favorite;

        // the spot status with the lowest priority value determines the marker
        ChargingSpot.ViewStatus viewStatus = null;
        // Ties keep the first spot seen. For example, spots with priorities 3, 1 and 1 pick the
        // first spot with priority 1. With no spots, viewStatus stays null and the icon keeps
        // status_default.
        for(ChargingSpot spot : station.getChargingSpots()) {
            ChargingSpot.ViewStatus s = spot.getViewStatus(loggedIn, charging);
            if(viewStatus == null || s.getPriority() < viewStatus.getPriority()) {
                viewStatus = s;
            }

        }

        // Statuses not named in these branches, and a null status, keep status_default.
        if(viewStatus == ChargingSpot.ViewStatus.LOGIN) {
            status = R.drawable.status_login;
        }
        else if(viewStatus == ChargingSpot.ViewStatus.AVAILABLE ||
                viewStatus == ChargingSpot.ViewStatus.START_CHARGING ||
                viewStatus == ChargingSpot.ViewStatus.STOP_CHARGING) {
            status = R.drawable.status_available;
        }
        else if(viewStatus == ChargingSpot.ViewStatus.OUT_OF_SERVICE) {
            status = R.drawable.status_out_of_service;
        }

        chargingHolder.statusIcon.setImageResource(status);

        // The filter is cleared explicitly when not selected, because the reused view would
        // otherwise keep the highlight from an earlier selected station.
        if(selected)
            chargingHolder.statusIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_highlight), PorterDuff.Mode.SRC_ATOP);
        else
            chargingHolder.statusIcon.setColorFilter(null);

        chargingHolder.favoriteIcon.setImageResource(R.drawable.favorite_icon);
        // SRC_IN replaces the icon's colour with the tint but keeps its shape, so only the colour
        // tells a favourite from a non-favourite.
        chargingHolder.favoriteIcon.setColorFilter(ContextCompat.getColor(getContext(), favoritesProvider.isFavorite(station) ? iconColor : fillColor), PorterDuff.Mode.SRC_IN);

        return chargingView;
    }

    private void inflateCountView() {
        countView = getInflater().inflate(R.layout.count_marker, null);
        countHolder = new CountViewHolder(countView);
    }

    private void inflateChargingView() {
        chargingView = getInflater().inflate(R.layout.charging_marker, null);
        chargingHolder = new IconViewHolder(chargingView);
    }

    @Override
    public MarkerOptions createCountOptions(MarkerCluster cluster) {

        if(countView == null)
            inflateCountView();

        // Counts above 99 are capped at ">99". Every branch sets the gravity, so nothing carries
        // over from the previous cluster on the shared view. For example, 42 is start-aligned
        // and 7 is centred.
        if(cluster.getCount(ChargingStation.class) > 99) {
            countHolder.countText.setGravity(Gravity.START);
            countHolder.countText.setText(">99");
        }
        else if(cluster.getCount(ChargingStation.class) > 9) {
            countHolder.countText.setGravity(Gravity.START);
            countHolder.countText.setText(String.valueOf(cluster.getCount(ChargingStation.class)));
        }
        else {
            countHolder.countText.setGravity(Gravity.CENTER);
            countHolder.countText.setText(String.valueOf(cluster.getCount(ChargingStation.class)));
        }

        // The bitmap is taken right after the text is set, because the next cluster overwrites the
        // same view.
        Bitmap bmp = ViewBitmaps.renderToBitmap(countView, getCountWidth(), getCountHeight());
        MarkerOptions options = new MarkerOptions();
        options.icon(BitmapDescriptorFactory.fromBitmap(bmp));
        // Anchor (0, 1) puts the icon's bottom-left corner on the marker position.
        options.anchor(0.0f, 1.0f);
        options.title("");

        return options;
    }

    @Override
    public MarkerOptions createChargingOptions(ChargingStation station, boolean highlight, MarkerArgs args) {

        // Without args both flags are false, so the spots are judged as for a logged-out user who
        // is not charging.
        View charging = buildIcon(station, args != null ? ((ChargingStationMarkerArgs)args).isLoggedIn() : false, args != null ? ((ChargingStationMarkerArgs)args).isCharging() : false, highlight);
        Bitmap bmp = ViewBitmaps.renderToBitmap(charging, getChargingWidth(), getChargingHeight());
        MarkerOptions options = new MarkerOptions();
        options.position(new LatLng(station.getLatitude(), station.getLongitude()));
        options.icon(BitmapDescriptorFactory.fromBitmap(bmp));
        options.anchor(0.0f, 1.0f);
        options.title(station.getName());

        return options;
    }

    public static MarkerArgs createMarkerArgs(Context ctx, StationPredicate predicate, ChargingStation station) {
        // Reads the login state at call time, so args built before a login or logout keep the old
        // flag until they are rebuilt.
        return new ChargingStationMarkerArgs(AuthProvider.getInstance(ctx).isLoggedIn(), predicate.accepts(station));
    }

    /**
     * Caches the two image views of the charging layout so each render skips findViewById.
     */
    private static class IconViewHolder {
        private ImageView favoriteIcon;
        private ImageView statusIcon;

        private IconViewHolder(View parent) {
            favoriteIcon = parent.findViewById(R.id.favorite_icon);
            statusIcon = parent.findViewById(R.id.status_icon);
        }
    }

    /**
     * Caches the count text view of the cluster layout.
     */
    private static class CountViewHolder {
        private TextView countText;

        private CountViewHolder(View parent) {
            countText = parent.findViewById(R.id.count_text);
        }
    }

}
