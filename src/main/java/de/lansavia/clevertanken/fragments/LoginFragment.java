/*
 * Runs a login screen with an email and password form plus Google and Facebook sign-in, where each
 * social option is gated by a per-vendor consent overlay. Native, Google and Facebook logins all
 * go through the AuthRepository singleton and report back to one shared loginCallback. That
 * callback toggles progress, turns HTTP error codes into dialogs, and on success logs an analytics
 * event and may open pay registration once. The "arg.layout" argument picks the full or compact
 * layout, and with it whether progress shows as a modal ProgressDialog or an inline bar.
 * authRepository is set in onCreate and viewHolder in onCreateView, so the click handlers and
 * callbacks rely on that order. onStart and onStop attach and detach the Facebook result callback
 * and the consent listener, so results only reach this fragment while it is started.
 */
package de.lansavia.clevertanken.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.SignInButton;

import app.login.FacebookLoginProvider;
import app.resid.StringIds;
import app.settings.FusedLocationProvider;
import login.ResetPasswordDialog;
import de.lansavia.clevertanken.AppStrings;
import de.lansavia.clevertanken.CleverTankenApplication;
import de.lansavia.clevertanken.activities.user.RegisterActivity;
import de.lansavia.clevertanken.backend.BaseService;
import de.lansavia.clevertanken.base.auth.AuthProvider;
import de.lansavia.clevertanken.backend.auth.login.LoginProvider;
import de.lansavia.clevertanken.base.auth.AuthRepository;
import de.lansavia.clevertanken.base.tools.ConsentExtension;
import de.lansavia.clevertanken.base.tools.NavigationHelper;
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager;
import de.lansavia.clevertanken.base.tools.DialogHelper;
import de.lansavia.clevertanken.cleverpay.activities.fueling.CleverPayRegisterActivity;
import de.lansavia.clevertanken.cleverpay.tools.CleverPayPreferences;
import de.lansavia.clevertanken.IdResources;
import de.lansavia.clevertanken.ValueResources;

import java.net.HttpURLConnection;
import java.util.Arrays;

import base.BaseFragment;
import theme.AlertDialogs;

