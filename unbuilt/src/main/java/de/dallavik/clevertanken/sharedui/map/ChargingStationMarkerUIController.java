/*
 * Renders charging stations, and clusters of them, as marker bitmaps, reusing one lazily inflated
 * status view and one cluster view whose holders look up their child views once. renderMarker
 * reads the login and charging flags from the extras, binds the status view through bindStatusView
 * and draws it into a bitmap placed at the station. renderCluster writes the cluster's charging
 * station count into the cluster view and draws that. createMarkerArgs builds the extras from the
 * current login state and a caller-supplied ChargingChecker.
 */
package de.dallavik.clevertanken.sharedui.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import de.lansavia.clevertanken.backend.auth.AuthProvider;
import de.lansavia.clevertanken.backend.laden.model.ChargingSpot;
import de.lansavia.clevertanken.backend.laden.model.ChargingStation;
import de.lansavia.clevertanken.base.model.ChargingStationFavoritesProvider;

import cluster.Cluster;

public class ChargingStationMarkerUIController extends BaseMarkerUIController<ChargingStation> implements MarkerRenderer {

    private ChargingStationFavoritesProvider favoritesProvider;

    private View clusterView;
    private ClusterHolder clusterHolder;

    private View statusView;
    private StatusHolder statusHolder;

    public ChargingStationMarkerUIController(Context context) {
        super(context);
        favoritesProvider = ChargingStationFavoritesProvider.getInstance(context);

    }

