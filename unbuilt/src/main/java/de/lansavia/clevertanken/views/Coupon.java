/*
 * Builds and runs one campaign card: a teaser logo, an optional validity countdown, a price or
 * header text, and an HTML body in a WebView. The static create method fills all of these from a
 * Campaign, picks the price display by campaign type, makes a tap toggle fullscreen through the
 * CouponController, and registers the card. Child views are looked up on first use through
 * getRootView() and kept in fields. The HTML body comes from a background CouponHtmlLoader or from
 * a static map shared by every coupon, which keeps each fetched page with its fetch time and
 * reuses it for one hour.
 */
package de.lansavia.clevertanken.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;

import de.lansavia.clevertanken.R;
import de.lansavia.clevertanken.animation.CouponController;
import de.lansavia.clevertanken.base.campaign.model.Campaign;
import de.lansavia.clevertanken.base.campaign.model.PriceCampaignWithLabel;
import de.lansavia.clevertanken.base.campaign.model.PriceCampaignWithoutLabel;
import de.lansavia.clevertanken.base.campaign.model.StandardCampaign;
import de.lansavia.clevertanken.base.tools.analytics.FirebaseAnalyticsManager;

import theme.ThemeUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import coupons.CouponRegistry;

import backend.BackendCaller;

import logging.AppLog;

public class Coupon extends RelativeLayout {
    private static final String TAG = Coupon.class.getSimpleName();

    /**
     * One hour in milliseconds, 3,600,000; a cached page older than this is fetched again.
     */
    private static final long CACHE_DURATION_MS = TimeUnit.HOURS.toMillis(1);

    private TextView validUntilView;
    private TextView validityLabel;
    private TextView priceView;
    private TextView priceDecimalView;
    private TextView proLiterView;
    private ImageView teaserLogo;
    private WebView webView;
    private Campaign campaign;
    private ProgressBar progressBar;
    /**
     * True from the start of a fetch in loadCouponContent until its onPostExecute runs, whether
     * the fetch succeeded or failed.
     */
    private boolean loading;

    /**
     * Becomes true only after a fetched, non-empty page was shown, and from then on
     * loadCouponContent returns at once; showing a cached page leaves it unchanged.
     */
    private boolean contentLoaded = false;
    /**
     * Last non-null path given to loadCouponContent, so a later call with null retries the same
     * page.
     */
    private String url = null;
    /**
     * Static, so all Coupons in the process share one map: the key is the page path, and the value
     * pairs the fetch time in milliseconds with the page HTML.
     */
    private static Map<String, Pair<Long, String>> couponCache;

    public Coupon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Creates the shared map on first call, so callers never get null; it is the same map that
     * loadCouponContent reads and CouponHtmlLoader fills.
     */
    public static Map<String, Pair<Long, String>> getCouponCache() {
        if (couponCache == null) {
            couponCache = new HashMap<>();
        }
        return couponCache;
    }

