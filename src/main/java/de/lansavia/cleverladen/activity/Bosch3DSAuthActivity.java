/*
 * Shows a 3-D Secure card authentication page in a WebView and reports its outcome as the activity
 * result. onCreate enables JavaScript, installs AuthWebViewClient and asks CardAuthViewModel for
 * the page HTML using the token passed in by createIntent; that HTML is then loaded into the
 * WebView. When a page whose URL ends in the issuer-response path finishes loading, its HTML is
 * read back through JavaScript, decoded and handed to processHTML. processHTML sets the result and
 * finishes the activity. Closing or backing out leaves the RESULT_CANCELED set in onCreate.
 */
package de.lansavia.cleverladen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.lifecycle.ViewModelProvider;

import api.ApiClient;

import de.lansavia.clevertanken.base.stylable.StyleableActivity;

import errors.ErrorDialogs;

import app.log.DebugLog;

import res.Ids;
import res.Layouts;
import res.Strings;

import viewmodels.CardAuthViewModel;

import org.json.JSONArray;
import org.json.JSONException;

public class Bosch3DSAuthActivity extends StyleableActivity {

    public static class AuthViews {
        private final TextView titleView;
        private final WebView webView;
        private final View closeButton;
        private final View progress;

        private AuthViews(Activity activity) {
            titleView = (TextView) activity.findViewById(Ids.title);
            webView = (WebView) activity.findViewById(Ids.webview);
            closeButton = activity.findViewById(Ids.close);
            progress = activity.findViewById(Ids.progress);
        }

    }

    private CardAuthViewModel viewModel;
    private AuthViews views;

    /**
     * The progress view is hidden here on error; otherwise onPageFinished hides it once the
     * WebView has loaded a page.
     */
    private void startAuthentication() {
        views.progress.setVisibility(View.VISIBLE);
        viewModel.loadAuthPage(getIntent().getStringExtra("extra.token"), new CardAuthViewModel.Callback() {
            @Override
            public void onError(ApiClient.RequestError error) {
                views.progress.setVisibility(View.GONE);
                ErrorDialogs.showError(Bosch3DSAuthActivity.this, error, Strings.card_auth_error);
            }

            @Override
            public void onPageData(String data) {
                views.webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
            }

        });
    }

    public static Intent createIntent(Context context, String token) {
        Intent intent = new Intent(context, Bosch3DSAuthActivity.class);
        intent.putExtra("extra.token", token);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_card_auth);
        viewModel = new ViewModelProvider(this).get(CardAuthViewModel.class);

        (views = new AuthViews(this)).titleView.setText(Strings.card_auth_title);
        views.closeButton.setOnClickListener(view -> onCloseClick(view));

        views.webView.getSettings().setJavaScriptEnabled(true);
        views.webView.setWebViewClient(new AuthWebViewClient());
        startAuthentication();
        // Cancellation is the default result; only processHTML can replace it with RESULT_OK.
        setResult(Activity.RESULT_CANCELED);
    }

    @JavascriptInterface
    @Keep
    public void processHTML(String html){
        DebugLog.debug("Bosch3DSAuthActivity", "HTML: " + html);
        // The result is OK only when the HTML contains the exact text id="result_code"
        // value="200". Any other markup, including the empty string from a failed decode, yields
        // RESULT_CANCELED.
        setResult(html.contains("id=\"result_code\" value=\"200\"") ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        finish();

    }

    private void onCloseClick(View view) {
        onBackPressed();
    }

    /**
     * evaluateJavascript hands back the value as a JSON literal, such as a quoted string with
     * escaped characters. Wrapping it in brackets lets JSONArray parse and unescape it. Input that
     * cannot be parsed returns an empty string.
     */
    private static String decodeJsString(String value) {
        try {
            return new JSONArray("[" + value + "]").getString(0);
        } catch (JSONException e) {
            return "";
        }
    }

    private class AuthWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            views.progress.setVisibility(View.GONE);
            // Once the issuer response page is reached, hand its HTML to processHTML
            if (url.endsWith("/connector/rest/app/public/v4/adyen3dSecure/cardIssuerResponse"))
                view.evaluateJavascript("'<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>'",
                        value -> processHTML(decodeJsString(value)));
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            views.progress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Integer getTitleResId() {
        return null;
    }
}
