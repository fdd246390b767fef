/*
 * Static helpers for converting UI units, formatting addresses, distances, dates and times, and
 * building lists of intents for navigating to a station or showing it on a map. The distance
 * methods treat Double.MIN_VALUE in any coordinate as unknown. showNavigationApps and showMagicMap
 * each label every candidate intent under "extra.app", put the list into a Bundle and show a
 * dialog fragment. locationsById is shared state: showMagicMap fills it so that a station with an
 * id can be referred to by that id alone.
 */
package de.lansavia.clevertanken.base.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.navigation.NavigationAppDialog;
import app.navigation.ShowOnMapDialog;

import app.log.DebugLog;

import app.resid.StringIds;

import de.lansavia.clevertanken.backend.tanken.model.marker.HasAddress;
import de.lansavia.clevertanken.backend.tanken.model.marker.HasId;
import de.lansavia.clevertanken.base.service.CopyToClipboardService;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import de.lansavia.clevertanken.backend.tanken.model.marker.DisplayableStation;

/**
 * Hilfsklasse zum Navigieren
 */
public abstract class NavigationHelper {
    private static final String TAG = NavigationHelper.class.getSimpleName();

    /**
     * Filled by showMagicMap, keyed by station id, so the map intent carries only the id; a later
     * station with the same id replaces the earlier entry.
     */
    public static final Map locationsById = new HashMap<>();

