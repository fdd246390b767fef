/*
 * Test screen for MapRouteController. It geocodes two typed places in the background, asks the
 * controller for a route between them, and then lets seek bars and check boxes set the
 * controller's minimum distance, minimum degree and search width. The status text shows the
 * controller's numbers after each route update. The map arrives asynchronously; onMapReady
 * attaches it to the controller and starts geocoding when no route is held yet and both fields
 * have text. Controller state survives recreation in a bundle under "state.controller", written in
 * onSaveInstanceState and read in onCreate.
 */
package de.lansavia.clevertanken.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;

import app.resid.ColorIds;
import app.settings.FusedLocationProvider;

import de.lansavia.clevertanken.IdResources;
import de.lansavia.clevertanken.ValueResources;
import de.lansavia.clevertanken.backend.tanken.model.POI;
import de.lansavia.clevertanken.base.ViewType;
import de.lansavia.clevertanken.sharedui.gms.map.ChargingStationMarkerContent;
import de.lansavia.clevertanken.sharedui.gms.map.MapRouteController;
import de.lansavia.clevertanken.sharedui.gms.map.MarkerController;
import de.lansavia.clevertanken.sharedui.gms.map.TankstelleMarkerContent;

import java.util.List;
import java.util.Locale;

public class DemoMapsActivity extends AppCompatActivity implements OnMapReadyCallback, MapRouteController.RouteListener, MarkerController.MarkerContentListener {

