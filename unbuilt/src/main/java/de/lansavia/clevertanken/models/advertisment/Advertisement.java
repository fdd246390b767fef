/*
 * Base type for ads, able to build the matching subclass from a JSON campaign object. The object's
 * type key picks AdSense or StaticBanner, and a static banner without an image is rejected as
 * null.
 */
package de.lansavia.clevertanken.models.advertisment;

import org.json.JSONException;
import org.json.JSONObject;

public class Advertisement {

    public static final String JSON_TYPE_NAME = "campaign_typ";
    private Type type;

    public enum Type {
        StaticBanner,
        AdSense;

        /**
         * Case-insensitive: "AdSense" or "ADSENSE" give AdSense, every other string gives
         * StaticBanner; a null argument throws NullPointerException.
         */
        public static Type getByString(String type) {
            return type.toLowerCase().equals("adsense")?AdSense:StaticBanner;
        }
    }

    public enum AdPlacement {
        List,
        Favorites,
        General
    }

    protected Advertisement(Type type) {
        this.type = type;
    }

    /**
     * Returns null when the type key is absent or the banner has no image. JSONException from a
     * non-string type value is not caught and reaches the caller.
     */
    public static Advertisement extractFromObject(JSONObject jsonObject) throws JSONException {

        if(jsonObject.has(JSON_TYPE_NAME)){
            try {
                Type type = Type.getByString(jsonObject.getString(JSON_TYPE_NAME));
                switch (type){
                    case AdSense:
                        return new AdSense();
                    case StaticBanner:
                        AdStatic ad = new AdStatic(jsonObject);
                        // Checked after construction because AdStatic accepts a missing image;
                        // optString yields empty for an absent key, so both missing and blank
                        // images are rejected here.
                        if(jsonObject.optString(AdStatic.IMAGE_JSON_NAME).trim().equals("") )throw new IllegalArgumentException("No image url provided");
                        return ad;
                    default:
                        return null;
                }
            }catch (IllegalArgumentException e){
                e.printStackTrace();
                return null;
            }
        }
        return  null;
    }



    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    @Override
    public int hashCode() {
        // Hashes by type only, so all ads of one type share a hash code; a null type hashes to 0.
        return getType()!=null?getType().hashCode():0;
    }
}
