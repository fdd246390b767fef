/*
 * Shows a web checkout for adding a payment method. onCreate wires the views, the app bar and a
 * WebView client, then asks the view model for a payment result. A successful result loads its
 * checkout URL into the WebView; a failed one is passed to CleverPayService. The client maps
 * cancel, error and success URLs to callbacks. Cancel finishes the screen, error saves the last
 * API error and offers a support dialog, and success tracks an event and shows a dialog that may
 * continue to PrepareFuelingActivity. Back presses open a confirm-cancel dialog instead of
 * leaving.
 */
package de.lansavia.clevertanken.cleverpay.activities;

import payresources.AlertStrings;
import payresources.DrawableIds;
import payresources.LayoutIds;
import payresources.ViewIds;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import de.lansavia.clevertanken.base.tools.AppPreferences;
import de.lansavia.clevertanken.base.tools.BackType;
import de.lansavia.clevertanken.base.tools.SupportHelper;
import de.lansavia.clevertanken.base.tools.analytics.AnalyticsManager;
import de.lansavia.clevertanken.base.views.AppBar;
import de.lansavia.clevertanken.cleverpay.activities.fueling.PrepareFuelingActivity;
import de.lansavia.clevertanken.cleverpay.backend.CleverPayService;
import de.lansavia.clevertanken.cleverpay.backend.endpoints.response.AddPaymentMethodResponse;
import de.lansavia.clevertanken.cleverpay.tools.PaymentWebViewClient;

import app.resid.StringIds;

import viewmodel.PaymentMethodViewModel;

import app.settings.FusedLocationProvider;

import charging.ChargingCallbacks;

import kotlin.Unit;

import androidx.appcompat.app.AlertDialog;

/**
 * Activity for adding a payment method.
 * Passed Extra: 'extra.start.fueling.after (boolean). If set to 'true', the fueling preparation is
 * started after the payment method was added successfully.
 */
public class AddPaymentMethodActivity extends BaseCleverPayActivity {
    /**
     * Holds the WebView and progress bar, looked up once. It must be built after setContentView,
     * or findViewById returns null.
     */
    private static class PaymentViews {
        WebView webView;
        ProgressBar progressBar;

        public PaymentViews(AppCompatActivity activity) {
            webView = activity.findViewById(ViewIds.web_view);
            progressBar = activity.findViewById(ViewIds.progress_bar);
        }
    }

    private PaymentMethodViewModel viewModel;
    private AddPaymentMethodActivity.PaymentViews views;

    /**
     * The spinner stays visible until handleResult runs. Observation is bound to this activity's
     * lifecycle.
     */
    private void observePaymentResult() {
        views.progressBar.setVisibility(View.VISIBLE);
        viewModel.getPaymentResult(this).observe(this, this::handleResult);
    }

    /**
     * Going through the dispatcher means the base class callback runs handleBackNavigation. The
     * app bar arrow therefore shows the same cancel dialog as system back. Null is returned as the
     * Unit result.
     */
    private Unit handleBack() {
        getOnBackPressedDispatcher().onBackPressed();
        return null;
    }

    public static Intent newIntent(Context context, boolean startFuelingAfter) {
        final Intent intent = new Intent(context, AddPaymentMethodActivity.class);
        // Stored under the key that continueToFueling reads back.
        intent.putExtra("extra.start.fueling.after", startFuelingAfter);
        return intent;
    }

    private void handleResult(ChargingCallbacks.PaymentResult result) {
        // A null result only hides the spinner; nothing is loaded and no error is shown.
        if (result != null) {
            if (result.getStatus().isSuccessful() && result.getData()!=null) {
                // A successful result's data must be an AddPaymentMethodResponse, or this cast
                // throws.
                views.webView.loadUrl(((AddPaymentMethodResponse) result.getData()).getCheckoutUrl());
            } else {
                CleverPayService.handleResponseError(this, SupportHelper.ApiError.PAYMENT_METHOD, result.getStatus().getErrorCode(),null);
            }
        }
        // The spinner is hidden for every delivered value, including null.
        views.progressBar.setVisibility(View.GONE);
    }

    // dialog handling

    @Override
    protected Integer getAnalyticsId() {
        return null;
    }

    @Override
    protected boolean handleBackNavigation() {
        // Always consumes back, so the screen closes only after the user confirms in the dialog.
        buildCancelDialog();
        return true;
    }