    /**
     * Null until onMapReady; nothing in onCreate may use it.
     */
    private GoogleMap map;
    private DemoMapsViews views;
    private MapRouteController routeController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ValueResources.activity_demo_maps);
        ((SupportMapFragment) getSupportFragmentManager().k0(IdResources.map)).getMapAsync(this);
        // The controller exists before the map does and gets the map later in onMapReady; saved
        // state and listeners are applied to it below.
        routeController = new MapRouteController(this, this, ViewType.STANDARD, false, null, FusedLocationProvider.getInstance(this));

        // Restores only when the key written by onSaveInstanceState is present, so a fresh start
        // keeps the controller's defaults.
        if (savedInstanceState != null && savedInstanceState.containsKey("state.controller")) {
            routeController.restoreState(savedInstanceState.getBundle("state.controller"));
        }
        routeController.setRouteListener(this);
        routeController.setMarkerListener(this);
        routeController.setCacheTime(0);

        views = new DemoMapsViews(this);
        // Initial values trace to a width of 25 / 100 * 90 = 22 degrees (truncated) and a distance
        // of 10 + 10 / 100 * 10000 = 1010 meters.
        views.widthBar.setProgress(25);
        views.distanceBar.setProgress(10);
        // Set before the listener is added below, so matching the controller's route mode fires no
        // callback back into it.
        views.followCheckBox.setChecked(routeController.isRouteMode());
        // The maximum is raised before setting 500, because a seek bar's default maximum of 100
        // would clamp the progress to 100.
        views.radiusBar.setMax(10000);
        views.radiusBar.setProgress(500);
        // getRadiusKm feeds setSearchWidth and getSearchWidth feeds setMinDegree; with the values
        // above that is 0.5 km and 22.
        routeController.setSearchWidth(getRadiusKm());
        routeController.setMinDegree(getSearchWidth());
        routeController.setMinDistance(getSearchDistance());
        // Both fields start filled, so onMapReady can geocode and fetch a route without user
        // input.
        views.originEdit.setText("Beispielweg 12, Musterstadt");
        views.destinationEdit.setText("Kaufbeuren");

        views.routeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGeocoding();
            }
        });

        // Toggling the box switches the controller's route mode directly; no update is scheduled
        // here.
        views.followCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                routeController.setRouteMode(isChecked);
            }
        });



        views.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // close keyboard
                View view = getCurrentFocus();
                // Hides the soft keyboard from whichever view has focus; with no focused view
                // there is nothing to hide.
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                // The radius bar has no listener, so its value is read again on every search.
                routeController.setSearchWidth(getRadiusKm());
                // The route check box's state is passed with each request, so its changes take
                // effect only on the next search.
                routeController.requestRoute(3, 5000, 0, 0, views.routeCheckBox.isChecked(), true, new MapRouteController.RouteCallback() {

                    private ProgressDialog progressDialog;

                    @Override
                    public void onRouteResult(MapRouteController.ProcessingResult result, String message) {
                        // The null check covers a result that arrives without onRequestStarted.
                        // The dialog is dismissed only while the activity is not finishing and the
                        // dialog is still shown.
                        if (progressDialog != null && !isFinishing() && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        // Only ERROR shows a dialog; every other result just closes the progress
                        // dialog.
                        if (result == MapRouteController.ProcessingResult.ERROR) {
                            new AlertDialog.Builder(DemoMapsActivity.this)
                                    .setTitle("Error")
                                    .setMessage("Error " + message)
                                    .setPositiveButton("OK", null)
                                    .create()
                                    .show();
                        }
                    }

                    @Override
                    public void onRequestStarted() {
                        progressDialog = new ProgressDialog(DemoMapsActivity.this);
                        progressDialog.setMessage("Loading Gasstations");
                        progressDialog.setIndeterminate(true);
                        // This dialog is cancelable, unlike the geocoding and route dialogs, so
                        // the user can dismiss it while stations load.
                        progressDialog.setCancelable(true);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.show();
                    }
                });
            }
        });

        // Only onStopTrackingTouch acts, so the controller updates once when the thumb is released
        // rather than on every progress step.
        views.distanceBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                routeController.setMinDistance(getSearchDistance());
                // The new minimum distance is applied through a scheduled update instead of a new
                // route request.
                routeController.scheduleUpdate(false);
            }
        });

        views.widthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Same pattern as the distance bar: the minimum degree changes on release and an
                // update is scheduled.
                routeController.setMinDegree(getSearchWidth());
                routeController.scheduleUpdate(false);
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        // The controller gets both the view looked up under IdResources.map and the map; route
        // drawing depends on this having run.
        routeController.attachMap(getSupportFragmentManager().k0(IdResources.map).getView(), map);

        PolygonOptions polys = new PolygonOptions();
        polys.fillColor(ContextCompat.getColor(this, ColorIds.route_polygon_fill));
        polys.strokeColor(ContextCompat.getColor(this, ColorIds.route_polygon_stroke));
        polys.strokeWidth(1.5f);

        // Geocodes at most once here: skipped when a route was restored or either field is empty.
        if (routeController.getCurrentRoute() == null && !TextUtils.isEmpty(views.originEdit.getText().toString()) && !TextUtils.isEmpty(views.destinationEdit.getText().toString())) {
            startGeocoding();
        }
    }

    private void startGeocoding() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // Origin goes first and destination second; doInBackground reads them as params[0] and
        // params[1].
        new GeocodeTask().execute(views.originEdit.getText().toString(), views.destinationEdit.getText().toString());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate checks when restoring.
        outState.putBundle("state.controller", routeController.saveState());
    }




    /**
     * Progress is in meters of a 0 to 10000 range: 500 gives 0.5 km and 10000 gives 10.0 km.
     */
    private float getRadiusKm() {
        return views.radiusBar.getProgress() / 1000.0f;
    }

    /**
     * Maps progress 0 to 100 onto 0 to 90 degrees, truncating: 25 gives 22.5, cast to 22.
     */
    private int getSearchWidth() {
        float progress = views.widthBar.getProgress();
        return (int) ((progress / 100.0f) * 90.0f);
    }

    /**
     * Maps progress 0 to 100 onto 10 to 10010 meters: 10 gives 10 + 0.1 * 10000 = 1010.
     */
    private int getSearchDistance() {
        float progress = views.distanceBar.getProgress();
        return (int) (10 + (progress / 100.0f) * 10000.0f);
    }

    @Override
    public void onRouteUpdated() {
        // Each argument's type must match its specifier: the %d values need integer types and the
        // %.2f values float or double, or String.format throws. The percentage is small route size
        // over full route size, so 50 of 400 points shows 12.50%; it falls back to 0 when either
        // route is null.
        views.statusText.setText(String.format(Locale.getDefault(), "Status: %d meter; %d degree; %d points (%.2f%%); SearchWidth: %.2f/%.2fkm; GasStations: %d",
                routeController.getMinDistance(),
                routeController.getMinDegree(),
                routeController.getSmallRoute() == null ? 0 : routeController.getSmallRoute().size(),
                routeController.getSmallRoute() != null && routeController.getCurrentRoute() != null ? (float) routeController.getSmallRoute().size() / (float) routeController.getCurrentRoute().size() * 100.0f : 0,
                routeController.getMinSearchWidth(),
                routeController.getSearchWidth(),
                routeController.getGasStations() != null ? routeController.getGasStations().size() : 0));
    }


    /**
     * onPreExecute and onPostExecute run on the main thread; only doInBackground runs off it, so
     * the dialog is touched only from the main thread.
     */
    private class GeocodeTask extends AsyncTask<String, Void, Address[]> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(DemoMapsActivity.this);
            progressDialog.setMessage("Searching places");
            progressDialog.setIndeterminate(true);
            // Not cancelable, so the dialog stays until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }

        @Override
        protected Address[] doInBackground(String... params) {
            Geocoder geocoder = new Geocoder(DemoMapsActivity.this, Locale.getDefault());
            Address origin = null, destination = null;
            try {
                // Asks for at most one match per place and keeps only the first; an empty or null
                // list leaves that side null.
                List<Address> addresses = geocoder.getFromLocationName(params[0], 1);
                if (addresses != null && addresses.size() > 0) {
                    origin = addresses.get(0);
                }
                addresses = geocoder.getFromLocationName(params[1], 1);
                if (addresses != null && addresses.size() > 0) {
                    destination = addresses.get(0);
                }
            } catch (Exception e) {
                // Any exception, such as an I/O failure of the geocoding service, is only logged,
                // and the missing side makes the result null below.
                e.printStackTrace();
            }

            // Both places must resolve; if either is missing, null is returned and onPostExecute
            // shows the error dialog.
            if (origin != null && destination != null) {
                return new Address[] {origin, destination};
            } else {
                return null;
            }

        }

        @Override
        protected void onPostExecute(Address[] addresses) {
            super.onPostExecute(addresses);
            // Once a rotation or close has the activity finishing or destroyed, its windows go with
            // it, so its dialog is neither dismissed nor shown and no route is drawn for it.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            progressDialog.dismiss();
            progressDialog = null;

            // Null means that at least one place did not resolve or the lookup threw.
            if (addresses == null) {
                new AlertDialog.Builder(DemoMapsActivity.this)
                        .setTitle("Error")
                        .setMessage("Something went wrong")
                        .setPositiveButton("OK", null)
                        .create()
                        .show();
            } else {
                drawRoute(addresses);
            }
        }
    }

    /**
     * Expects exactly two addresses, origin at index 0 and destination at index 1, as built by
     * doInBackground.
     */
    private void drawRoute(Address[] addresses) {
        routeController.fetchRoute(new LatLng[]{
                        new LatLng(addresses[0].getLatitude(), addresses[0].getLongitude()),
                        new LatLng(addresses[1].getLatitude(), addresses[1].getLongitude())
        }, new MapRouteController.RouteCallback() {

            // Each route request gets its own dialog, created in onRequestStarted.
            private ProgressDialog progressDialog;

            @Override
            public void onRequestStarted() {
                progressDialog = new ProgressDialog(DemoMapsActivity.this);
                progressDialog.setMessage("Calculating Route");
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
            }

            @Override
            public void onRouteResult(MapRouteController.ProcessingResult result, String message) {
                // The dialog is only created in onRequestStarted, so that callback must come
                // before this one. Once the activity is finishing or destroyed, its windows are gone.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                progressDialog.dismiss();
                // Only ERROR shows a dialog, with the controller's message appended.
                if (result == MapRouteController.ProcessingResult.ERROR) {
                    new AlertDialog.Builder(DemoMapsActivity.this)
                            .setTitle("Error")
                            .setMessage("Something went wrong - " + message)
                            .setPositiveButton("OK", null)
                            .create()
                            .show();
                }
            }
        });
    }

    /**
     * Inner holder for the demo's controls; it is built once in onCreate after setContentView.
     */
    class DemoMapsViews {

        EditText originEdit;
        EditText destinationEdit;
        Button routeButton;
        Button searchButton;
        SeekBar widthBar;
        SeekBar distanceBar;
        TextView statusText;
        SeekBar radiusBar;
        CheckBox routeCheckBox;
        CheckBox followCheckBox;

        /**
         * Each lookup runs against the activity's layout; an id missing from it would leave that
         * field null.
         */
        private DemoMapsViews(Activity a) {
            originEdit = a.findViewById(IdResources.edit_origin);
            destinationEdit = a.findViewById(IdResources.edit_destination);
            routeButton = a.findViewById(IdResources.button_route);
            searchButton = a.findViewById(IdResources.button_search);
            widthBar = a.findViewById(IdResources.seek_width);
            distanceBar = a.findViewById(IdResources.seek_distance);
            statusText = a.findViewById(IdResources.text_status);
            radiusBar = a.findViewById(IdResources.seek_radius);
            routeCheckBox = a.findViewById(IdResources.checkbox_route);
            followCheckBox = a.findViewById(IdResources.checkbox_follow);
        }
    }

    @Override
    public void showPois(List pois) {

    }

    @Override
    public void showGasStation(TankstelleMarkerContent gasStation) {

    }

    @Override
    public void showGasStations(List gasStations) {

    }

    @Override
    public void showPoi(POI poi) {

    }

    @Override
    public void showChargingStation(ChargingStationMarkerContent chargingStation) {

    }

    @Override
    public void showChargingStations(List stations) {

    }
}
