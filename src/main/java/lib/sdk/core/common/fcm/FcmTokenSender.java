package lib.sdk.core.common.fcm;

import android.content.Context;

import co.cydaza.sdk.internal.network.TokenUploader;

import com.google.android.gms.iid.InstanceID;

import lib.sdk.core.common.log.Logger;
import lib.sdk.core.internal.storage.SharedPreferenceStore;

/**
 * Sends the app instance's push token to the SDK backend and remembers that it went.
 */
public class FcmTokenSender {
    private final Context context;
    private final TokenUploader uploader;
    private final SharedPreferenceStore store;

    public FcmTokenSender(Context context, TokenUploader uploader, SharedPreferenceStore store) {
        this.context = context;
        this.uploader = uploader;
        this.store = store;
    }

    public void send() {
        boolean sent = false;
        try {
            sent = uploader.upload(InstanceID.getInstance(context).getToken("*", "FCM", null));
        } catch (Exception e) {
            Logger.error("FcmTokenSender", "token not sent", e);
        }
        store.putBoolean("gcm_token_sent_v2", sent);
        store.apply();
    }
}