    public Campaign getCampaign() {
        return campaign;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * The campaign is set first because bindPriceViews reads its header colour, and the link
     * handler and refreshValidUntil read it later. The card is inflated without attaching it to
     * parent, so until the caller adds it, getRootView() is the card itself and every lookup here
     * finds its own children.
     */
    public static Coupon create(final Context context, ViewGroup parent, final Campaign campaign) {
        final Coupon coupon = (Coupon) LayoutInflater.from(context).inflate(R.layout.coupon, parent, false);

        coupon.setCampaign(campaign);
        String teaserLogoUrl = campaign.getLogoHeader(ThemeUtils.getCurrentTheme(context));
        coupon.loadTeaserLogo(context, teaserLogoUrl);
        coupon.setGueltigBis(campaign.getRemainingTime());
        // Both validity views follow the counter flag; hidden views become INVISIBLE and keep
        // their space.
        coupon.setGueltigBisVisibile(campaign.isShowCounter());
        coupon.setGueltigkeitVisible(campaign.isShowCounter());

        coupon.loadCouponContent(campaign.getHtmlUrl());
        coupon.bindPriceViews();

        // Price campaigns show the formatted price and its short form; a standard campaign shows
        // header text and collapses the decimal and per-litre views. Other types keep the layout's
        // default texts.
        switch (campaign.getCampaignType()) {
            case PRICE_W_LABEL:
                PriceCampaignWithLabel priceCouonWithLabel = (PriceCampaignWithLabel) campaign;
                coupon.setPreis(priceCouonWithLabel.getFormattedPrice());
                coupon.setPreisZehntel(priceCouonWithLabel.getFormattedPriceShort());
                break;
            case PRICE_WO_LABEL:
                PriceCampaignWithoutLabel priceCouponWithoutLabel = (PriceCampaignWithoutLabel) campaign;
                coupon.setPreis(priceCouponWithoutLabel.getFormattedPrice());
                coupon.setPreisZehntel(priceCouponWithoutLabel.getFormattedPriceShort());
                break;
            case STANDARD:
                StandardCampaign standardCampaign = (StandardCampaign) campaign;
                String textHeader = standardCampaign.getTextHeader();
                // A null or empty header falls back to R.string.clever_deal_header, so a header of
                // "" shows the default text.
                coupon.setPreis((TextUtils.isEmpty(textHeader)) ? context.getString(R.string.clever_deal_header) : textHeader);
                coupon.setPreisZehntelVisibility(false);
                coupon.setProLiterVisible(false);
                break;
            default:
                break;
        }

        // Opens this card in fullscreen unless the layout is already fullscreen; otherwise it
        // closes the coupons, whichever card is showing.
        coupon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.debug(TAG, "on coupon click");
                CouponController controller = CouponController.getInstance();
                if (!controller.getLayout().isFullscreen()) {
                    controller.showFullscreen(coupon);
                } else {
                    controller.closeCoupons();
                }
            }
        });

        CouponRegistry.getInstance(context).register(coupon);
        return coupon;
    }

    /**
     * Disables the force dark mode of the coupon web view (Android 10 and newer).
     */
    private void disableForceDark() {
        if (webView != null) {
            webView.getSettings().setForceDark(WebSettings.FORCE_DARK_OFF);
        }
    }

    /**
     * Looks up any price view not yet cached, then gives all three the campaign's header colour,
     * so the campaign must already be set.
     */
    public void bindPriceViews() {
        if (priceView == null) {
            priceView = getRootView().findViewById(R.id.tv_preis);
        }
        if (priceDecimalView == null) {
            priceDecimalView = getRootView().findViewById(R.id.tv_preis_zehntel);
        }
        if (proLiterView == null) {
            proLiterView = getRootView().findViewById(R.id.tv_pro_liter);
        }

        Campaign.applyTextColor(campaign.getTextHeaderColor(), 0, priceView);
        Campaign.applyTextColor(campaign.getTextHeaderColor(), 0, priceDecimalView);
        Campaign.applyTextColor(campaign.getTextHeaderColor(), 0, proLiterView);
    }

    /**
     * Keeps a non-null url, sets up the WebView on the first call, then shows a cached page
     * younger than one hour or starts a fetch.
     */
    public void loadCouponContent(String url) {
        if (contentLoaded) {
            return;
        }
        if (url != null) {
            this.url = url;
        }

        if (this.url == null) {
            AppLog.debug(TAG, "cannot load content, no url given!");
            return;
        }

        if (webView == null) {
            webView = getRootView().findViewById(R.id.wv_coupon_content);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    FirebaseAnalyticsManager.trackCouponClick(getContext(), getCampaign().getTrackingId());

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getContext().startActivity(intent);

                    return true;
                }
            });
            final WebSettings webViewSettings = webView.getSettings();
            webViewSettings.setTextZoom(100); // prevent scaling dependent on device font size
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                disableForceDark();
            }
        }
        if (couponCache == null) {
            couponCache = new HashMap<>();
        }

        // cached html is used for one hour
        if (couponCache.containsKey(this.url) && couponCache.get(this.url).first > (System.currentTimeMillis() - CACHE_DURATION_MS)) {
            // Cache hit: an entry fetched at T is used while T > now - 3,600,000; for example, a
            // page fetched at 5,000,000 ms is served until now reaches 8,600,000 ms.
            AppLog.debug(TAG, "using cached coupon html");
            // With the asset base URL, relative references in the HTML resolve to files bundled in
            // the app's assets.
            webView.loadDataWithBaseURL("file:///android_asset/", couponCache.get(this.url).second, "text/html", "utf-8", null);
        } else {
            // Each call that finds no fresh entry starts a new task; onPostExecute clears the
            // flag.
            loading = true;
            new CouponHtmlLoader().execute(this.url);
        }
    }

    public void loadTeaserLogo(Context contex, String teaserLogoUrl) {
        if (teaserLogo == null) {
            teaserLogo = getRootView().findViewById(R.id.iv_teaser_logo);
        }
        BackendCaller.getInstance(contex).loadImage(contex, teaserLogoUrl, teaserLogo, R.drawable.empty);
    }

    public void setGueltigBis(String remainingTime) {
        if (validUntilView == null) {
            validUntilView = getRootView().findViewById(R.id.tv_gueltig_bis);
        }
        validUntilView.setText(remainingTime);
    }

    /**
     * Hides with INVISIBLE rather than GONE, so the layout keeps room for the validity text.
     */
    public void setGueltigBisVisibile(boolean visible) {
        if (validUntilView == null) {
            validUntilView = getRootView().findViewById(R.id.tv_gueltig_bis);
        }
        validUntilView.setVisibility((visible) ? View.VISIBLE : View.INVISIBLE);
    }

    public void setGueltigkeitVisible(boolean visible) {
        if (validityLabel == null) {
            validityLabel = getRootView().findViewById(R.id.tv_gueltigkeit);
        }
        validityLabel.setVisibility((visible) ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPreis(String price) {
        if (priceView == null) {
            priceView = getRootView().findViewById(R.id.tv_preis);
        }
        priceView.setText(price);
    }

    public void setPreisZehntel(String priceShort) {
        if (priceDecimalView == null) {
            priceDecimalView = getRootView().findViewById(R.id.tv_preis_zehntel);
        }
        priceDecimalView.setText(priceShort);
    }

    public void setPreisZehntelVisibility(boolean visible) {
        if (priceDecimalView == null) {
            priceDecimalView = getRootView().findViewById(R.id.tv_preis_zehntel);
        }
        // GONE, unlike the validity views, so the neighbouring views close up the space.
        priceDecimalView.setVisibility((visible) ? View.VISIBLE : View.GONE);
    }

    public void setProLiterVisible(boolean visible) {
        if (proLiterView == null) {
            proLiterView = getRootView().findViewById(R.id.tv_pro_liter);
        }
        proLiterView.setVisibility((visible) ? View.VISIBLE : View.GONE);
    }

    public Coupon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCampaign(Campaign campaign) {
        this.campaign = campaign;
    }

    /**
     * Reads the remaining time from the campaign again, so setCampaign must have run first.
     */
    public void refreshValidUntil() {
        setGueltigBis(campaign.getRemainingTime());
    }

    /**
     * Inner task that works on the outer card: its progress bar, WebView, flags, campaign and the
     * shared cache. An AsyncTask runs only once, so each load creates a new instance.
     */
    public class CouponHtmlLoader extends AsyncTask<String, Void, String> {
        /**
         * Kept so that onPostExecute caches the page under the same key that loadCouponContent
         * looks up.
         */
        private String path;

        @Override
        protected void onPreExecute() {
            if (progressBar == null) {
                progressBar = getRootView().findViewById(R.id.pb_loading_indicator);
            }
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... uris) {
            try {
                path = uris[0];
                // The path is appended as it is to a fixed https origin, so it must begin with its
                // own slash.
                String urlString = "https://www.fuel-prices.example" + path;
                URL url = new URL(urlString);
                AppLog.debug(TAG, "trying to load url: " + urlString);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("Accept", "text/html");

                int statusCode = urlConnection.getResponseCode();
                AppLog.debug(TAG, "response code: " + statusCode);
                // A 302 is followed by hand exactly once: the first connection is closed and a new
                // GET is sent to the Location header; any status after that goes straight to
                // reading.
                if (statusCode == 302) {
                    // follow the redirect manually
                    String next = urlConnection.getHeaderField("Location");
                    AppLog.debug(TAG, "redirect to: " + next);
                    urlConnection.disconnect();
                    url = new URL(next);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setRequestProperty("Accept", "text/html");
                    statusCode = urlConnection.getResponseCode();
                    AppLog.debug(TAG, "status code after redirect: " + statusCode);
                }

                // readLine drops line breaks, so the lines are joined with none between them; the
                // reader is closed by try-with-resources and the connection by finally.
                try (BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()))) {

                    String inputLine;
                    StringBuilder response = new StringBuilder();
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    return response.toString();
                } finally {
                    urlConnection.disconnect();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread. A null or empty result shows a retry toast and leaves
            // contentLoaded false, so the next call tries again. A page is shown, cached with the
            // current time, stored on the campaign, and marks the card as loaded.
            progressBar.setVisibility(View.GONE);
            if (TextUtils.isEmpty(result)) {
                AppLog.debug(TAG, "fetch coupon result is null");
                Toast.makeText(getContext(), "Gutschein konnte nicht geladen werden. " +
                        "Bitte probieren Sie es noch einmal.", Toast.LENGTH_SHORT).show();
                contentLoaded = false;
            } else {
                AppLog.debug(TAG, "caching coupon html");
                webView.loadDataWithBaseURL("file:///android_asset/", result, "text/html", "utf-8", null);
                couponCache.put(path, Pair.create(System.currentTimeMillis(), result));
                campaign.setCachedHtml(result);
                contentLoaded = true;
            }
            loading = false;
        }
    }
}
