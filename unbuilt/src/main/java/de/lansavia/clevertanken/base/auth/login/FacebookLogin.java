/*
 * Implements LoginProvider on top of the Facebook Android SDK, gated by a consent flag read from
 * ConsentExtension. Login results from the SDK reach _loginCallback, exposed through
 * getFacebookLoginCallback. On success it fetches name and email with a Graph "me" request and
 * passes them to the LoginCallback given to setLoginCallback. handleActivityResult forwards
 * activity results to the shared CallbackManager, which is what makes that callback fire. init
 * stores the RefreshCallback and, once consent exists, starts an AccessTokenTracker that reports
 * token changes to it. isLoggedIn, getToken and the Graph requests all read the SDK's current
 * access token rather than a stored copy.
 */
package de.lansavia.clevertanken.base.auth.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import de.lansavia.clevertanken.base.tools.ConsentExtension;

import org.json.JSONException;

import td.b_2;

import logging.AppLog;

public class FacebookLogin implements LoginProvider {
    public static final String
            PERMISSION_PUBLIC_PROFILE = "public_profile",
            PERMISSION_EMAIL = "email";
    private static final String TAG = FacebookLogin.class.getSimpleName();
    /**
     * Static, so every FacebookLogin instance and every getCallbackManager caller share one
     * manager.
     */
    private static final CallbackManager callbackManager = CallbackManager.Factory.create();
    private AccessTokenTracker mAccessTokenTracker = null;
    /**
     * Updated by init and by the consent listener. While it is false, loadProfileData and
     * getAvatar answer null without making a request.
     */
    private boolean hasConsent = false;
    private RefreshCallback mRefreshCallback;
    /**
     * Set only through setLoginCallback, not by login(); _loginCallback drops every result while
     * it is null.
     */
    private LoginCallback loginCallback;

    private interface ProfileDataCallback {
        void onFinished(@Nullable UserSummary summary);
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    /**
     * Without consent it answers null at once. Otherwise it asks for the id, name, email and
     * picture fields. Any exception while building the UserSummary, such as a missing email or a
     * null JSON object on an error response, is caught and reported as null.
     */
    private void loadProfileData(ProfileDataCallback callback) {
        AppLog.info(TAG, "fetchingProfileData()");

        if(!hasConsent) {
            callback.onFinished(null);
            return;
        }

        GraphRequest request = GraphRequest.newMeRequest(getAccessToken(), new GraphRequest.GraphJSONObjectCallback()
        {
            // The first parameter is not read; name and email are both taken from
            // response.getJSONObject().
            @Override
            public void onCompleted(b_2 object, GraphResponse response)
            {
                AppLog.info(TAG, response.toString());

                try {
                    callback.onFinished(new UserSummary(response.getJSONObject().getString("name"), response.getJSONObject().getString("email")));
                } catch(Exception e) {
                    callback.onFinished(null);
                }
            }
        });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email,picture");
        request.setParameters(parameters);
        // Returns immediately; the result arrives later in onCompleted above.
        request.executeAsync();
    }

    /**
     * The null check makes repeated consent notifications create and start only one tracker per
     * instance.
     */
    private void setupAccessTokenTracker() {
        if(mAccessTokenTracker == null) {
            mAccessTokenTracker = new AccessTokenTracker() {
                @Override
                protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                    // Reports true when a new token exists and false when it was cleared.
                    // mRefreshCallback is assigned in init before this tracker can be created.
                    mRefreshCallback.onFinished(currentAccessToken != null, null);
                }
            };
            mAccessTokenTracker.startTracking();
        }
    }

