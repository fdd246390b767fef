/*
 * Process-wide login coordinator. One LoginProvider per LoginType does the provider-specific
 * sign-in and token work, AuthProvider stores the current login type, user and token, and
 * AuthService runs the user requests. A login first lets the provider sign in, then records the
 * type, copies the token, fetches the user, stores it and announces the change through a local
 * broadcast and registered listeners. Providers must be added with addLoginProvider before init, a
 * login or a refresh, since those look them up without a null check. The refresh flag and the
 * verification LiveData are shared by every refresh and login path.
 */
package de.lansavia.clevertanken.base.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.lansavia.clevertanken.backend.BaseCleverTankenService;
import de.lansavia.clevertanken.backend.BaseService;
import de.lansavia.clevertanken.backend.ServiceCallback;
import de.lansavia.clevertanken.backend.auth.login.LoginProvider;
import de.lansavia.clevertanken.base.tools.ExpiringCache;
import de.lansavia.clevertanken.base.tools.ListenerHub;
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager;

import java.util.HashMap;
import java.util.Map;

import app.log.DebugLog;
import app.resid.StringIds;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import charging.ChargingCallbacks;

public class AuthRepository extends ChargingCallbacks implements BaseCleverTankenService.ITokenInterface
{
    /**
     * Sent through LocalBroadcastManager on every login state change, next to the direct listener
     * calls.
     */
    public static final String ACTION_LOGIN_CHANGED = "de.lansavia.clevertanken.base.auth.ACTION_LOGIN_CHANGED";
    private static final String TAG = "AuthRepository";
    /**
     * Same key strings as the legacy ones below, but removed from the separate user-data
     * preferences file rather than the default one.
     */
    private static final String PREF_USERNAME = "username";
    private static final String PREF_PASSWORD = "password";
    private static final String LEGACY_PREFNAME_USERNAME = "username";
    private static final String LEGACY_PREFNAME_PASSWORD = "password";
    private static final String LEGACY_PREFNAME_FACEBOOK = "facebook";
    private static final String PREFS_USER_DATA = "user-data";
    private static AuthRepository INSTANCE;
    private final AuthProvider mAuthProvider;
    private final AuthService mService;
    /**
     * Holds OnLoginStateChangedListener instances; notifyLoginStateChanged casts every entry to
     * that type.
     */
    private final ListenerHub listenComponent = new ListenerHub();
    /**
     * True while a provider refresh is running; init and the callback form of refreshToken skip
     * starting another refresh while it is set.
     */
    private boolean mIsRefreshingToken = false;
    /**
     * Caches the avatar URL under the key "avatar" for one hour; it is cleared on each successful
     * login and on logout.
     */
    private final ExpiringCache mAvatarCache = new ExpiringCache(
            DateUtils.HOUR_IN_MILLIS);
    private final Map<AuthProvider.LoginType, LoginProvider> mLoginMethods = new HashMap<>();
    /**
     * Set to true when a refresh or social login fails with UserVerificationError, and reset by
     * clearShowUserVerificationError.
     */
    private final MutableLiveData<Boolean> mUserNeedsVerification = new MutableLiveData<>();
    /**
     * Shared refresh callback, used by init and also handed to every provider in addLoginProvider,
     * so a refresh a provider starts on its own also lands here.
     */
    private final LoginProvider.RefreshCallback mRefreshCallback = new LoginProvider.RefreshCallback()
    {
        @Override
        public void onFinished(boolean success, BaseService.Error error)
        {
            // The token is copied before the flag is cleared, so anyone waiting on the flag finds
            // the new or nulled token already stored.
            updateToken();
            mIsRefreshingToken = false;
            if (error instanceof BaseCleverTankenService.UserVerificationError)
            {
                mUserNeedsVerification.setValue(true);
            }
        }
    };

    private AuthRepository(Context context)
    {
        mAuthProvider = AuthProvider.getInstance(context);
        mService = new AuthService(context, this);
        // Runs once per process, because the constructor is reached only through getInstance.
        clearLegacyPreferences(context);
    }

