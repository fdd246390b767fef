/*
 * Fetches a GCM instance ID token, uploads it through TokenUploader and stores in shared
 * preferences whether the upload succeeded. The static start() method queues the work. inject()
 * fills the @Inject fields from the SDK component before those fields are used to handle the
 * intent.
 */
package co.cydaza.sdk.tools.gcm;

import android.content.Context;
import android.content.Intent;

import co.cydaza.sdk.internal.SdkIntentService;
import co.cydaza.sdk.common.SdkComponent;
import lib.sdk.core.common.log.LogConfig;
import lib.sdk.core.internal.storage.SharedPreferenceStore;
import support.helpers.AppHelper;
import co.cydaza.sdk.internal.network.TokenUploader;
import co.cydaza.sdk.tools.log.SdkLog;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import javax.inject.Inject;

public final class RegistrationIntentService extends SdkIntentService
{
    public static void start(Context context)
    {
        AppHelper.startService(context, new Intent(context, RegistrationIntentService.class));
    }

    private static final String TAG = "RegistrationIntentService";

    private static final String GCM_SCOPE = "GCM";
    private static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    @Inject SharedPreferenceStore preferences;
    @Inject LogConfig config;
    @Inject TokenUploader tokenUploader;


    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void inject(SdkComponent sdk) {
        sdk.injector().inject(this);
    }

    @Override
    protected void onHandleInjectedIntent(Intent intent) {

        SdkLog.debug(TAG, "onHandleIntent(): " + intent);

        //default value == false
        boolean tokenSent = false;
        // Every failure path leaves tokenSent false, so the flag becomes true only after the
        // uploader reports success.
        try
        {
            InstanceID instanceID = InstanceID.getInstance(this);
            String token = instanceID.getToken(GCM_SENDER_ID, GCM_SCOPE, null);

            SdkLog.info(TAG, "Cydaza SDK GCM Registration Token received");

            // A rejected upload comes back as false rather than as an exception, so it is logged
            // as a warning and the flag stays false.
            boolean tokenUploaded = tokenUploader.upload(token);
            if (tokenUploaded) {
                tokenSent = true;
            } else {
                SdkLog.warn(TAG, "Cydaza SDK failed sending gcm token to the backend");
            }
        }
        catch (IOException exc)
        {
            // An IOException from getToken or upload is logged only when logging is enabled; any
            // other Throwable is always logged below.
            if (config.isEnabled())
                SdkLog.error(TAG, exc);
        }
        catch (Throwable throwable)
        {
            SdkLog.error(TAG, "Cydaza SDK failed to complete token refresh", throwable);
        }
        finally
        {
            // This runs on success and failure alike, so a failed refresh overwrites an earlier
            // true with false.
            preferences.putBoolean("gcm_token_sent", tokenSent);
            preferences.apply();
        }
    }
}
