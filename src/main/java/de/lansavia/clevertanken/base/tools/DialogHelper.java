/*
 * Builds and shows the app's alert dialogs: a consent prompt with one vendor checkbox, a support
 * prompt that opens a chooser for the support intent, and a plain message dialog whose text can
 * hold HTML links. Each public method first returns silently when the activity is finishing, so no
 * callback fires in that case. Builders are passed through AlertDialogs.create before being shown.
 * The consent dialog reports its result through ConsentCallback: each way of closing it (OK,
 * Cancel or cancelling with back or outside touch) leads to onAccept or onDecline.
 */
package de.lansavia.clevertanken.base.tools;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import de.lansavia.clevertanken.backend.ILocationProvider;

import app.resources.ids.LayoutResourceIds;
import app.resid.StringIds;
import app.resid.ViewIds;

import theme.AlertDialogs;

public abstract class DialogHelper {

    /**
     * OK counts as acceptance only when the box is ticked. Only then is the vendor consent stored,
     * before onAccept runs. OK with the box empty is reported as a decline.
     */
    private static void onConsentConfirmed(CheckBox checkbox, ConsentExtension extension, Activity activity, ConsentExtension.ConsentVendor vendor, ConsentCallback callback, DialogInterface dialog, int buttonId) {
        if (checkbox.isChecked()) {
            extension.setVendorConsent(activity, vendor);
            callback.onAccept();
        } else {
            callback.onDecline();
        }
    }

    /**
     * Reports a decline when the dialog is cancelled without pressing a button.
     */
    private static void onConsentDismissed(ConsentCallback callback, DialogInterface dialog) {
        callback.onDecline();
    }

    private static void onConsentDeclined(ConsentCallback callback, DialogInterface dialog, int buttonId) {
        callback.onDecline();
    }

    /**
     * The checkbox view is inflated without a parent because the dialog adopts it through setView.
     * The lambdas capture that same checkbox, so its state is read when OK is pressed.
     */
    public static void showConsentDialog(Activity activity, ConsentExtension extension, ConsentExtension.ConsentVendor vendor, String title, String message, ConsentCallback callback, ILocationProvider locationProvider) {
        if (activity.isFinishing()) {
            return;
        }
        
        LayoutInflater inflater = LayoutInflater.from(activity);
        View checkboxLayout = inflater.inflate(LayoutResourceIds.checkbox, null, false);
        CheckBox checkbox = checkboxLayout.findViewById(ViewIds.consentCheckbox);
        checkbox.setText(vendor.title);

        AlertDialog.Builder alert = new AlertDialog.Builder(activity);

        alert.setView(checkboxLayout);
        alert.setTitle(title);
        alert.setMessage(message);

        alert.setPositiveButton(StringIds.ok, (dialog, buttonId) -> onConsentConfirmed(checkbox, extension, activity, vendor, callback, dialog, buttonId));

        alert.setCancelable(true);
        alert.setOnCancelListener((dialog) -> onConsentDismissed(callback, dialog));
        alert.setNegativeButton(StringIds.cancel, (dialog, buttonId) -> onConsentDeclined(callback, dialog, buttonId));

        AlertDialog dialog = AlertDialogs.create(activity, alert.create());
        dialog.show();
    }

    /**
     * The support intent, and with it the diagnostics file, is built only when the contact button
     * is pressed, not when the dialog opens. Cancel and back just close the dialog.
     */
    public static void showSupportDialog(Activity hostActivity, String message, ILocationProvider locationProvider) {
        if (hostActivity.isFinishing()) {
            return;
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(hostActivity);

        alert.setTitle(StringIds.dialogTitle);
        alert.setMessage(message);

        alert.setPositiveButton(StringIds.contactSupport, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hostActivity.startActivity(Intent.createChooser(SupportHelper.createSupportIntent(hostActivity, null, -1, locationProvider), hostActivity.getString(StringIds.supportChooserTitle)));
            }

        });

        alert.setCancelable(true);
        alert.setOnCancelListener(null);
        alert.setNegativeButton(StringIds.cancel, null);

        AlertDialog dialog = AlertDialogs.create(hostActivity, alert.create());
        dialog.show();
    }

    /**
     * Cancelling is passed on as a click with button id 0, so one listener can handle both the OK
     * button and a cancel. A listener that checks the id sees BUTTON_NEUTRAL for OK but 0 for a
     * cancel.
     */
    private static void notifyDismiss(DialogInterface.OnClickListener listener, DialogInterface dialog) {
        if (listener != null) {
            listener.onClick(dialog, 0);
        }
    }

    /**
     * The resource text is parsed as legacy-mode HTML so markup and links in it show up formatted.
     */
    public static void showMessageResDialog(Activity activity, int messageRes, @Nullable DialogInterface.OnClickListener onActionListener, @Nullable DialogInterface.OnClickListener onDismissListener) {
        showMessageDialog(activity, Html.fromHtml(activity.getString(messageRes), Html.FROM_HTML_MODE_LEGACY), onActionListener, onDismissListener);
    }

    public static void showMessageDialog(Activity activity, CharSequence message, @Nullable DialogInterface.OnClickListener onActionListener, @Nullable DialogInterface.OnClickListener onDismissListener) {
        if (activity.isFinishing()) {
            return;
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(activity);

        alert.setTitle(StringIds.dialogTitle);
        alert.setMessage(message);
        // The OK button and a cancel both end in onDismissListener. The extra action button
        // appears only when onActionListener is given.
        alert.setNeutralButton(StringIds.ok, onDismissListener);
        alert.setCancelable(true);
        alert.setOnCancelListener((dialog) -> notifyDismiss(onDismissListener, dialog));

        if (onActionListener != null) {
            alert.setPositiveButton(StringIds.dialogAction, onActionListener);
        }

        AlertDialog dialog = AlertDialogs.create(activity, alert.create());
        dialog.show();

        // The message view is looked up after show(), when the dialog has built its content.
        // Giving it LinkMovementMethod makes links from the HTML text clickable, and the null
        // check skips this when the view is not found.
        TextView textView = dialog.findViewById(android.R.id.message);
        if (textView != null) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Receives the result of showConsentDialog.
     */
    public interface ConsentCallback {
        void onAccept();
        void onDecline();
    }

}
