package de.lansavia.clevertanken.account;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import backendserver.AuthHandler;
import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.activities.user.ProfileActivity;
import de.lansavia.clevertanken.activities.user.RegisterActivity;
import de.lansavia.clevertanken.backend.BackendCalls;
import de.lansavia.clevertanken.backend.tanken.model.EVehicle;
import de.lansavia.clevertanken.base.auth.AuthProvider;
import de.lansavia.clevertanken.base.auth.AuthRepository;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Register, edit the profile (with the e-vehicle choice), delete the account and be logged out. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AccountTest {

    private Application app;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    @After
    public void logout() {
        // closed, so no screen keeps drawing into the next test
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        Application app = RuntimeEnvironment.getApplication();
        AuthRepository.getInstance(app).logout(app);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static boolean dialogShown() {
        return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
    }

    private void login(String user, String password) {
        boolean[] done = new boolean[1];
        AuthRepository.getInstance(app).login(app, null, user, password, new AuthRepository.LoginCallback() {
            @Override public void onFinished(AuthProvider.LoginType type, boolean success, int errorCode, String error) { done[0] = true; }
            @Override public void onLoadingUser() { }
        });
        BackendCalls.waitFor(() -> done[0]);
    }

    private ProfileActivity openProfile() {
        ProfileActivity profile = open(ProfileActivity.class, ProfileActivity.createIntent(app));
        BackendCalls.waitFor(() -> "erika".equals(((EditText) profile.findViewById(R.id.username)).getText().toString()));
        return profile;
    }

    @Test
    public void registerEditProfileAndDeleteAccount() {
        app = LoginTest.startApp();
        // register: a mismatched confirmation is refused on the screen, then the account is created
        RegisterActivity register = open(RegisterActivity.class, RegisterActivity.createIntent(app));
        type(register, R.id.username, "erika");
        type(register, R.id.email, "erika@example.org");
        type(register, R.id.password, "erika-password");
        type(register, R.id.passwordConfirm, "other");
        register.findViewById(R.id.submitButton).performClick();
        assertTrue(dialogShown());
        assertFalse(AuthHandler.accounts().users.containsKey("erika@example.org"));
        ShadowDialog.getLatestDialog().dismiss();
        type(register, R.id.passwordConfirm, "erika-password");
        register.findViewById(R.id.submitButton).performClick();
        BackendCalls.waitFor(AccountTest::dialogShown);
        confirm();
        assertTrue(register.isFinishing());
        JsonObject account = AuthHandler.accounts().users.get("erika@example.org");
        assertEquals("erika", account.get("username").getAsString());

        // the address is confirmed from the e-mail, then the user logs in and edits the profile
        account.addProperty("verified", true);
        login("erika", "erika-password");
        ProfileActivity profile = openProfile();
        type(profile, R.id.firstName, "Erika");
        profile.findViewById(R.id.vehicleHint).performClick();
        Intent choose = shadowOf(profile).getNextStartedActivityForResult().intent;
        // the selection screen (ElectricModeTest) answers with the chosen vehicle
        EVehicle chosen = new Gson().fromJson("{\"id\": 101, \"name\": \"Zoe\"}", EVehicle.class);
        shadowOf(profile).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("extra.evehicle", chosen));
        profile.findViewById(R.id.submitButton).performClick();
        BackendCalls.waitFor(profile::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        assertEquals("Erika", account.get("first_name").getAsString());
        assertEquals(chosen.getId(), account.getAsJsonObject("vehicle").get("id").getAsLong());

        // delete the account: confirmed twice, then the user is logged out
        profile = openProfile();
        profile.findViewById(R.id.deleteButton).performClick();
        confirm();
        BackendCalls.waitFor(() -> !AuthHandler.accounts().users.containsKey("erika@example.org") && dialogShown());
        confirm();
        assertTrue(profile.isFinishing());
        assertFalse(AuthProvider.getInstance(app).isLoggedIn());
    }
}
