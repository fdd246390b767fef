/*
 * Registers the signed-in user's dedicated generic login with a remote service through
 * ChargingRepository and reports the outcome through one callback. If there is no user or no such
 * login, it first asks AuthRepository to create the login and then registers with the returned
 * user. If the login exists, it reports FINISH_REGISTRATION when a per-username preference flag is
 * already set, and otherwise registers now. Only a successful registration sets that flag, which
 * isRegistrationInProgress also reads.
 */
package de.lansavia.cleverladen.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import api.ApiClient;

import charging.ChargingCallbacks;
import charging.ChargingRepository;

import de.lansavia.cleverladen.backend.requests.BoschRegistrationRequestBody;
import de.lansavia.clevertanken.base.auth.AuthProvider;
import de.lansavia.clevertanken.base.auth.GenericLogin;
import de.lansavia.clevertanken.base.auth.User;
import de.lansavia.clevertanken.base.auth.AuthRepository;


public class BoschRegistrationHelper {

    /**
     * DONE follows a successful request. GENERIC_LOGIN_FAILED covers a failed creation and a user
     * without the login. The registration-failed value covers a rejected request.
     * FINISH_REGISTRATION means an earlier request succeeded for this username.
     */
    public enum Result {
        DONE,
        GENERIC_LOGIN_FAILED,
        BOSCH_REGISTRATION_FAILED,
        FINISH_REGISTRATION
    }

    public interface RegistrationCallback {
        void onComplete(Result result);
    }

    /**
     * The callback may run later, from the repository's or auth repository's own callback rather
     * than during this call. consent is passed unchanged into the request body.
     */
    public static void registerBosch(final Context context,
                                     final boolean consent,
                                     final RegistrationCallback callback)
    {
        final User user = AuthProvider.getInstance(context).getUser();
        final GenericLogin boschLogin = user != null ? user.getGenericLogin("bosch") : null;

        if (user != null && boschLogin != null)
        {
            if (isRegistrationStarted(context, boschLogin.getUsername()))
            {
                callback.onComplete(Result.FINISH_REGISTRATION);
            } else {
                startBoschRegistration(context, user, consent, callback);
            }
        } else {
            AuthRepository.getInstance(context).createGenericLogin(context, "bosch", new ChargingCallbacks.ChargingCallback<User>() {
                @Override
                public void onResult(ChargingCallbacks.ChargingError result, User user)
                {
                    // Registration continues only when the creation succeeded and also returned a
                    // user. Any other outcome ends with GENERIC_LOGIN_FAILED.
                    if (result.isSuccess() && user != null)
                    {
                        startBoschRegistration(context, user, consent, callback);
                    } else {
                        callback.onComplete(Result.GENERIC_LOGIN_FAILED);
                    }
                }
            });
        }
    }

    public static boolean isUserLoggedIn(Context context)
    {
        return AuthProvider.getInstance(context).isLoggedIn();
    }

    /**
     * True only when the current user has the login and the started flag is set for its username.
     * There is no network call.
     */
    public static boolean isRegistrationInProgress(Context context)
    {
        User user = AuthProvider.getInstance(context).getUser();
        GenericLogin boschLogin = user != null ? user.getGenericLogin("bosch") : null;
        return boschLogin != null && isRegistrationStarted(context, boschLogin.getUsername());
    }

    /**
     * Requires a user with all six fields non-empty. A null user, or any null or empty field,
     * gives false.
     */
    public static boolean hasCompleteProfile(Context context)
    {
        User user = AuthProvider.getInstance(context).getUser();
        if (user == null) return false;

        boolean hasCity = !TextUtils.isEmpty(user.getCity());
        boolean hasLastname = !TextUtils.isEmpty(user.getLastName());
        boolean hasFirstname = !TextUtils.isEmpty(user.getFirstName());
        boolean hasStreet = !TextUtils.isEmpty(user.getStreet());
        boolean hasPhone = !TextUtils.isEmpty(user.getPhone());
        boolean hasZipCode = !TextUtils.isEmpty(user.getZip());
        return hasCity && hasLastname && hasFirstname && hasStreet && hasPhone && hasZipCode;
    }

    /**
     * Reads the login again from the user it is given, which in the creation path is the newly
     * returned user. A missing login ends with GENERIC_LOGIN_FAILED before any request is made.
     */
    private static void startBoschRegistration(Context context,
                                               User user,
                                               boolean consent,
                                               RegistrationCallback callback)
    {
        final GenericLogin boschLogin = user.getGenericLogin("bosch");
        if (boschLogin == null)
        {
            callback.onComplete(Result.GENERIC_LOGIN_FAILED);
            return;
        }

        BoschRegistrationRequestBody registration = new BoschRegistrationRequestBody("de",
                user.getEmail(),
                consent,
                boschLogin.getPassword(),
                boschLogin.getUsername(),
                "DE",
                "de");

        ChargingRepository.getInstance(context).registerBosch(registration, new ApiClient.Callback<Void>()
        {
            @Override
            public void onResult(ApiClient.Status result, Void value)
            {
                if (result.isSuccess())
                {
                    // The flag is set only on success, so after a failure the next registerBosch
                    // call sends the request again instead of reporting FINISH_REGISTRATION.
                    markRegistrationStarted(context, boschLogin.getUsername());
                    callback.onComplete(Result.DONE);
                } else {
                    callback.onComplete(Result.BOSCH_REGISTRATION_FAILED);
                }
            }
        });
    }

    /**
     * The key is a fixed prefix followed by the username, so each login keeps its own flag. A
     * username never marked reads as false.
     */
    private static boolean isRegistrationStarted(Context context, String boschTokenSub) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        final String keyBoschRegistration = String.format("pref.bosch.registration.started.%s", boschTokenSub);
        return sp.getBoolean(keyBoschRegistration, false);
    }

    private static void markRegistrationStarted(Context context, String boschTokenSub) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        final String keyBoschRegistration = String.format("pref.bosch.registration.started.%s", boschTokenSub);
        sp.edit().putBoolean(keyBoschRegistration, true).apply();
    }
}
