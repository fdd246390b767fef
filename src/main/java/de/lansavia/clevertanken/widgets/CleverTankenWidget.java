/*
 * Runs a home-screen widget that shows the nearest open fuel station with its price, or the
 * nearest open charging station, depending on the drive setting. An update starts in onUpdate,
 * which arms a 15-minute repeating alarm and calls refresh. refresh paints the stored station,
 * clears it, checks location permission, arms a 10-second timeout and asks for a location.
 * updateWithLocation then searches the matching backend, keeps the first open station after a
 * distance sort, stores it and hands it to showResult. showResult is where every widget is
 * painted: it records the result code, cancels the timeout, picks a layout by widget width, fills
 * in data or an error text and sets what a tap does. WidgetClickActivity sends the user to the app
 * settings when permission is missing and triggers an update once it is granted.
 */
package de.lansavia.clevertanken.widgets;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.RemoteViews;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import charging.ChargingCallbacks;
import app.charging.service.ChargingStationRepository;
import app.location.ElectroFilterManager;
import app.settings.FusedLocationProvider;
import app.log.DebugLog;

import de.lansavia.clevertanken.CleverTankenActivity;
import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.backend.laden.model.ChargingStation;
import de.lansavia.clevertanken.backend.laden.model.ChargingStationResponse;
import de.lansavia.clevertanken.backend.tanken.backend.legacy.JsonParser;
import de.lansavia.clevertanken.backend.tanken.backend.legacy.LegacyBackendCaller;
import de.lansavia.clevertanken.backend.tanken.model.Tankstelle;
import de.lansavia.clevertanken.backend.tanken.model.WidgetTankstelle;
import de.lansavia.clevertanken.backend.tanken.model.comparator.DistanceComparator;
import de.lansavia.clevertanken.backend.tanken.model.enums.Spritsorte;
import de.lansavia.clevertanken.backend.tanken.model.enums.SuchMethode;
import de.lansavia.clevertanken.base.AppSettings;
import de.lansavia.clevertanken.base.Drive;
import de.lansavia.clevertanken.base.SearchFilter;
import de.lansavia.clevertanken.base.auth.AuthRepository;
import de.lansavia.clevertanken.base.tools.NavigationHelper;
import de.lansavia.clevertanken.base.tools.PicassoImagePrefetcher;
import de.lansavia.clevertanken.receiver.UpdateWidgetReceiver;
import de.lansavia.clevertanken.tools.AppPreferences;
import de.lansavia.clevertanken.tools.location.FusedLocationFetcher;
import de.lansavia.clevertanken.tools.location.LocationCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CleverTankenWidget extends AppWidgetProvider {

    private static final String TAG = "CleverTankenWidget";

    /**
     * Codes passed to showResult and stored with setWidgetLastResultCode;
     * onAppWidgetOptionsChanged paints again with the stored code, so these values are persisted.
     * showResult treats CODE_CACHE as a paint from stored data and every code from
     * CODE_NO_PERMISSION (300) up as an error that shows text.
     */
    private final int CODE_CACHE = 100;
    private final int CODE_OK = 200;
    private final int CODE_NO_PERMISSION = 300;
    private final int CODE_NO_RESULTS = 301;
    private final int CODE_REMOTE_ERROR = 302;
    private final int CODE_ERROR = 303;
    private final int CODE_NO_LOCATION = 304;
    private final int CODE_NO_BACKGROUND = 305;
    private final int CODE_TIMEOUT = 306;

    /**
     * Timeouts are posted to the main looper. pendingTimeouts maps each widget id to the timeout
     * runnable of its latest refresh so showResult can cancel it. One refresh stores the same
     * runnable under every id, and the map lives on this provider instance only.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Runnable> pendingTimeouts = new HashMap<>();


    enum LocationPermissionResult {
        OK,
        NOT_GRANTED,
        NO_BACKGROUND
    }

    /**
     * Returns NOT_GRANTED unless both coarse and fine location are granted. On API 29 (Q) and
     * later, background location is also required, otherwise the result is NO_BACKGROUND. Below Q
     * the result is OK as soon as both foreground permissions are held.
     */
    public static LocationPermissionResult checkLocationPermission(Context context) {

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            return LocationPermissionResult.NOT_GRANTED;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    return LocationPermissionResult.NO_BACKGROUND;
                }
            }
        }
        return LocationPermissionResult.OK;
    }

    /**
     * millis is the start time; showResult uses it only to log how long loading took. Every path
     * ends in at least one showResult call, or in the timeout doing that call.
     */
    private void refresh(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds, final long millis) {

        // The drive is read once and captured by the callbacks below, so a late result is drawn
        // with the layout family chosen at the start.
        final Drive drive = AppSettings.Companion.getInstance(context).getDrive();
        // The stored station is painted first with CODE_CACHE so the widget shows something at
        // once. When nothing is stored, data is null and showResult shows the progress spinner.
        // Read failures are swallowed and only skip this paint.
        try {
            if (drive == Drive.ELECTRIC) {
                ChargingStation selectedChargingStation = AppPreferences.getChargingStation(context);
                showResult(context, drive, appWidgetManager, appWidgetIds, selectedChargingStation, CODE_CACHE, "cache", millis);
            } else {
                WidgetTankstelle selectedTankstelle = AppPreferences.getWidgetTankstelle(context);
                showResult(context, drive, appWidgetManager, appWidgetIds, selectedTankstelle, CODE_CACHE, "cache", millis);
            }
        } catch (Exception ex) {
        }

        // The store is cleared after painting, so afterwards it holds only what this refresh
        // saves. A successful search saves its station. A failed one leaves nothing, so a later
        // onAppWidgetOptionsChanged paints without a station.
        try {
            AppPreferences.clearWidgetTankstelle(context);
            AppPreferences.clearChargingStation(context);
        } catch (Exception ex) {
        }

        // Without permission no location is requested. The code chosen here makes showResult point
        // the tap at WidgetClickActivity.
        final LocationPermissionResult permissionResult = checkLocationPermission(context);
        if (permissionResult == LocationPermissionResult.NOT_GRANTED) {
            showResult(context, drive, appWidgetManager, appWidgetIds, null, CODE_NO_PERMISSION, "no-src", millis);
            DebugLog.debug(TAG, "Location permission not granted");
        } else if (permissionResult == LocationPermissionResult.NO_BACKGROUND) {
            showResult(context, drive, appWidgetManager, appWidgetIds, null, CODE_NO_BACKGROUND, "no-src", millis);
            DebugLog.debug(TAG, "Background location permission not granted");
        } else {
            // The timeout is armed before the location request, so its 10 seconds cover the
            // location lookup and the backend search together. Whichever showResult runs first
            // cancels it.
            scheduleTimeout(context, appWidgetManager, appWidgetIds, millis);

            // requestLocation reports whether a request was scheduled. When it returns false, no
            // callback is expected, so no-location is shown at once, and that call also cancels
            // the timeout.
            boolean scheduled = FusedLocationFetcher.getInstance(context.getApplicationContext())
                    .requestLocation(new LocationCallback() {
                        @Override
                        public void onLocation(Location location) {
                            if (location != null) {
                                DebugLog.debug(TAG, "location fetched: " + location);
                                updateWithLocation(context, drive, location, appWidgetManager, appWidgetIds, millis);
                            } else {
                                DebugLog.debug(TAG, "unable to get location: null");
                                showResult(context, drive, appWidgetManager, appWidgetIds, null, CODE_NO_LOCATION, "no-src", millis);
                            }
                        }

                        @Override
                        public void onLocationError(LocationCallback.LocationError error) {
                            DebugLog.debug(TAG, "unable to get location: " + error.name());
                            showResult(context, drive, appWidgetManager, appWidgetIds, null, CODE_NO_LOCATION, "no-src", millis);
                        }
                    });

            if (!scheduled) {
                showResult(context, drive, appWidgetManager, appWidgetIds, null, CODE_NO_LOCATION, "no-src", millis);
            }
        }
    }

    /**
     * Estimates grid cells from a width in dp by adding 30, dividing by 70 and truncating. For
     * example, 110 dp gives 140/70 = 2, 250 gives 280/70 = 4, 40 gives 70/70 = 1 and 0 gives 30/70
     * = 0.
     */
    private int dpToCells(int dp) {
        return (int) ((dp + 30) / 70.0f);
    }

    /**
     * Runs from mainHandler when no showResult cancelled it within 10 seconds. The drive is read
     * again here. The location and backend callbacks are not cancelled, so a result that arrives
     * later still paints over the timeout message.
     */
    private void onTimeout(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, long millis) {
        DebugLog.error(TAG, "widget update timeout");
        showResult(context, AppSettings.Companion.getInstance(context).getDrive(), appWidgetManager, appWidgetIds, null, CODE_TIMEOUT, "remote", millis);
    }

    private void updateWithLocation(final Context context, final Drive drive, final Location location, final AppWidgetManager appWidgetManager, final int[] appWidgetIds, final long millis) {
        if (location == null) {
            showResult(context, drive, appWidgetManager, appWidgetIds, null, CODE_NO_LOCATION, "remote", millis);
            return;
        }

        DebugLog.debug(TAG, "loading data...");
        // The saved search filter supplies the fuel type, radius, limit and direct-pay flag for
        // the request.
        final SearchFilter filter = AppPreferences.loadSearchFilter(context);
        final double currentLon = location.getLongitude();
        final double currentLat = location.getLatitude();

        // Only COMBUSTOR and ELECTRIC are handled. For any other drive no request is made, and the
        // pending timeout ends with CODE_TIMEOUT.
        if (drive == Drive.COMBUSTOR) {

            // Sets showOutdated to 1 on the loaded filter, so the request sends 1 and the parse
            // flag below (getShowOutdated() == 0) is false.
            filter.setShowOutdated(1);
            LegacyBackendCaller api = LegacyBackendCaller.getInstance(context, AuthRepository.getInstance(context));
            api.widgetSucheTankstellenAktuellerStandort(filter.getFuelType(), filter.getRadius(),
                    currentLat, currentLon, filter.getShowOutdated(), filter.getLimit(),
                    filter.isOnlyDirectPay(), new LegacyBackendCaller.GenericCallback() {
                        @Override
                        public void onError(int errorCode) {
                            showResult(context, drive, appWidgetManager, appWidgetIds, null, CODE_REMOTE_ERROR, "remote", millis);
                        }

                        @Override
                        public void onFinish(SuchMethode method, String result) {
                            // A null or empty response body becomes CODE_NO_RESULTS. Any other
                            // body is parsed against the current position, which is narrowed to
                            // float for the parser.
                            if (result != null && !result.isEmpty()) {

                                JsonParser parser = new JsonParser(FusedLocationProvider.getInstance(context), PicassoImagePrefetcher.getInstance());
                                List<Tankstelle> tankstellen = parser.parse(result, (float) currentLat, (float) currentLon, true, filter.getShowOutdated() == 0).getEntries();
                                List<Tankstelle> tmp = new ArrayList<Tankstelle>();
                                // Keeps only stations that are open and have valid prices. The
                                // list is then sorted with DistanceComparator and the first entry
                                // is taken, if there is one.
                                for (Tankstelle t : tankstellen) {
                                    if (t.istGeoeffnet() && t.getGueltigePreise() != null) {
                                        tmp.add(t);
                                    }
                                }
                                Collections.sort(tmp, new DistanceComparator(-1));
                                Tankstelle tankStation = null;
                                if (tmp.size() > 0) {
                                    tankStation = tmp.get(0);
                                }

                                WidgetTankstelle preferredTankstelle = null;
                                if (tankStation != null) {
                                    // The widget entry bundles the station with the searched fuel
                                    // type and the start threshold from AppSettings.
                                    preferredTankstelle = WidgetTankstelle.create(tankStation, filter.getFuelType(),
                                            AppSettings.Companion.getStartThreshold());
                                }
                                // Saved even when null, so the store is left empty. When results
                                // came back but none was open with prices, the code becomes
                                // CODE_REMOTE_ERROR, which shows the error text and makes a tap
                                // open the app.
                                AppPreferences.saveWidgetTankstelle(context, preferredTankstelle);

                                int code = CODE_OK;
                                if (preferredTankstelle == null) {
                                    code = CODE_REMOTE_ERROR;
                                }
                                showResult(context, drive, appWidgetManager, appWidgetIds, preferredTankstelle, code, "remote", millis);
                            } else {
                                showResult(context, drive, appWidgetManager, appWidgetIds, null, CODE_NO_RESULTS, "remote", millis);
                            }
                        }

                    });
        } else if (drive == Drive.ELECTRIC) {

            // The plug filter comes from ElectroFilterManager. Radius and limit come from the fuel
            // search filter, and its showOutdated value is passed as a boolean (equal to 1).
            ChargingStationRepository.obtain(context).searchByLocation(
                    ElectroFilterManager.getInstance(context).getFilter(), filter.getRadius(),
                    filter.getLimit(), filter.getShowOutdated() == 1, new ChargingCallbacks.ChargingCallback() {
                        @Override
                        public void onResult(ChargingCallbacks.ChargingError error, Object data) {
                            // The callback hands over an Object, which is cast to
                            // ChargingStationResponse before handling.
                            handleResponse(error, (ChargingStationResponse) data);
                        }

                        public void handleResponse(ChargingCallbacks.ChargingError error, ChargingStationResponse data) {
                            // Missing data and error code -4 both become CODE_NO_RESULTS. Every
                            // other outcome goes through filtering.
                            if (data == null || error.getErrorCode() == -4) {
                                showResult(context, drive, appWidgetManager, appWidgetIds, null, CODE_NO_RESULTS, "remote", millis);
                            } else {
                                List<ChargingStation> tmp = data.getEntries();
                                List<ChargingStation> stations = new ArrayList<ChargingStation>();
                                // Keeps only open stations, then sorts and picks the first entry
                                // the same way as the fuel path.
                                for (ChargingStation s : tmp) {
                                    if (s.isOpen()) {
                                        stations.add(s);
                                    }
                                }
                                Collections.sort(stations, new DistanceComparator(-1));
                                ChargingStation chargingStation = null;
                                if (stations.size() > 0) {
                                    chargingStation = stations.get(0);
                                }

                                // Saved even when null, which empties the store. An empty pick
                                // then becomes CODE_REMOTE_ERROR.
                                AppPreferences.saveChargingStation(context, chargingStation);

                                int code = CODE_OK;
                                if (chargingStation == null) {
                                    code = CODE_REMOTE_ERROR;
                                }

                                showResult(context, drive, appWidgetManager, appWidgetIds, chargingStation, code, "remote", millis);
                            }
                        }
                    });
        }
    }

    /**
     * Picks one of six layouts from the widget's minimum width and the drive. More than 2 cells
     * gives the full layout, exactly 2 the small one, and 0 or 1 the smallest. If the width option
     * is missing, getInt returns 0, dpToCells gives 0, and the smallest layout is used.
     */
    private RemoteViews createRemoteViews(Context context, Bundle appWidgetOptions, boolean electro) {
        int minWidthDp = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);

        int cols = dpToCells(minWidthDp);

        RemoteViews views;

        if (cols > 2) {
            if (!electro) {
                views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
            } else {
                views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_electro);
            }
        } else if (cols > 1) {
            if (!electro) {
                views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_small);
            } else {
                views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_small_electro);
            }
        } else {
            if (!electro) {
                views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_smallest);
            } else {
                views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_smallest_electro);
            }
        }
        return views;
    }

    /**
     * Arms an inexact repeating RTC alarm, which does not wake the device, to
     * UpdateWidgetReceiver, with the first firing one interval from now. Request code 34 plus the
     * same component and action make this the same PendingIntent that stopAlarm builds. Since
     * AlarmManager replaces an alarm with a matching PendingIntent, calling this again reschedules
     * instead of adding a second alarm.
     */
    public static void startAlarm(Context context) {
        DebugLog.debug(TAG, "starting alarm");
        Intent intent = new Intent(context, UpdateWidgetReceiver.class);
        intent.setAction("android.appwidget.action.APPWIDGET_ALARM_UPDATE");

        // 15 * 60 * 1000 = 900,000 ms, which is 15 minutes.
        final int interval = 15 * 60 * 1000;

        PendingIntent pendingAlarm =
                PendingIntent.getBroadcast(context, 34, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.RTC,
                System.currentTimeMillis() + interval, interval, pendingAlarm);
    }

    /**
     * Builds one runnable for all given ids. For each id, any earlier runnable is removed from the
     * handler and replaced, so a new refresh for the same widget restarts the 10-second window.
     */
    private void scheduleTimeout(final Context context, final AppWidgetManager appWidgetManager,
                                 final int[] appWidgetIds, final long millis) {
        final Runnable timeoutRunnable = () -> onTimeout(context, appWidgetManager, appWidgetIds, millis);

        for (int i = 0; i < appWidgetIds.length; i++) {
            Runnable pendingTimeout = pendingTimeouts.get(appWidgetIds[i]);
            if (pendingTimeout != null) {
                mainHandler.removeCallbacks(pendingTimeout);
                pendingTimeouts.remove(appWidgetIds[i]);
            }
            pendingTimeouts.put(appWidgetIds[i], timeoutRunnable);
        }
        DebugLog.debug(TAG, "starting timeout");
        mainHandler.postDelayed(timeoutRunnable, 10000L);
    }

    /**
     * Rebuilds an Intent equal to the one in startAlarm (same receiver, action and request code
     * 34), so cancel matches that alarm.
     */
    public static void stopAlarm(Context context) {
        DebugLog.debug(TAG, "stopping alarm");
        Intent intent = new Intent(context, UpdateWidgetReceiver.class);
        intent.setAction("android.appwidget.action.APPWIDGET_ALARM_UPDATE");

        PendingIntent pendingAlarm =
                PendingIntent.getBroadcast(context, 34, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingAlarm);
    }

    /**
     * Broadcasts APPWIDGET_UPDATE to this provider with every placed widget id, which
     * AppWidgetProvider routes to onUpdate. Returns false without broadcasting when no widget is
     * placed.
     */
    public static boolean requestUpdate(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(
                new ComponentName(context, CleverTankenWidget.class));

        if (appWidgetIds != null && appWidgetIds.length > 0) {
            Intent intent = new Intent(context, CleverTankenWidget.class);
            intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            context.sendBroadcast(intent);
            return true;
        }
        return false;
    }

    /**
     * data must be a ChargingStation when drive is ELECTRIC and a WidgetTankstelle otherwise,
     * because the casts below rely on that pairing. time is only a label for the log line.
     */
    private void showResult(final Context context, final Drive drive, final AppWidgetManager appWidgetManager, final int[] appWidgetIds,
                            final Object data, final int code, final String time, final long millis) {
        final boolean isCache = (code == CODE_CACHE);
        // Stored before painting so onAppWidgetOptionsChanged can later paint again with the same
        // code.
        AppPreferences.setWidgetLastResultCode(context, code);

        // Cancel pending timeout
        for (int i = 0; i < appWidgetIds.length; i++) {
            // One refresh shares a single runnable across its ids, so removing it for any one id
            // stops the timeout for all of them.
            Runnable pendingTimeout = pendingTimeouts.get(appWidgetIds[i]);
            if (pendingTimeout != null) {
                mainHandler.removeCallbacks(pendingTimeout);
                pendingTimeouts.remove(appWidgetIds[i]);
            }
        }

        // Elapsed time since the refresh started. For paints from onAppWidgetOptionsChanged it is
        // close to zero.
        long time2Load = System.currentTimeMillis() - millis;
        DebugLog.debug(TAG, "update data (" + time + " / " + time2Load + " ms)");

        // Construct the RemoteViews object
        for (int widgetId : appWidgetIds) {
            Bundle appWidgetOptions = appWidgetManager.getAppWidgetOptions(widgetId);
            // A fresh RemoteViews is built from the layout for each widget, so any view not set in
            // this call keeps what the layout file declares.
            RemoteViews remoteViews = createRemoteViews(context, appWidgetOptions, drive == Drive.ELECTRIC);
            // The spinner shows only for a cache paint with nothing stored. The error overlay,
            // error icon and data container are all hidden first, and the fill methods or the
            // error branch turn on what they need.
            remoteViews.setViewVisibility(R.id.progress, (data == null && isCache ? View.VISIBLE : View.GONE));
            remoteViews.setTextViewText(R.id.errorTextOverlay, "");
            remoteViews.setViewVisibility(R.id.errorTextOverlay, View.GONE);
            remoteViews.setViewVisibility(R.id.widgetErrorIcon, View.GONE);
            remoteViews.setViewVisibility(R.id.dataContainer, View.GONE);

            if (data != null) {
                if (drive == Drive.ELECTRIC) {
                    DebugLog.debug(TAG, "showing data: " + ((ChargingStation) data).getName());
                    fillChargingStation(context, remoteViews, (ChargingStation) data);
                } else {
                    DebugLog.debug(TAG, "showing data: " + ((WidgetTankstelle) data).getTankstelle().getDisplayName(context));
                    fillTankstelle(context, remoteViews, (WidgetTankstelle) data);
                }
            } else {
                String errorText = "";
                // Error text appears only for codes of 300 or more that are not cache paints. A
                // cache paint without data shows just the spinner, and CODE_OK with null data
                // leaves the widget empty.
                if (!isCache && code >= CODE_NO_PERMISSION) {
                    switch (code) {
                        case CODE_NO_PERMISSION:
                        case CODE_NO_LOCATION:
                            // No permission and no location share one text. On Q and later the
                            // background-location wording is used.
                            errorText = context.getString(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ?
                                    R.string.widget_requires_background_location :
                                    R.string.widget_requires_location
                            );
                            break;
                        case CODE_NO_BACKGROUND:
                            errorText = context.getString(R.string.widget_missing_background_location);
                            break;
                        // No results, timeout and generic error all show the same no-results text
                        // for the current drive.
                        case CODE_NO_RESULTS:
                        case CODE_TIMEOUT:
                        case CODE_ERROR:
                            errorText = drive == Drive.ELECTRIC ? context.getString(R.string.widget_no_results_electro) :
                                    context.getString(R.string.widget_no_results);
                            break;
                        case CODE_REMOTE_ERROR:
                            errorText = drive == Drive.ELECTRIC ? context.getString(R.string.widget_error_electro) :
                                    context.getString(R.string.widget_error);
                            break;
                        default:
                            break;
                    }
                    DebugLog.debug(TAG, "error: " + errorText + " (" + code + ")");
                    remoteViews.setTextViewText(R.id.errorTextOverlay, errorText);
                    remoteViews.setViewVisibility(R.id.errorTextOverlay, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.widgetErrorIcon, View.VISIBLE);
                }
            }

            //on click
            PendingIntent pendingIntent;
            // The tap target depends on the code. A remote error opens the app. Permission codes
            // open WidgetClickActivity. Fresh data with a success code opens the app on that
            // station. Everything else, including cache paints, no results, timeouts and no
            // location, broadcasts an update, so a tap retries.
            if (code == CODE_REMOTE_ERROR) {
                Intent intent = new Intent(context, CleverTankenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The request code is the widget id, so each widget gets its own PendingIntent.
                // FLAG_CANCEL_CURRENT then drops only the earlier one of the same widget.
                pendingIntent = PendingIntent.getActivity(context, widgetId, intent,
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE
                );
            } else if (code == CODE_NO_PERMISSION || code == CODE_NO_BACKGROUND) {
                // Uses the widget id as request code, for the same reason as the remote-error
                // branch above.
                Intent intent = new Intent(context, WidgetClickActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                pendingIntent = PendingIntent.getActivity(context, widgetId, intent,
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE
                );
            } else {
                if (data != null && !isCache &&
                        code != CODE_NO_RESULTS && code != CODE_ERROR && code != CODE_NO_LOCATION && code != CODE_TIMEOUT) {
                    // If data available and not from cache or error then start map activity
                    Intent intent = new Intent(context, CleverTankenActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // A ClassCastException is swallowed, so a mismatched data type still opens the
                    // app, just without the station extra.
                    try {
                        if (drive == Drive.ELECTRIC) {
                            intent.putExtra("extra_start_on_map", (ChargingStation) data);
                        } else {
                            intent.putExtra("extra_start_on_map", ((WidgetTankstelle) data).getTankstelle());
                        }
                    } catch (ClassCastException ex) {
                    }
                    // Extras don't tell PendingIntents apart, so the widget id keeps each widget's
                    // station from cancelling another widget's.
                    pendingIntent = PendingIntent.getActivity(context, widgetId, intent,
                            PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    // Trigger a widget update on click
                    Intent intent = new Intent(context, UpdateWidgetReceiver.class);
                    // Same action as the alarm from startAlarm, but it also carries extra.notify =
                    // true.
                    intent.setAction("android.appwidget.action.APPWIDGET_ALARM_UPDATE");
                    intent.putExtra("extra.notify", true);
                    // The request code is the current time truncated to int, so taps set up at
                    // different milliseconds get different codes.
                    pendingIntent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), intent,
                            PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                }
            }

            // The tap is bound to the root container, and updateAppWidget replaces the widget's
            // whole view with this RemoteViews.
            remoteViews.setOnClickPendingIntent(R.id.container, pendingIntent);
            appWidgetManager.updateAppWidget(widgetId, remoteViews);
        }
    }

    /**
     * Charging stations have no price or time, so in each of the three size variants the price
     * placeholder is shown and the time view hidden. The avatar placeholder replaces the station
     * image, and the name, distance and address lines are filled in.
     */
    private void fillChargingStation(Context context, RemoteViews remoteViews, ChargingStation result) {
        remoteViews.setViewVisibility(R.id.placeholderStationAvatar, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.stationAvatar, View.GONE);
        remoteViews.setViewVisibility(R.id.placeholderPrice, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.placeholderTime, View.GONE);
        remoteViews.setViewVisibility(R.id.placeholderPriceMini, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.placeholderTimeMini, View.GONE);
        remoteViews.setViewVisibility(R.id.placeholderPriceSmallest, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.placeholderTimeSmallest, View.GONE);

        remoteViews.setTextViewText(R.id.stationName, result.getDisplayName(context));
        remoteViews.setTextViewText(R.id.stationDistance, NavigationHelper.distanceTextBetween(result, FusedLocationProvider.getInstance(context)));
        remoteViews.setTextViewText(R.id.stationAddress, result.getStreet());
        remoteViews.setTextViewText(R.id.stationCity, NavigationHelper.joinAddress(result.getZip(), result.getCity()));
        remoteViews.setViewVisibility(R.id.dataContainer, View.VISIBLE);
    }

    private void fillTankstelle(Context context, RemoteViews remoteViews, WidgetTankstelle result) {
        // The price is split into the main part and the tenth-cent part, each in its own view. The
        // brand is used as the station name.
        remoteViews.setTextViewText(R.id.price, result.getTankstelle().getAktuellerPreisAsString());
        remoteViews.setTextViewText(R.id.priceSub, result.getTankstelle().getAktuellerPreisZehntelCentAsString());
        remoteViews.setTextViewText(R.id.stationName, result.getTankstelle().getMarke());
        remoteViews.setTextViewText(R.id.stationDistance, NavigationHelper.distanceTextBetween(result.getTankstelle(), FusedLocationProvider.getInstance(context)));
        remoteViews.setTextViewText(R.id.stationAddress, result.getTankstelle().getStrasse());
        remoteViews.setTextViewText(R.id.stationCity, NavigationHelper.joinAddress(result.getTankstelle().getPlz(), result.getTankstelle().getStadt()));
        remoteViews.setViewVisibility(R.id.dataContainer, View.VISIBLE);

        // Only ever made visible here. It is hidden again only because each paint starts from a
        // freshly built layout.
        if (result.isHasCampaign()) {
            remoteViews.setViewVisibility(R.id.campaign, View.VISIBLE);
        }

        // An unknown fuel id gives null, and the label is then left empty.
        Spritsorte spritsorte = Spritsorte.getSpritsorteById(result.getSpirtsorte());
        remoteViews.setTextViewText(R.id.sortType, spritsorte != null ? spritsorte.toString() : "");
    }

    /**
     * Paints every placed widget, not only appWidgetId, from the stored station and the last
     * result code, without any network request. A width change can switch the layout through
     * createRemoteViews. If a refresh has cleared the store and is still running, this paint has
     * no station.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {
        DebugLog.debug(TAG, "on app widget options changed");

        final long millis = System.currentTimeMillis();

        WidgetTankstelle selectedTankstelle = null;
        ChargingStation selectedChargingStation = null;
        // Both stored stations are read, but only the one for the current drive is used. A read
        // failure leaves both null.
        try {
            selectedTankstelle = AppPreferences.getWidgetTankstelle(context);
            selectedChargingStation = AppPreferences.getChargingStation(context);
        } catch (Exception ex) {
        }

        // If the last code was CODE_CACHE, a missing station shows the spinner. If it was an error
        // code, the error text and its tap target come back.
        int lastResultCode = AppPreferences.getWidgetLastResultCode(context);

        Drive drive = AppSettings.Companion.getInstance(context).getDrive();
        if (drive == Drive.ELECTRIC) {
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(
                    new ComponentName(context, CleverTankenWidget.class));
            showResult(context, drive, appWidgetManager, appWidgetIds, selectedChargingStation, lastResultCode, "cache", millis);
        } else {
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(
                    new ComponentName(context, CleverTankenWidget.class));
            showResult(context, drive, appWidgetManager, appWidgetIds, selectedTankstelle, lastResultCode, "cache", millis);
        }

    }

    /**
     * The alarm is re-armed on each update, replacing the existing one, and the current time
     * becomes the start stamp for the load-time log.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        DebugLog.debug(TAG, "--------");
        DebugLog.debug(TAG, "update widget");
        startAlarm(context);
        refresh(context, appWidgetManager, appWidgetIds, System.currentTimeMillis());
    }


    /**
     * Opened by a widget tap when location permission is missing. Without permission it opens the
     * app's settings page, finishes, and keeps polling from a main-looper handler, which is not
     * tied to the activity's lifecycle. Once permission is granted it broadcasts an update. With
     * permission already held, it broadcasts at once and finishes.
     */
    public static class WidgetClickActivity extends AppCompatActivity {

        /**
         * The count is decremented before it is tested, so there are at most 50 checks 2 seconds
         * apart, about 100 seconds after the settings page opens.
         */
        private int retryCount = 50;
        private final long retryDelayMs = 2000L;

        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable permissionChecker = new Runnable() {
            @Override
            public void run() {
                // The check uses the application context, because the activity has normally
                // already finished by the time it runs.
                if (checkLocationPermission(WidgetClickActivity.this.getApplicationContext()) == LocationPermissionResult.OK) {
                    sendUpdateAndFinish();
                } else {
                    retryCount--;
                    if (retryCount > 0) {
                        handler.postDelayed(this, retryDelayMs);
                    } else {
                        finish();
                    }
                }
            }
        };

        /**
         * Opens this app's details page in system settings and schedules the first permission
         * check 2 seconds later.
         */
        private void openAppSettings(Context ctx) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setData(Uri.fromParts("package", ctx.getPackageName(), null));
            startActivity(intent);

            handler.postDelayed(permissionChecker, retryDelayMs);
        }

        /**
         * Sends the same action and extra.notify flag that a widget tap uses, so
         * UpdateWidgetReceiver handles it the same way.
         */
        private void sendUpdateAndFinish() {
            Intent intent = new Intent(this, UpdateWidgetReceiver.class);
            intent.setAction("android.appwidget.action.APPWIDGET_ALARM_UPDATE");
            intent.putExtra("extra.notify", true);
            sendBroadcast(intent);
            finish();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            DebugLog.debug(TAG, "onWidgetClicked()");
            // Repeats the checks of checkLocationPermission so it can log which permission is
            // missing before sending the user to settings.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {

                DebugLog.debug(TAG, "no location permission -> go to settings");
                openAppSettings(this);
                finish();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        DebugLog.debug(TAG, "no background location permission -> go to settings");
                        openAppSettings(this);
                        finish();
                        return;
                    }
                }
                DebugLog.debug(TAG, "force widget update");
                sendUpdateAndFinish();
            }
        }
    }
}
