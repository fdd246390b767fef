package de.lansavia.clevertanken.account;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import backendserver.AuthHandler;
import de.lansavia.clevertanken.backend.BackendCalls;
import login.ResetPasswordDialog;

import static org.junit.Assert.*;

/** Reset password — the reset dialog sends the address to the server; an unknown address is reported as an error. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {

    private String reset(AppCompatActivity activity, String email) {
        String[] answer = new String[1];
        ResetPasswordDialog.newInstance(email).setListener(new ResetPasswordDialog.Listener() {
            @Override public void onRetry(String e) { answer[0] = "retry"; }
            @Override public void onError(String e) { answer[0] = "error"; }
            @Override public void onSuccess(String e) { answer[0] = "success"; }
        }).show(activity.getSupportFragmentManager(), "reset");
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BackendCalls.waitFor(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void resetPasswordFromDialog() {
        BackendCalls.server();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        assertEquals("success", reset(activity, "demo@example.org"));
        assertTrue(AuthHandler.accounts().passwordResets.contains("demo@example.org"));
        assertEquals("error", reset(activity, "nobody@example.org"));
        assertEquals("retry", reset(activity, " "));
    }
}
