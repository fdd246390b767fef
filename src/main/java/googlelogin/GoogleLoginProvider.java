/*
 * Implements a LoginProvider on top of the Google Sign-In client. init builds the client, which
 * requests email, profile and an ID token, and every other method uses that client, so init must
 * run first. login starts the sign-in activity and stores its callback; the activity result
 * forwarded through handleActivityResult and the asynchronous refreshToken both feed
 * handleSignInResult, which answers that stored callback once and then clears it. The status
 * queries (isLoggedIn, getToken, getAvatar) read the library's last signed-in account.
 */
package googlelogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import de.lansavia.clevertanken.backend.BaseCleverTankenService;
import de.lansavia.clevertanken.backend.auth.login.LoginProvider;

import java.util.concurrent.ExecutionException;

import app.log.DebugLog;

public class GoogleLoginProvider implements LoginProvider {
	/**
	 * Request code that tags the sign-in activity, so handleActivityResult can pick its result out
	 * from other activity results.
	 */
	private static final int RC_SIGN_IN = 24454;
	private static final String TAG = "a";
	/**
	 * Set only by init; any method that reads it before init throws NullPointerException.
	 */
	private GoogleSignInClient client;
	/**
	 * Pending callback from login, or null when no login is waiting for a result.
	 */
	private LoginCallback loginCallback;

	@Override
	public void getAvatar(AvatarCallback callback) {
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this.client.getApplicationContext());
		// Reports null when no account is signed in or the account has no photo, otherwise the
		// photo URL as a string; the callback runs before this method returns.
		callback.onFinished((account == null || account.getPhotoUrl() == null) ? null : account.getPhotoUrl().toString());
	}

	@Override
	public String getToken() {
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this.client.getApplicationContext());
		// Returns null when no account is signed in; otherwise the ID token that init asked for.
		if (account != null) {
			return account.getIdToken();
		}
		return null;
	}

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with any other request code are ignored. The method returns false in every case,
		// even when it handled the result.
		if (requestCode == RC_SIGN_IN) {
			this.handleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data));
		}
		return false;
	}

	@Override
	public void init(Context context, BaseCleverTankenService.ITokenInterface tokenInterface, RefreshCallback refreshCallback) {
		DebugLog.debug(TAG, "init()");
		String serverClientId = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";
		// The ID token requested for the server client id is the value getToken later returns.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
				.requestProfile()
				.requestIdToken(serverClientId)
				.build();
		this.client = GoogleSignIn.getClient(context, gso);
	}

	@Override
	public boolean isLoggedIn() {
		return GoogleSignIn.getLastSignedInAccount(this.client.getApplicationContext()) != null;
	}

	@Override
	public boolean isTokenValid() {
		// Reports the token as valid in every case, without checking it.
		return true;
	}

	@Override
	public void login(Context context, Activity activity, LoginCallback callback, String... permissions) {
		DebugLog.debug(TAG, "login()");
		// Kept until handleSignInResult reports the outcome; a second login before then replaces
		// it.
		this.loginCallback = callback;
		Intent signInIntent = this.client.getSignInIntent();
		// The outcome arrives through the activity's onActivityResult, which must pass it to
		// handleActivityResult for the stored callback to fire.
		activity.startActivityForResult(signInIntent, RC_SIGN_IN);
	}

	@Override
	public void logout(Context context) {
		DebugLog.debug(TAG, "logout()");
		// The sign-out task is not awaited, so this returns before sign-out completes.
		client.signOut();
	}

	@Override
	public void refreshToken(Context context, RefreshCallback callback) {
		DebugLog.debug(TAG, "refreshToken()");
		// Silent sign-in reuses the existing account without showing any UI. Its result also goes
		// through handleSignInResult, so a pending login callback receives it.
		Task task = this.client.silentSignIn();
		task.addOnCompleteListener(new OnCompleteListener() {

			@Override
			public void onComplete(Task task) {
				GoogleLoginProvider.this.handleSignInResult(task);
				// A failed task runs both listeners: handleSignInResult sees the failure here, and
				// the failure listener below reports false to the caller.
				if (task.isSuccessful()) {
					callback.onFinished(true, null);
				}
			}
		});
		task.addOnFailureListener(new OnFailureListener() {

			@Override
			public void onFailure(Exception e) {
				callback.onFinished(false, null);
			}
		});
	}

	@Override
	public boolean refreshToken(Context context) {
		GoogleSignInAccount googleSignInAccount = null;
		Task<GoogleSignInAccount> task = this.client.silentSignIn();
		try {
			// Tasks.await blocks the calling thread until silent sign-in finishes and throws if
			// called on the main thread, so this overload must run on a background thread.
			googleSignInAccount = Tasks.await(task);
			if (googleSignInAccount == null) return false;
			return true;
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// A failed or interrupted sign-in yields false after printing the stack trace.
		return false;
	}

	private void handleSignInResult(Task<GoogleSignInAccount> task) {
		DebugLog.debug(TAG, "handleSignInResult()");
		// A null task counts as a failed sign-in.
		if (task == null) {
			if (this.loginCallback != null) {
				this.loginCallback.onFinished(false, null, null, null);
				this.loginCallback = null;
			}
			return;
		}
		try {
			// getResult rethrows the sign-in failure as ApiException, which sends control to the
			// failure branch.
			GoogleSignInAccount account = task.getResult(ApiException.class);
			UserSummary summary = new UserSummary(account.getDisplayName(), account.getEmail());
			if (this.loginCallback != null) {
				this.loginCallback.onFinished(true, summary, null, null);
				// Clearing the callback means each login is answered at most once.
				this.loginCallback = null;
			}
		} catch (ApiException ex) {
			if (this.loginCallback != null) {
				this.loginCallback.onFinished(false, null, null, null);
				this.loginCallback = null;
			}
		}
	}
}
