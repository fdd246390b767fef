/*
 * Watches navigation in a payment WebView. When a page URL contains one of the three URLs a
 * subclass supplies, it reports success, cancel or error to the callback and hides the view. Links
 * to the external payment app's web hosts go to that app through an ACTION_VIEW intent when it is
 * installed; otherwise the WebView loads them itself.
 */
package de.lansavia.clevertanken.cleverpay.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;

import app.log.DebugLog;

public abstract class PaymentWebViewClient extends WebViewClient {
    private static String logTag = "CleverPayWebViewClient";

    public interface PaymentCallback {
        public void onSuccess();
        public void onCancel();
        public void onError();
    }

    private PaymentCallback callback;

    public PaymentWebViewClient(PaymentCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Substring checks in this order: a URL containing several of the three URLs reports only
        // the first match, starting with success.
        if (url.contains(getSuccessUrl())) {
            callback.onSuccess();
            view.setVisibility(View.GONE);
        } else if (url.contains(getCancelUrl())) {
            callback.onCancel();
            view.setVisibility(View.GONE);
        } else if (url.contains(getErrorUrl())) {
            callback.onError();
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Scans every activity that can handle the intent and accepts only one whose package name
     * contains the payment app's id.
     */
    private boolean isPaydirektInstalled(Intent intent, Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        for(ResolveInfo info : activities) {
            if(info.activityInfo.packageName.contains("com.gimb.paydirekt.app") || info.activityInfo.packageName.contains("com.gimb.paydirekt.app.sandbox")) {
                return true;
            }
        }
        return false;
    }

    private boolean isPaydirektHost(Uri url) {
        return url != null && url.getHost() != null && (url.getHost().startsWith("app.paydirekt.de") || url.getHost().startsWith("app.sandbox.paydirekt.de"));
    }

    /**
     * Returns true only after launching the app, telling the WebView not to load the URL; false
     * leaves loading to the WebView.
     */
    private boolean handlePaydirektUri(WebView view, Uri url) {
        if (isPaydirektHost(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(url);
            if(isPaydirektInstalled(intent, view.getContext())) {
                view.getContext().startActivity(intent);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        DebugLog.debug(logTag, "url: " + url);

        if (handlePaydirektUri(view, Uri.parse(url))) {
            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * Same handling for the request-based callback used from API 24; the string overload serves
     * older versions.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        DebugLog.debug(logTag, "url: " + request.getUrl().toString());

        if (handlePaydirektUri(view, request.getUrl())) {
            return true;
        }

        return super.shouldOverrideUrlLoading(view, request);
    }

    protected abstract String getCancelUrl();

    protected abstract String getSuccessUrl();

    protected abstract String getErrorUrl();

    /**
     * A redirect URL of the backend: the setting "clevertanken.backend.url" ("http://host:port")
     * replaces its host, as for the backend's other URLs.
     */
    protected static String backendUrl(String url) {
        String host = System.getProperty("clevertanken.backend.url");
        return host == null || host.isEmpty() ? url : url.replaceFirst("^https://[^/]+", host);
    }
}
