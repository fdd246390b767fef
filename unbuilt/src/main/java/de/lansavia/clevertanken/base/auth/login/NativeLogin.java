/*
 * Logs a user in with username and password through AuthService, and keeps the returned AuthToken
 * in memory and as JSON in the default SharedPreferences. init must run first, because it restores
 * any stored token and creates the service that every network call uses. login and both
 * refreshToken variants replace the token and save it. logout and a rejected refresh clear it.
 * Being logged in only means a token is held, while a valid token must also have a timeout later
 * than now.
 */
package de.lansavia.clevertanken.base.auth.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.lansavia.clevertanken.base.auth.AuthService;
import de.lansavia.clevertanken.base.auth.AuthToken;
import de.lansavia.clevertanken.base.backend.ApiService;
import de.lansavia.clevertanken.base.backend.ApiResult;
import de.lansavia.clevertanken.base.backend.ApiCallback;

import java.net.HttpURLConnection;

import org.joda.time.DateTime;

public class NativeLogin implements LoginProvider {

    private static final String PREF_AUTH_TOKEN = "pref.auth.token";
    private AuthToken mToken;
    private AuthService mService;

    /**
     * Registers the ApiService adapter for Joda DateTime, so the token's timeout is written to and
     * read back from preferences.
     */
    private Gson getGson() {
        return new GsonBuilder().registerTypeAdapter(DateTime.class,
                new ApiService.DateTimeFormatAdapter()).create();
    }

    private void load(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key or the empty string that store writes for no token parses to null. A
        // malformed string throws, and the exception is swallowed, so the token stays as it was.
        try {
            mToken = getGson().fromJson(prefs.getString(PREF_AUTH_TOKEN, null), AuthToken.class);
        } catch (Exception e) {
        }
    }

    private void store(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // With no token an empty string is written instead of removing the key, and load reads it
        // back as no token.
        editor.putString(PREF_AUTH_TOKEN, mToken != null ? getGson().toJson(mToken) : "");
        editor.apply();
    }


    @Override
    public void init(final Context context, RefreshCallback callback) {
        load(context);
        mService = new AuthService(context);
    }

    @Override
    public void login(final Context context, Fragment fragment, final LoginCallback callback, final String... args) {
        // args[0] is the username and args[1] the password, so fewer than two args throws before
        // any request. mService is only set once init has run.
        mService.login(args[0], args[1], new ApiCallback<AuthToken>() {
            @Override
            public void onSuccess(int statusCode, AuthToken result) {
                mToken = result;
                store(context);
                callback.onFinished(true, new UserSummary(args[0], null), null, null);
            }

            @Override
            public void onError(ApiResult.ApiError error) {
                // A null error passes null for both the message and the error.
                callback.onFinished(false, null, error != null ? error.getMessage() : null, error);
            }
        });
    }

    @Override
    public String getToken() {
        return mToken != null ? mToken.getToken() : null;
    }

    @Override
    public void refreshToken(final Context context, final RefreshCallback callback) {
        // Without a token nothing is sent, and the callback reports failure with no error.
        if (getToken() == null) {
            callback.onFinished(false, null);
            return;
        }
        mService.refreshToken(getToken(), new ApiCallback<AuthToken>() {
            @Override
            public void onSuccess(int statusCode, AuthToken result) {
                mToken = result;
                store(context);
                callback.onFinished(true, null);
            }

            @Override
            public void onError(ApiResult.ApiError error) {
                // A 401, 400 or 403 drops the token and saves the cleared state. Any other status
                // keeps the token and reports success along with the error.
                if (error.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED || error.getStatusCode() == HttpURLConnection.HTTP_BAD_REQUEST || error.getStatusCode() == HttpURLConnection.HTTP_FORBIDDEN) {
                    mToken = null;
                    store(context);
                    callback.onFinished(false, error);
                } else {
                    callback.onFinished(true, error);
                }
            }
        });
    }

    @Override
    public boolean refreshToken(final Context context) {
        if (getToken() == null) {
            return false;
        }
        // Whatever the service returns is stored, so a null result leaves the user logged out.
        mToken = mService.refreshToken(getToken());
        store(context);
        return mToken != null;
    }

    @Override
    public void logout(Context context) {
        mToken = null;
        store(context);
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public boolean isLoggedIn() {
        return mToken != null;
    }

    @Override
    public boolean isTokenValid() {
        // A non-null getToken implies mToken is set, so the timeout check cannot meet a null
        // token. A timeout at or before now counts as invalid.
        return getToken() != null && mToken.getTokenTimeout().isAfter(DateTime.now());
    }

    @Override
    public void getAvatar(AvatarCallback callback) {
        // Always reports an empty avatar.
        callback.onFinished("");
    }
}
