/*
 * Implements LoginProvider with credentials checked by AuthService. The resulting AuthToken is
 * kept in memory and mirrored as Gson JSON in the default SharedPreferences. init must run first:
 * it restores any stored token and creates the service that login and both refreshToken forms
 * need. Every change to the token goes through store, so the preference matches mToken afterwards;
 * this covers login, refresh, a rejected refresh and logout.
 */
package de.lansavia.clevertanken.backend.auth.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.lansavia.clevertanken.backend.BaseCleverTankenService;
import de.lansavia.clevertanken.backend.BaseService;
import de.lansavia.clevertanken.backend.ServiceCallback;
import de.lansavia.clevertanken.base.auth.AuthService;
import de.lansavia.clevertanken.base.auth.AuthToken;

import org.joda.time.DateTime;

public class NativeLogin implements LoginProvider {

    //
    // Private properties.
    //

    private static final String PREF_AUTH_TOKEN = "pref.auth.token";

    private AuthToken mToken;

    private AuthService mService;

    //
    // Accessors used by the service callbacks.
    //

    static void setToken(NativeLogin nativeLogin, AuthToken token) {
        nativeLogin.mToken = token;
    }
    static void persistToken(NativeLogin nativeLogin, Context context) {nativeLogin.store(context);}

    //
    // Private methods.
    //

    private Gson getGson() {
        // Registers the service's DateTime adapter so Joda DateTime fields of the token survive
        // the round trip through the stored JSON.
        return new GsonBuilder()
                .registerTypeAdapter(DateTime.class, new BaseCleverTankenService.DateTimeTypeAdapter())
                .create();
    }

    private void load(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            // A missing preference makes Gson return null, so no token is loaded; a parse failure
            // is swallowed and leaves mToken as it was.
            mToken = getGson().fromJson(prefs.getString(PREF_AUTH_TOKEN, null), AuthToken.class);
        }
        catch (Exception ex) {
            // an unreadable stored token is ignored
        }
    }

    private void store(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // A logged-out state is saved as an empty string rather than by removing the key.
        editor.putString(PREF_AUTH_TOKEN, mToken != null ? getGson().toJson(mToken) : "");
        editor.apply();
    }


    //
    // Overridden inherited methods
    //

    @Override
    public void init(Context context, BaseCleverTankenService.ITokenInterface serviceTokenInterface, RefreshCallback callback) {
        load(context);
        mService = new AuthService(context, serviceTokenInterface);
    }

    @Override
    public boolean isLoggedIn() {
        return mToken != null;
    }

    @Override
    public boolean isTokenValid() {
        // Valid only if a token exists and its timeout lies in the future; an expired token still
        // counts as logged in for isLoggedIn.
        return getToken() != null && mToken.getTokenTimeout().isAfter(DateTime.now());
    }

    @Override
    public String getToken() {
        return mToken != null ? mToken.getToken() : null;
    }

    @Override
    public void login(final Context context, final Activity activity, final LoginCallback callback, final String... args) {
        // args[0] and args[1] are passed to the service as the credentials, so at least two
        // arguments are required; args[0] also becomes the reported username, with no e-mail.
        mService.login(args[0], args[1], new ServiceCallback<AuthToken>() {
            @Override
            public void onSuccess(int statusCode, AuthToken token) {
                setToken(NativeLogin.this, token);
                persistToken(NativeLogin.this, context);
                callback.onFinished(true, new UserSummary(args[0], null), null, null);
            }

            @Override
            public void onError(BaseService.Error error) {
                callback.onFinished(false, null, error != null ? error.getMessage() : null, error);
            }
        });
    }

    @Override
    public void logout(Context context) {
        mToken = null;
        store(context);
    }

    @Override
    public boolean handleActivityResult(int receivedRequestCode, int resultCode, Intent intent) {
        return false;
    }

    @Override
    public void refreshToken(final Context context, final RefreshCallback callback) {
        // Without a token there is nothing to refresh, so the callback reports invalid at once
        // without calling the service.
        if (getToken() == null) {
            callback.onFinished(false, null);
            return;
        }
        mService.refreshToken(getToken(), new ServiceCallback<AuthToken>() {
            @Override
            public void onSuccess(int statusCode, AuthToken newToken) {
                setToken(NativeLogin.this, newToken);
                persistToken(NativeLogin.this, context);
                callback.onFinished(true, null);
            }

            @Override
            public void onError(BaseService.Error error) {
                // A 400, 401 or 403 means the server rejected the token: it is cleared and saved,
                // and the caller is told to re-authenticate. Any other error keeps the token and
                // reports it as still valid, passing the error along.
                if (error.getCode() == 401 || error.getCode() == 400 || error.getCode() == 403) {
                    setToken(NativeLogin.this, null);
                    persistToken(NativeLogin.this, context);
                    callback.onFinished(false, error);
                    return;
                }
                callback.onFinished(true, error);

            }
        });
    }

    @Override
    public boolean refreshToken(Context context) {
        if (getToken() == null) {
            return false;
        }
        // Blocking call; whatever the service returns replaces the token and is saved, so a null
        // result leaves the user logged out.
        mToken = mService.refreshToken(getToken());
        store(context);
        return mToken != null;
    }

    @Override
    public void getAvatar(AvatarCallback callback) {
        // Answers at once on the calling thread with an empty string in place of an avatar URL.
        callback.onFinished("");
    }


}
