/*
 * When the instance ID token is refreshed, this starts RegistrationIntentService so a new token is
 * fetched and uploaded.
 */
package co.cydaza.sdk.tools.gcm;

import com.google.android.gms.iid.InstanceIDListenerService;

public class AppInstanceIdListenerService extends InstanceIDListenerService {

    public AppInstanceIdListenerService() {
    }

    @Override
    public void onTokenRefresh() {
        RegistrationIntentService.start(this);
    }
}