public class LoginFragment 
extends BaseFragment
{
	/**
	 * Comes from AuthRepository.getInstance in onCreate and is null before that, so nothing may
	 * call into it earlier.
	 */
	private  AuthRepository authRepository;
	/**
	 * Saved in onAttach and used by the success branch of loginCallback for the pay registration
	 * preferences and the user lookup.
	 */
	private android.content.Context context;

	/**
	 * Looks up every view by id from the inflated root once, so other methods never call
	 * findViewById; facebookLoginButton is the exception and is filled in later.
	 */
	static class ViewHolder
	{
		private EditText emailField, passwordField;
		private Button loginButton, registerButton;
        private SignInButton googleSignInButton;
		private TextView titleView, subtitleView;
		private ProgressBar progressBar;
		private View progressContainer;
		private FrameLayout facebookContainer;
		private View secondaryContainer, secondaryOverlay;
		private View consentFacebookContainer, consentGoogleContainer;
		private View rootView;

		/**
		 * Not found in the layout: setupFacebookButton creates it at runtime, and
		 * updateConsentViews removes it and nulls it when Facebook consent is missing.
		 */
		private LoginButton facebookLoginButton;

		public ViewHolder(View view)
		{
			rootView = view;
			emailField = view.findViewById(IdResources.emailInput);
			passwordField = view.findViewById(IdResources.passwordInput);
			loginButton = view.findViewById(IdResources.loginButton);
			registerButton = view.findViewById(IdResources.registerButton);
            googleSignInButton = view.findViewById(IdResources.googleSignInButton);
			titleView = view.findViewById(IdResources.titleText);
			subtitleView = view.findViewById(IdResources.subtitleText);
			progressBar = view.findViewById(IdResources.progressBar);
			progressContainer = view.findViewById(IdResources.progressContainer);
			secondaryContainer = view.findViewById(IdResources.secondaryContainer);
			secondaryOverlay = view.findViewById(IdResources.secondaryOverlay);
			consentFacebookContainer = view.findViewById(IdResources.consentFacebookContainer);
			consentGoogleContainer = view.findViewById(IdResources.consentGoogleContainer);
			facebookContainer = view.findViewById(IdResources.facebookContainer);
		}
	}

	/**
	 * Only set in full layout; non-null means a dialog is up, which lets showProgress skip
	 * creating a second one, and dismissProgressDialog always resets it to null.
	 */
	private android.app.ProgressDialog progressDialog;
	private ViewHolder viewHolder;
	/**
	 * Built once in the constructor and passed to every login route (native, Google and Facebook),
	 * so all of them share the same progress and error handling.
	 */
	private final AuthRepository.LoginCallback loginCallback;

	/**
	 * Kept in a field so that onStop removes the very object onStart added to
	 * ConsentExtension.listeners.
	 */
	private ConsentExtension.ConsentListener consentListener;

	public LoginFragment()
	{
		consentListener = () ->
			LoginFragment.this.onConsentChanged();

		loginCallback = new AuthRepository.LoginCallback()
		{
			@Override
			public void onLoadingUser()
			{
				// Reached when the repository starts loading the user; in full layout the
				// progressDialog check stops a second dialog from stacking on one already shown by
				// attemptLogin.
				showProgress();
			}

			@Override
			public void onFinished(AuthProvider.LoginType loginType, boolean success, int errorCode, String errorMessage)
			{
				// The result can arrive after the fragment was detached, and then getString and
				// the dialogs could not work, so it is dropped.
				if (!isAdded() || getActivity() == null)
				{
					return;
				}

				hideProgress();

				if (!success)
				{
					// Any failure clears only the password, so the user keeps the typed email for
					// the next attempt.
					viewHolder.passwordField.setText("");

					// 400 and 401 both show the generic network message; 403 clears the
					// repository's verification flag before showing the verification error; any
					// other code shows the server message, or the unknown-error text when it is
					// null.
					switch (errorCode)
					{
						case HttpURLConnection.HTTP_BAD_REQUEST:
						case HttpURLConnection.HTTP_UNAUTHORIZED:
							showNetworkError();

							break;

						case HttpURLConnection.HTTP_FORBIDDEN:
							authRepository.clearShowUserVerificationError();
							showErrorDialog(getString(AppStrings.userVerificationError));

							break;

						default:
							showErrorDialog(errorMessage);
					}
				}
				else
				{
					// NATIVE maps to the native label and GOOGLE to the Google label; every other
					// type, FACEBOOK included, falls through to the Facebook label.
					int authType = loginType == AuthProvider.LoginType.NATIVE ?
							StringIds.nativeLoginLabel : loginType == AuthProvider.LoginType.GOOGLE ?
							StringIds.googleLoginLabel : StringIds.facebookLoginLabel;

					AnalyticsManager.trackEventWithCategory(getString(StringIds.loginCategory), getString(StringIds.loginAction), getString(authType));

					// The flag is cleared before the customer check, so the pay registration
					// prompt is offered at most once even when the user is already a customer or
					// createIntent returns null.
					if (CleverPayPreferences.isShowPayRegistration(context))
					{
						CleverPayPreferences.setShowPayRegistration(context,false);
						if (!AuthProvider.getInstance(context).getUser().isLogpayCustomer())
						{
							Intent intent = CleverPayRegisterActivity.createIntent(context, true);
							if (intent != null)
							{
								startActivity(intent);
							}
						}
					}
				}
			}
		};
	}

	/**
	 * The layout's container holds one child at first, and adding the button makes it two, so
	 * repeated calls (consent change, delayed post) never add a second button; removing it in
	 * updateConsentViews brings the count back to one.
	 */
	private void setupFacebookButton()
	{
		viewHolder.consentFacebookContainer.setVisibility(View.GONE);
		viewHolder.registerButton.setVisibility(View.GONE);

		if (viewHolder.facebookContainer.getChildCount() == 1)
		{
			FacebookLoginProvider facebookLoginProvider = (FacebookLoginProvider)
				authRepository.getLoginByType(AuthProvider.LoginType.FACEBOOK);
			LoginButton loginButton = new LoginButton(getContext());
			// Asks Facebook only for the public profile and the email address.
			loginButton.setReadPermissions(Arrays.asList(new String[]{"public_profile", "email"}));
			loginButton.registerCallback(
				facebookLoginProvider.getCallbackManager(),
				facebookLoginProvider.getLoginResultCallback()
			);
			// Gives the button a 12dp inset on every side, converted to pixels for the current
			// screen.
			int facebookButtonPadding = (int) NavigationHelper.dpToPx(getContext(), 12);
			loginButton.setPadding(facebookButtonPadding, facebookButtonPadding, facebookButtonPadding, facebookButtonPadding);
			viewHolder.facebookContainer.addView(loginButton, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

			viewHolder.facebookLoginButton = loginButton;
		}
	}

	/**
	 * With Facebook consent the overlay is hidden and the Facebook button is set up, which also
	 * hides the register button; without it the overlay is shown, the register button is visible
	 * at 0.2 alpha, and any created Facebook button is removed.
	 */
	private void updateConsentViews()
	{
		boolean fbConsent = ConsentExtension.hasFacebookConsent(getContext());
		viewHolder.consentFacebookContainer.setVisibility(fbConsent ? View.GONE : View.VISIBLE);
		viewHolder.registerButton.setAlpha(fbConsent ? 1.0f : 0.2f);

		if (fbConsent)
		{
			setupFacebookButton();
		}
		else
		{
			viewHolder.registerButton.setVisibility(View.VISIBLE);
			viewHolder.facebookContainer.removeView(viewHolder.facebookLoginButton);
			viewHolder.facebookLoginButton = null;
		}

		// Google consent only changes the overlay and the button's alpha; the click listener on
		// googleSignInButton stays set either way.
		boolean googleConsent = ConsentExtension.hasGoogleSignInConsent(getContext());
		viewHolder.consentGoogleContainer.setVisibility(googleConsent ? View.GONE : View.VISIBLE);
		viewHolder.googleSignInButton.setAlpha(googleConsent ? 1.0f : 0.2f);
	}

	/**
	 * Hides both kinds of progress whatever the layout, so callers need not know which one was
	 * shown.
	 */
	private void hideProgress()
	{
		dismissProgressDialog();

		viewHolder.progressBar.setVisibility(View.GONE);
		viewHolder.progressContainer.setVisibility(View.GONE);
	}

	private void dismissProgressDialog()
	{
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	/**
	 * No arguments (the plain constructor) or an "arg.layout" of 0 means full layout; for example,
	 * newInstance(1) gives the compact one.
	 */
	private boolean isFullLayout()
	{
		return getArguments() == null || getArguments().getInt("arg.layout") == 0 ;
	}

	private void onConsentChanged()
	{
		updateConsentViews();
	}

	/**
	 * Empty fields show a dialog without contacting the repository; a field holding only spaces
	 * counts as filled, since TextUtils.isEmpty only checks for null or zero length.
	 */
	private void attemptLogin()
	{
		NavigationHelper.hideKeyboard(getActivity());

		String email = viewHolder.emailField.getText().toString();
		String password = viewHolder.passwordField.getText().toString();

		if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password))
		{
			showMissingInputError();
		}
		else if (authRepository.login(getContext(),getActivity(), email, password, loginCallback))
		{
			// Progress is shown only when login returns true; on false nothing is shown here.
			showProgress();
		}
	}

	/**
	 * No progress is shown here; it appears when the repository calls onLoadingUser on the shared
	 * callback.
	 */
	private void loginWithGoogle()
	{
		authRepository.loginGooglePlus(getContext(),getActivity(), loginCallback);
	}

	/**
	 * Stores the layout selector that isFullLayout reads; 0 gives the full layout and any other
	 * value the compact one.
	 */
	public static Fragment newInstance(int layout)
	{
		Bundle args = new Bundle();
		args.putInt("arg.layout", layout);

		Fragment fragment = new LoginFragment();
		fragment.setArguments(args);

		return fragment;
	}

	private void openRegisterScreen()
	{
		startActivity(RegisterActivity.createIntent(getContext()));
	}

	/**
	 * The email may be null, which is what the subtitle click passes; both the listener's onRetry
	 * and the error alert's retry button call this again and so open a new reset dialog, while
	 * onSuccess does nothing.
	 */
	private void requestPasswordReset(String email)
	{
		ResetPasswordDialog dialog = ResetPasswordDialog.newInstance(email)
			.setListener(new ResetPasswordDialog.Listener()
			{
				@Override
				public void onRetry(String email)
				{
					requestPasswordReset(email);
				}

				@Override
				public void onError(String email)
				{
					AlertDialog dialog = new AlertDialog.Builder(getActivity())
						.setTitle(AppStrings.passwordResetErrorTitle)
						.setMessage(AppStrings.passwordResetErrorMessage)
						.setNegativeButton(StringIds.okButton, null)
						.setPositiveButton(StringIds.retryButton, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								requestPasswordReset(email);
							}
						})
						.create();
					AlertDialogs.create(getActivity(), dialog).show();
				}

				@Override
				public void onSuccess(String email)
				{
				}
			});

		dialog.show(getFragmentManager(), "PasswordReset");
	}

	/**
	 * Full layout uses a non-cancelable, indeterminate ProgressDialog and returns early if one
	 * exists; compact layout shows the inline container and bar instead.
	 */
	private void showProgress()
	{
		if (isFullLayout())
		{
			if (progressDialog != null)
			{
				return;
			}

			progressDialog = new android.app.ProgressDialog(getContext());
			progressDialog.setMessage(getString(AppStrings.loadingMessage));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		else
		{
			viewHolder.progressContainer.setVisibility(View.VISIBLE);
			viewHolder.progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns without showing anything when the fragment is detached; a null message falls back to
	 * the unknown-error text.
	 */
	private void showErrorDialog(String message)
	{
		if (!isAdded())
		{
			return;
		}

		AlertDialog dialog = new AlertDialog.Builder(getContext())
			.setTitle(StringIds.dialogTitle)
			.setMessage(message == null ? getString(AppStrings.unknownError) : message)
			.setPositiveButton(StringIds.okButton, null)
			.create();

		AlertDialogs.create(getActivity(), dialog).show();
	}

	/**
	 * Same detached guard and dialog shape as showErrorDialog, with a fixed message.
	 */
	private void showMissingInputError()
	{
		if (!isAdded())
		{
			return;
		}

		AlertDialog dialog = new AlertDialog.Builder(getContext())
			.setTitle(StringIds.dialogTitle)
			.setMessage(AppStrings.missingInputMessage)
			.setPositiveButton(StringIds.okButton, null)
			.create();

		AlertDialogs.create(getActivity(), dialog).show();
	}

	/**
	 * Shown for HTTP 400 and 401 login failures.
	 */
	private void showNetworkError()
	{
		if (!isAdded())
		{
			return;
		}

		AlertDialog dialog = new AlertDialog.Builder(getContext())
			.setTitle(StringIds.dialogTitle)
			.setMessage(AppStrings.networkErrorMessage)
			.setPositiveButton(StringIds.okButton, null)
			.create();

		AlertDialogs.create(getActivity(), dialog).show();
	}

	/**
	 * Always reports 0 as the screen id.
	 */
	@Override
	protected Integer getScreenId()
	{
		return 0;
	}

	/**
	 * Null until onCreateView has built the viewHolder.
	 */
	protected View getContentView()
	{
		return viewHolder.rootView;
	}

	/**
	 * The repository gets each activity result before super, so sign-in results started from this
	 * fragment reach the login providers.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		AuthRepository.getInstance(getContext()).handleActivityResult(requestCode, resultCode, data);

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// getContext is already attached here, since onAttach runs before onCreate.
		authRepository = AuthRepository.getInstance(getContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The same isFullLayout check later decides the progress style in showProgress, so layout
		// and progress style always match.
		int layoutId = isFullLayout() ? ValueResources.fullLayout : ValueResources.compactLayout;

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container.
		View view = LayoutInflater.from(getContext()).inflate(layoutId, container, false);
		viewHolder = new ViewHolder(view);

		viewHolder.loginButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				attemptLogin();
			}
		});

		viewHolder.subtitleView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				requestPasswordReset(null);
			}
		});

		// Casts the host activity to ConsentExtensionProvider, so this fragment only works inside
		// activities that implement it, or the click throws ClassCastException.
		viewHolder.consentFacebookContainer.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				DialogHelper.showConsentDialog(getActivity(),
					((ConsentExtension.ConsentExtensionProvider)getActivity()).getConsentExtension(),
					ConsentExtension.ConsentVendor.FACEBOOK,
					getString(StringIds.consentTitle),
					getString(AppStrings.facebookConsentMessage),
					new DialogHelper.ConsentCallback()
					{
						// On accept, Facebook is first initialized through the application and the
						// button is added 500 ms later on the main thread; setupFacebookButton's
						// child-count check keeps this from adding a second button when the
						// consent listener also reacts.
						@Override
						public void onAccept()
						{
							((CleverTankenApplication)getActivity().getApplication()).initFacebookIfConsented();

							// Add the Facebook button after a short delay
							new Handler().postDelayed(() -> setupFacebookButton(), 500);
						}

						@Override
						public void onDecline()
						{
							// nothing to do
						}
					},
					FusedLocationProvider.getInstance(getActivity())
				);
			}
		});
		// Sets the initial consent state of both the Facebook and the Google views before the
		// Google listeners are attached.
		updateConsentViews();

        viewHolder.googleSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithGoogle();
            }
        });

        viewHolder.consentGoogleContainer.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				DialogHelper.showConsentDialog(getActivity(),
					((ConsentExtension.ConsentExtensionProvider)getActivity()).getConsentExtension(),
					ConsentExtension.ConsentVendor.GOOGLE_SIGN_IN,
					getString(StringIds.consentTitle),
					getString(AppStrings.googleConsentMessage),
					new DialogHelper.ConsentCallback()
					{
						// Updates only the Google views directly instead of calling
						// updateConsentViews.
						@Override
						public void onAccept()
						{
							viewHolder.consentGoogleContainer.setVisibility(View.GONE);
							viewHolder.googleSignInButton.setAlpha(1.0f);
						}

						@Override
						public void onDecline()
						{
							// nothing to do
						}
					},
					FusedLocationProvider.getInstance(getActivity())
				);
			}
		});

		// The title is the register link; its text is set at the end of onCreateView.
		viewHolder.titleView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openRegisterScreen();
			}
		});

		// The watchers are not stored, because the listeners they register on the views keep them
		// alive; secondaryOverlay clears the email field and secondaryContainer clears the
		// password field.
		new ClearableTextWatcher(viewHolder.emailField, viewHolder.secondaryOverlay);
		new ClearableTextWatcher(viewHolder.passwordField, viewHolder.secondaryContainer);

		// The keyboard's Go action submits like the login button, and returning true consumes it;
		// other actions return false and keep their default handling.
		viewHolder.passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if (actionId == EditorInfo.IME_ACTION_GO)
				{
					attemptLogin();

					return true;
				}

				return false;
			}
		});

		// The bold part is parsed from the HTML tags.
		viewHolder.titleView.setText(Html.fromHtml("Noch kein Mitglied? <b>Hier registrieren</b>"));

		return view;
	}

	/**
	 * Routes each Facebook result into authRepository.loginFacebook with the shared loginCallback,
	 * so Facebook results get the same handling as the other logins.
	 */
	@Override
	public void onStart() {
		super.onStart();

		FacebookLoginProvider facebookLoginProvider = (FacebookLoginProvider)
			authRepository.getLoginByType(AuthProvider.LoginType.FACEBOOK);

		facebookLoginProvider.setLoginCallback(new LoginProvider.LoginCallback()
		{
			@Override
			public void onFinished(boolean success, LoginProvider.UserSummary user, String errorMessage, BaseService.Error error)
			{
				authRepository.loginFacebook(getContext(),success, user, errorMessage, error, loginCallback);
			}
		});

		// Lets consent changes made elsewhere refresh the views while the fragment is started.
		ConsentExtension.listeners.add(consentListener);
	}

	/**
	 * Clears the Facebook callback and removes the listener so that nothing reaches this fragment
	 * once it is stopped.
	 */
	@Override
	public void onStop()
	{
		super.onStop();

		FacebookLoginProvider facebookLoginProvider = (FacebookLoginProvider)
			authRepository.getLoginByType(AuthProvider.LoginType.FACEBOOK);
		facebookLoginProvider.setLoginCallback(null);

		ConsentExtension.listeners.remove(consentListener);
	}

	/**
	 * Dismisses any open progress dialog with the view, so it does not outlive the screen.
	 */
	@Override
	public void onDestroyView()
	{
		dismissProgressDialog();

		super.onDestroyView();
	}

	/**
	 * Shows a clear button only while its field has text; clicking the button empties the field.
	 */
	static class ClearableTextWatcher implements TextWatcher
	{
		private EditText input;
		private View clearButton;

		public ClearableTextWatcher(EditText input, View clearButton)
		{
			this.input = input;
			this.clearButton = clearButton;

			clearButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Setting empty text fires afterTextChanged, which then hides the clear
					// button.
					ClearableTextWatcher.this.input.setText("");
				}
			});

			input.addTextChangedListener(this);

			// Called once here so that text already in the field shows the clear button before any
			// edit.
			updateClearVisibility();
		}

		private void updateClearVisibility()
		{
			// Empty text such as "" gives GONE; one character, for example "a", gives VISIBLE.
			clearButton.setVisibility(input.getText().length() > 0 ? View.VISIBLE : View.GONE);
		}

		/**
		 * Runs after every edit, including programmatic setText calls, so the clear button always
		 * follows the field's content.
		 */
		@Override
		public void afterTextChanged(Editable s)
		{
			updateClearVisibility();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}
	}
}