    /**
     * redirect=false makes Graph answer with JSON containing data.url instead of the image itself,
     * requested at 500 by 500. A null response, a missing data key or a JSON error all yield null.
     */
    @Override
    public void getAvatar(AvatarCallback callback) {
        if(!hasConsent) {
            callback.onFinished(null);
            return;
        }

        Bundle params = new Bundle();
        params.putString("redirect", "false");
        params.putString("width", "500");
        params.putString("height", "500");
        params.putString("fields", "url");

        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/picture",
                params,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse graphResponse) {
                        String avatarUrl = null;

                        if(graphResponse != null && graphResponse.getJSONObject() != null && graphResponse.getJSONObject().has("data")) {
                            try {
                                b_2 data = graphResponse.getJSONObject().getJSONObject("data");
                                avatarUrl = data.getString("url");
                            } catch(JSONException e) {
                                // ignore
                            }
                        }

                        callback.onFinished(avatarUrl);
                    }
                });

        request.executeAsync();
    }

    @Override
    public void init(Context context, RefreshCallback refreshCallback) {
        mRefreshCallback = refreshCallback;
        hasConsent = ConsentExtension.isConsentGiven(context);

        if(hasConsent)
            setupAccessTokenTracker();

        // Each init call adds one more listener, and each listener holds the context it was given.
        // The listener rereads consent on every notification.
        ConsentExtension.consentListeners.add(() -> {
            hasConsent = ConsentExtension.isConsentGiven(context);

            // Starting the tracker is one-way: withdrawing consent clears hasConsent but leaves an
            // already started tracker running.
            if(ConsentExtension.isConsentGiven(context))
                setupAccessTokenTracker();
        });
    }

    @Override
    public void login(Context context, Fragment fragment,
                      LoginCallback callback, String... permissions) {
        // The callback argument is not stored; results go to the callback set through
        // setLoginCallback.
        AppLog.info(TAG, "login()");
        // Nothing is started here; results arrive through getFacebookLoginCallback().
    }

    @Override
    public void logout(Context context) {
        AppLog.info(TAG, "logout()");
        LoginManager.getInstance().logOut();
    }

    @Override
    public void refreshToken(Context context,
                             final RefreshCallback callback) {
        // Reports false at once when there is no usable token.
        if(!isLoggedIn())
            callback.onFinished(false, null);
        else {
            // While a refresh is already running, a second call reports true immediately without
            // waiting. isRefreshing is cleared on both outcomes, after the caller's callback has
            // run.
            if(!isRefreshing) {
                AppLog.info(TAG, "refreshToken()");
                isRefreshing = true;
                AccessToken.refreshCurrentAccessToken(new AccessToken.AccessTokenRefreshCallback() {
                    @Override
                    public void OnTokenRefreshed(AccessToken accessToken) {
                        callback.onFinished(true, null);
                        isRefreshing = false;
                    }

                    @Override
                    public void OnTokenRefreshFailed(FacebookException exception) {
                        callback.onFinished(false, null);
                        isRefreshing = false;
                    }
                });
            } else {
                callback.onFinished(true, null);
            }
        }
    }

    /**
     * Blocks the calling thread, polling every 200 ms until one of the SDK callbacks sets done.
     * done and success are instance fields reset here, so overlapping calls share them.
     */
    @Override
    public boolean refreshToken(Context context) {
        done = false;
        success = false;

        AccessToken.refreshCurrentAccessToken(new AccessToken.AccessTokenRefreshCallback() {
            @Override
            public void OnTokenRefreshed(AccessToken accessToken) {
                success = true;
                done = true;
            }

            @Override
            public void OnTokenRefreshFailed(FacebookException exception) {
                success = false;
                done = true;
            }
        });

        while(!done) {
            try {
                Thread.sleep(200);
            } catch(InterruptedException e) {
                // Restores the interrupt flag and returns the current success value, which is
                // false unless the refresh had already finished.
                Thread.currentThread().interrupt();
                break;
            }
        }

        return success;
    }

    @Override
    public boolean isLoggedIn() {
        // Logged in means a current token object exists and its token string is non-empty.
        return AccessToken.getCurrentAccessToken() != null && !TextUtils.isEmpty(AccessToken.getCurrentAccessToken().getToken());
    }

    @Override
    public boolean isTokenValid() {
        return true;
    }

    private AccessToken getAccessToken() {
        return AccessToken.getCurrentAccessToken();
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    /**
     * The object the SDK should deliver login outcomes to; it relays them to loginCallback.
     */
    public FacebookCallback<LoginResult> getFacebookLoginCallback() {
        return _loginCallback;
    }

    @Override
    public String getToken() {
        // Returns the empty string, not null, when there is no current token.
        String token = "";

        if(AccessToken.getCurrentAccessToken() != null)
            token = AccessToken.getCurrentAccessToken().getToken();

        return token;
    }

    /**
     * Package-private flags shared by both refreshToken methods.
     */
    boolean isRefreshing = false;
    boolean done = false;
    boolean success = false;

    private final FacebookCallback<LoginResult> _loginCallback = new FacebookCallback<LoginResult>()
    {
        @Override
        public void onSuccess(LoginResult loginResult) {
            if(loginCallback == null)
                return;

            AppLog.info(TAG, "successful login");

            // Success is reported even when the summary is null, for example without consent or
            // after a failed profile request. The token and error arguments are always null here.
            loadProfileData(new ProfileDataCallback() {
                @Override
                public void onFinished(@Nullable UserSummary summary) {
                    loginCallback.onFinished(true, summary, null, null);
                }
            });
        }

        @Override
        public void onCancel() {
            if(loginCallback == null)
                return;

            AppLog.info(TAG, "login cancelled");
            loginCallback.onFinished(false, null, null, null);
        }

        @Override
        public void onError(FacebookException e) {
            if(loginCallback == null)
                return;

            AppLog.error(TAG, "login error: " + e.getMessage());
            loginCallback.onFinished(false, null, null, null);
        }
    };

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns whether the shared CallbackManager handled the result.
        return callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
