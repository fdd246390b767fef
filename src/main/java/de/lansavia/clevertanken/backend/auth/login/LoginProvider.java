/*
 * Defines the contract an authentication backend fulfils. init is called first with a context and
 * the service's token interface. After that, callers query login state and the current token,
 * start a login, log out, and refresh the token either asynchronously through RefreshCallback or
 * by blocking for a boolean result. Results come back through small single-method callbacks.
 * UserSummary carries the username and e-mail, which Gson maps under those JSON keys.
 */
package de.lansavia.clevertanken.backend.auth.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.annotations.SerializedName;

import de.lansavia.clevertanken.backend.BaseCleverTankenService;
import de.lansavia.clevertanken.backend.BaseService;

public interface LoginProvider {


    void init(Context context, BaseCleverTankenService.ITokenInterface serviceTokenInterface, RefreshCallback callback);

    boolean isLoggedIn();

    boolean isTokenValid();

    String getToken();

    void login(Context context, Activity activity, LoginCallback callback, String ... args);

    void logout(Context context);

    boolean handleActivityResult(int receivedRequestCode, int resultCode, Intent intent);


    /**
     * Asynchronous form; the blocking overload below returns the outcome instead of calling back.
     */
    void refreshToken(Context context, RefreshCallback callback);
    boolean refreshToken(Context context);

    void getAvatar(AvatarCallback callback);

    interface LoginCallback {
        /**
         * providerToken is a free string slot; NativeLogin fills it with the error message when
         * login fails.
         */
        void onFinished(boolean success, UserSummary user, String providerToken, BaseService.Error error);
    }

    interface RefreshCallback {
        /**
         * Called when the token refresh finished.
         * @param valid True if the current token is valid, false if it needs re-authentication.
         * @param error Optional error upon failure.
         */
        void onFinished(boolean valid, BaseService.Error error);
    }

    interface AvatarCallback {
        void onFinished(String url);
    }


    class UserSummary {

        @SerializedName("username")
        private final String username;

        @SerializedName("email")
        private final String email;

        public UserSummary(String username, String email) {
            this.username = username;
            this.email = email;
        }


        public String getEmail() {
            return email;
        }


        public String getUsername() {
            return username;
        }

    }

}
