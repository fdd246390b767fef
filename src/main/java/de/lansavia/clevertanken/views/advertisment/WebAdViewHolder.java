/*
 * Shows an AdHtml ad in a WebView. The content comes from inline HTML, else from a backend URL
 * built from the CT link, else from a direct link. bindAd hides the WebView while keeping its
 * space, resets the size and installs a touch listener that turns a tap into click tracking and
 * the landing page. When the page finishes loading, the WebView is shown and marked loaded, and a
 * script reads an ad.size meta tag. The width-to-height ratio from that tag resizes the root view
 * and is passed to the aspect ratio listener. Navigation away from the loaded URL opens in an
 * external activity.
 */
package de.lansavia.clevertanken.views.advertisment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.lansavia.clevertanken.IdResources;
import de.lansavia.clevertanken.backend.BaseCleverTankenService;
import de.lansavia.clevertanken.backend.ads.model.AdHtml;
import de.lansavia.clevertanken.backend.ads.model.Advertisement;
import de.lansavia.clevertanken.backend.tanken.backend.BackendConfiguration;
import de.lansavia.clevertanken.tools.AdUrlBuilder;
import adsize.AdSizeCalculator;
import app.log.DebugLog;

import observer.ViewObserver;

public class WebAdViewHolder extends TrackingAdViewHolder {

    /**
     * Receives the width-to-height ratio read from the page, for example 6.4 for 320x50.
     */
    public interface AspectRatioListener {
        void onAspectRatioChanged(float aspectRatio);
    }

    private WebView webView;
    private static final String TAG2 = "d";
    /**
     * Holds what the WebView was asked to load, or the marker "data" for inline HTML;
     * shouldOverrideUrlLoading compares each navigation against it.
     */
    private String loadedUrl;
    private ViewObserver layoutListener;
    /**
     * Width divided by height as read from the page; 0 means unknown and selects the default
     * height.
     */
    private float aspectRatio;
    private AspectRatioListener ratioListener;
    private AdLoadListener adLoadListener;

