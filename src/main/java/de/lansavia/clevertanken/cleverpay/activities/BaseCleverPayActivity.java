/*
 * The base for CleverPay screens, adding deduplicated alert dialogs and routing back presses
 * through an overridable hook. Each alert gets a key that stays in dialogHelper's shown-alerts
 * set, so the same alert is skipped while its key remains. onCreate registers the back callback.
 * That callback asks handleBackNavigation first and falls back to the default back handling only
 * when it returns false.
 */
package de.lansavia.clevertanken.cleverpay.activities;

import payresources.AlertStrings;
import payresources.ViewIds;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;

import androidx.appcompat.app.AlertDialog;

import de.lansavia.clevertanken.base.activities.BaseIAlertProviderActivity;
import de.lansavia.clevertanken.base.tools.SupportHelper;
import de.lansavia.clevertanken.base.views.AppBar;

import app.resid.StringIds;

import app.log.DebugLog;

import app.settings.FusedLocationProvider;

import theme.AlertDialogs;

public abstract class BaseCleverPayActivity extends BaseIAlertProviderActivity {
    private void clearAlertOnDismiss(String alertKey, DialogInterface dialog) {
        dialogHelper.getShownAlerts().remove(alertKey);
    }

    private void clearAlertOnClick(String alertKey, DialogInterface dialog, int which) {
        dialogHelper.getShownAlerts().remove(alertKey);
    }

    public void showAlertOnce(String token, final String title, final String message) {
        // Nothing is shown and no key is recorded once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        // A token, when given, is the whole key. Otherwise the key is built from title and
        // message: with a null token, title "Error" and message "Timeout", the key is
        // "n:Error|Timeout".
        final String alertKey = "n:" + (token == null ? title + "|" + message : token);
        if (dialogHelper.getShownAlerts().contains(alertKey)) {
            DebugLog.warn(simpleClassName, "alert dialog not shown - already shown");
            return;
        }
        dialogHelper.getShownAlerts().add(alertKey);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);

        // The key is removed on cancel and on OK, so the same alert can be shown again afterwards.
        builder.setOnCancelListener(dialog -> clearAlertOnDismiss(alertKey, dialog));
        builder.setPositiveButton(AlertStrings.alert_ok, (dialog, which) -> clearAlertOnClick(alertKey,  dialog, which));

        AlertDialogs.create(this, builder.create()).show();
    }

    private void shareAlertMessage(DialogInterface dialog, int which) {
        this.startActivity(Intent.createChooser(SupportHelper.createSupportIntent(this, null, -1, FusedLocationProvider.getInstance(this)), getString(StringIds.support_chooser_title)));
    }

    private void finishOnDismiss(DialogInterface dialog) {
        finish();
    }

    private void clearAlertKey(String alertKey, DialogInterface dialog) {
        dialogHelper.getShownAlerts().remove(alertKey);
    }

    @Override
    public void showAlert(String token, String title, String message) {
        if (isFinishing()) {
            return;
        }
        // Builds the key the same way as showAlertOnce, so the two methods skip each other's
        // duplicates.
        String alertKey = "n:" + (token == null ? title + "|" + message : token);
        if (dialogHelper.getShownAlerts().contains(alertKey)) {
            DebugLog.warn(simpleClassName, "alert dialog not shown - already shown");
            return;
        }
        dialogHelper.getShownAlerts().add(alertKey);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(title);
        builder.setMessage(message);

        // The key is removed only on cancel. A button press leaves it set, and the dismiss
        // listener below finishes the activity on every dismissal.
        builder.setOnCancelListener(dialog -> clearAlertKey(alertKey,  dialog));
        builder.setPositiveButton(AlertStrings.alert_contact_support, (DialogInterface.OnClickListener) (dialog, which) -> shareAlertMessage(dialog, which));
        builder.setNegativeButton(AlertStrings.alert_close, null);
        builder.setOnDismissListener(dialog -> finishOnDismiss(dialog));
        AlertDialogs.create(this, builder.create()).show();
    }
    /** Called on back; returns true when the screen has handled it itself. */
    protected boolean handleBackNavigation() {
        return false;
    }

    private final OnBackPressedCallback backNavigation = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            // The callback disables itself before re-dispatching, so the next handler or the
            // default back runs instead of looping back here. It is re-enabled afterwards for the
            // next press.
            if (!handleBackNavigation()) {
                setEnabled(false);
                getOnBackPressedDispatcher().onBackPressed();
                setEnabled(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getOnBackPressedDispatcher().addCallback(this, backNavigation);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item is consumed only when the layout's app bar is an AppBar that reports it
        // handled. Otherwise the default handling runs.
        if (findViewById(ViewIds.app_bar) instanceof AppBar && ((AppBar)findViewById(ViewIds.app_bar)).handleHomeItem(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
