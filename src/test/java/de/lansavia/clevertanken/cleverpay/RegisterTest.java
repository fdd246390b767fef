package de.lansavia.clevertanken.cleverpay;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import backendserver.AuthHandler;
import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.activities.user.RegisterActivity;
import de.lansavia.clevertanken.backend.BackendCalls;
import de.lansavia.clevertanken.cleverpay.activities.AddPaymentMethodActivity;
import de.lansavia.clevertanken.cleverpay.activities.fueling.CleverPayCheckRegisterActivity;
import de.lansavia.clevertanken.cleverpay.activities.fueling.CleverPayRegisterActivity;
import de.lansavia.clevertanken.cleverpay.activities.fueling.PrepareFuelingActivity;
import de.lansavia.clevertanken.cleverpay.tools.CleverPayPreferences;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Register: the router sends a user who is no pay customer yet to the form; the form's data
 * registers them (201), after which a payment method is to be added and the next start of fueling
 * goes past the form; registered already (200), the fueling is prepared. A profile that lacks data the registration needs is to be completed.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BackendCalls.server();
        AuthHandler.accounts().users.get("demo@example.org").addProperty("is_logpay_customer", false);
        FuelingTest.login(app);
        CleverPayPreferences.setCleverPayEnabled(app, true);
    }

    @After
    public void tearDown() {
        FuelingTest.logout(app);
    }

    @Test
    public void formRegistersThenAPaymentMethodIsAdded() {
        Intent form = startFueling();
        assertEquals(CleverPayRegisterActivity.class.getName(), form.getComponent().getClassName());

        assertEquals(AddPaymentMethodActivity.class.getName(), submit(form));
        // registered, the next start of fueling goes past the form
        assertEquals(PrepareFuelingActivity.class.getName(), startFueling().getComponent().getClassName());
        assertEquals(PrepareFuelingActivity.class.getName(), submit(form));
    }

    /** Starts fueling through the router and returns the screen it opens. */
    private Intent startFueling() {
        CleverPayCheckRegisterActivity router = Robolectric.buildActivity(CleverPayCheckRegisterActivity.class,
                CleverPayCheckRegisterActivity.createIntent(app, new Intent())).create().get();
        return shadowOf(router).getNextStartedActivity();
    }

    @Test
    public void missingDataSendsTheUserToTheProfile() {
        JsonObject saved = AuthHandler.accounts().users.get("demo@example.org").deepCopy(); // the form saves the gap
        try {
            assertEquals(RegisterActivity.class.getName(), submitWithoutZip());
        } finally {
            AuthHandler.accounts().users.put("demo@example.org", saved);
        }
    }

    private String submitWithoutZip() {
        CleverPayRegisterActivity activity = Robolectric.buildActivity(CleverPayRegisterActivity.class,
                new Intent(app, CleverPayRegisterActivity.class)).setup().get();
        ((EditText) activity.findViewById(R.id.zipField)).setText("");
        ((CheckBox) activity.findViewById(R.id.acceptCheckBox)).setChecked(true);
        activity.findViewById(R.id.submitButton).performClick();
        BackendCalls.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Accepts the terms, submits the form and returns the screen that follows. */
    private String submit(Intent form) {
        CleverPayRegisterActivity activity = Robolectric.buildActivity(CleverPayRegisterActivity.class, form).setup().get();
        ((CheckBox) activity.findViewById(R.id.acceptCheckBox)).setChecked(true);
        activity.findViewById(R.id.submitButton).performClick();
        BackendCalls.waitFor(() -> activity.isFinishing() || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        if (!activity.isFinishing()) {
            ShadowDialog.getLatestDialog().dismiss();
            ShadowLooper.idleMainLooper();
        }
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