    private void clearLegacyPreferences(Context context)
    {
        SharedPreferences.Editor oldEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        oldEditor.remove(LEGACY_PREFNAME_USERNAME);
        oldEditor.remove(LEGACY_PREFNAME_PASSWORD);
        oldEditor.remove(LEGACY_PREFNAME_FACEBOOK);
        oldEditor.apply();

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_USER_DATA, Context.MODE_PRIVATE).edit();
        editor.remove(PREF_USERNAME);
        editor.remove(PREF_PASSWORD);
        editor.apply();

    }

    /**
     * Lazily creates the single instance; the context passed on later calls is ignored.
     */
    public static AuthRepository getInstance(Context context)
    {
        if (INSTANCE == null)
        {
            INSTANCE = new AuthRepository(context);
        }

        return INSTANCE;
    }

    private void updateToken()
    {
        // Resolves to null when no login type is set or the provider's token is invalid, and
        // otherwise to the provider's token. For example, type GOOGLE with a valid token stores
        // the Google provider's token, while an expired one stores null.
        mAuthProvider.setToken(mAuthProvider.getType() != null ? isTokenValid() ? mLoginMethods
                .get(mAuthProvider.getType())
                .getToken() : null : null);
    }

    /**
     * The context is not used; the user request goes straight to the service.
     */
    private void loadUser(final Context context,
                          final ServiceCallback<User> callback)
    {
        mService.getUser(callback);
    }

    private void notifyLoginStateChanged(Context context)
    {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_LOGIN_CHANGED));
        // The lambda returns null because the hub's notify callback expects a return value.
        this.listenComponent.notify(listener -> {
            ((OnLoginStateChangedListener) listener).onLoginStateChanged();
            return null;
        });
    }

    /**
     * Replaces any provider already registered for the type, then initialises the stored one with
     * this repository and the shared refresh callback.
     */
    public void addLoginProvider(Context context,
                                 AuthProvider.LoginType type, LoginProvider provider)
    {
        mLoginMethods.put(type, provider);
        mLoginMethods.get(type).init(context, this, mRefreshCallback);
    }

    public void clearShowUserVerificationError()
    {
        mUserNeedsVerification.setValue(false);
    }

    /**
     * Stores the returned user but sets no login type or token and sends no login-state
     * notification.
     */
    public void createGenericLogin(final Context context, final String email,
                                   final ChargingCallback<User> callback)
    {
        mService.genericLogin(email, new ServiceCallback<User>()
        {
            @Override
            public void onSuccess(int resultCode, User result)
            {
                mAuthProvider.setUser(context, result);
                callback.onResult(ChargingError.success(true), result);
            }

            @Override
            public void onError(BaseService.Error error)
            {
                callback.onResult(ChargingError.fromError(error), null);
            }
        });
    }

    public void deleteUser(Context context,
                           final ServiceCallback<Void> callback)
    {
        mService.deleteUser(callback);
    }

    /**
     * Reads only the cache and never starts a load; it returns null when logged out or when the
     * cached URL has expired, so use loadAvatar to fetch one.
     */
    public String getAvatar()
    {
        if (mAuthProvider.getType() == null)
        {
            return null;
        }
        if (mAvatarCache.containsValid("avatar"))
        {
            return (String) mAvatarCache.get("avatar");
        }
        return null;
    }

    public LoginProvider getLoginByType(AuthProvider.LoginType type)
    {
        return mLoginMethods.get(type);
    }

    /**
     * Offers the result to the Facebook, Google and native providers in that order and stops at
     * the first that consumes it; all three must be registered.
     */
    public boolean handleActivityResult(int requestCode, int resultCode,
                                        Intent data)
    {
        return mLoginMethods.get(AuthProvider.LoginType.FACEBOOK)
                .handleActivityResult(requestCode, resultCode, data)
                || mLoginMethods.get(AuthProvider.LoginType.GOOGLE)
                .handleActivityResult(requestCode, resultCode, data)
                || mLoginMethods.get(AuthProvider.LoginType.NATIVE)
                .handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * The token is copied from stored state first, so requests can use it while the asynchronous
     * refresh runs; mRefreshCallback clears the flag afterwards.
     */
    public void init(Context context)
    {
        updateToken();
        if (mAuthProvider.getType() != null && !mIsRefreshingToken)
        {
            mIsRefreshingToken = true;
            mLoginMethods.get(mAuthProvider.getType()).refreshToken(context,
                    mRefreshCallback);
        }
    }

    @Override
    public boolean isRefreshingToken()
    {
        return mIsRefreshingToken;
    }

    public boolean isTokenValid()
    {
        return mAuthProvider.getType() != null
                && mLoginMethods.get(mAuthProvider.getType()).isTokenValid();
    }

    /**
     * Unlike the no-argument form, this does not check whether the user is logged in with that
     * type.
     */
    public boolean isTokenValid(AuthProvider.LoginType type)
    {
        return mLoginMethods.get(type).isTokenValid();
    }

    /**
     * Reports an error with code -1 when logged out, returns a valid cached URL without calling
     * the provider, and otherwise asks the current provider.
     */
    public void loadAvatar(final ChargingCallback<String> callback)
    {
        if (mAuthProvider.getType() == null)
        {
            callback.onResult(ChargingError.error(-1, "", "not logged in"), null);
            return;
        }
        if (mAvatarCache.containsValid("avatar"))
        {
            callback.onResult(ChargingError.success(true),
                    (String) mAvatarCache.get("avatar"));
            return;
        }
        mLoginMethods.get(mAuthProvider.getType()).getAvatar(
                new LoginProvider.AvatarCallback()
                {

                    @Override
                    public void onFinished(String avatarUrl)
                    {
                        // Only non-empty URLs are cached, so an empty result is fetched again on
                        // the next call.
                        if (!TextUtils.isEmpty(avatarUrl))
                        {
                            mAvatarCache.put("avatar", avatarUrl);
                        }

                        // An empty or null URL is reported as an error with code 0, while the URL
                        // itself is still passed through.
                        callback.onResult(
                                !TextUtils.isEmpty(avatarUrl) ? ChargingError
                                        .success(false) : ChargingError.error(0, "",
                                        "error"), avatarUrl);
                    }
                });
    }

    /**
     * Always returns true; the outcome arrives only through the callback, which gets onLoadingUser
     * after the provider succeeds and then exactly one onFinished.
     */
    public boolean login(final Context context, Activity activity, final String username,
                         final String password, final LoginCallback callback)
    {
        final AuthProvider.LoginType type = AuthProvider.LoginType.NATIVE;
        mLoginMethods.get(type).login(context, activity, new LoginProvider.LoginCallback()
        {
            @Override
            public void onFinished(boolean success, LoginProvider.UserSummary user,
                                   String error, BaseService.Error typedError)
            {
                if (success)
                {
                    mAuthProvider.setLoginType(context, AuthProvider.LoginType.NATIVE,
                            user);
                    // The token is copied into AuthProvider before the user request, so that
                    // request runs with the new login's token.
                    updateToken();
                    callback.onLoadingUser();
                    loadUser(context, new ServiceCallback<User>()
                    {
                        @Override
                        public void onError(BaseService.Error error)
                        {
                            // Clears the stored login directly instead of calling logout, so the
                            // native provider's own logout is not run, but listeners are still
                            // notified.
                            mAuthProvider.clear(context);
                            notifyLoginStateChanged(context);
                            callback.onFinished(type, false, error != null ? error.getCode()
                                            : 0,
                                    error != null ? error.getMessage() : null);
                        }

                        @Override
                        public void onSuccess(int resultCode, User result)
                        {
                            mAvatarCache.clear();
                            mAuthProvider.setUser(context, result);
                            // On success the callback runs before the notification, whereas on the
                            // error path above listeners hear first.
                            callback.onFinished(type, true, 0, null);
                            notifyLoginStateChanged(context);
                        }
                    });
                }
                else
                {
                    // The error code comes from the typed error and falls back to 0 when there is
                    // none.
                    callback.onFinished(type, false, typedError != null ? typedError
                                    .getCode()
                                    : 0,
                            error);
                }
            }
        }, username, password);
        return true;
    }

    /**
     * Receives a Facebook login result produced elsewhere instead of starting one; it always
     * returns true and reports through the callback.
     */
    public boolean loginFacebook(final Context context, boolean success,
                                 LoginProvider.UserSummary user, String error, final BaseService.Error typedError,
                                 final LoginCallback callback)
    {
        if (success)
        {
            mAuthProvider.setLoginType(context, AuthProvider.LoginType.FACEBOOK,
                    user);
            updateToken();
            callback.onLoadingUser();
            loadUser(context, new ServiceCallback<User>()
            {
                @Override
                public void onError(BaseService.Error error)
                {
                    DebugLog.error(TAG,
                            "unable to load user: " + error + " -> logging out");
                    // logout clears the login that was just recorded and sends the notification
                    // itself.
                    logout(context);
                    callback.onFinished(AuthProvider.LoginType.FACEBOOK, false,
                            error != null ? error.getCode() : 0,
                            error != null ? error.getMessage() : null);
                }

                @Override
                public void onSuccess(int resultCode, User result)
                {
                    mAvatarCache.clear();
                    mAuthProvider.setUser(context, result);
                    callback.onFinished(AuthProvider.LoginType.FACEBOOK,
                            true, 0, null);
                    notifyLoginStateChanged(context);
                }
            });
        }
        else
        {
            // A failed Facebook login always reports error code 0; only a verification error also
            // raises the LiveData flag.
            if (typedError instanceof BaseCleverTankenService.UserVerificationError)
            {
                mUserNeedsVerification.setValue(true);
            }
            callback.onFinished(AuthProvider.LoginType.FACEBOOK, false, 0,
                    error);
        }
        return true;
    }

    /**
     * Same flow as login, using the Google provider; it always returns true.
     */
    public boolean loginGooglePlus(final Context context, Activity activity,
                                   final LoginCallback callback)
    {
        final AuthProvider.LoginType type = AuthProvider.LoginType.GOOGLE;
        mLoginMethods.get(AuthProvider.LoginType.GOOGLE).login(context, activity,
                new LoginProvider.LoginCallback()
                {
                    @Override
                    public void onFinished(boolean success, LoginProvider.UserSummary user,
                                           String error, BaseService.Error typedError)
                    {
                        if (success)
                        {
                            mAuthProvider.setLoginType(context,
                                    AuthProvider.LoginType.GOOGLE, user);
                            updateToken();
                            callback.onLoadingUser();
                            loadUser(context, new ServiceCallback<User>()
                            {
                                @Override
                                public void onError(BaseService.Error error)
                                {
                                    DebugLog.error(TAG,
                                            "unable to load user: " + error
                                                    + " -> logging out");
                                    // If logout finds no login type and does nothing, listeners
                                    // are still notified here so they learn the login failed.
                                    if (!logout(context))
                                    {
                                        notifyLoginStateChanged(context);
                                    }
                                    callback.onFinished(type, false,
                                            error != null ? error.getCode() : 0,
                                            error != null ? error.getMessage()
                                                    : null);
                                }

                                @Override
                                public void onSuccess(int resultCode, User result)
                                {
                                    mAvatarCache.clear();
                                    mAuthProvider.setUser(context, result);
                                    callback.onFinished(type, true, 0, null);
                                    notifyLoginStateChanged(context);
                                }
                            });
                        }
                        else
                        {
                            if (typedError instanceof BaseCleverTankenService.UserVerificationError)
                            {
                                mUserNeedsVerification.setValue(true);
                            }
                            callback.onFinished(type, false, 0, error);
                        }
                    }
                });
        return true;
    }

    /**
     * Runs the provider's logout, clears the stored login and the avatar cache, notifies listeners
     * and tracks a page view. It returns false and notifies no one when nobody is logged in.
     */
    @Override
    public boolean logout(Context context)
    {
        if (mAuthProvider.getType() != null)
        {
            DebugLog.debug(TAG, "logout()");
            mLoginMethods.get(mAuthProvider.getType()).logout(context);
            mAuthProvider.clear(context);
            mAvatarCache.clear();
            notifyLoginStateChanged(context);
            AnalyticsManager.trackPageView(context, StringIds.LOGOUT);
            return true;
        }

        return false;
    }

    /**
     * Synchronous refresh: the flag is set only for the duration of the provider call, and on
     * failure the previously stored token is left unchanged.
     */
    @Override
    public boolean refreshToken(Context context)
    {
        if (mAuthProvider.getType() != null)
        {
            mIsRefreshingToken = true;
            boolean refreshTokenSuccess = mLoginMethods
                    .get(mAuthProvider.getType()).refreshToken(context);
            if (refreshTokenSuccess)
            {
                updateToken();
            }
            mIsRefreshingToken = false;
            return refreshTokenSuccess;
        }
        return false;
    }

    /**
     * Starts an asynchronous refresh only when logged in, with a type set and no refresh running,
     * and then returns true. Otherwise it returns false and the callback is never called.
     */
    public boolean refreshToken(Context context, final ChargingCallback<Boolean> callback)
    {

        if (mAuthProvider.isLoggedIn() && mAuthProvider.getType() != null && !isRefreshingToken())
        {
            mIsRefreshingToken = true;
            mLoginMethods
                    .get(mAuthProvider.getType()).refreshToken(context, new LoginProvider.RefreshCallback()
            {
                @Override
                public void onFinished(boolean success, BaseService.Error error)
                {
                    if (error instanceof BaseCleverTankenService.UserVerificationError)
                    {
                        mUserNeedsVerification.setValue(true);
                    }
                    updateToken();
                    mIsRefreshingToken = false;
                    // Failure is reported as an error with code -1 and empty texts, and the
                    // Boolean result repeats the success flag.
                    callback.onResult(success ? ChargingError.success(false) : ChargingError.error(-1, "", ""), success);
                }
            });
            return true;
        }
        return false;

    }

    /**
     * The host must implement OnLoginStateChangedListener, or the cast throws ClassCastException.
     */
    public void registerListener(Object host)
    {
        this.registerListener((AuthRepository.OnLoginStateChangedListener) host);
    }

    /**
     * Success passes a null user and does not log the new account in.
     */
    public void registerUser(final User user,
                             final ChargingCallback<User> callback)
    {
        mService.registerUser(user, new ServiceCallback<Void>()
        {
            @Override
            public void onError(BaseService.Error error)
            {
                callback.onResult(ChargingError.fromError(error), null);
            }

            @Override
            public void onSuccess(int resultCode, Void result)
            {
                callback.onResult(ChargingError.success(false), null);
            }
        });
    }

    public void resetPassword(String email, final ChargingCallback<Void> callback)
    {
        mService.resetUserPassword(email, new ServiceCallback<Void>()
        {
            @Override
            public void onError(BaseService.Error error)
            {
                callback.onResult(ChargingError.fromError(error), null);
            }

            @Override
            public void onSuccess(int resultCode, Void result)
            {
                callback.onResult(ChargingError.success(false), null);
            }
        });
    }

    /**
     * Returned untyped; it carries the Boolean verification flag, and LiveData's setValue requires
     * the main thread for the callbacks that set it.
     */
    public LiveData showUserVerificationError()
    {
        return mUserNeedsVerification;
    }

    public void unregisterListener(Object host)
    {
        this.unregisterListener((AuthRepository.OnLoginStateChangedListener) host);
    }

    /**
     * On success it stores the user object that was passed in, not a server response, and forwards
     * the service's result code.
     */
    public void updateUser(final Context context, final User user,
                           final ChargingCallback<Void> callback)
    {
        mService.updateUser(user, new ServiceCallback<Void>()
        {
            @Override
            public void onSuccess(int resultCode, Void result)
            {
                mAuthProvider.setUser(context, user);
                callback.onResult(ChargingError.successWithCode(
                        resultCode, false), null);
            }

            @Override
            public void onError(BaseService.Error error)
            {
                callback.onResult(ChargingError.fromError(error), null);
            }
        });

    }

    /**
     * Returns the stored user at once unless forceReload is set, but still runs the request, so
     * the callback can fire twice: first with the cached user, then with the fresh user or null on
     * error.
     */
    public void loadUser(final Context context, boolean forceReload, final ChargingCallback<User> callback)
    {
        if (mAuthProvider.getUser() != null && !forceReload)
        {
            callback.onResult(ChargingError.cachedSuccess(true, true), mAuthProvider.getUser());
        }
        mService
                .getUser(new ServiceCallback<User>()
                {
                    @Override
                    public void onSuccess(int resultCode, User result)
                    {
                        mAuthProvider.setUser(context, result);
                        callback.onResult(ChargingError.success(false), mAuthProvider.getUser());
                    }

                    @Override
                    public void onError(BaseService.Error error)
                    {
                        callback.onResult(ChargingError.fromError(error), null);
                    }
                });
    }

    public void registerListener(OnLoginStateChangedListener callback)
    {
        this.listenComponent.registerListener(callback);
    }

    public void unregisterListener(OnLoginStateChangedListener callback)
    {
        this.listenComponent.unregisterListener(callback);
    }

    /**
     * Callback for the login flows: onLoadingUser marks that the provider succeeded and the user
     * request has started, and onFinished carries the final outcome with an error code that is 0
     * on success.
     */
    public interface LoginCallback
    {
        void onFinished(AuthProvider.LoginType type, boolean success,
                        int errorCode, String error);

        void onLoadingUser();
    }

    public interface OnLoginStateChangedListener
    {
        void onLoginStateChanged();
    }

}
