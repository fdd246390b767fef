/*
 * Runs a payment authentication page in a JavaScript-enabled WebView, loading the URL passed in
 * the launch intent. A PaymentWebViewClient subclass supplies the success, cancel and error URLs
 * and reports the outcome through a callback. Success returns RESULT_OK and closes the screen.
 * Cancel or error first set RESULT_CANCELED and then show a dialog whose buttons finish the
 * activity. The error path also records a payment API error in preferences and offers a support
 * chooser.
 */
package de.lansavia.clevertanken.cleverpay.activities;

import ids.AlertStrings;
import ids.DrawableIds;
import ids.LayoutIds;
import ids.ViewIds;
import app.resid.StringIds;
import app.settings.FusedLocationProvider;
import theme.AlertDialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import de.lansavia.clevertanken.base.activities.BaseIAlertProviderActivity;
import de.lansavia.clevertanken.base.tools.AppPreferences;
import de.lansavia.clevertanken.base.tools.BackType;
import de.lansavia.clevertanken.base.tools.SupportHelper;
import de.lansavia.clevertanken.base.views.AppBar;
import de.lansavia.clevertanken.cleverpay.tools.PaymentWebViewClient;

import kotlin.Unit;

public class StrongCustomerAuthenticationActivity extends BaseIAlertProviderActivity {

    private WebViewHolder views;

    /**
     * The URL is stored under "extra.url", the same key onCreate reads back.
     */
    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, StrongCustomerAuthenticationActivity.class);
        intent.putExtra("extra.url", url);
        return intent;
    }

    @Override
    protected Integer getAnalyticsId() {
        // Returns null, so no analytics id is supplied for this screen.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_strong_customer);
        views = new WebViewHolder(this);
        AppBar appBar = findViewById(ViewIds.toolbar);
        appBar.setup(this, this, BackType.BACK, this::onBackNavigate);
        appBar.setSubtitle(getString(AlertStrings.strongCustomerTitle));

        views.webView.getSettings().setJavaScriptEnabled(true);
        views.webView.setWebViewClient(new AuthenticationWebViewClient(new PaymentWebViewClient.PaymentCallback() {

            @Override
            public void onError() {
                AppPreferences.saveLastApiError(StrongCustomerAuthenticationActivity.this, SupportHelper.ApiError.PAYMENT);
                // The result is set before the dialog, so whichever button later finishes the
                // activity, the caller receives RESULT_CANCELED.
                setResult(RESULT_CANCELED);
                showRetryDialog();
            }

            @Override
            public void onCancel() {
                setResult(RESULT_CANCELED);
                showCancelDialog();
            }

            @Override
            public void onSuccess() {
                setResult(RESULT_OK);
                finish();
            }
        }));

        // The page is loaded only when the intent carries extras.
        if (getIntent().getExtras() != null) {
            views.webView.loadUrl(getIntent().getStringExtra("extra.url"));
        }
    }

    /**
     * Forwards the app bar's back action to the back-press dispatcher, so it takes the same path
     * as the system back. Returns null as the Kotlin Unit.
     */
    private Unit onBackNavigate() {
        getOnBackPressedDispatcher().onBackPressed();
        return null;
    }

    /**
     * The only button of the cancel dialog. It closes the screen and keeps the result already set.
     */
    private void onErrorDismiss(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Opens a chooser for a support intent that is built with the location provider, then finishes
     * the activity.
     */
    private void onRetryChosen(DialogInterface dialog, int which) {
        startActivity(Intent.createChooser(SupportHelper.createSupportIntent(this, null,
                -1, FusedLocationProvider.getInstance(this)), getString(StringIds.supportChooserTitle)));
        finish();
    }

    private void onCancelChosen(DialogInterface dialog, int which) {
        finish();
    }

    private static class WebViewHolder {

        WebView webView;

        public WebViewHolder(AppCompatActivity activity) {
            this.webView = activity.findViewById(ViewIds.webView);
        }
    }

    /**
     * Supplies the cancel, error and success URLs to the base client, each passed through
     * backendUrl.
     */
    private class AuthenticationWebViewClient extends PaymentWebViewClient {

        public AuthenticationWebViewClient(PaymentCallback callback) {
            super(callback);
        }

        @Override
        protected String getCancelUrl() {
            return backendUrl("https://www.app-backend.example/logpay/payment/cancel");
        }

        @Override
        protected String getErrorUrl() {
            return backendUrl("https://www.app-backend.example/logpay/payment/error");
        }

        @Override
        protected String getSuccessUrl() {
            return backendUrl("https://www.app-backend.example/logpay/payment/success");
        }
    }

    /**
     * Shown after a cancel. Its single confirm button closes the screen.
     */
    private void showCancelDialog() {
        AlertDialogs.create(this, new AlertDialog.Builder(this)
                .setTitle(AlertStrings.cancelPaymentTitle)
                .setMessage(AlertStrings.cancelPaymentMessage)
                .setIcon(DrawableIds.iconAlert)
                .setPositiveButton(StringIds.confirmButton, this::onErrorDismiss)
                .create()).show();
    }

    /**
     * Not cancelable, so the user must choose: the positive button opens the support chooser and
     * the negative one just closes the screen.
     */
    private void showRetryDialog() {
        AlertDialogs.create(this, new AlertDialog.Builder(this)
                .setTitle(AlertStrings.retryTitle)
                .setMessage(AlertStrings.retryMessage)
                .setIcon(DrawableIds.iconAlert)
                .setCancelable(false)
                .setPositiveButton(AlertStrings.retryButton, this::onRetryChosen)
                .setNegativeButton(AlertStrings.cancelButton, this::onCancelChosen)
                .create()).show();
    }

}
