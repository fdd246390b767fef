/*
 * Checks and requests Android runtime permissions for location and phone access through one shared
 * instance. Location checks and location request results update a three-valued state. Each request
 * method sets a requesting flag, and only onRequestPermissionsResult clears it, so a second
 * request cannot start while one is pending. The activity's permission results must be passed to
 * onRequestPermissionsResult, or the flag never clears.
 */
package de.lansavia.clevertanken.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.a_2;
import androidx.fragment.app.b_2;

import de.lansavia.clevertanken.base.AppLogger;
import de.lansavia.clevertanken.dialogs.DialogFactory;

public class PermissionHelper {

    /**
     * These codes are sent with each request, but only REQUEST_LOCATION is matched when results
     * come back.
     */
    private static final int REQUEST_LOCATION = 1010;
    private static final int REQUEST_PHONE = 1011;
    private static final int REQUEST_PHONE_REQUEST = 1012;

    // singleton
    private static PermissionHelper instance;
    private EPermissionState permissionState = EPermissionState.UNKNOWN;
    private boolean requesting = false;


    public enum EPermissionState {
        GRANTED,
        DENIED,
        UNKNOWN
    }

    private PermissionHelper() {

    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static PermissionHelper getInstance(Context context) {
        if(instance == null)
            instance = new PermissionHelper();
        return instance;
    }

    public EPermissionState getPermissionState() {
        return permissionState;
    }


    public boolean checkLocationPermission(Context context) {
        boolean granted = false;
        if (a_2.a(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            granted = true;
        }

        // After the check, the state becomes GRANTED when granted. Otherwise an earlier DENIED is
        // kept and any other state becomes UNKNOWN, so a check alone never sets DENIED; for
        // example, GRANTED followed by a failed check gives UNKNOWN.
        AppLogger.log("PermissionHelper","permission granted: "+granted);
        // update state
        permissionState = (granted)?EPermissionState.GRANTED:
                (permissionState == EPermissionState.DENIED)?EPermissionState.DENIED:EPermissionState.UNKNOWN;

        return granted;
    }

    public boolean checkPhonePermission(Context context) {
        boolean granted = false;
        // READ_PHONE_STATE and READ_CALL_LOG must both be granted. Unlike the location check, this
        // method leaves permissionState untouched.
        if (a_2.a(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && a_2.a(context, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
            granted = true;
        }

        // Android 10+ also checks the ACTIVITY_RECOGNITION permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            granted &= a_2.a(context, Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED;
        }

        AppLogger.log("PermissionHelper","permission granted: "+granted);

        return granted;
    }


    /**
     * Clears the requesting flag for every request code, then updates the state only for
     * REQUEST_LOCATION. The state becomes GRANTED when the first result is granted, and DENIED
     * when it is not or the result array is empty. Returns true only when the code was handled, so
     * results for the phone codes return false.
     */
    public boolean onRequestPermissionsResult(int requestCode, int[] grantResults) {
        requesting = false;
        switch (requestCode) {
            case REQUEST_LOCATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissionState = EPermissionState.GRANTED;

                } else {
                    permissionState = EPermissionState.DENIED;

                }
                return true;

        }
        return false;
    }

    public void requestLocationPermission(final AppCompatActivity activity) {
        AppLogger.log("PermissionHelper","requesting location permission");

        // wait for result instead of multiple dialogs
        if(requesting)
            return;
        // Set before the dialog is shown, so it stays true until a permission result is passed in.
        requesting = true;

        final b_2 dialog = DialogFactory.create(() -> {
            // From Android 11 (R) on, fine and coarse location are requested; on earlier versions,
            // background location is added to the same request.
            String[] permissions = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                    ? new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}
                    : new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION};
            // call request
            androidx.core.app.a_2.n(activity,
                    permissions, REQUEST_LOCATION);
        });

        dialog.N1(activity.B(), "location-permission-dialog");
        dialog.K1(true);
    }

    /**
     * Returns without requesting when the activity is not valid or another request is pending.
     * afterDisclaimer only selects the request code, REQUEST_PHONE_REQUEST or REQUEST_PHONE.
     */
    public void requestPhonePermission(Activity activity, boolean afterDisclaimer) {
        AppLogger.log("PermissionHelper","requesting phone permission");

        if(!ActivityUtils.isActivityValid(activity))
            return;

        // wait for result instead of multiple dialogs
        if(requesting)
            return;
        requesting = true;

        // phone
        String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG};
        // Android 10+ also asks for the ACTIVITY_RECOGNITION permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG, Manifest.permission.ACTIVITY_RECOGNITION};
        }

        // call request
        androidx.core.app.a_2.n(activity,
                permissions, afterDisclaimer?REQUEST_PHONE_REQUEST:REQUEST_PHONE);
    }

    public boolean isRequesting() {
        return requesting;
    }
}
