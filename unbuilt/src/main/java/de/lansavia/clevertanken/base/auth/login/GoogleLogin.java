/*
 * Implements LoginProvider with Google Sign-In. init builds a GoogleSignInClient that requests the
 * id, email and an ID token, and login launches its sign-in intent from a fragment.
 * handleActivityResult passes a matching result to handleSignInResult, which reports to the
 * pending LoginCallback once and then clears it. init must run first, because login, logout,
 * getAvatar, getToken, isLoggedIn and both refreshToken methods use mGoogleSignInClient.
 */
package de.lansavia.clevertanken.base.auth.login;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

import java.util.concurrent.ExecutionException;

import r5.c_2;
import r5.d_2;
import r5.g_2;
import r5.j_2;

import logging.AppLog;

public class GoogleLogin implements LoginProvider {
    private static final String TAG = GoogleLogin.class.getSimpleName();
    /**
     * Identifies this provider's result in handleActivityResult, so it must not clash with other
     * request codes used by the same fragment.
     */
    private static final int REQUEST_CODE_SIGN_IN = 24454;
    private GoogleSignInClient mGoogleSignInClient;
    private LoginCallback mCallback;

    /**
     * A null argument or an ApiException reports failure, and success reports the account's
     * display name and email. Every path clears mCallback, so a login gets at most one answer and
     * later results with nothing pending are ignored.
     */
    private void handleSignInResult(g_2<GoogleSignInAccount> task) {
        AppLog.info(TAG, "handleSignInResult()");

        if (task == null) {
            if (mCallback != null) {
                mCallback.onFinished(false, null, null, null);
                mCallback = null;
            }
        } else {
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                UserSummary userSummary = new UserSummary(account.getDisplayName(), account.getEmail());

                if (mCallback != null) {
                    mCallback.onFinished(true, userSummary, null, null);
                    mCallback = null;
                }
            } catch (ApiException e) {
                if (mCallback != null) {
                    mCallback.onFinished(false, null, null, null);
                    mCallback = null;
                }
            }
        }
    }

    @Override
    public void getAvatar(AvatarCallback callback) {
        // Reads the cached last signed-in account synchronously. It reports null when there is no
        // account or the account has no photo.
        GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(mGoogleSignInClient.getApplicationContext());

        callback.onFinished(googleSignInAccount != null && googleSignInAccount.getPhotoUrl() != null ? googleSignInAccount.getPhotoUrl().toString() : null);
    }

    @Override
    public String getToken() {
        GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(mGoogleSignInClient.getApplicationContext());

        // Returns null when nobody is signed in, whereas FacebookLogin returns an empty string in
        // that case.
        return googleSignInAccount != null ? googleSignInAccount.getIdToken() : null;
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false even after handling the sign-in result, so the return value does not tell
        // callers whether the result was consumed.
        if (requestCode == REQUEST_CODE_SIGN_IN)
            handleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data));

        return false;
    }

    @Override
    public void init(Context context, RefreshCallback refreshCallback) {
        AppLog.info(TAG, "init()");

        // Requesting an ID token is what lets getToken return one later.
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestId().requestEmail().requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com");

        GoogleSignInOptions gso = builder.build();
        mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
    }

    @Override
    public void login(Context context, Fragment fragment, LoginCallback callback, String... permissions) {
        AppLog.info(TAG, "login()");

        mCallback = callback;
        // The result comes back through the fragment's onActivityResult, which has to pass it to
        // handleActivityResult.
        fragment.startActivityForResult(mGoogleSignInClient.getSignInIntent(), REQUEST_CODE_SIGN_IN);
    }

    @Override
    public void logout(Context context) {
        AppLog.info(TAG, "logout()");

        mGoogleSignInClient.signOut();
    }

    @Override
    public void refreshToken(Context context, RefreshCallback callback) {
        AppLog.info(TAG, "refreshToken()");

        g_2<GoogleSignInAccount> task  = mGoogleSignInClient.silentSignIn();

        task.addOnCompleteListener(new c_2<GoogleSignInAccount>() {
            @Override
            public void onComplete(@NonNull g_2<GoogleSignInAccount> task) {
                // This also answers and clears any pending login callback.
                handleSignInResult(task);

                // Reports true only on success. A failed refresh is reported once, by onFailure
                // below.
                if (task.isSuccessful())
                    callback.onFinished(true, null);
            }
        });

        task.addOnFailureListener(new d_2() {
            @Override
            public void onFailure(@NonNull Exception e) {
                callback.onFinished(false, null);
            }
        });
    }

    @Override
    public boolean refreshToken(Context context) {
        // Returns true only for a non-null account obtained through j_2.await; either caught
        // exception yields false. This path does not call handleSignInResult, so a pending login
        // callback is left untouched.
        g_2<GoogleSignInAccount> task = mGoogleSignInClient.silentSignIn();

        try {
            GoogleSignInAccount account = j_2.await(task);

            return account != null;
        } catch(ExecutionException e) {
            e.printStackTrace();
        } catch(InterruptedException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean isLoggedIn() {
        // Checks only the cached account, without contacting the server.
        return GoogleSignIn.getLastSignedInAccount(mGoogleSignInClient.getApplicationContext()) != null;
    }

    @Override
    public boolean isTokenValid() {
        return true;
    }
}
