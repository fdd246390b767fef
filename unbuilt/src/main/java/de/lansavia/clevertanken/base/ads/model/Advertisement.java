/*
 * Base type for ads, holding only the ad's kind, with two factories that pick the concrete
 * subclass from the campaign_typ value: fromJson works on the Gson model JSONAdvertisement,
 * fromJsonObject on a raw JSON object. Both map the name through Type.fromName, so an unknown name
 * becomes a static banner, and both turn a static banner with a blank image url into null by
 * throwing and catching IllegalArgumentException. hashCode depends on the type alone, so all ads
 * of one kind share a hash code.
 */
package de.lansavia.clevertanken.base.ads.model;

import org.json.JSONException;

import td.JsonObjectWrapper;

public class Advertisement
{
    private final Type type;

    protected Advertisement(Type type)
    {
        this.type = type;
    }

    /**
     * Builds an ad from a parsed JSONAdvertisement. Returns null for null input, a missing type, a
     * static banner without an image url, or ElleBex, which has no case here.
     */
    public static Advertisement fromJson(JSONAdvertisement json) throws JSONException {
        if (json == null) {
            return null;
        }

        if (json.getType() == null) {
            return null;
        }

        try {

            // Matching ignores case, so "HTML_BANNER" also gives HtmlBanner.
            Type type = Type.fromName(json.getType());

            switch (type) {
                case AdSense:
                    return new AdSenseAdvertisement();
                case StaticBanner: {
                    StaticBannerAdvertisement a = new StaticBannerAdvertisement(json);

                    // trim makes a whitespace-only url count as missing; the exception is caught
                    // below and the method then returns null.
                    if(a.getImageUrl() == null || a.getImageUrl().trim().equals("")) {
                        throw new IllegalArgumentException("No image url provided");
                    }

                    return a;
                }
                case HtmlBanner: {
                    HtmlBannerAdvertisement a = new HtmlBannerAdvertisement(json);
                    return a;
                }
                default:
                    break;
            }
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same as fromJson, but reads the raw object and also builds ElleBex ads.
     */
    public static Advertisement fromJsonObject(JsonObjectWrapper json) throws JSONException {
        if (json == null) {
            return null;
        }

        if (!json.has("campaign_typ")) {
            return null;
        }

        try {

            Type type = Type.fromName(json.getString("campaign_typ"));

            switch (type) {
                case AdSense:
                    return new AdSenseAdvertisement();
                case ElleBex: {
                    // tracking_id is optional and stays null when absent; campaign_id is read
                    // without a check, and a JSONException from reading it is not caught here but
                    // passes to the caller.
                    Integer tid = null;
                    if(json.has("tracking_id")) {
                        tid = json.getInt("tracking_id");
                    }
                    return new ElleBexAdvertisement(extractOptionsUrl(json), json.getString("campaign_id"), tid);
                }
                case StaticBanner: {
                    StaticBannerAdvertisement a = new StaticBannerAdvertisement(json);

                    if (a.getImageUrl() == null || a.getImageUrl().trim().equals("")) {
                        throw new IllegalArgumentException("No image url provided");
                    }

                    return a;
                }
                case HtmlBanner: {
                    HtmlBannerAdvertisement a = new HtmlBannerAdvertisement(json);
                    return a;
                }
                default:
                    break;
            }
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the url string inside the nested options object, or null when options or its url is
     * absent or reading fails.
     */
    private static String extractOptionsUrl(JsonObjectWrapper json) {
        try {
            if (json.has("options")) {
                JsonObjectWrapper optionsObj = json.getJsonObject("options");
                if (optionsObj.has("url")) {
                    return optionsObj.getString("url");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public Type getType() {
        return type;
    }

    public enum Type { StaticBanner, AdSense, ElleBex, HtmlBanner;
        //StaticBanner nimmt auch jeden value der denn nicht bekannt ist, evtl. ist das nicht optimal

    public static Type fromName(String name) {

        // name must not be null, since toLowerCase would throw; both factories check that a type
        // is present before calling.
        if(name.toLowerCase().equals("adsense")) {
            return AdSense;
        }
        if (name.toLowerCase().equals("ellebex")) {
        return ElleBex;
         }
        if (name.toLowerCase().equals("html_banner")) {
        return HtmlBanner;
        }
        return StaticBanner;
     }
    }
    public enum AdPlacement {List, Favorites, General}

    /**
     * equals is not overridden, so two ads still compare by identity even when their hash codes
     * match.
     */
    @Override
    public int hashCode() {
        return this.getType() != null ? getType().hashCode() : 0;
    }
}
