/*
 * Shows one charging station's details and runs charging sessions on its spots. onCreate reads
 * either a numeric station id or an EVSE id from the launch intent and loads the station
 * asynchronously. stationCallback stores the result in the station field and bindStationViews
 * fills in the name, address, badges, opening hours, sorted spot views, favourite icon and map
 * marker. Tapping a spot fetches payment options and opens SpotDialogFragment; its start and stop
 * callbacks lead to the payment-id lookup, then session start or stop, and on failure to account,
 * payment or register dialogs. pendingSpot remembers the last start attempt so an account-link
 * check or a return from the register screen can retry it.
 */
package de.lansavia.cleverladen.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import charging.ChargingRepository;
import charging.StationLoader;

import de.lansavia.cleverladen.model.comparator.ChargingSpotComparator;
import de.lansavia.cleverladen.service.ChargingNotificationService;
import de.lansavia.cleverladen.tools.BoschRegistrationHelper;
import de.lansavia.cleverladen.views.ChargingSpotView;
import de.lansavia.clevertanken.base.auth.AuthProvider;
import de.lansavia.clevertanken.backend.laden.model.ChargingProcess;
import de.lansavia.clevertanken.backend.laden.model.ChargingSpot;
import de.lansavia.clevertanken.backend.laden.model.ChargingStation;
import de.lansavia.clevertanken.base.model.ChargingStationFavoritesProvider;
import de.lansavia.clevertanken.base.stylable.StyleableActivity;
import de.lansavia.clevertanken.base.tools.ConsentExtension;
import de.lansavia.clevertanken.base.tools.InfoOnlineManager;
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager;
import de.lansavia.clevertanken.base.tools.NavigationHelper;
import de.lansavia.clevertanken.sharedui.gms.map.ChargingStationMarkerUIController;

import ui.ShareMenu;
import errors.ErrorDialogs;
import ui.ToastHelper;

import consent.ConsentFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import api.ApiClient;

import theme.AndroidContext;

import theme.AlertDialogs;

import spotdialog.SpotDialogFragment;

import theme.ThemeProvider;

import core.Strings;
import core.Ids;
import core.Layouts;
import core.Colors;
import core.Drawables;
import app.location.ElectroFilterManager;

/**
 * Implements the spot dialog's start and stop callbacks and both consent interfaces: as a listener
 * it refreshes the favourite icon and map, and as a provider it returns the extension created in
 * onCreate.
 */
public class ChargingStationDetailActivity extends StyleableActivity implements SpotDialogFragment.Listener, ConsentExtension.ConsentListener, ConsentExtension.ConsentExtensionProvider {

    /**
     * Request code for the register screen opened from the login-required dialog; onActivityResult
     * matches on it to retry the pending spot.
     */
    private static final int REQUEST_REGISTER = 653;
    /**
     * Result code set just before finishing when the user chooses to log in, either from a spot's
     * LOGIN action or from the session-expired dialog, so the launching screen can react.
     */
    private static final int RESULT_LOGOUT = 234;
    /**
     * One of these two extras must be on the launch intent; the id extra wins when both are
     * present, and having neither makes onCreate throw.
     */
    private static final String EXTRA_STATION_ID = "extra.station.id";
    private static final String EXTRA_SPOT_EVSE_ID = "extra.spot.evse.id";
    /**
     * Resolved by reflection in createRegisterIntent; if no class by this name exists at runtime,
     * the register buttons do nothing.
     */
    private static final String REGISTER_ACTIVITY_CLASS = "de.lansavia.clevertanken.activities.user.RegisterActivity";
    /**
     * Extras for the register screen, set to true and MODE_REGISTER each time it is opened from
     * here.
     */
    private static final String EXTRA_CLOSE_ON_SAVE = "extra.close.on.save";
    private static final String EXTRA_MODE = "extra.mode";
    private static final int MODE_REGISTER = 1;
    /**
     * Null until stationCallback succeeds; binding, map drawing and sharing check for it first.
     */
    private ChargingStation station;
    private ChargingStationFavoritesProvider favoritesProvider;
    private ChargingStationDetailViews views;
    private ConsentExtension consentExtension;
    /**
     * Set only once the map fragment reports ready; updateMap skips drawing while it is null, and
     * refreshMap draws once it arrives.
     */
    private GoogleMap map;
    private ChargingStationMarkerUIController markerController;
    private StationLoader stationLoader;
    private ChargingRepository chargingService;
    /**
     * Spot of the latest start attempt, so the account-link check and the register-screen return
     * can call startCharging again; cleared only after a session start succeeds.
     */
    private ChargingSpot pendingSpot;
    /**
     * Second consent listener, registered next to the activity itself, that reinitialises the
     * application's services whenever consent changes.
     */
    private final ConsentExtension.ConsentListener reloadListener = () -> reloadAppState();



