/*
 * Stand-in for the Google and Facebook sign-in screens and their token checks (Play services'
 * account chooser and Facebook's login dialog can't run under Robolectric, and neither provider's
 * servers can be reached): answers the sign-in request the app started with the result a user's
 * sign-in with the given account gives, carrying a token issued here; the stand-in backend asks
 * here whose a token is, as the real backend asks the provider.
 */
package signin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.login.LoginClient;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.Storage;

import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class SocialSignIn {

    public static final String GOOGLE = "Google", FACEBOOK = "Facebook";

    /** provider + " " + token -> the account's email */
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();

    private SocialSignIn() {
    }

    private static String issue(String provider, String email) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(provider + " " + token, email.toLowerCase());
        return token;
    }

    /** The email of the account the provider issued the token for, or null. */
    public static String accountOf(String provider, String token) {
        return tokens.get(provider + " " + token);
    }

    /**
     * Google's sign-in screen: the user picks the account; it is kept as the last signed-in account
     * (as Play services keeps it) and returned with an ID token, as the screen's result data.
     */
    public static Intent google(Context context, String email, String name) {
        long expires = System.currentTimeMillis() / 1000 + 3600;
        GoogleSignInAccount account = GoogleSignInAccount.zaa(UUID.randomUUID().toString(), issue(GOOGLE, email),
                email, name, name, null, null, expires, email, Collections.emptySet());
        Storage.getInstance(context).saveDefaultGoogleSignInAccount(account, GoogleSignInOptions.DEFAULT_SIGN_IN);
        return new Intent().putExtra("googleSignInAccount", account);
    }

    /**
     * Facebook's login dialog: the user logs in and grants the permissions asked for in the login
     * intent; returns the dialog's result data with an access token for them.
     */
    public static Intent facebook(Intent loginIntent, String email) {
        Bundle extras = loginIntent.getBundleExtra("com.facebook.LoginFragment:Request");
        extras.setClassLoader(LoginClient.Request.class.getClassLoader());
        LoginClient.Request request = extras.getParcelable("request");
        Date expires = new Date(System.currentTimeMillis() + 3600_000L);
        AccessToken token = new AccessToken(issue(FACEBOOK, email), request.getApplicationId(),
                Integer.toString(Math.abs(email.hashCode())), request.getPermissions(), null, null, null, expires, new Date(), expires);
        return new Intent().putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.createTokenResult(request, token));
    }
}
