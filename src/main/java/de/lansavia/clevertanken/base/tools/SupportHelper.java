/*
 * Builds a support e-mail intent whose subject carries app, OS and device details and which
 * attaches a JSON diagnostics file, and shows a popup menu to send it or copy a place address.
 * Diagnostics come from the package info, permissions, location providers, shared preferences,
 * login state, notification channels, every configured provider and the last stored API error.
 * buildDiagnosticsJson sorts the keys and pretty-prints them, and writeDiagnosticsFile saves the
 * result as diagnostics.json in the app's files directory, replacing it on each call.
 * createSupportIntent shares that file through a FileProvider URI with a read grant.
 */
package de.lansavia.clevertanken.base.tools;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import org.jetbrains.annotations.NotNull;

import de.lansavia.clevertanken.backend.IGsonDebugable;
import de.lansavia.clevertanken.backend.ILocationProvider;
import de.lansavia.clevertanken.base.auth.AuthProvider;
import de.lansavia.clevertanken.backend.tanken.backend.BackendUtils;
import de.lansavia.clevertanken.backend.tanken.model.marker.HasAddress;
import de.lansavia.clevertanken.base.AppSettings;
import de.lansavia.clevertanken.base.Drive;
import de.lansavia.clevertanken.base.service.CopyToClipboardService;
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager;