    /**
     * Receives actions from each ChargingSpotView built in showChargingSpots.
     */
    private ChargingSpotView.Listener spotListener = new ChargingSpotView.Listener() {
        @Override
        public void onActionClicked(ChargingStation station, ChargingSpot spot, ChargingSpot.ViewStatus actionType) {
            // Null action types are ignored, and action types other than the three cases below
            // fall through the switch with no effect.
            if (actionType == null) {
                return;
            }
            switch (actionType) {
                case START_CHARGING:
                    // Start goes through the payment-options lookup and the spot dialog; no
                    // session starts directly from here.
                    startChargingSession(spot);
                    break;
                case STOP_CHARGING:
                    // Passing false shows the stop confirmation dialog first.
                    stopCharging(spot, false);
                    break;
                case LOGIN:
                    // Hands control back to the caller with RESULT_LOGOUT; no login screen is
                    // opened here.
                    setResult(RESULT_LOGOUT);
                    finish();
                    break;
            }
        }

        @Override
        public void onSpotClicked(ChargingSpot spot) {
            // A tap on the spot itself behaves like its start action.
            startChargingSession(spot);
        }

    };

    /**
     * Shown for HTTP 422 from a start attempt; the positive button opens the register screen
     * without a request code, so no retry of the pending spot follows.
     */
    private void showRegisterDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(Strings.charging_dialog_title)
                .setMessage(Strings.register_dialog_message)
                .setPositiveButton(Strings.register_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openRegisterActivity();
                    }
                })
                .setNegativeButton(Strings.register_later_button, null)
                .create();
        AlertDialogs.create(this, dialog).show();
    }

    /**
     * Shown when the payment id is empty, when the error code reports no payment option, or for
     * HTTP 402; the positive button opens the payment screen.
     */
    private void showNoPaymentDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(Strings.charging_dialog_title)
                .setMessage(Strings.no_payment_message)
                .setPositiveButton(Strings.add_payment_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(BoschPaymentActivity.createIntent(ChargingStationDetailActivity.this));
                    }
                })
                .setNegativeButton(Strings.cancel, null)
                .create();
        AlertDialogs.create(this, dialog).show();
    }

    /**
     * Refreshes charging processes only when at least one spot's public key appears in the
     * repository's active EVSE id list, so stations with nothing running make no request.
     */
    private void loadActiveChargingProcesses() {
        if (station == null || station.getChargingSpots() == null) {
            return;
        }
        List<String> activeEvseIds = chargingService.getActiveEvseIds();
        // Check if the station has any active charging processes
        boolean hasActiveCharging = false;
        for (ChargingSpot spot : station.getChargingSpots()) {
            // Spots with an empty public key cannot match and are skipped. Example: keys A and B
            // against an active list of [B] set the flag on the second spot, and the loop stops
            // there.
            if (!TextUtils.isEmpty(spot.getPublicKey()) && activeEvseIds.contains(spot.getPublicKey())) {
                hasActiveCharging = true;
                break;
            }
        }
        if (hasActiveCharging) {
            views.progress.setVisibility(View.VISIBLE);
            // On success the views are rebound so the spot views pick up the refreshed state, and
            // the notification fetch is restarted; on failure only the spinner is hidden.
            chargingService.loadActiveChargingProcesses(this, true, new ApiClient.Callback<List<ChargingProcess>>() {
                @Override
                public void onResult(ApiClient.Status result, List<ChargingProcess> data) {
                    views.progress.setVisibility(View.GONE);
                    if (result.isSuccess()) {
                        bindStationViews();
                        ChargingNotificationService.startFetch(ChargingStationDetailActivity.this, false);
                    }
                }
            });
        }
    }

    /**
     * If a registration is already under way, an account error dialog is shown and account
     * creation is not launched a second time.
     */
    private void startBoschAccountCreation() {
        if (BoschRegistrationHelper.isRegistrationInProgress(this)) {
            AlertDialogs.create(this, new AlertDialog.Builder(this)
                    .setTitle(Strings.account_error_title)
                    .setMessage(Strings.account_error_message)
                    .setPositiveButton(Strings.account_error_ok, null)
                    .setCancelable(true)
                    .setOnCancelListener(null)
                    .create()).show();
        } else {
            startActivity(BoschCreateAccountActivity.createIntent(this));
        }
    }

    /**
     * Rebuilds the spot list on every bind; removing the old views first keeps spots from
     * appearing twice.
     */
    private void showChargingSpots() {
        // Login state goes both to the comparator and to each spot view.
        boolean startupAllowed = AuthProvider.getInstance(this).isLoggedIn();
        views.chargingSpots.removeAllViews();
        if (station.getChargingSpots() != null) {
            // Sorting a copy leaves the station's own list in its original order.
            List<ChargingSpot> chargingSpots = new ArrayList<>();
            chargingSpots.addAll(station.getChargingSpots());
            // The comparator is built from login state, the active EVSE ids and the plug types
            // currently selected in the filter.
            ChargingSpotComparator chargingSpotComparator = new ChargingSpotComparator(startupAllowed, chargingService.getActiveEvseIds(), ElectroFilterManager.getInstance(this).getSelectedPlugs());
            Collections.sort(chargingSpots, chargingSpotComparator);
            for (ChargingSpot spot : chargingSpots) {
                ChargingSpotView spotView = new ChargingSpotView(this);
                // The active flag is true when the spot's public key is in the repository's active
                // list at bind time.
                spotView.bind(startupAllowed, station, spot, chargingService.getActiveEvseIds().contains(spot.getPublicKey()), spotListener);
                views.chargingSpots.addView(spotView);
            }
        }
    }

    /**
     * Joins each period as "day: hours" with HTML line breaks, then trims the final break; the
     * size check keeps the trim from running on an empty builder.
     */
    private void showOpeningHours() {
        if (station.getOpeningHours() != null && station.getOpeningHours().getPeriods().size() > 0) {
            StringBuilder ohs = new StringBuilder();
            for (String[] period : station.getOpeningHours().getPeriods()) {
                ohs.append(String.format("%s: %s<br/>", period[0], period[1]));
            }
            // Example: periods {Mo, 8-18} and {Tu, 9-17} build "Mo: 8-18<br/>Tu: 9-17<br/>";
            // cutting the last five characters leaves "Mo: 8-18<br/>Tu: 9-17", rendered as two
            // lines.
            views.openingHours.setText(Html.fromHtml(ohs.toString().substring(0, ohs.length() - "<br/>".length())));
            views.openingHours.setVisibility(View.VISIBLE);
        } else {
            views.openingHours.setVisibility(View.GONE);
        }
    }

    /**
     * With a complete profile, asks the server whether the account is linked; success resumes
     * pendingSpot through startCharging, while failure or an incomplete profile shows the
     * login-required dialog.
     */
    private void checkBoschAccountLinked() {
        if (BoschRegistrationHelper.hasCompleteProfile(this)) {
            // Reads the token straight from the stored login, so a user must be logged in when
            // this runs.
            chargingService.isBoschAccountLinked(AuthProvider.getInstance(this).getLogin().getToken(), new ApiClient.Callback<Void>() {
                @Override
                public void onResult(ApiClient.Status result, Void data) {
                    if (!result.isSuccess()) {
                        showLoginRequiredDialog();
                    } else if (pendingSpot != null) {
                        startCharging(pendingSpot);
                    }
                }
            });
        } else {
            showLoginRequiredDialog();
        }
    }

    /**
     * Looks up the register activity by name so this class needs no compile-time reference to it;
     * returns null when the class is not found, and callers then skip opening it.
     */
    private Intent createRegisterIntent(String fullyQualifiedClassName) {
        try {
            Class registerActivityClass = Class.forName(fullyQualifiedClassName);
            return new Intent(this, registerActivityClass);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Opens the register screen without a request code, so onActivityResult does not retry
     * charging afterwards.
     */
    private void openRegisterActivity() {
        Intent intent = createRegisterIntent(REGISTER_ACTIVITY_CLASS);
        if (intent != null) {
            intent.putExtra(EXTRA_CLOSE_ON_SAVE, true);
            intent.putExtra(EXTRA_MODE, MODE_REGISTER);
            startActivity(intent);
        }
    }

    /**
     * Checks run in a fixed order: the error code first, then the exception type, then the HTTP
     * status. An error carrying "NOT_ALLOWED" therefore goes to the account-link check whatever
     * its status. Errors that are not an ApiClient.RequestError show nothing.
     */
    private void handleChargingError(ApiClient.Status result) {
        // Errors of other types return with no feedback; the caller has already hidden the
        // spinner.
        if (!(result.getError() instanceof ApiClient.RequestError)) {
            return;
        }
        ApiClient.RequestError err = (ApiClient.RequestError) result.getError();
        if ("NO_PAYMENT_OPTION_AVAILABLE".equals(err.getErrorCode())) {
            showNoPaymentDialog();
            return;
        }
        if ("NOT_ALLOWED".equals(err.getErrorCode())) {
            // The account-link check may call startCharging again for pendingSpot, which can lead
            // back here if the server refuses once more.
            checkBoschAccountLinked();
            return;
        }
        if (err instanceof ChargingRepository.BoschAccountRequiredException) {
            startBoschAccountCreation();
            return;
        }
        // Reached only for errors with neither code above and not of the account-required type;
        // unlisted statuses get the generic start error dialog.
        switch (err.getCode()) {
            case 401:
                startBoschAccountCreation();
                break;
            case 402:
                showNoPaymentDialog();
                break;
            case 422:
                showRegisterDialog();
                break;
            case 405:
                showSpotNotAllowedDialog();
                break;
            default:
                ErrorDialogs.showError(this, err, Strings.start_charging_error);
                break;
        }
    }

    /**
     * First of two start steps: fetch the payment id, then confirmStartCharging starts the session
     * with it.
     */
    private void startCharging(final ChargingSpot spot) {
        showProgress();
        // Stored before the request so a later account check or register return can retry this
        // spot.
        pendingSpot = spot;
        // A successful result with an empty id still ends in the no-payment dialog inside
        // confirmStartCharging.
        chargingService.fetchPaymentId(false, new ApiClient.Callback<String>() {
            @Override
            public void onResult(ApiClient.Status result, String data) {
                hideProgress();
                if (result.isSuccess()) {
                    confirmStartCharging(spot, data);
                    return;
                }
                handleChargingError(result);
            }
        });
    }

    /**
     * With map consent, places a new map fragment in the container; without it, places a consent
     * fragment there whose acceptance calls this method again and so swaps the map in.
     */
    private void setupMap() {
        if (ConsentExtension.hasGoogleMapsConsent(this)) {
            final SupportMapFragment mapFragment = SupportMapFragment.newInstance();
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(Ids.map_container, mapFragment);
            transaction.commit();
            // The map arrives asynchronously; refreshMap then draws the marker if the station has
            // loaded by that time, and later binds redraw it.
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    map = googleMap;
                    map.getUiSettings().setMapToolbarEnabled(false);
                    map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            // Overriding the onClickListener in that way avoids showing the navigation
                            // button and info window
                            return true;
                        }
                    });
                    refreshMap();
                }
            });
        } else {
            final ConsentFragment retryFragment = ConsentFragment.Companion.newInstance(2);
            retryFragment.setOnAccepted(() -> setupMap());
            final FragmentTransaction retryTransaction = getSupportFragmentManager().beginTransaction();
            retryTransaction.replace(Ids.map_container, retryFragment);
            retryTransaction.commit();

        }
    }

    /**
     * Does nothing until a station has loaded; the share menu's favourite action toggles the
     * current station.
     */
    private void onShareClicked(View view) {
        if (station != null) {
            ShareMenu.show(this, view, station, () -> toggleFavorite());
        }
    }

    /**
     * Both loaders report to stationCallback, which hides the progress shown here.
     */
    private void loadStationById(int id) {
        showProgress();
        stationLoader.loadById(id, stationCallback);
    }

    private void loadStationByEvseId(String evseId) {
        showProgress();
        stationLoader.loadByEvseId(evseId, stationCallback);
    }

    /**
     * Shown for HTTP 405; same register path as showRegisterDialog, with a different message.
     */
    private void showSpotNotAllowedDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(Strings.charging_dialog_title)
                .setMessage(Strings.spot_not_allowed_message)
                .setPositiveButton(Strings.register_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openRegisterActivity();
                    }
                })
                .setNegativeButton(Strings.register_later_button, null)
                .create();
        AlertDialogs.create(this, dialog).show();
    }

    /**
     * On success stores the station, checks for running charging processes and binds the views; on
     * failure both the dialog button and cancelling finish the activity, as there is no station to
     * show.
     */
    private final ApiClient.Callback<ChargingStation> stationCallback = new ApiClient.Callback<ChargingStation>() {
        @Override
        public void onResult(ApiClient.Status result, ChargingStation data) {
            hideProgress();
            if (result.isSuccess()) {
                station = data;
                // Starts the refresh request first; the bind right after uses whatever active list
                // the repository already holds and is redone when the refresh succeeds.
                loadActiveChargingProcesses();
                bindStationViews();
                return;
            }
            AlertDialogs.create(ChargingStationDetailActivity.this, new AlertDialog.Builder(ChargingStationDetailActivity.this)
                    .setTitle(Strings.station_load_error_title)
                    .setMessage(Strings.station_load_error_message)
                    .setPositiveButton(Strings.station_load_error_close, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setCancelable(true)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    })
                    .create())
                    .show();
        }
    };

    /**
     * Used when the payment-options lookup fails with the account error type.
     */
    private void showAccountErrorDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(Strings.account_error_title)
                .setMessage(Strings.account_error_message)
                .setPositiveButton(Strings.account_error_ok, null)
                .setCancelable(true)
                .setOnCancelListener(null)
                .create();
        AlertDialogs.create(this, dialog).show();
    }

    /**
     * Used when the payment-options lookup reports an expired session; choosing login finishes
     * with RESULT_LOGOUT.
     */
    private void showSessionExpiredDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(Strings.charging_dialog_title)
                .setMessage(Strings.session_expired_message)
                .setPositiveButton(Strings.login_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_LOGOUT);
                        finish();
                    }
                })
                .setNegativeButton(Strings.cancel, null)
                .create();
        AlertDialogs.create(this, dialog).show();
    }

    /**
     * Entry point for a spot tap: loads payment options for the spot's EVSE id and on success
     * shows SpotDialogFragment, whose choices return through onStartCharging or onStopCharging.
     */
    private void startChargingSession(ChargingSpot spot) {
        final String evseId = spot.getPublicKey();
        showProgress();

        ChargingRepository.getInstance(this).fetchPaymentOptions(evseId, new ApiClient.Callback<List<String>>() {
            @Override
            public void onResult(ApiClient.Status result, List<String> data) {
                hideProgress();
                if (result.isSuccess()) {
                    SpotDialogFragment dialog = (SpotDialogFragment) SpotDialogFragment.newInstance(spot);
                    // The fetched list is handed to the dialog through its activeEvseIds field
                    // before it is shown.
                    dialog.activeEvseIds = data;
                    dialog.show(getSupportFragmentManager(), "dialog");
                } else {
                    // The account-required, session-expired and account-error types get their own
                    // dialogs; any other error shows the generic payment-options error.
                    if (result.getError() instanceof ChargingRepository.BoschAccountRequiredException) {
                        startBoschAccountCreation();
                        return;
                    } else if (result.getError() instanceof ChargingRepository.SessionExpiredException) {
                        showSessionExpiredDialog();
                        return;
                    } else if (result.getError() instanceof ChargingRepository.AccountErrorException) {
                        showAccountErrorDialog();
                        return;
                    }
                    ErrorDialogs.showError(ChargingStationDetailActivity.this, result.getError(), Strings.payment_options_error);
                }
            }
        });
    }


    /**
     * Second start step; a null or empty payment id stops here with the no-payment dialog.
     */
    private void confirmStartCharging(final ChargingSpot spot, String pid) {
        if (TextUtils.isEmpty(pid)) {
            showNoPaymentDialog();
            return;
        }
        showProgress();
        pendingSpot = spot;
        // On success clears pendingSpot, rebinds, shows a toast, restarts the notification fetch
        // and logs an analytics event with the station id; failures go to handleChargingError with
        // pendingSpot still set for a retry.
        chargingService.startSession(this, station, spot.getPublicKey(), null, new ApiClient.Callback<Void>() {
            @Override
            public void onResult(ApiClient.Status result, Void data) {
                hideProgress();
                if (result.isSuccess()) {
                    pendingSpot = null;
                    bindStationViews();
                    ToastHelper.showToast(ChargingStationDetailActivity.this, getString(Strings.charging_started));
                    ChargingNotificationService.startFetch(ChargingStationDetailActivity.this, false);
                    AnalyticsManager.trackEventWithCategory(getString(Strings.analytics_category_charging), getString(Strings.analytics_action_start_charging), String.valueOf(station.getId()));
                    return;
                }
                handleChargingError(result);
            }
        });
    }

    /**
     * With confirmed false, the user confirms first and the confirm button re-enters with confirmed
     * true. Callers that pass true skip the dialog, as onStopCharging does.
     */
    private void stopCharging(final ChargingSpot spot, boolean confirmed) {
        if (!confirmed) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(Strings.charging_dialog_title)
                    .setMessage(Strings.stop_charging_confirm_message)
                    .setPositiveButton(Strings.stop_charging_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            stopCharging(spot, true);
                        }
                    })
                    .setNegativeButton(Strings.cancel, null)
                    .create();
            AlertDialogs.create(this, dialog).show();
            return;
        }
        showProgress();
        // The spot's public key identifies the session to stop; success rebinds the views,
        // restarts the notification fetch and logs analytics, failure shows the generic stop
        // error.
        chargingService.stopSession(this, station, spot.getPublicKey(), new ApiClient.Callback<Void>() {
            @Override
            public void onResult(ApiClient.Status result, Void data) {
                hideProgress();
                if (result.isSuccess()) {
                    bindStationViews();
                    ChargingNotificationService.startFetch(ChargingStationDetailActivity.this, false);
                    AnalyticsManager.trackEventWithCategory(getString(Strings.analytics_category_charging), getString(Strings.analytics_action_stop_charging), String.valueOf(station.getId()));
                } else {
                    ErrorDialogs.showError(ChargingStationDetailActivity.this, result.getError(), Strings.stop_charging_error);
                }
            }
        });
    }

    /**
     * Launch intent for a station looked up by its numeric id.
     */
    public static Intent createIntentForStationId(Context ctx, int id) {
        Intent intent = new Intent(ctx, ChargingStationDetailActivity.class);
        intent.putExtra(EXTRA_STATION_ID, id);
        return intent;
    }

    /**
     * Launch intent for a station looked up by the EVSE id of one of its spots.
     */
    public static Intent createIntentForEvseId(Context ctx, String evseId) {
        Intent intent = new Intent(ctx, ChargingStationDetailActivity.class);
        intent.putExtra(EXTRA_SPOT_EVSE_ID, evseId);
        return intent;
    }

    /**
     * The flag lets the window draw the status bar background itself, which setStatusBarColor
     * needs to take effect.
     */
    private void applyStatusBarColor(int statusBarColor) {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
    }

    /**
     * Unlike the other register prompts, this one opens the register screen for a result, so
     * onActivityResult can retry the pending spot.
     */
    private void showLoginRequiredDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(Strings.charging_dialog_title)
                .setMessage(Strings.login_required_message)
                .setPositiveButton(Strings.register_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = createRegisterIntent(REGISTER_ACTIVITY_CLASS);
                        if (intent != null) {
                            intent.putExtra(EXTRA_CLOSE_ON_SAVE, true);
                            intent.putExtra(EXTRA_MODE, MODE_REGISTER);
                            startActivityForResult(intent, REQUEST_REGISTER);
                        }
                    }
                })
                .setNegativeButton(Strings.cancel, null)
                .create();
        AlertDialogs.create(this, dialog).show();
    }

    private void showProgress() {
        views.progress.setVisibility(View.VISIBLE);
    }

    private void updateMap() {
        // Redraws from scratch: clears earlier markers, adds a single marker for the station and
        // centres the camera at zoom 16.
        if (map != null && station != null) {
            map.clear();
            MarkerOptions markerOptions = markerController.createChargingOptions(
                    station, false,
                    new ChargingStationMarkerUIController.ChargingStationMarkerArgs(AuthProvider.getInstance(this).isLoggedIn(), false));
            map.addMarker(markerOptions);
            // The camera target lies 0.00055 degrees north and east of the station, so the marker
            // appears slightly below and left of the centre.
            LatLng pos = new LatLng(station.getPosition().getLatitude() + 0.00055f, station.getPosition().getLongitude() + 0.00055f);
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(pos, 16));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from the register screen, whatever its result code, retries the pending spot
        // if one is stored.
        if (requestCode == REQUEST_REGISTER) {
            if (pendingSpot != null) {
                startCharging(pendingSpot);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Views are looked up before the load request because showProgress uses them; the map is set
     * up and a first bind is attempted next, and the consent listeners are added last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_charging_station_detail);
        favoritesProvider = ChargingStationFavoritesProvider.getInstance(getApplicationContext());
        markerController = new ChargingStationMarkerUIController(getApplicationContext());
        stationLoader = StationLoader.getInstance(getApplicationContext());
        chargingService = ChargingRepository.getInstance(getApplicationContext());

        views = new ChargingStationDetailViews(this);
        // Content stays hidden until bindStationViews has a station to show.
        views.content.setVisibility(View.INVISIBLE);
        if (getIntent().hasExtra(EXTRA_STATION_ID)) {
            // The -1 default is never used, because hasExtra was checked first.
            loadStationById(getIntent().getIntExtra(EXTRA_STATION_ID, -1));
        } else if (getIntent().hasExtra(EXTRA_SPOT_EVSE_ID)) {
            loadStationByEvseId(getIntent().getStringExtra(EXTRA_SPOT_EVSE_ID));
        } else {
            throw new IllegalArgumentException("Must provide a station, station_id or a spot_evse_id");
        }
        views.backButton.setOnClickListener((v) -> onBackClicked(v));
        views.shareButton.setOnClickListener((v) -> onShareClicked(v));
        init();
        setupMap();
        // The station is still null here, so this returns at once; the real bind happens in
        // stationCallback.
        bindStationViews();

        // onResume and onDestroy both use this extension, so they depend on onCreate having
        // reached this point.
        consentExtension = new ConsentExtension(this);
        consentExtension.addListener(this);
        consentExtension.addListener(reloadListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the addListener calls in onCreate.
        consentExtension.removeListener(this);
        consentExtension.removeListener(reloadListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        InfoOnlineManager.trackScreen(this, Strings.tracking_station_detail_category, Strings.tracking_station_detail_screen);
        // Lets the consent extension react each time the screen returns to the foreground.
        consentExtension.onResume();
    }

    private void hideProgress() {
        views.progress.setVisibility(View.GONE);
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void toggleFavorite() {
        favoritesProvider.toggleFavorite(this, station);
    }

    /**
     * Reinitialises all application services after a consent change; the Application must
     * implement AndroidContext or the cast throws.
     */
    private void reloadAppState() {
        ((AndroidContext) getApplication()).initAllServices();
    }

    private void init() {
        applyStatusBarColor(ThemeProvider.resolverOf(this).getPrimaryColor(this));
    }

    /**
     * Runs when the map becomes ready and does exactly what updateMap does.
     */
    private void refreshMap() {
        updateMap();
    }

    /**
     * Callback from SpotDialogFragment for a stop request.
     */
    @Override
    public void onStopCharging(ChargingSpot spot) {
        stopCharging(spot, true);
    }

    /**
     * Callback from SpotDialogFragment; begins the payment-id and session-start chain.
     */
    @Override
    public void onStartCharging(ChargingSpot spot) {
        startCharging(spot);
    }

    @Override
    protected Integer getTitleResId() {
        return Strings.station_detail_title;
    }

    @Override
    public ConsentExtension getConsentExtension() {
        return consentExtension;
    }

    /**
     * Public with a single View parameter, the form Android uses for onClick handlers declared in
     * layouts; the icon is not refreshed here.
     */
    public void onFavoriteClicked(View view) {
        favoritesProvider.toggleFavorite(this, station);
    }

    /**
     * Lets the user choose a navigation app to reach the station.
     */
    public void onNavigationClicked(View view) {
        NavigationHelper.showNavigationApps(this, station);
    }

    /**
     * Holds the screen's views, each looked up once in onCreate; the content view must be set
     * before construction, or every lookup returns null.
     */
    private static class ChargingStationDetailViews {
        private ImageButton backButton;
        private ImageButton shareButton;
        private TextView stationName;
        private ImageView favoriteIcon;
        private TextView street;
        private TextView zipCity;
        private TextView publicLabel;
        private TextView openingHours;
        private ViewGroup chargingSpots;
        private TextView additionalInfo;
        private TextView additionalInfoHeader;
        private TextView minServiceFee;
        private View progress;
        private View content;
        private View footer;

        public ChargingStationDetailViews(Activity activity) {
            this.backButton = (ImageButton) activity.findViewById(Ids.back_button);
            this.shareButton = (ImageButton) activity.findViewById(Ids.share_button);
            this.stationName = (TextView) activity.findViewById(Ids.station_name);
            this.favoriteIcon = (ImageView) activity.findViewById(Ids.favorite_icon);
            this.street = (TextView) activity.findViewById(Ids.street);
            this.zipCity = (TextView) activity.findViewById(Ids.zip_city);
            this.publicLabel = (TextView) activity.findViewById(Ids.public_label);
            this.openingHours = (TextView) activity.findViewById(Ids.opening_hours);
            this.chargingSpots = (ViewGroup) activity.findViewById(Ids.charging_spots);
            this.additionalInfo = (TextView) activity.findViewById(Ids.additional_info);
            this.additionalInfoHeader = (TextView) activity.findViewById(Ids.additional_info_header);
            this.minServiceFee = (TextView) activity.findViewById(Ids.min_service_fee);
            this.progress = activity.findViewById(Ids.progress);
            this.content = activity.findViewById(Ids.content);
            this.footer = activity.findViewById(Ids.detail_footer);
        }

    }

    /**
     * A consent change refreshes the favourite icon, which also redraws the map.
     */
    @Override
    public void onConsentUpdated() {
        updateFavoriteIcon();
    }

    /**
     * Colours the icon by favourite state; SRC_IN keeps the icon's shape and replaces its colour.
     */
    private void updateFavoriteIcon() {
        boolean isFavorite = favoritesProvider.isFavorite(station);
        int iconColor = isFavorite ? Colors.favorite_active : Colors.favorite_inactive;
        views.favoriteIcon.setColorFilter(ContextCompat.getColor(this, iconColor), PorterDuff.Mode.SRC_IN);
        updateMap();
    }

    /**
     * Fills every station field and reveals the content; before the station has loaded it returns
     * without touching the views.
     */
    private void bindStationViews() {
        if (station == null) {
            return;
        }
        views.stationName.setText(Html.fromHtml(station.getDisplayName(this)));
        views.street.setText(station.getStreet());
        views.zipCity.setText(NavigationHelper.joinAddress(station.getZip(), station.getCity()));
        // A null public flag counts as private for both text and badge, and the label itself is
        // hidden further down.
        views.publicLabel.setText(getString(station.isPublic() != null && station.isPublic().booleanValue() ? Strings.station_public : Strings.station_private));
        views.publicLabel.setBackgroundResource(station.isPublic() != null && station.isPublic().booleanValue() ? Drawables.public_badge : Drawables.private_badge);
        // The format string gets the fee and the currency as its two arguments, formatted in the
        // device locale.
        views.minServiceFee.setText(String.format(Locale.getDefault(), getString(Strings.min_service_fee_format), new Object[]{station.getMinServiceFee(), station.getCurrency()}));
        views.additionalInfo.setText(station.getAdditionalInfo());
        views.content.setVisibility(View.VISIBLE);
        views.publicLabel.setVisibility(station.isPublic() == null ? View.GONE : View.VISIBLE);
        views.minServiceFee.setVisibility(station.getMinServiceFee() == null || station.getMinServiceFee().floatValue() > 0.0f ? View.GONE : View.VISIBLE);
        // The literal text "null" is hidden just like empty text.
        views.street.setVisibility((TextUtils.isEmpty(views.street.getText().toString()) || views.street.getText().toString().equals("null")) ? View.GONE : View.VISIBLE);
        views.zipCity.setVisibility((TextUtils.isEmpty(views.zipCity.getText().toString()) || views.zipCity.getText().toString().equals("null")) ? View.GONE : View.VISIBLE);
        views.zipCity.setVisibility((TextUtils.isEmpty(views.zipCity.getText().toString()) || views.zipCity.getText().toString().equals("null")) ? View.GONE : View.VISIBLE);
        views.additionalInfoHeader.setVisibility((TextUtils.isEmpty(station.getAdditionalInfo()) || station.getAdditionalInfo().equals("null")) ? View.GONE : View.VISIBLE);
        views.additionalInfo.setVisibility((TextUtils.isEmpty(station.getAdditionalInfo()) || station.getAdditionalInfo().equals("null")) ? View.GONE : View.VISIBLE);

        // Sub-sections are rebuilt after the fields so each reflects the current station and
        // active list.
        showOpeningHours();
        showChargingSpots();
        updateFavoriteIcon();
        updateMap();
    }

}