    private void buildCancelDialog() {
        final AlertDialog.Builder builder = createResourceDialogBuilder(AlertStrings.cancel_dialog_title, AlertStrings.cancel_dialog_text, DrawableIds.ic_dialog);
        builder.setPositiveButton(StringIds.button_confirm, (dialog, which) ->  dismissAndFinish(dialog, which));
        // A null listener means this button only closes the dialog, and the activity stays open.
        builder.setNegativeButton(StringIds.button_cancel, null);
        showDialogWithStyle(builder);
    }

    private void dismissAndFinish(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    private void buildShareDialog() {
        final AlertDialog.Builder builder = createResourceDialogBuilder(AlertStrings.error_dialog_title, AlertStrings.error_dialog_text, DrawableIds.ic_dialog);
        builder.setPositiveButton(StringIds.button_contact_support, (dialog, which) -> shareAndFinish(dialog, which));
        builder.setNegativeButton(StringIds.button_close, (dialog, which) -> cancelAndFinish(dialog, which));
        showDialogWithStyle(builder);
    }

    private void shareAndFinish(DialogInterface dialog, int which) {
        // Opens a chooser with the support intent, then dismisses the dialog and finishes. Both
        // buttons of this dialog leave the screen.
        startActivity(Intent.createChooser(SupportHelper.createSupportIntent(this, null, -1, FusedLocationProvider.getInstance(this)), getString(StringIds.support_chooser_title)));
        dialog.dismiss();
        finish();
    }

    private void cancelAndFinish(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    private void buildFuelingDialog() {
        // This dialog has only an OK button, so every path through it ends in continueToFueling.
        final AlertDialog.Builder builder = createResourceDialogBuilder(AlertStrings.success_dialog_title, AlertStrings.success_dialog_text, null);
        builder.setPositiveButton(AlertStrings.alert_ok, (dialog, which) -> continueToFueling(dialog, which));
        showDialogWithStyle(builder);
    }

    private void continueToFueling(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Fueling follows only when the start intent carried the extra set to true. All original
        // extras are forwarded to PrepareFuelingActivity.
        if (getIntent().getExtras()!=null && getIntent().getBooleanExtra("extra.start.fueling.after", false)) {
            final Intent intent = new Intent(this, PrepareFuelingActivity.class);
            intent.putExtras(getIntent().getExtras());
            // finish only marks this activity for finishing, so the following startActivity still
            // runs. This screen drops out of the back stack.
            finish();
            startActivity(intent);
        } else {
            finish();
        }
    }

    // Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_add_payment_method);
        // The provider is scoped to this activity, so the same view model is returned after a
        // configuration change.
        viewModel = new ViewModelProvider(this).get(PaymentMethodViewModel.class);
        views = new AddPaymentMethodActivity.PaymentViews(this);

        final AppBar appBar = findViewById(ViewIds.app_bar);
        appBar.setup(this, this, BackType.BACK, this::handleBack);
        appBar.setSubtitle(getString(AlertStrings.add_payment_method_title));

        final WebSettings settings = views.webView.getSettings();
        // Scripts and DOM storage are enabled for the checkout page that handleResult loads.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        views.webView.setWebViewClient(new CleverPayWebViewClient(
                new PaymentWebViewClient.PaymentCallback() {
                    @Override
                    public void onError() {
                        // The error is saved before the dialog is shown, so it is on record
                        // whether the user contacts support or closes.
                        AppPreferences.saveLastApiError(AddPaymentMethodActivity.this, SupportHelper.ApiError.PAYMENT_METHOD);
                        buildShareDialog();
                    }

                    @Override
                    public void onCancel() {
                        // Finishes directly without the cancel dialog.
                        finish();
                    }

                    @Override
                    public void onSuccess() {
                        AnalyticsManager.trackEventWithCategory(getString(StringIds.analytics_category), getString(StringIds.analytics_action_add_payment), getString(StringIds.analytics_label_success));
                        buildFuelingDialog();
                    }
                }
        ));
        // Called last, once the client is set, so the checkout URL loaded in handleResult is seen
        // by CleverPayWebViewClient.
        observePaymentResult();
    }

    /**
     * Supplies the cancel, error and success URLs to PaymentWebViewClient, which holds the
     * callback above. Each URL is passed through backendUrl first.
     */
    private class CleverPayWebViewClient extends PaymentWebViewClient {

        public CleverPayWebViewClient(PaymentCallback callback) {
            super(callback);
        }

        @Override
        protected String getCancelUrl() {
            return backendUrl("https://www.payment-app.example/logpay/payment-methods/cancel");
        }

        @Override
        protected String getErrorUrl() {
            return backendUrl("https://www.payment-app.example/logpay/payment-methods/error");
        }

        @Override
        protected String getSuccessUrl() {
            return backendUrl("https://www.payment-app.example/logpay/payment-methods/success");
        }
    }
}
