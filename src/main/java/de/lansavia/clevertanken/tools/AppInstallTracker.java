/*
 * Records analytics for featured apps. Following an app link logs a link event and registers a
 * temporary receiver for package-added broadcasts. A matching install within ten minutes of the
 * link logs an install event. Each receiver unregisters itself after the first matching broadcast
 * or when a main-thread timer fires ten minutes later, whichever comes first. The singleton keeps
 * the application and its default SharedPreferences, and cleanUp scans those preferences for stale
 * featuredApp_ entries.
 */
package de.lansavia.clevertanken.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import de.lansavia.clevertanken.CleverTankenApplication;
import de.lansavia.clevertanken.backend.tanken.model.featured.FeaturedApp;
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import app.resid.StringIds;
import app.log.DebugLog;

public class AppInstallTracker {
   private static final String TAG;
   private static AppInstallTracker instance;
   private CleverTankenApplication application;
   private SharedPreferences preferences;

   static {
      TAG = "j";
   }

   private AppInstallTracker(CleverTankenApplication application) {
      this.application = application;
      this.preferences = PreferenceManager.getDefaultSharedPreferences(application);
   }

   /**
    * Forwards a receiver's install notice to checkInstalled on the given tracker.
    */
   static void handleInstall(AppInstallTracker tracker, long installTime, String packageName) {
      tracker.checkInstalled(installTime, packageName);
   }

   public static AppInstallTracker getInstance(CleverTankenApplication application) {
      if (instance == null) {
         instance = new AppInstallTracker(application);
      }

      return instance;
   }

   private static boolean matchesPackage(String packageName, FeaturedApp app) {
      return app.getPackageName().equals(packageName);
   }

   private void checkInstalled(long installTime, String packageName) {
      if (packageName != null) {
         DebugLog.debug(TAG, String.format("app installed: %s", packageName));
         // Reads the second element of the stored featured-apps pair; a null list ends the check
         // without tracking.
         List<FeaturedApp> featuredApps = (List<FeaturedApp>)AppPreferences.getFeaturedApps(this.application).second;
         if (featuredApps != null) {
            Optional<FeaturedApp> matchingApp = featuredApps.stream().filter((app) -> matchesPackage(packageName, app)).findFirst();
            // Tracks only when the package is among the featured apps and the broadcast arrives
            // within 600000 ms (ten minutes) of the link. For example, a link at t=0 followed by
            // an install at t=650000 ms is ignored, and an installTime of -1 is never tracked.
            if (installTime != -1 && matchingApp.isPresent() && (new Date()).getTime() - installTime <= 600000L) {
               this.trackInstalled((FeaturedApp)matchingApp.get());
            }

         }
      }
   }

   private void trackLinkFollowed(FeaturedApp app) {
      Map eventInfo = new HashMap();
      eventInfo.put(this.application.getString(StringIds.paramPackageName), app.getPackageName());
      eventInfo.put(this.application.getString(StringIds.paramAppName), app.getName());
      AnalyticsManager.trackEventWithParams(this.application.getString(StringIds.eventFeaturedAppLinkFollowed), eventInfo);
   }

   private void trackInstalled(FeaturedApp app) {
      Map eventInfo = new HashMap();
      eventInfo.put(this.application.getString(StringIds.paramPackageName), app.getPackageName());
      eventInfo.put(this.application.getString(StringIds.paramAppName), app.getName());
      AnalyticsManager.trackEventWithParams(this.application.getString(StringIds.eventFeaturedAppInstalled), eventInfo);
   }

   /**
    * Removes every featuredApp_ key whose long value is more than 600000 ms before now. Keys are
    * collected during the scan and deleted with one apply at the end, and nothing is written when
    * none qualify.
    */
   public void cleanUp() {
      DebugLog.debug(TAG, "cleanUp");
      long currentTime = (new Date()).getTime();
      List<String> thingsToDelete = new ArrayList();
      Map<String, ?> preferenceMap = this.preferences.getAll();
      if (preferenceMap != null) {
         Iterator<String> keyIterator = preferenceMap.keySet().iterator();

         while(true) {
            String key;
            do {
               if (!keyIterator.hasNext()) {
                  if (thingsToDelete.size() > 0) {
                     SharedPreferences.Editor editor = this.preferences.edit();
                     Iterator<String> deleteIterator = thingsToDelete.iterator();

                     while(deleteIterator.hasNext()) {
                        String deleteKey = deleteIterator.next();
                        editor.remove(deleteKey);
                     }

                     editor.apply();
                  }

                  return;
               }

               key = keyIterator.next();
            } while(!key.startsWith("featuredApp_"));

            try {
               // A value stored as another type throws ClassCastException and is left in place.
               // Example: value 1000 with now at 700000 gives 601000 < 700000, so that key is
               // deleted.
               Long value = this.preferences.getLong(key, -1L);
               if (value + 600000L < currentTime) {
                  thingsToDelete.add(key);
               }
            } catch (ClassCastException ignored) {
            }
         }
      }
   }

   public void followAppLink(FeaturedApp app) {
      if (app != null) {
         IntentFilter intentFilter = new IntentFilter();
         intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
         // The package scheme is needed because PACKAGE_ADDED broadcasts carry a package: URI as
         // data, and without it the filter would not match them.
         intentFilter.addDataScheme("package");
         intentFilter.setPriority(100);
         PackageAddedReceiver activeReceiver = new PackageAddedReceiver((new Date()).getTime(), app.getPackageName());
         this.application.registerReceiver(activeReceiver, intentFilter);
         // After ten minutes the receiver is released even if no install arrived; if it was
         // already released, release does nothing.
         new Handler(Looper.getMainLooper()).postDelayed(activeReceiver::release, 600000L);
         DebugLog.debug(TAG, String.format("app link followed: %s", app.getPackageName()));
         this.trackLinkFollowed(app);
      }
   }

   private class PackageAddedReceiver extends BroadcastReceiver {
      private final long installTime;
      private final String packageName;
      /**
       * Stays true until release unregisters, which prevents a second unregisterReceiver call.
       */
      private boolean registered = true;

      private void release() {
         if (this.registered) {
            this.registered = false;
            AppInstallTracker.this.application.unregisterReceiver(this);
         }
      }

      public PackageAddedReceiver(long installTime, String packageName) {
         this.installTime = installTime;
         this.packageName = packageName;
      }

      @Override
      public void onReceive(Context context, Intent intent) {
         if (intent != null && intent.getData() != null && intent.getData().getScheme() != null && intent.getData().getScheme().equals("package")) {
            // The data has the form package:<name>, so element 1 after splitting on ':' is the
            // name; "package:com.example.app" gives "com.example.app".
            String[] packageData = intent.getData().toString().split(":");
            if (packageData.length > 1 && this.packageName.equals(packageData[1])) {
               AppInstallTracker.handleInstall(AppInstallTracker.this, this.installTime, this.packageName);
               this.release();
            }
         }

      }
   }
}
