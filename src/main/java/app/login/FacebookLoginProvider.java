/*
 * Implements the app's login-provider contract on top of the Facebook Android SDK: it relays SDK
 * login results, fetches the user's name, e-mail and avatar URL through Graph API requests, and
 * refreshes the current access token. Profile and avatar requests are sent only while the consent
 * flag is set. The flag is read in init and read again whenever a consent listener fires, and
 * consent being present starts a single token tracker that reports token changes to the refresh
 * callback given to init. Login results reach the LoginCallback set with setLoginCallback through
 * the FacebookCallback returned by getLoginResultCallback.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONObject;
import app.log.DebugLog;

import de.lansavia.clevertanken.backend.BaseCleverTankenService;
import de.lansavia.clevertanken.backend.auth.login.LoginProvider;
import de.lansavia.clevertanken.base.tools.ConsentExtension;

import org.json.JSONException;

public class FacebookLoginProvider implements LoginProvider {
    private static final String TAG = "d";
    /**
     * Static, so every instance shares one manager; handleActivityResult hands activity results to
     * it for the SDK to dispatch.
     */
    private static final CallbackManager callbackManager = CallbackManager.Factory.create();

    /**
     * Set by setLoginCallback; each login outcome is dropped while it is null.
     */
    private LoginCallback loginCallback;
    /**
     * Created at most once, by startAccessTokenTracking.
     */
    private AccessTokenTracker accessTokenTracker = null;
    private LoginProvider.RefreshCallback refreshCallback;
    /**
     * Read by fetchProfileData and getAvatar; while false they report null instead of sending a
     * request.
     */
    private boolean consentGiven = false;

    /**
     * Stops the callback form of refreshToken from starting a second refresh while one is
     * outstanding.
     */
    boolean refreshing = false;
    /**
     * volatile so the polling loop in the blocking refreshToken sees writes made from the refresh
     * callback's thread.
     */
    volatile boolean refreshDone = false;
    volatile boolean refreshSucceeded = false;

    private final FacebookCallback loginResultCallback = new FacebookCallback() {
        @Override
        public void onError(FacebookException error) {
            // Any SDK error ends the login as failed, with no summary.
            if (loginCallback != null) {
                DebugLog.error(TAG, "login error: " + error.getMessage());
                loginCallback.onFinished(false, null, null, null);
            }
        }

        public void handleSuccess(LoginResult result) {
            if (loginCallback != null) {
                DebugLog.debug(TAG, "successful login");
                // Success is reported only after the profile request answers; the summary may be
                // null when consent is missing or the Graph response cannot be read.
                fetchProfileData(new ProfileCallback() {
                    @Override
                    public void onSummary(LoginProvider.UserSummary summary) {
                        loginCallback.onFinished(true, summary, null, null);
                    }
                });
            }
        }

        @Override
        public void onCancel() {
            if (loginCallback != null) {
                DebugLog.debug(TAG, "login cancelled");
                loginCallback.onFinished(false, null, null, null);
            }
        }

        @Override
        public void onSuccess(Object result) {
            // The raw callback receives Object, so the result is cast before handling.
            handleSuccess((LoginResult) result);
        }
    };

    private AccessToken getCurrentAccessToken() {
        return AccessToken.getCurrentAccessToken();
    }

    private void onConsentChanged(Context context) {
        consentGiven = ConsentExtension.hasFacebookConsent(context);
        // Consent is read again on each listener call; tracking starts only when consent is now
        // present, and an existing tracker is kept if consent is withdrawn.
        if (ConsentExtension.hasFacebookConsent(context)) {
            startAccessTokenTracking();
        }
    }

    private interface ProfileCallback {
        void onSummary(LoginProvider.UserSummary summary);
    }

    /**
     * A null response or any exception, such as a missing name or email field making getString
     * throw, yields null; a response without a JSON body yields a summary of two empty strings.
     * The json argument is not read, as the body is taken from response.
     */
    private static void handleProfileResponse(ProfileCallback callback, JSONObject json, GraphResponse response) {
        if (response == null) {
            callback.onSummary(null);
        } else {
            DebugLog.debug(TAG, response.toString());
            try {
                JSONObject jObject = response.getJSONObject();
                if (jObject != null) {
                    LoginProvider.UserSummary summary = new LoginProvider.UserSummary(jObject.getString("name"), jObject.getString("email"));
                    callback.onSummary(summary);
                } else {
                    callback.onSummary(new UserSummary("", ""));
                }
            } catch (Exception e) {
                callback.onSummary(null);
            }
        }
    }

    private void fetchProfileData(final ProfileCallback callback) {
        DebugLog.debug(TAG, "fetchingProfileData()");
        // Without consent the callback gets null at once and no request is sent.
        if (!consentGiven) {
            callback.onSummary(null);
            return;
        }

        GraphRequest request = GraphRequest.newMeRequest(getCurrentAccessToken(), (json, response) -> {
            handleProfileResponse(callback, json, response);
        });

        Bundle parameters = new Bundle();
        // id and picture are requested as well, but handleProfileResponse reads only name and
        // email.
        parameters.putString("fields", "id,name,email,picture");
        request.setParameters(parameters);
        // Returns before the response arrives; the callback runs when the request completes.
        request.executeAsync();
    }

    private void startAccessTokenTracking() {
        // Repeated consent changes start only one tracker.
        if (accessTokenTracker == null) {
            accessTokenTracker = new AccessTokenTracker() {
                @Override
                protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                    // Reports success whenever a token is present after the change and failure
                    // when it was cleared, for example by logout.
                    refreshCallback.onFinished(currentAccessToken != null, null);
                }
            };
            accessTokenTracker.startTracking();
        }
    }

    @Override
    public void getAvatar(final LoginProvider.AvatarCallback avatarCallback) {
        if (!consentGiven) {
            avatarCallback.onFinished(null);
            return;
        }

        Bundle parameters = new Bundle();
        // Asks for JSON instead of a redirect, so the response carries data.url for the requested
        // 500 by 500 picture.
        parameters.putString("redirect", "false");
        parameters.putString("width", "500");
        parameters.putString("height", "500");
        parameters.putString("fields", "url");

        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/picture",
                parameters,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        // url stays null when there is no response, no JSON body, no data object
                        // or no url string; the callback is invoked in each of these cases.
                        String url = null;
                        if (response != null) {
                            if (response.getJSONObject() != null) {
                                boolean hasData = response.getJSONObject().has("data");
                                if (hasData) {
                                    try {
                                        url = response.getJSONObject().getJSONObject("data").getString("url");
                                    } catch (JSONException e) {

                                    }
                                }
                            }
                        }
                        avatarCallback.onFinished(url);
                    }
                }
        ).executeAsync();
    }

    @Override
    public String getToken() {
        // Gives an empty string rather than null when no token is held.
        return (AccessToken.getCurrentAccessToken() != null) ? AccessToken.getCurrentAccessToken().getToken() : "";
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // True when the SDK consumed the result, so callers can skip their own handling.
        return callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public FacebookCallback getLoginResultCallback() {
        return loginResultCallback;
    }

    @Override
    public void init(Context context, BaseCleverTankenService.ITokenInterface tokenClient, LoginProvider.RefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
        consentGiven = ConsentExtension.hasFacebookConsent(context);


        if (consentGiven) {
            startAccessTokenTracking();
        }
        // Each init call adds another listener capturing this context, so repeated calls register
        // repeated consent updates.
        ConsentExtension.listeners.add((ConsentExtension.ConsentListener) () -> onConsentChanged(context));
    }

    @Override
    public boolean isLoggedIn() {
        // Logged in means a token object exists and its string is non-empty; expiry is not checked
        // here.
        return ((AccessToken.getCurrentAccessToken() != null) && !TextUtils.isEmpty(AccessToken.getCurrentAccessToken().getToken()));
    }

    @Override
    public boolean isTokenValid() {
        return true;
    }

    @Override
    public void login(Context context, Activity activity, LoginCallback loginCallback, String... userSummaryEmailScope) {
        DebugLog.debug(TAG, "login()");
    }

    @Override
    public void logout(Context context) {
        DebugLog.debug(TAG, "logout()");
        LoginManager.getInstance().logOut();
    }

    public void setLoginCallback(LoginProvider.LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void refreshToken(Context context, final LoginProvider.RefreshCallback callback) {
        // When not logged in, failure is reported with no error and no refresh starts.
        if (isLoggedIn()) {
            if (!refreshing) {
                DebugLog.debug(TAG, "refreshToken()");
                refreshing = true;

                AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
                    @Override
                    public void OnTokenRefreshFailed(FacebookException error) {
                        // Only an authorization failure is reported as failure; any other error,
                        // such as a network problem, is reported as success with no error.
                        if (error instanceof FacebookAuthorizationException) {
                            DebugLog.error(TAG, "unable to refresh token due to auth error: " + error.getMessage());
                            callback.onFinished(false, new LoginError(error.getMessage()));
                        } else {
                            DebugLog.warn(TAG, "unable to refresh token, may be due to network error - ignoring: " + error.getMessage());
                            callback.onFinished(true, null);
                        }
                        refreshing = false;
                    }

                    @Override
                    public void OnTokenRefreshed(AccessToken accessToken) {
                        callback.onFinished(true, null);
                        refreshing = false;
                    }
                });
            } else {
                // A refresh is already running, so this caller is told success at once instead of
                // waiting for it.
                callback.onFinished(true, null);
            }
        } else {
            callback.onFinished(false, null);
        }
    }

    @Override
    public boolean refreshToken(Context context) {
        // Both flags are reset first, so a result left from an earlier call cannot end this wait
        // early.
        refreshDone = false;
        refreshSucceeded = false;

        AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
            @Override
            public void OnTokenRefreshFailed(FacebookException error) {
                refreshSucceeded = false;
                refreshDone = true;
            }

            @Override
            public void OnTokenRefreshed(AccessToken accessToken) {
                refreshSucceeded = true;
                refreshDone = true;
            }
        });

        // Blocks until the asynchronous refresh has reported back.
        while (!refreshDone) {
            try {
                // Polls every 200 ms. An interrupt ends the wait and reports failure.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return refreshSucceeded;
    }

}