import app.log.AssetUtils;
import app.resid.RawIds;
import app.resid.StringIds;
import app.resid.StyleIds;
import app.resid.ViewIds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class SupportHelper {

    public static Intent createSupportIntent(Context context, @Nullable String placeText, int datenstandTyp, ILocationProvider locationProvider) {
        // Runs before the subject and diagnostics are built, because both read BackendUtils
        // fields.
        BackendUtils.init(context);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/json");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { context.getString(StringIds.supportEmailAddress) });
        intent.putExtra(Intent.EXTRA_SUBJECT, buildSubject(placeText, datenstandTyp));
        try {
            // Points at the same files-directory path that writeDiagnosticsFile writes through
            // openFileOutput, so the URI refers to the fresh file. The authority is the app's
            // package name plus ".provider".
            final File file = new File(context.getFilesDir(), "diagnostics.json");
            writeDiagnosticsFile(context, locationProvider);
            final Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Lets the app that receives the intent open the content URI. If writing fails, the
            // intent is still returned, just without an attachment.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return intent;
    }

    /**
     * Place text and the type number are added only when placeText is non-null. With "X" and 2,
     * the subject ends in ", X 2". Callers passing null and -1 get no -1 in the subject.
     */
    private static String buildSubject(String placeText, int datenstandTyp) {
        StringBuilder builder = new StringBuilder();
        builder.append("Supportanfrage Android ").append(BackendUtils.BETRIEBSSYSTEM_VERSION);
        builder.append(", ").append(BackendUtils.APP_VERSION);
        builder.append(", ").append(BackendUtils.GERAETE_NAME);

        if (placeText != null) {
            builder.append(", ").append(placeText).append(" ").append(datenstandTyp);
        }
        return builder.toString();
    }

    private static String getFcmToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ct_token", Context.MODE_PRIVATE);
        // Gives "" when no token has been stored.
        return prefs.getString("fcm_token", "");
    }

    private static String buildDiagnosticsJson(Context context, ILocationProvider locationProvider) {
        JsonObject JO = new JsonObject();


        // Stays "0" when the package lookup fails, because the empty catch keeps the default.
        String version = "0";

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        JO.addProperty("app_version", version);
        JO.addProperty("build", AssetUtils.readRevision(context));
        JO.addProperty("os", "Android");
        JO.addProperty("os_version", BackendUtils.BETRIEBSSYSTEM_VERSION);
        JO.addProperty("sdk_int", Build.VERSION.SDK_INT);
        JO.addProperty("device_model", BackendUtils.GERAETE_NAME);
        JO.addProperty("device_manufacturer", Build.MANUFACTURER);
        JO.addProperty("device_brand", Build.BRAND);

        // aktuelle Optionen
        JO.addProperty("location_permission", hasLocationPermission(context));
        JO.addProperty("location_active", isLocationProviderEnabled(context));
        JO.addProperty("fb_registration_id", getFcmToken(context));
        JO.addProperty("installation_id", BackendUtils.DEVICE_ID);
        JO.addProperty("netcheck", isNetcheckParticipating(context));
        JO.addProperty("current_screen", AnalyticsManager.getTrackingId());

        AuthProvider authProvider = AuthProvider.getInstance(context);
        // User name and id are added only when someone is logged in, so these keys are absent
        // otherwise.
        if (authProvider.isLoggedIn()) {
            JO.addProperty("user", authProvider.getUser().getUsername());
            JO.addProperty("user_id", authProvider.getUser().getId());
        }

        JO.addProperty("notification_allowed", NotificationManagerCompat.from(context).areNotificationsEnabled());
        // Notification channels exist only from API 26, so older devices report just the global
        // notification flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            JO.addProperty("notification_channel_preisalarm", isNotificationChannelEnabled(context, "CHANNEL.ID.PRICE_ALARM"));
            JO.addProperty("notification_channel_ladeprozess", isNotificationChannelEnabled(context, "channel.id.charging"));
            JO.addProperty("notification_channel_netcheck_data", isNotificationChannelEnabled(context, "NCmqSrvMgr"));
        }
        JO.addProperty("mode", AppSettings.Companion.getInstance(context).getDrive() == Drive.COMBUSTOR ? "clever-tanken" : "clever-laden");

        // Provider
        for (IGsonDebugable provider : AppSettings.Companion.getInstance(context).getProviders()) {
            // Each provider may add or overwrite properties on the same object before the keys are
            // sorted.
            provider.generateDebugInformation(context, JO, locationProvider);
        }

        // API Error
        JO.addProperty("api", AppPreferences.getLastApiError(context).toString());
        JO.addProperty("http_code", AppPreferences.getLastHttpErrorCode(context));
        JO.addProperty("error_code", AppPreferences.getLastErrorCode(context));

        JsonObject out = new JsonObject();
        // Copying into a new object in sorted key order makes the written JSON alphabetical,
        // including keys added by providers.
        JO.keySet().stream().sorted().forEach(key -> copyProperty(out, JO, key));

        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.toJson(out);
    }

    private static boolean hasLocationPermission(Context context) {
        // Only fine location is checked, so a device that granted just coarse location reports
        // false.
        return androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private static Boolean isNotificationChannelEnabled(Context context, @NotNull String channelId) {
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannel channel = manager.getNotificationChannel(channelId);
        // A channel that was never created reports false, and so does one the user set to
        // IMPORTANCE_NONE.
        return channel != null ? channel.getImportance() != NotificationManager.IMPORTANCE_NONE : false;
    }

    /**
     * Location counts as active when either GPS or the network provider is on. A missing manager,
     * or an exception from either query, counts as off for that source.
     */
    private static boolean isLocationProviderEnabled(Context context) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }

        boolean gpsEnabled = false;
        boolean networkEnabled = false;

        try {
            gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            //ignore
        }

        try {
            networkEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            //ignore
        }

        return gpsEnabled || networkEnabled;
    }

    private static boolean isNetcheckParticipating(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ct_einstellungen", Context.MODE_PRIVATE);
        // Defaults to false when the setting has never been stored.
        return preferences.getBoolean("detecon_teilnahme", false);
    }

    private static void copyProperty(JsonObject dst, JsonObject src, String key){
        dst.add(key, src.get(key));
    }

    /**
     * The intent is built before the menu appears, so the diagnostics file is written even if
     * nothing is chosen. The copy-address item is shown only when placeDetail has an address, and
     * the click handler checks for null again. Returning true marks every click as handled.
     */
    private static void showShareMenu(Activity hostActivity, View view, Intent intent, @Nullable HasAddress placeDetail) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(hostActivity, StyleIds.popupMenuTheme);
        PopupMenu menu = new PopupMenu(ctw, view);

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == ViewIds.actionSendSupport) {
                    hostActivity.startActivity(Intent.createChooser(intent, hostActivity.getString(StringIds.supportChooserTitle)));
                } else if (item.getItemId() == ViewIds.actionCopyAddress) {
                    if (placeDetail != null) {
                        hostActivity.startActivity(CopyToClipboardService.createAddressIntent(hostActivity, placeDetail));
                    }
                }
                return true;
            }
        });

        MenuInflater inflater = menu.getMenuInflater();
        inflater.inflate(RawIds.supportMenu, menu.getMenu());
        menu.getMenu().findItem(ViewIds.actionCopyAddress).setVisible(placeDetail != null && placeDetail.getAddress() != null);

        menu.show();
    }

    public static void showSupportMenu(Activity hostActivity, View anchor, ILocationProvider locationProvider) {
        if (hostActivity == null) return;
        // Passes no place, so the copy-address item is always hidden in this menu.
        showShareMenu(hostActivity, anchor, SupportHelper.createSupportIntent(hostActivity, null, -1, locationProvider), null);
    }

    /**
     * Each constant carries a lowercase key string.
     */
    public enum ApiError {

        UNKNOWN("unknown"),
        PAYMENT_METHOD("payment_method"),
        PAYMENT("payment"),
        FUELING("fueling"),
        FUELING_STATUS("fueling_status");

        private String jsonKey;

        ApiError(String jsonKey) {
            this.jsonKey = jsonKey;
        }
    }

    private static void writeDiagnosticsFile(Context context, ILocationProvider locationProvider) throws IOException {
        File file = new File(context.getFilesDir(), "diagnostics.json");
        // openFileOutput in MODE_PRIVATE writes into the files directory and truncates an existing
        // file. The File object only supplies the name, and try-with-resources closes the stream
        // even if the write fails.
        try (FileOutputStream outputStream = context.openFileOutput(file.getName(), Context.MODE_PRIVATE)) {
            outputStream.write(buildDiagnosticsJson(context, locationProvider).getBytes());
        }
    }
}
