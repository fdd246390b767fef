/*
 * Static banner ad built from a JSON campaign object, holding image, tracking, click-through and
 * campaign identifiers plus a flag recording whether it was tracked.
 */
package de.lansavia.clevertanken.models.advertisment;

import de.lansavia.clevertanken.backend.BackendCaller;

import org.json.JSONException;
import org.json.JSONObject;

public class AdStatic extends Advertisement {

    public static final String IMAGE_JSON_NAME = "image_url";
    public static final String TRACKING_JSON_NAME = "tracking_url";
    public static final String OPEN_JSON_NAME = "open_url";
    public static final String CAMPAIGN_ID = "campaign_id";

    /**
     * Empty-string defaults keep the getters non-null when a key is absent; openUrl alone stays
     * null when missing.
     */
    private String campaignId = "";
    private String imageUrl = "";
    private String trackingUrl = "";
    private String openUrl = null;
    private boolean isTracked = false;

    /**
     * Used only by createDemoAd, which fills the fields directly without JSON.
     */
    private AdStatic() {
        super(Type.StaticBanner);
    }

    /**
     * Every key is optional: an absent key keeps the field default, while a present key with a
     * non-string value makes getString throw JSONException.
     */
    public AdStatic(JSONObject jsonObject) throws JSONException {
        super(Type.StaticBanner);

        if (jsonObject.has(IMAGE_JSON_NAME)) {
            this.imageUrl = jsonObject.getString(IMAGE_JSON_NAME);
        }

        if (jsonObject.has(TRACKING_JSON_NAME)) {
            this.trackingUrl = jsonObject.getString(TRACKING_JSON_NAME);
        }

        if (jsonObject.has(OPEN_JSON_NAME)) {
            this.openUrl = jsonObject.getString(OPEN_JSON_NAME);
        }

        if (jsonObject.has(CAMPAIGN_ID)) {
            this.campaignId = jsonObject.getString(CAMPAIGN_ID);
        }


        isTracked = false;
    }

    public String getImageUrl() {
        // Absolute http or https URLs pass through unchanged; anything else is treated as relative
        // and prefixed with the backend base URL, so an empty imageUrl yields the base URL alone.
        return imageUrl.startsWith("http://") || imageUrl.startsWith("https://") ? imageUrl : BackendCaller.getBaseUrl() + imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    public void setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    /**
     * Callers set this flag through setTracked; the constructor starts it false.
     */
    public boolean isTracked() {
        return isTracked;
    }

    public void setTracked(boolean isTracked) {
        this.isTracked = isTracked;
    }

    /**
     * Builds an ad with fixed open and image URLs and empty tracking and campaign values.
     */
    public static AdStatic createDemoAd() {
        AdStatic ad = new AdStatic();
        ad.openUrl = "http://www.downyourhighstreet.com";
        ad.imageUrl = "http://www.downyourhighstreet.com/image/mothersday-banner.png";
        return ad;
    }


    public String getCampaignId() {
        return campaignId;
    }
}