    /**
     * Rebinds the single shared status view, so the returned view holds this station's state only
     * until the next call.
     */
    private View bindStatusView(ChargingStation chargingStation, boolean loggedIn, boolean charging, boolean selected) {
        int resId = R.drawable.default_icon;
        int color = R.color.default_color;
        int favoriteColor = R.color.favorite_color;
        ChargingSpot.ViewStatus status = null;

        if (statusView == null) {
            inflateStatusView();
        }

        // the spot status with the lowest priority value decides the icon
        for (ChargingSpot s : chargingStation.getChargingSpots()) {
            ChargingSpot.ViewStatus spotStatus = s.getViewStatus(loggedIn, charging);
            // status starts null so the first spot always wins; with no spots it stays null and
            // the checks below fall through to the default icon.
            if (status == null || spotStatus.getPriority() < status.getPriority()) {
                status = spotStatus;
            }
        }

        // Only login, the three charging-capable statuses and out of service change the icon; any
        // other status keeps the default icon.
        if (status == ChargingSpot.ViewStatus.LOGIN) {
            resId = R.drawable.login_icon;
        } else if (status == ChargingSpot.ViewStatus.AVAILABLE || status == ChargingSpot.ViewStatus.START_CHARGING || status == ChargingSpot.ViewStatus.STOP_CHARGING) {
            resId = R.drawable.available_icon;
        } else if (status == ChargingSpot.ViewStatus.OUT_OF_SERVICE) {
            resId = R.drawable.out_of_service_icon;
        }

        statusHolder.statusIcon.setImageResource(resId);
        if (selected) {
            statusHolder.statusIcon.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.selected_color), PorterDuff.Mode.SRC_ATOP);
        } else {
            statusHolder.statusIcon.setColorFilter(null);
        }

        statusHolder.favoriteIcon.setImageResource(R.drawable.favorite_icon);
        // SRC_IN repaints the favorite icon's shape in a single colour: the favorite colour for a
        // favorite station, otherwise the default colour.
        statusHolder.favoriteIcon.setColorFilter(androidx.core.content.ContextCompat.getColor(context, favoritesProvider.isFavorite(chargingStation) ? favoriteColor : color), PorterDuff.Mode.SRC_IN);

        return statusView;
    }

    @Override
    public MarkerOptions renderCluster(Cluster oCluster) {
        if (clusterView == null) {
            inflateClusterView();
        }
        // Counts above 99 show ">99", two-digit counts are left-aligned and single digits centred,
        // so 150 shows ">99", 42 shows "42" at the start and 7 is centred.
        if (oCluster.getCount(ChargingStation.class) > 99) {
            clusterHolder.countView.setGravity(Gravity.START);
            clusterHolder.countView.setText(">99");
        } else if (oCluster.getCount(ChargingStation.class) > 9) {
            clusterHolder.countView.setGravity(Gravity.START);
            clusterHolder.countView.setText(String.valueOf(oCluster.getCount(ChargingStation.class)));
        } else {
            clusterHolder.countView.setGravity(Gravity.CENTER);
            clusterHolder.countView.setText(String.valueOf(oCluster.getCount(ChargingStation.class)));
        }
        // Drawn at the large marker size wide and the medium size tall; unlike renderMarker, no
        // position is set on these options.
        Bitmap bmp = renderToBitmap(clusterView, getLargeMarkerSize(), +getMediumMarkerSize());
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.c1(icons.IconFactory.fromBitmap(bmp));
        markerOptions.R(0.0f, 1.0f);
        markerOptions.i1("");
        return markerOptions;
    }

    @Override
    public MarkerOptions renderMarker(ChargingStation locationObject, boolean selected, MarkerArgs extras) {
        // Null extras mean logged out and not charging; non-null extras must be a
        // ChargingStationMarkerArgs or the cast throws ClassCastException.
        boolean loggedIn = extras != null && ((ChargingStationMarkerArgs)extras).isLoggedIn();
        boolean charging = extras != null && ((ChargingStationMarkerArgs)extras).isCharging();
        View markerView = bindStatusView(locationObject, loggedIn, charging, selected);
        // Drawn at the small marker size wide, with the marker offset dimension as its height.
        Bitmap bmp = renderToBitmap(markerView, getSmallMarkerSize(), getMarkerOffset());
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(locationObject.getLatitude(), locationObject.getLongitude()));
        markerOptions.c1(icons.IconFactory.fromBitmap(bmp));
        markerOptions.R(0.0f, 1.0f);
        markerOptions.i1(locationObject.getName());

        return markerOptions;
    }

    public static MarkerArgs createMarkerArgs(Context context, ChargingChecker chargingChecker, ChargingStation chargingStation) {
        // Both flags are read once here, so the args are a snapshot and do not follow later login
        // or charging changes.
        return new ChargingStationMarkerArgs(AuthProvider.getInstance(context).isLoggedIn(), chargingChecker.isCharging(chargingStation));
    }

    /**
     * Supplies the charging flag for a station to createMarkerArgs.
     */
    public interface ChargingChecker {
        boolean isCharging(ChargingStation chargingStation);
    }

    public static class ChargingStationMarkerArgs extends MarkerArgs {

        /**
         * Both keys are always stored, so the unboxing casts in the getters find a Boolean unless
         * an entry is later removed or replaced through the map.
         */
        public ChargingStationMarkerArgs(boolean loggedIn, boolean charging) {
            put("loggedIn", loggedIn);
            put("charging", charging);
        }

        public boolean isCharging() {
            return (boolean) get("charging");
        }

        public boolean isLoggedIn() {
            return (boolean) get("loggedIn");
        }
    }

    private void inflateClusterView() {
        clusterView = inflater.inflate(R.layout.cluster_view, null);
        clusterHolder = new ClusterHolder(clusterView);
    }

    private static class ClusterHolder {
        private TextView countView;

        private ClusterHolder(View parentView) {
            countView = (TextView) parentView.findViewById(R.id.cluster_count);
        }
    }

    private void inflateStatusView() {
        statusView = inflater.inflate(R.layout.status_view, null);
        statusHolder = new StatusHolder(statusView);
    }

    private static class StatusHolder {
        private ImageView favoriteIcon;
        private ImageView statusIcon;

        private StatusHolder(View parentView) {
            favoriteIcon = (ImageView) parentView.findViewById(R.id.favorite_icon);
            statusIcon = (ImageView) parentView.findViewById(R.id.status_icon);
        }
    }

}
