/*
 * Keeps one system notification for each charging process and stores the shown notifications as
 * JSON in the default shared preferences, so later runs can find them again. A fetch whose extra
 * flag is set first asks ChargingRepository to load processes and then runs the fetch again
 * without the flag. A plain fetch posts an ongoing notification for each listed process. It also
 * re-posts each stored entry, as completed when its process is no longer listed. While entries
 * remain, an alarm asks for another flagged fetch ten minutes later. The clear action cancels
 * every stored notification and saves an empty set. Each step loads the stored set, changes it in
 * memory and saves it again before returning.
 */
package de.lansavia.cleverladen.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.google.gson.reflect.TypeToken;

import de.lansavia.cleverladen.activity.ChargingStationDetailActivity;
import de.lansavia.cleverladen.backend.BoschService;
import de.lansavia.clevertanken.backend.laden.model.ChargingProcess;
import de.lansavia.clevertanken.base.tools.DateTimeFormatUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;
import org.joda.time.base.BaseDateTime;

import api.ApiClient;

import app.log.DebugLog;

import core.Colors;
import core.Drawables;
import core.Strings;

import charging.ChargingRepository;

public class ChargingNotificationService extends IntentService {

    public static final int NOTIFICATION_ID = Strings.chargingNotification;

    /**
     * Queues the clear action on the service; onHandleIntent sends it to cancelNotifications on
     * the IntentService worker thread.
     */
    public static void clearNotifications(Context context)
    {
        Intent intent = new Intent(context, ChargingNotificationService.class);
        intent.setAction("action.clear");
        context.startService(intent);
    }

    public ChargingNotificationService() {
        super("ChargingNotificationService");
    }

    /**
     * Cancels each notification id found in preferences and then saves an empty set. Later fetches
     * therefore neither update nor complete those notifications.
     */
    private void cancelNotifications()
    {
        Set<NotificationEntry> notificationEntries = new HashSet<>();
        loadNotifications(this, notificationEntries);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        for (NotificationEntry notificationEntry : new ArrayList<>(notificationEntries))
        {
            notificationManager.cancel(notificationEntry.id);
        }
        notificationEntries.clear();
        saveNotifications(this, notificationEntries);
    }

    /**
     * Returns the id of the first stored entry whose process equals the given one, so repeated
     * fetches update the same notification instead of posting a new one. Matching depends on
     * ChargingProcess.equals. Without a match, a fresh id is allocated.
     */
    private int findNotificationId(ChargingProcess chargingProcess, Set<NotificationEntry> notificationEntries)
    {
        for (NotificationEntry notificationEntry : notificationEntries)
        {
            if (notificationEntry.spot.equals(chargingProcess))
            {
                return notificationEntry.id;
            }
        }
        return nextNotificationId(notificationEntries);
    }

    /**
     * Returns one more than the largest stored id, or 1 for an empty set. For example, ids {1, 4}
     * give 5. Gaps left by removed entries are not reused.
     */
    private int nextNotificationId(Set<NotificationEntry> notificationEntries)
    {
        int maxId = 1;
        for (NotificationEntry notificationEntry : notificationEntries)
        {
            maxId = Math.max(notificationEntry.id + 1, maxId);
        }
        return maxId;
    }

