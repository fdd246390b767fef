package de.lansavia.clevertanken.base.ads.model;

import androidx.annotation.Keep;

import r7.c_2;

@Keep
public class JSONAdvertisement
{

    @c_2("image_url")
    @Keep
    private String imageUrl;
    @c_2("click_url")
    @Keep
    private String clickUrl;
    @c_2("open_url")
    @Keep
    private String openUrl;
    @c_2("campaign_typ")
    @Keep
    private String type;
    @c_2("campaign_id")
    @Keep
    private String campaignId;
    @c_2("tracking_id")
    @Keep
    private Integer trackingId;
    @c_2("tracking_url")
    @Keep
    private String trackingUrl;
    /**
     * These stay null when the response has no HTML banner data.
     */
    @c_2("html")
    @Keep
    private String html = null;
    @c_2("html_link_ct")
    @Keep
    private String htmlLinkCT = null;
    @c_2("html_link")
    @Keep
    private String htmlLink = null;
    /**
     * Starts at 1, so a multiplier of one is the value when nothing else is set.
     */
    @c_2("height_multiplier")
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
