/*
 * Gson-mapped model of one ad entry from the backend: each field is filled from the snake_case
 * JSON key named on its annotation and handed out unchanged by its getter, and
 * Advertisement.fromJson reads the type from it to choose which kind of ad to build. @Keep stops
 * the Android shrinker from removing or renaming these members, which Gson finds by reflection.
 */
package de.lansavia.clevertanken.base.ads.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class JSONAdvertisement
{

    @SerializedName("image_url")
    @Keep
    private String imageUrl;
    @SerializedName("click_url")
    @Keep
    private String clickUrl;
    @SerializedName("open_url")
    @Keep
    private String openUrl;
    @SerializedName("campaign_typ")
    @Keep
    private String type;
    @SerializedName("campaign_id")
    @Keep
    private String campaignId;
    /**
     * Boxed Integer, so a response without tracking_id leaves null rather than 0.
     */
    @SerializedName("tracking_id")
    @Keep
    private Integer trackingId;
    @SerializedName("tracking_url")
    @Keep
    private String trackingUrl;
    @SerializedName("html")
    @Keep
    private String html = null;
    @SerializedName("html_link_ct")
    @Keep
    private String htmlLinkCT = null;
    @SerializedName("html_link")
    @Keep
    private String htmlLink = null;
    /**
     * Gson builds this class through its no-argument constructor, so a response without
     * height_multiplier keeps the default of 1.
     */
    @SerializedName("height_multiplier")
    @Keep
    private int heightMultiplier = 1;

    public String getImageUrl()
    {
        return imageUrl;
    }

    public String getClickUrl()
    {
        return clickUrl;
    }

    public String getOpenUrl()
    {
        return openUrl;
    }

    public String getType()
    {
        return type;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public Integer getTrackingId() {
        return trackingId;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    public int getHeightMultiplier() {return heightMultiplier;}

    public String getHtml() { return html;}

    public String getHtmlLinkCT() { return htmlLinkCT;}

    public String getHtmlLink() { return htmlLink;}
}
