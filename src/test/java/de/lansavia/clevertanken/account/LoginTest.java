package de.lansavia.clevertanken.account;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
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

import backendserver.BackendServer;
import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.activities.WelcomeActivity;
import de.lansavia.clevertanken.backend.BackendCalls;
import de.lansavia.clevertanken.base.auth.AuthProvider;
import de.lansavia.clevertanken.base.auth.AuthRepository;
import de.lansavia.clevertanken.composables.sidemenu.AccountComposableState;
import de.lansavia.clevertanken.viewmodel.SideMenuViewModel;

import static org.junit.Assert.*;

/** Login with user name and password on the welcome screen; the login state reaches the side menu. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LoginTest {

    /** The app as a phone starts it: with a device id, against the stand-in backend. */
    static Application startApp() {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "0123456789abcdef");
        BackendServer.start();
        BackendCalls.server();
        return RuntimeEnvironment.getApplication();
    }

    @After
    public void logout() {
        Context context = RuntimeEnvironment.getApplication();
        AuthRepository.getInstance(context).logout(context);
    }

    private View submit(WelcomeActivity activity, String user, String password) {
        View form = activity.getSupportFragmentManager().findFragmentByTag("loginFragment").requireView();
        ((EditText) form.findViewById(R.id.emailInput)).setText(user);
        ((EditText) form.findViewById(R.id.passwordInput)).setText(password);
        form.findViewById(R.id.loginButton).performClick();
        return form;
    }

    private String shownMessage() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    @Test
    public void loginReachesSideMenu() {
        startApp();
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        SideMenuViewModel menu = new SideMenuViewModel(activity.getApplication(), activity.getConsentExtension());
        assertFalse(menu.getAccountState().getValue().getLoggedIn());

        submit(activity, "demo", "demo-password");
        BackendCalls.waitFor(() -> menu.getAccountState().getValue().getLoggedIn());
        AccountComposableState account = menu.getAccountState().getValue();
        assertEquals("Dora", account.getUser().getFirstName());
        assertEquals(AuthProvider.LoginType.NATIVE, AuthProvider.getInstance(activity).getType());
    }

    @Test
    public void missingInputAndWrongPassword() {
        startApp();
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // an empty password is refused before any request
        submit(activity, "demo", "");
        assertEquals("missingInputMessage", shownMessage());
        // the server refuses a wrong password (400): the password is cleared, the name stays
        ShadowDialog.getLatestDialog().dismiss();
        View form = submit(activity, "demo", "wrong");
        BackendCalls.waitFor(() -> "networkErrorMessage".equals(shownMessage()));
        assertEquals("", ((EditText) form.findViewById(R.id.passwordInput)).getText().toString());
        assertEquals("demo", ((EditText) form.findViewById(R.id.emailInput)).getText().toString());
        assertFalse(AuthProvider.getInstance(activity).isLoggedIn());
    }
}
