package de.lansavia.clevertanken.account;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.activities.WelcomeActivity;
import de.lansavia.clevertanken.backend.BackendCalls;
import de.lansavia.clevertanken.base.auth.AuthProvider;
import de.lansavia.clevertanken.base.auth.AuthRepository;
import de.lansavia.clevertanken.viewmodel.SideMenuViewModel;
import signin.SocialSignIn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Login with Google and with Facebook on the welcome screen; the login state reaches the side menu. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SocialLoginTest {

    private WelcomeActivity activity;
    private SideMenuViewModel menu;
    private View form;

    private void openLoginScreen() {
        LoginTest.startApp();
        activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        menu = new SideMenuViewModel(activity.getApplication(), activity.getConsentExtension());
        form = activity.getSupportFragmentManager().findFragmentByTag("loginFragment").requireView();
    }

    /** The provider's sign-in screen that the tap opened answers with the user's account. */
    private void signInOnProviderScreen(java.util.function.Function<Intent, Intent> provider) {
        Intent request = shadowOf(activity).peekNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, provider.apply(request));
        BackendCalls.waitFor(() -> menu.getAccountState().getValue().getLoggedIn());
        assertEquals("Dora", menu.getAccountState().getValue().getUser().getFirstName());
    }

    @After
    public void logout() {
        Context context = RuntimeEnvironment.getApplication();
        AuthRepository.getInstance(context).logout(context);
    }

    @Test
    public void googleLoginReachesSideMenu() {
        openLoginScreen();
        ((ViewGroup) form.findViewById(R.id.googleSignInButton)).getChildAt(0).performClick();
        signInOnProviderScreen(request -> SocialSignIn.google(activity, "demo@example.org", "Dora Demo"));
        assertEquals(AuthProvider.LoginType.GOOGLE, AuthProvider.getInstance(activity).getType());
    }

    @Test
    public void cancelledGoogleSignInStaysLoggedOut() {
        openLoginScreen();
        ((ViewGroup) form.findViewById(R.id.googleSignInButton)).getChildAt(0).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).peekNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, new Intent());
        ShadowLooper.idleMainLooper();
        assertEquals("unknownError", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(AuthProvider.getInstance(activity).isLoggedIn());
        assertFalse(menu.getAccountState().getValue().getLoggedIn());
    }

    @Test
    public void facebookLoginAfterConsentReachesSideMenu() {
        openLoginScreen();
        // the Facebook button shows once the user has agreed to Facebook in the consent dialog
        form.findViewById(R.id.consentFacebookContainer).performClick();
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) consent.findViewById(R.id.consentCheckbox)).setChecked(true);
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        ViewGroup facebook = form.findViewById(R.id.facebookContainer);
        facebook.getChildAt(1).performClick();
        signInOnProviderScreen(request -> SocialSignIn.facebook(request, "demo@example.org"));
        assertEquals(AuthProvider.LoginType.FACEBOOK, AuthProvider.getInstance(activity).getType());
    }
}