    public WebAdViewHolder(Context context, View itemView, boolean trackingDisabled) {
        super(itemView, context, trackingDisabled);

        this.webView = itemView.findViewById(IdResources.webview);
        this.webView.setWebViewClient(new AdWebViewClient());
        // JavaScript must stay enabled for readAdSizeFromPage, which runs a script in the page.
        this.webView.getSettings().setJavaScriptEnabled(true);
        // A wide viewport with overview mode lets the page's own viewport width be scaled to fit
        // the view.
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.setBackgroundColor(Color.TRANSPARENT);
        // Only width changes of the item view trigger a resize, so the height this class sets does
        // not cause a loop.
        itemView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> onLayoutChange(itemView, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
        this.setVisibilityTarget(this.webView);

    }

    /**
     * Reads the bound ad, so setAdData must have run first. When the available width is 0 (not
     * laid out yet), adWidth is used alone. Example: an available width of 1080, an adWidth of
     * 1000 and a ratio of 6.4 give round(1000 / 6.4) = 156 as the desired height passed to
     * AdSizeCalculator.
     */
    private void updateLayoutSize() {
        int availableWidth = rootView.getWidth();
        int adWidth = AdSizeCalculator.getAdWidth(getContext(), availableWidth);
        int heightMultiplier = getGeneralAd().getHeightMultiplier();
        int generalWidth = availableWidth > 0 ? Math.min(availableWidth, adWidth) : adWidth;
        int generalHeight;
        if (aspectRatio > 0f) {
            int desiredHeight = Math.round(generalWidth / aspectRatio);
            generalHeight = AdSizeCalculator.getHeightForAspectRatio(getContext(), desiredHeight, adWidth, heightMultiplier);
        } else {
            generalHeight = AdSizeCalculator.getDefaultHeight(getContext(), adWidth, heightMultiplier);
        }

        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        // The layout params are replaced only when the height actually changes, and only then is
        // the layout listener told.
        if (layoutParams != null && layoutParams.height != generalHeight) {
            layoutParams.height = generalHeight;
            rootView.setLayoutParams(layoutParams);
            if (layoutListener != null) {
                layoutListener.onViewChanged();
            }
        }

        ViewGroup.LayoutParams webParams = webView.getLayoutParams();
        if (webParams != null && webParams.width != adWidth) {
            webParams.width = adWidth;
            webView.setLayoutParams(webParams);
        }
    }

    private AdHtml getHtmlAd() {
        return (AdHtml) this.getGeneralAd();
    }

    private void onLayoutChange(View item, View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Posted so the size change runs after the current layout pass instead of inside it.
        if ((right - left) != (oldRight - oldLeft)) item.post(this::updateLayoutSize);
    }

    public void bindAd(Activity activity, Advertisement ad, Advertisement.AdPlacement adPlacement, AdLoadListener listener) {
        super.setAdData(ad, adPlacement);
        // INVISIBLE keeps the WebView's space, unlike GONE. This sets the view directly, so
        // onAdHidden is not called.
        this.webView.setVisibility(View.INVISIBLE);
        setLoaded(false);
        this.adLoadListener = listener;
        // Cleared so the previous ad's ratio does not size the new one; the default height applies
        // until the page reports its own size.
        aspectRatio = 0f;
        updateLayoutSize();

        try {

            this.webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // When a tap is released, click tracking runs if the ad has a click or open
                    // URL. With an open URL the landing page opens and the event is consumed;
                    // otherwise the release passes to the WebView so links in the page still work.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        boolean clickTextEmpty = TextUtils.isEmpty(getGeneralAd().getClickUrl());
                        boolean urlEmpty = TextUtils.isEmpty(getGeneralAd().getOpenUrl());

                        if (!clickTextEmpty || !urlEmpty) {
                            handleClick();
                        }
                        if (!urlEmpty) {
                            openLandingPage();
                            return true;
                        }
                    }
                    // swallow move events so the ad content cannot be scrolled
                    return event.getAction() == MotionEvent.ACTION_MOVE;
                }
            });


            this.webView.setVerticalScrollBarEnabled(false);
            this.webView.setHorizontalScrollBarEnabled(false);

            // Inline HTML is loaded with a null base URL. Its marker "data" never matches a real
            // link, so every navigation from it opens externally.
            if (getHtmlAd().getHtml() != null) {
                this.loadedUrl = "data";
                this.webView.loadDataWithBaseURL(null, getHtmlAd().getHtml(), "text/html", "UTF-8", null);
            } else if (getHtmlAd().getHtmlLinkCT() != null) {
                String customUrl = AdUrlBuilder.getInstance(getContext()).buildUrl(getHtmlAd().getHtmlLinkCT(), this.getPlacement(), new ContextLocationProvider(this.context2));
                // The CT link is first expanded by AdUrlBuilder and then turned into a backend
                // URL, using the beta server when that is configured.
                String url = BaseCleverTankenService.getHtmlUrl(BackendConfiguration.isUseBetaServer(), customUrl);
                this.loadedUrl = url;
                this.webView.loadUrl(this.loadedUrl);
            } else if (getHtmlAd().getHtmlLink() != null) {
                String customUrl = AdUrlBuilder.getInstance(getContext()).buildUrl(getHtmlAd().getHtmlLink(), this.getPlacement(), new ContextLocationProvider(this.context2));
                this.loadedUrl = customUrl;
                this.webView.loadUrl(this.loadedUrl);
            } else {
                DebugLog.warn(TAG2, "No content info provided, please check the ad configuration.");
            }

        } catch (Exception e) {
            // Any failure here is only logged; if it happens before a load starts, the WebView
            // stays invisible and not loaded.
            Log.d(TAG2, e.getMessage());
        }

    }

    public void setAspectRatioListener(AspectRatioListener listener) {
        this.ratioListener = listener;
    }

    public void setLayoutListener(ViewObserver listener) {
        this.layoutListener = listener;
    }

    private void parseAdSize(String raw) {
        if (raw == null) return;
        // evaluateJavascript returns its result JSON-encoded, so the quotes are stripped first.
        // "\"320x50\"" becomes 320x50 and gives a ratio of 6.4, while the script's empty result
        // becomes an empty string that splits into one part and is ignored. Non-numeric or
        // non-positive sizes leave the ratio unchanged.
        String trimmed = raw.replace("\"", "").trim();
        String[] parts = trimmed.split("x");
        if (parts.length < 2) return;
        try {
            float width = Float.parseFloat(parts[0]);
            float height = Float.parseFloat(parts[1]);
            if (width > 0 && height > 0) {
                aspectRatio = width / height;
                // Posted so the resize runs on the UI thread after the current callback.
                rootView.post(this::updateLayoutSize);
                if (ratioListener != null) {
                    ratioListener.onAspectRatioChanged(aspectRatio);
                }
            }
        } catch (NumberFormatException ignored) {

        }
    }

    private void readAdSizeFromPage() {
        // The script looks for a meta tag named ad.size whose content has width=N and height=N and
        // returns "NxN", or an empty string when the tag or either value is missing.
        String script = "(function(){var m=document.querySelector('meta[name=\"ad.size\"]');if(!m){return '';}var c=m.getAttribute('content')||'';var w=c.match(/width\\s*=\\s*(\\d+)/),h=c.match(/height\\s*=\\s*(\\d+)/);return (w&&h)?(w[1]+'x'+h[1]):'';})();";
        webView.evaluateJavascript(script, this::parseAdSize);
    }


    private class AdWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // This runs for every finished load in this WebView, so showing the view, reading the
            // size and calling the load listener can repeat after navigation inside the view. The
            // loaded flag is set before onAdVisible so the visibility check gets scheduled.
            webView.setVisibility(View.VISIBLE);
            setLoaded(true);
            WebAdViewHolder.this.onAdVisible();
            readAdSizeFromPage();
            if (WebAdViewHolder.this.adLoadListener != null) {
                WebAdViewHolder.this.adLoadListener.onAdLoaded();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true for every URL stops the WebView from loading on its own. The loaded
            // URL, or any URL when none is set, is loaded here; any other URL opens in an external
            // app.
            if (loadedUrl != null && !loadedUrl.equals(url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.d(TAG2, "No activity found to open " + url);
                }
            } else {
                view.loadUrl(url);
            }

            return true;
        }
    }

}