    public static void hideKeyboard(Activity activity) {
        // Hide keyboard
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService
                    (Activity.INPUT_METHOD_SERVICE);

            imm
                    .hideSoftInputFromWindow(view.getWindowToken(),
                            0);
        }
    }

    public static float pxToDp(Context context, float px) {
        // Divides by the screen density factor: at density 2.0, 100 px gives 50 dp. dpToPx below
        // is the inverse.
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * Empty or null parts are skipped: ("A", "B") gives "A B", (null, "B") gives "B", and two
     * empty parts give "".
     */
    public static String joinAddress(String street, String location) {
        String text = "";
        boolean hasStreet = !TextUtils.isEmpty(street);
        boolean hasLocation = !TextUtils.isEmpty(location);
        if (hasStreet || hasLocation) {
            if (hasStreet) {
                text = hasLocation ? String.format("%s %s", street, location) : street;
            } else {
                text = location;
            }
        }
        return text;
    }

    public static Float distanceMeters(double startLatitude, double startLongitude,
        double endLatitude, double endLongitude) {
        // If any coordinate equals Double.MIN_VALUE it counts as unknown (see
        // FixedLocationProvider), and the result is null instead of a distance.
        if ((startLatitude != Double.MIN_VALUE) && (startLongitude != Double.MIN_VALUE) && (
            endLatitude != Double.MIN_VALUE) && (endLongitude != Double.MIN_VALUE)) {
            float[] results = new float[1];
            // Location.distanceBetween writes the distance in meters into results[0].
            Location.distanceBetween(startLatitude, startLongitude, endLatitude, endLongitude,
                results);
            return results[0];
        } else {
            return null;
        }
    }

    public static String distanceText(double startLatitude, double startLongitude,
        double endLatitude, double endLongitude) {
        // Uses the same check as distanceMeters, but an unknown coordinate yields the fixed text
        // "k.A.", which formatDistance also returns for null.
        String text = "k.A.";
        if ((startLatitude != Double.MIN_VALUE) && (startLongitude != Double.MIN_VALUE) && (
            endLatitude != Double.MIN_VALUE) && (endLongitude != Double.MIN_VALUE)) {
            float[] results = new float[1];
            Location.distanceBetween(startLatitude, startLongitude, endLatitude, endLongitude,
                results);
            text = formatDistance(results[0]);
        }
        return text;
    }

    /**
     * Ranges: null gives "k.A.", above 100000 m gives "> 99 km", 10000 m up to 100000 m gives
     * whole kilometers, 1000 m up to below 10000 m gives one decimal, and below 1000 m gives whole
     * meters. Examples: 15400 m gives "15 km", 1234 m gives "1.2 km" with the decimal separator of
     * the default locale, 999.6 m rounds to "1000 m", and exactly 100000 m gives "100 km".
     */
    public static String formatDistance(Float meters) {
        if (meters == null) {
            return "k.A.";
        } else if (meters > 100000) {
            return "> 99 km";
        } else if (meters >= 10000) {
            return String.format(Locale.getDefault(), "%.0f km", meters / 1000);
        } else if (meters >= 1000) {
            return String.format(Locale.getDefault(), "%.1f km", meters / 1000);
        } else {
            return String.format(Locale.getDefault(), "%.0f m", meters);
        }
    }

    public static String distanceTextBetween(DisplayableStation la, DisplayableStation lb) {
        // If either station is null the result is null, unlike the fallback text of distanceText.
        if (la != null && lb != null) {
            return distanceText(la.getLatitude(), la.getLongitude(), lb.getLatitude(),
                lb.getLongitude());
        }
        return null;
    }

    public static String formatDate(Date date) {
        String outDate = "";

        if (date != null) {
            Calendar now = Calendar.getInstance(Locale.GERMANY);
            Calendar cal = Calendar.getInstance(Locale.GERMANY);

            cal.setTime(date);

            // The full calendar date is compared: tomorrow means "morgen", today means "heute".
            // Any other date prints day.month.year without leading zeros.
            Calendar tomorrow = (Calendar) now.clone();
            // Adding a day of year rolls over into the next year at year end, which is why the
            // year is compared as well as the day.
            tomorrow.add(Calendar.DAY_OF_YEAR, 1);
            if (cal.get(Calendar.YEAR) == tomorrow.get(Calendar.YEAR)
                    && cal.get(Calendar.DAY_OF_YEAR) == tomorrow.get(Calendar.DAY_OF_YEAR)) {
                outDate = "morgen";
            } else if (cal.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                    && cal.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
                outDate = "heute";
            } else {
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                // Calendar.MONTH is zero-based, so January comes back as 0 and must be raised by
                // one.
                month++;
                int day = cal.get(Calendar.DAY_OF_MONTH);
                outDate = day + "." + month + "." + year;
            }
        }

        return outDate;
    }

    public static String formatTime(Date date) {
        String outTime = "";
        if (date != null) {
            // The "00" pattern pads to two digits, so 9 hours and 5 minutes print as "09:05 Uhr".
            DecimalFormat df = new DecimalFormat("00");
            Calendar cal = Calendar.getInstance(Locale.GERMANY);
            cal.setTime(date);
            int hours = cal.get(Calendar.HOUR_OF_DAY);
            int minutes = cal.get(Calendar.MINUTE);
            outTime = df.format((long) hours) + ":" + df.format((long) minutes) + " Uhr";
        }

        return outTime;
    }

    public static String formatLongDate(Date date) {
        // Uses the default locale's default date style.
        DateFormat df = DateFormat.getDateInstance();
        return df.format(date);
    }

    private static boolean isPackageInstalled(FragmentActivity activity, String packagename) {
        boolean found = false;
        if (activity != null) {
            PackageManager pm = activity.getPackageManager();
            try {
                // Looks the app up by package name only; NameNotFoundException means it is not
                // installed and leaves found false. A null activity also gives false.
                pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
                found = true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return found;
    }

    public static boolean isDarkMode(Context context) {
        // uiMode holds several flags; masking keeps only the night bits, so both "not night" and
        // "undefined" count as not dark.
        int nightModeFlags =
            context.getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK;
        return nightModeFlags == Configuration.UI_MODE_NIGHT_YES;
    }

    private static boolean isIntentResolvable(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // True when at least one installed activity accepts the intent as it is.
        final List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        return activities.size() > 0;
    }

    public static boolean isVisibleOnScreen(final View view) {
        if (view == null) {
            return false;
        }
        if (!view.isShown()) {
            return false;
        }
        final WindowManager wm = (WindowManager) view.getContext().getSystemService(
            Context.WINDOW_SERVICE);
        final android.view.Display display = wm.getDefaultDisplay();
        final DisplayMetrics screenMetrics = new DisplayMetrics();
        // Real metrics include the system bars, so the screen rectangle covers the whole display.
        display.getRealMetrics(screenMetrics);
        final Rect currentViewMetrics = new Rect();
        view.getGlobalVisibleRect(currentViewMetrics);
        final Rect screenRect = new Rect(0, 0, screenMetrics.widthPixels,
            screenMetrics.heightPixels);
        // The view's visible part in screen coordinates is intersected with the full screen;
        // intersect returns true only when the two overlap.
        return currentViewMetrics.intersect(screenRect);
    }

    /**
     * Builds one candidate intent per supported target, keeps only those the device can resolve,
     * labels each under "extra.app" and hands the list to NavigationAppDialog; if none resolves, a
     * toast is shown instead. A null station raises a NullPointerException on first use, which is
     * caught and only printed.
     */
    public static void showNavigationApps(FragmentActivity activity, DisplayableStation tg) {

        try {
            ArrayList<Intent> intentList = new ArrayList<>();

            // Google Maps navigation
            String mapUri =
                "google.navigation:q=" + tg.getLatitude() + "," + tg.getLongitude();
            Intent gmIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mapUri));
            gmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Resolvability is checked on the plain URI first, and only after that is the intent
            // pinned to the Google Maps activity.
            if (isIntentResolvable(activity, gmIntent)) {
                gmIntent.setClassName("com.google.android.apps.maps",
                    "com.google.android.maps.MapsActivity");
                gmIntent.putExtra("extra.app", "Google Maps");
                intentList.add(gmIntent);
            }

            // Sygic
            String sygicUri =
                "com.sygic.aura://coordinate|" + tg.getLongitude() + "|" + tg.getLatitude()
                    + "|drive";
            DebugLog.debug(TAG, "sygicURI: " + sygicUri);
            // This URI scheme lists longitude before latitude, the reverse of the maps URI above.
            Intent sygicIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sygicUri));
            if (isIntentResolvable(activity, sygicIntent)) {
                sygicIntent.putExtra("extra.app", "Sygic");
                intentList.add(sygicIntent);
            }


            // Action-based intent that carries the coordinates as double extras; it is offered
            // only if an installed app declares that action.
            Intent navigonIntent = new Intent();
            navigonIntent.setAction("android.intent.action.navigon.START_PUBLIC");
            navigonIntent.putExtra("latitude", tg.getLatitude());
            navigonIntent.putExtra("longitude", tg.getLongitude());
            if (isIntentResolvable(activity, navigonIntent)) {
                navigonIntent.putExtra("extra.app", "Navigon");
                intentList.add(navigonIntent);
            }

            // V-Navi
            Intent vNavi = new Intent();
            // This target expects longitude as "xcoord" and latitude as "ycoord", both as strings,
            // with the projection named explicitly.
            vNavi.setAction("de.mapandroute.android.vnavi.action.NAVIGATE");
            vNavi.addCategory(Intent.CATEGORY_DEFAULT);
            vNavi.putExtra("callingApp", activity.getPackageName());
            vNavi.putExtra("xcoord", Double.toString(tg.getLongitude()));
            vNavi.putExtra("ycoord", Double.toString(tg.getLatitude()));
            vNavi.putExtra("projection", "WGS84");
            vNavi.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DebugLog.debug(TAG, "V-Navi Intent: xcoord:" +
                Double.toString(tg.getLongitude()) + ",ycoord:" +
                Double.toString(tg.getLatitude()));
            if (isIntentResolvable(activity, vNavi)) {
                vNavi.putExtra("extra.app", "V-Navi");
                intentList.add(vNavi);
            }

            // Copy address to clipboard
            if (tg instanceof HasAddress) {
                final HasAddress hasAddress = (HasAddress) tg;
                if (hasAddress.getAddress() != null) {
                    final Intent intent = CopyToClipboardService.
                        createAddressIntent(activity, hasAddress);
                    if (isIntentResolvable(activity, intent)) {
                        intent.putExtra("extra.app", "Adresse kopieren");
                        intentList.add(intent);
                    }
                }
            }

            // generic Intent
            Intent defaultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "google.navigation:q=" + tg.getLatitude() + "," + tg.getLongitude()));
            // Same URI as the first entry but without a fixed class, so the system can offer any
            // app that handles it.
            defaultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (isIntentResolvable(activity, defaultIntent)) {
                defaultIntent.putExtra("extra.app", "Weitere ...");
                intentList.add(defaultIntent);
            }

            if (!intentList.isEmpty()) {
                // Asks user with which Application It wants to navigate
                NavigationAppDialog navigationAppDialog = new NavigationAppDialog();
                Bundle arguments = new Bundle();
                // The list goes under "extra.intents"; showMagicMap uses a different key,
                // "arg.intents", for its own dialog.
                arguments.putParcelableArrayList("extra.intents", intentList);
                navigationAppDialog.setArguments(arguments);
                navigationAppDialog.show(activity.getSupportFragmentManager(), "nav-dialog");
            } else {
                Toast.makeText(activity, "Es wurde keine App zur Navigation gefunden.",
                    Toast.LENGTH_SHORT).show();
            }
        } catch (ActivityNotFoundException anf) {
            Toast.makeText(activity, StringIds.error, Toast.LENGTH_SHORT).show();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    public static void openUrlResource(Context context, int resource) {
        // The resource id must name a string resource that holds the URL.
        final String urlString = context.getString(resource);
        openUrl(context, urlString);
    }

    public static void openUrl(Context context, String urlString) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
            // Any exception here, such as ActivityNotFoundException when no app handles the URL,
            // ends in a generic error toast.
            context.startActivity(i);
        } catch (Exception anf) {
            Toast.makeText(context, StringIds.error, Toast.LENGTH_SHORT).show();
        }
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Offers the caller's own map intent first, then Google Maps if it is installed, then a
     * generic geo intent, and shows them in ShowOnMapDialog; the generic entry is always added, so
     * the list is never empty. The passed intent is changed in place.
     */
    public static void showMagicMap(FragmentActivity activity, DisplayableStation ds,
        Intent intent) {
        ArrayList<Intent> intentList = new ArrayList<>();

        intent.putExtra("extra.app", "clever-tanken Magic Map");

        // A station with an id is sent as that id plus an entry in locationsById; any other
        // station is put into the intent as a Parcelable, so it must implement Parcelable or the
        // cast fails.
        if (ds instanceof HasId) {
            locationsById.put(((HasId) ds).getId(), ds);
            intent.putExtra("extra.location.id", ((HasId) ds).getId());
        } else {
            intent.putExtra("extra.location", (Parcelable) ds);
        }
        intentList.add(intent);

        // gpsX holds latitude and gpsY holds longitude, matching the "geo:lat,lng?q=lat,lng" form
        // of the URIs below.
        double gpsX = ds.getLatitude();
        double gpsY = ds.getLongitude();

        String gmPackage = "com.google.android.apps.maps";
        Intent gmapsIntent =
            new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + gpsX + "," + gpsY + "?q=" + gpsX +
                "," + gpsY));
        gmapsIntent.setClassName("com.google.android.apps.maps",
            "com.google.android.maps.MapsActivity");
        // Unlike showNavigationApps, this tests for the app by package name rather than by
        // resolving the intent.
        if (isPackageInstalled(activity, gmPackage)) {
            gmapsIntent.putExtra("extra.app", "Google Maps");
            intentList.add(gmapsIntent);
        }

        Intent defaultIntent =
            new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + gpsX + "," + gpsY + "?q=" + gpsX +
                "," + gpsY));
        defaultIntent.putExtra("extra.app", "Weitere ...");
        intentList.add(defaultIntent);

        // Asks user with which Application It wants to navigate
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList("arg.intents", intentList);
        ShowOnMapDialog showOnMapDialog =
            new ShowOnMapDialog();
        showOnMapDialog.setArguments(arguments);
        showOnMapDialog.show(activity.getSupportFragmentManager(), ShowOnMapDialog.TAG);
    }
}
