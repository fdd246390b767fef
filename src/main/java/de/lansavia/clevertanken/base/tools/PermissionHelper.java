/*
 * Tracks location and phone permission requests in one lazily created shared instance. Callers
 * launch requests through ActivityResultLauncher objects they own and must pass each result back
 * to the matching result method, which clears the pending flag and runs the granted or denied
 * callback. The location flow records in AppPreferences that the user has been asked, and
 * isLocationPermanentlyDenied combines that flag with the system's rationale answers. The state
 * field keeps the last known location outcome between checks.
 */
package de.lansavia.clevertanken.base.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.navigation.DismissDialogFragment;

import app.log.DebugLog;

import androidx.activity.result.ActivityResultLauncher;

import java.util.Map;

public class PermissionHelper {

  private static final String TAG = "PermissionHelper";

  private static PermissionHelper instance;

  /**
   * Only location checks and location results update this; the phone permission methods leave it
   * unchanged.
   */
  private EPermissionState state = EPermissionState.UNKNOWN;
  /**
   * Set only by requestPhonePermissions and cleared by every result method, so one phone request
   * blocks another until some result arrives.
   */
  private boolean requestPending = false;
  /**
   * Once set, phone permissions are asked for again only when overridePhonePermission is passed.
   */
  private boolean phonePermissionRequested = false;

  private PermissionHelper() {
  }

  public static PermissionHelper getInstance() {
    if (instance == null) {
      instance = new PermissionHelper();
    }

    return instance;
  }

  private static void requestLocationPermissions(ActivityResultLauncher<String[]> requestPermissionLauncher) {
    // Precise and approximate location are requested together; onLocationPermissionResult then
    // decides on the first value of the returned map.
    requestPermissionLauncher.launch(new String[]{
        android.Manifest.permission.ACCESS_FINE_LOCATION,
        android.Manifest.permission.ACCESS_COARSE_LOCATION});
  }

  public static void openAppSettings(Activity activity) {
    final Intent intent = new Intent(
        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    final Uri uri = Uri.fromParts(
        "package", activity.getPackageName(), null);
    intent.setData(uri);
    activity.startActivity(intent);
  }

  private void setState(EPermissionState permissionState) {
    this.state = permissionState;
  }

  public void onPermissionRequestFinished(Boolean granted, Runnable onGranted,
      Runnable onDenied) {
    requestPending = false;
    // A null callback for the outcome that occurred is simply skipped.
    if (granted && onGranted != null) {
      onGranted.run();
    } else if (!granted && onDenied != null) {
      onDenied.run();
    }
  }

  public EPermissionState getState() {
    return state;
  }

  public boolean checkLocationPermission(Context context) {
    final boolean granted = ContextCompat.checkSelfPermission(context,
        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    DebugLog.debug(TAG, "permission granted: " + granted);
    // Granted always gives GRANTED; otherwise an earlier DENIED is kept, and anything else,
    // including a GRANTED that has since been revoked, falls back to UNKNOWN.
    state = granted ? EPermissionState.GRANTED :
        state == EPermissionState.DENIED ? EPermissionState.DENIED : EPermissionState.UNKNOWN;
    return granted;
  }

  public boolean hasPhonePermissions(Context context) {
    boolean granted = ContextCompat.checkSelfPermission(context,
        Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
        && ContextCompat.checkSelfPermission(context,
        Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED;
    // ACTIVITY_RECOGNITION is a runtime permission only from Android Q (API 29), so it is required
    // only there; requestPhonePermissions asks for the same set.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      granted &= ContextCompat.checkSelfPermission(context,
          Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED;
    }
    DebugLog.debug(TAG, "permission granted: " + granted);
    return granted;
  }

  public boolean isLocationPermanentlyDenied(AppCompatActivity activity) {
    boolean fineLocation = checkLocationPermission(activity);
    if (fineLocation) {
      // A granted permission also marks the user as asked, keeping the flag true for later checks.
      AppPreferences.saveLocationPermissionAsked(activity, true);
      return false;
    }

    boolean askedBefore = AppPreferences.isLocationPermissionAsked(activity);
    boolean showFineRationale = ActivityCompat
        .shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION);
    boolean showCoarseRationale = ActivityCompat
        .shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
    // The system offers no rationale both before the first request and after a permanent denial;
    // the stored flag tells these apart. Asked before with both rationale calls false gives true,
    // and never asked gives false.
    return !showFineRationale && !showCoarseRationale && askedBefore;
  }

  public void onLocationPermissionResult(Map<String, Boolean> result, Runnable onGranted,
      Runnable onDenied) {
    requestPending = false;
    // Only the first value in the map's iteration order decides the outcome; an empty map counts
    // as denied.
    if (result.size() > 0 && (boolean) result.values().toArray()[0]) {
      setState(EPermissionState.GRANTED);
      if (onGranted != null) {
        onGranted.run();
      }
    } else {
      setState(EPermissionState.DENIED);
      if (onDenied != null) {
        onDenied.run();
      }
    }
  }

  public void onBackgroundPermissionResult(Map<String, Boolean> result, Runnable onGranted,
      Runnable onDenied) {
    requestPending = false;
    // Decides as for location, but leaves the stored state unchanged.
    if (result.size() > 0 && (boolean) result.values().toArray()[0]) {
      if (onGranted != null) {
        onGranted.run();
      }
    } else {
      if (onDenied != null) {
        onDenied.run();
      }
    }
  }

  public void requestBackgroundLocation(ActivityResultLauncher<String> requestPermissionLauncher) {
    DebugLog.debug(TAG, "requesting background location permission");
    requestPermissionLauncher.launch(android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);
  }

  public void showLocationPermissionDialog(AppCompatActivity activity, DialogFragment dialog) {
    DebugLog.debug(TAG, "requesting location permission");
    // The flag is saved before the dialog appears, so isLocationPermanentlyDenied treats the user
    // as asked even if the dialog is cancelled.
    AppPreferences.saveLocationPermissionAsked(activity, true);
    dialog.show(activity.getSupportFragmentManager(), "location-permission-dialog");
    dialog.setCancelable(true);
  }

  public void requestLocationPermission(ActivityResultLauncher<String[]> requestPermissionLauncher,
      AppCompatActivity activity) {
    DebugLog.debug(TAG, "requesting location permission");
    // The system request is wrapped in a callback passed to the dialog rather than launched here
    // directly.
    showLocationPermissionDialog(activity, DismissDialogFragment.newInstance(
        () -> requestLocationPermissions(requestPermissionLauncher)));
  }

  public void requestPhonePermissions(ActivityResultLauncher<String[]> requestPermissionLauncher,
      boolean force, boolean overridePhonePermission) {
    DebugLog.debug(TAG, "requesting phone permission");
    // Nothing is launched unless force is true, no request is pending, and phone permissions were
    // never requested or the caller overrides that. Example: after a first request, a call with
    // force true and override false does nothing.
    if (force && !requestPending && (!phonePermissionRequested || overridePhonePermission)) {
      requestPending = true;
      phonePermissionRequested = true;

      String[] permissions = new String[]{
          Manifest.permission.READ_PHONE_STATE,
          Manifest.permission.READ_CALL_LOG
      };
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.ACTIVITY_RECOGNITION
        };
      }
      requestPermissionLauncher.launch(permissions);
    }
  }

  public boolean isRequestPending() {
    return requestPending;
  }

  /**
   * UNKNOWN is the starting value and the fallback when permission is missing and no denial has
   * been recorded.
   */
  public enum EPermissionState {
    GRANTED,
    DENIED,
    UNKNOWN,
  }
}
