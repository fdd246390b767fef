/*
 * Process-wide holder of the signed-in state: the user, the login type and the login provider's
 * user summary are cached in memory and written as Gson JSON to the default SharedPreferences on
 * every change, while the token lives only in memory. The single instance reads the stored values
 * once when it is created; clear, setLoginType and setUser each update fields and then call store.
 * A login counts only when both a type and a non-empty token are present, so after a restart
 * isLoggedIn stays false until setToken is called.
 */
package de.lansavia.clevertanken.base.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;

import de.lansavia.clevertanken.backend.auth.login.LoginProvider;

import com.google.gson.annotations.SerializedName;

public class AuthProvider
{
    private static final String PREF_AUTH_TYPE         = "pref.auth.type";
    private static final String PREF_TOKEN             = "pref.mToken";
    private static final String PREF_AUTH_USER         = "pref.auth.user";
    private static final String PREF_AUTH_USER_SUMMARY = "pref.auth.user.summary";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AuthProvider INSTANCE = null;

    private User                                    mUser        = null;
    private LoginProvider.UserSummary               mUserSummary = null;
    private de.lansavia.clevertanken.base.auth.AuthProvider.LoginType mType        = null;
    private String                                  mToken       = null;

    private AuthProvider(Context context)
    {
        load(context);
    }

    /**
     * Only the context of the first call is used, to load stored values; contexts passed later are
     * ignored.
     */
    public static AuthProvider getInstance(Context context)
    {
        if (INSTANCE == null)
        {
            INSTANCE = new AuthProvider(context);
        }

        return INSTANCE;
    }

    private void load(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        Gson gson = new Gson();

        // A key that was never written yields null from getString and then null from Gson. If a
        // parse throws, the exception is swallowed and the fields read after it stay null, so a
        // corrupt type still leaves the user loaded.
        try
        {
            mUser = gson.fromJson(prefs.getString(PREF_AUTH_USER, null), User.class);
            mType = gson.fromJson(prefs.getString(PREF_AUTH_TYPE, null), de.lansavia.clevertanken.base.auth.AuthProvider.LoginType.class);
            mUserSummary = gson.fromJson(prefs.getString(PREF_AUTH_USER_SUMMARY, null), LoginProvider.UserSummary.class);
        }
        catch (Exception ignore) { /* */ }
    }

    private void store(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        Gson gson = new Gson();

        // apply writes to disk asynchronously; the token is never written here.
        prefs.edit()
                .putString(PREF_AUTH_USER, mUser != null ? gson.toJson(mUser) : "")
                .putString(PREF_AUTH_TYPE, mType != null ? gson.toJson(mType) : "")
                .putString(PREF_AUTH_USER_SUMMARY, mUserSummary != null ? gson.toJson(mUserSummary) : "")
                .apply();
    }

    void clear(Context context)
    {
        mUser        = null;
        mType        = null;
        mUserSummary = null;
        // Clearing also drops the in-memory token, so getLogin returns null at once.
        mToken       = null;

        store(context);
    }

    void setLoginType(Context context, LoginType type, LoginProvider.UserSummary userSummary)
    {
        mType = type;
        mUserSummary = userSummary;

        store(context);
    }

    void setUser(Context context, User user)
    {
        mUser = user;

        store(context);
    }

    public Login getLogin()
    {
        // E.g. type FACEBOOK with token "abc" gives a Login; a null type, or a null or empty
        // token, gives null.
        return mType != null && !TextUtils.isEmpty(mToken) ? new Login(mType, mToken) : null;
    }

    public de.lansavia.clevertanken.base.auth.AuthProvider.LoginType getType()
    {
        return mType;
    }

    public User getUser()
    {
        return mUser;
    }

    public LoginProvider.UserSummary getUserSummary()
    {
        return mUserSummary;
    }

    public boolean isLoggedIn()
    {
        return getLogin() != null;
    }

    public void setToken(String token)
    {
        mToken = token;
    }

    public static class Login
    {
        private final LoginType type;
        private final String token;

        public Login(LoginType type, String token)
        {
            this.type = type;
            this.token = token;
        }

        public String getToken()
        {
            return token;
        }

        public LoginType getType()
        {
            return type;
        }
    }

    public enum LoginType
    {
        /**
         * These names are what Gson writes for the type in preferences, e.g. GOOGLE is stored as
         * "google_plus".
         */
        @SerializedName("native")
        NATIVE,
        @SerializedName("facebook")
        FACEBOOK,
        @SerializedName("google_plus")
        GOOGLE
    }
}
