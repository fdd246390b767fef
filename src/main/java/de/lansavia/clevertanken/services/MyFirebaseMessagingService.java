/*
 * Obtains and stores the Firebase Cloud Messaging token, but only when Firebase consent is given.
 * requestTokenWithCallback hands a stored non-empty token straight to the caller. Otherwise it
 * asks FirebaseMessaging asynchronously, sending a failure to onTokenError and a success to
 * onTokenReceived. A fetched token and one delivered through onNewToken both pass through
 * storeToken. storeToken saves the token and re-registers the price alarm only when it differs
 * from the stored value.
 */
package de.lansavia.clevertanken.services;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import de.lansavia.clevertanken.base.tools.ConsentExtension;
import de.lansavia.clevertanken.tools.AppPreferences;
import de.lansavia.clevertanken.tools.PriceAlarmManager;

import app.log.DebugLog;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public interface TokenCallback {
        void onResult(String token);
    }

    /**
     * Reports a failed fetch to the caller as a null token.
     */
    private static void onTokenError(TokenCallback tokenCallback, Exception error) {
        DebugLog.error("MyFirebaseMessagingService", String.format("Error while loading token: %s", error.getMessage()));
        if (tokenCallback != null) {
            tokenCallback.onResult(null);
        }
    }

    /**
     * The token is stored first, so with consent the callback runs after AppPreferences already
     * holds it. The callback still gets the token if consent is missing and nothing was stored.
     */
    private static void onTokenReceived(Context ctx, TokenCallback tokenCallback, String token) {
        storeToken(ctx, token);
        if (tokenCallback != null) {
            tokenCallback.onResult(token);
        }
    }

    private static void storeToken(Context ctx, final String token) {
        if (ConsentExtension.hasFirebaseConsent(ctx)) {
            final String previousToken = AppPreferences.getFcmToken(ctx);
            // An unchanged token causes no write and no alarm re-registration; a null stored value
            // counts as changed.
            if (previousToken == null || !previousToken.equals(token)) {
                AppPreferences.saveFcmToken(ctx, token);
                DebugLog.debug("MyFirebaseMessagingService", "new registration ID received: " + token);
                // The price alarm is registered again each time the stored token changes.
                PriceAlarmManager.getOrCreate(ctx).reregisterAlarm(ctx);
            }
        }
    }

    public static void requestToken(Context ctx) {
        requestTokenWithCallback(ctx, null);
    }

    /**
     * Without consent the callback gets null at once and no request is made. When a non-empty
     * token is already stored, it is logged and handed to the callback.
     */
    public static void requestTokenWithCallback(Context ctx, TokenCallback tokenCallback) {
        if (!ConsentExtension.hasFirebaseConsent(ctx)) {
            if (tokenCallback != null) {
                tokenCallback.onResult(null);
            }
            return;
        }
        String currentToken = AppPreferences.getFcmToken(ctx);
        // TextUtils.isEmpty treats null and "" alike, so both lead to a fresh Firebase request.
        if (!TextUtils.isEmpty(currentToken)) {
            DebugLog.debug("MyFirebaseMessagingService", "current registration id found: " + currentToken + " - using it");
            if (tokenCallback != null) {
                tokenCallback.onResult(currentToken);
            }
        } else {
            DebugLog.debug("MyFirebaseMessagingService", "requesting firebase token");
            // The listeners run after this method returns, so the callback, if any, is invoked
            // later from onTokenReceived or onTokenError.
            FirebaseMessaging.getInstance().getToken().addOnFailureListener(e -> onTokenError(tokenCallback, e)).addOnSuccessListener(s -> onTokenReceived(ctx, tokenCallback, s));
        }
    }

    @Override // com.google.firebase.messaging.FirebaseMessagingService
    public void onMessageReceived(RemoteMessage remoteMessage) {
        DebugLog.debug("MyFirebaseMessagingService", "onMessageReceived: " + remoteMessage.getFrom());
        DebugLog.info("MyFirebaseMessagingService", "Backend Push Notification");
        super.onMessageReceived(remoteMessage);
    }

    @Override // com.google.firebase.messaging.FirebaseMessagingService
    public void onNewToken(String token) {
        super.onNewToken(token);
        storeToken(this, token);
    }
}