    private void loadNotifications(Context context, Set<NotificationEntry> notificationEntries)
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String json = sp.getString("pref.chargingnotifications", "");
        // The parameterized TypeToken is needed because of generic type erasure: without it Gson
        // could not build NotificationEntry objects for the list elements.
        List<NotificationEntry> entries = (List<NotificationEntry>) BoschService.GSON.fromJson(json, TypeToken.getParameterized(List.class, NotificationEntry.class).getType());
        // The set is cleared first so that it holds only what was stored. A null decode result
        // leaves it empty.
        notificationEntries.clear();
        if (entries != null) notificationEntries.addAll(entries);
    }

    /**
     * Sets a one-shot RTC alarm that delivers a fetch intent with the flag set after delayMs. The
     * alarm does not wake the device. Because the PendingIntent always uses request code 0 and the
     * same intent, a later call replaces the pending alarm instead of adding a second one.
     */
    private static void scheduleFetch(Context context, long delayMs)
    {
        Intent intent = new Intent(context, ChargingNotificationService.class);
        intent.putExtra("extra.fetch", true);
        // PendingIntent.FLAG_IMMUTABLE exists only from API 23, hence the version check.
        // FLAG_UPDATE_CURRENT keeps the extras of the newest intent.
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent alarmIntent = PendingIntent.getService(context, 0, intent, flag);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delayMs, alarmIntent);
    }

    /**
     * Posts or replaces the notification under notificationId; tapping it opens the detail screen
     * for the process's EVSE id with its parent stack behind it. It then records running processes
     * in the set and drops completed ones. Entries compare by id only, so adding an id already
     * present keeps the existing entry.
     */
    private void showNotification(int notificationId, ChargingProcess chargingProcess, boolean completed, Set<NotificationEntry> notificationEntries) {
        Intent intent =  ChargingStationDetailActivity.createIntentForEvseId(this, chargingProcess.getEvseId());

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(ChargingStationDetailActivity.class);
        stackBuilder.addNextIntent(intent);
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, flag);

        // Any failure, including a cast error when the app icon is not a BitmapDrawable, leaves
        // largeIcon null, and the notification then has no large icon.
        BitmapDrawable largeIcon = null;
        try
        {
            PackageManager packageManager = getPackageManager();
            String packageName = getPackageName();
            largeIcon = (BitmapDrawable) packageManager.getApplicationIcon(packageName);
        } catch (Exception ignore) {}

        DateTime startDate = chargingProcess.getStartDate();
        BaseDateTime endDate = chargingProcess.getEndDate();

        String message = !completed
                ? String.format(getString(Strings.chargingSince), DateTimeFormatUtils.formatDateTime(startDate))
                : getString(Strings.chargingCompleted);

        String title = !TextUtils.isEmpty(chargingProcess.getCpoName())
                ? String.format(getString(Strings.chargingAt), chargingProcess.getCpoName())
                : getString(Strings.chargingTitle);

        // A running charge is ongoing, so the user cannot swipe it away, and is timed by its start
        // date. A completed one can be dismissed and is timed by its end date, or by the current
        // time when no end date exists.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "channel.id.charging")
                        .setSmallIcon(!completed ? Drawables.notificationCharging : Drawables.notificationChargingDone)
                        .setColor(ContextCompat.getColor(this, Colors.accent))
                        .setColorized(true)
                        .setContentIntent(resultPendingIntent)
                        .setLargeIcon(largeIcon != null ? largeIcon.getBitmap() : null)
                        .setOngoing(!completed)
                        .setAutoCancel(false)
                        .setWhen(!completed ? startDate.getMillis() : endDate != null ? endDate.getMillis() : System.currentTimeMillis())
                        .setContentTitle(title)
                        .setContentText(message);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(notificationId, mBuilder.build());
        // Removal builds a throwaway entry that matches by id alone, which is enough to drop the
        // stored entry.
        if (!completed)
        {
            notificationEntries.add(new NotificationEntry(notificationId, chargingProcess));
        } else {
            notificationEntries.remove(new NotificationEntry(notificationId, chargingProcess));
        }
    }


    /**
     * Queues a fetch, with isBootOrUpdate as the flag that makes it reload from the repository
     * first. Any exception from startService is only logged, so callers never see a failure.
     */
    public static void startFetch(Context context, boolean isBootOrUpdate)
    {
        try {
            Intent intent = new Intent(context, ChargingNotificationService.class);
            intent.putExtra("extra.fetch", isBootOrUpdate);
            context.startService(intent);
        } catch (Exception ex) {
            DebugLog.info(ChargingNotificationService.class.getSimpleName(), "Cannot start ChargingNotificationService");
        }
    }

    /**
     * Writes the whole set as a JSON list under the same key that loadNotifications reads. apply()
     * writes in the background.
     */
    private void saveNotifications(Context context, Set<NotificationEntry> notificationEntries)
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String json = BoschService.GSON.toJson(notificationEntries);
        sp.edit()
                .putString("pref.chargingnotifications", json)
                .apply();
    }

    /**
     * Synchronized so that overlapping fetches on one instance do not interleave their
     * load-modify-save of the stored set. In the flagged case the callback ignores both the status
     * and the list and re-enters the method without the flag. That pass reads the repository's
     * list through getChargingProcesses.
     */
    private synchronized void fetchChargingProcesses(boolean isBoot)
    {
        if (isBoot)
        {
            ChargingRepository.getInstance(this).loadChargingProcesses(this, true, new ApiClient.Callback<List<ChargingProcess>>() {
                @Override
                public void onResult(ApiClient.Status result, List<ChargingProcess> chargingProcesses)
                {
                    fetchChargingProcesses(false);
                }
            });
            return;
        }

        Set<NotificationEntry> notificationEntries = new HashSet<>();
        loadNotifications(this, notificationEntries);

        // show new chargings
        List<ChargingProcess> prefilledChargingProcessList =  ChargingRepository.getInstance(this).getChargingProcesses();
        for (ChargingProcess chargingProcess : prefilledChargingProcessList)
        {
            int notificationId = findNotificationId(chargingProcess, notificationEntries);
            showNotification(notificationId, chargingProcess, false, notificationEntries);
        }

        // update known chargings, marking those no longer listed as completed
        List<NotificationEntry> notificationEntryCopy = new ArrayList<>(notificationEntries);
        for (NotificationEntry notificationEntry : notificationEntryCopy)
        {
            int notificationId = findNotificationId(notificationEntry.spot, notificationEntries);
            showNotification(notificationId, notificationEntry.spot, !prefilledChargingProcessList.contains(notificationEntry.spot), notificationEntries);
        }

        saveNotifications(this, notificationEntries);
        // 10 × 60 × 1000 = 600,000 ms, which is ten minutes. No alarm is set when the set is
        // empty, so polling stops once nothing is charging.
        if (notificationEntries.size() > 0) scheduleFetch(this, 10 * 60 * 1000);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if ("action.clear".equals(action)) {
                cancelNotifications();
            } else {
                boolean isBoot = intent.getBooleanExtra("extra.fetch", false);
                fetchChargingProcesses(isBoot);
            }
        }
    }

    public static class NotificationEntry {
        @SerializedName("id")
        final int id;

        @SerializedName("spot")
        final ChargingProcess spot;

        private NotificationEntry(int id, ChargingProcess spot) {
            this.id = id;
            this.spot = spot;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;

            NotificationEntry that = (NotificationEntry) obj;

            return id == that.id;
        }

        @Override
        public int hashCode() {
            return id;
        }
    }
}
