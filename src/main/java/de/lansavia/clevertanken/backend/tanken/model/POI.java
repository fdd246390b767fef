/*
 * Point of interest shown as a station on the map. It is built by Gson through the serialized
 * names, from an org.json object via createFromJsonObject, or as a fixed demo entry moved by a
 * delta. The same field-name constants drive both JSON paths, so changing one key changes both. It
 * is Parcelable, and equality and hashing use only the id.
 */
package de.lansavia.clevertanken.backend.tanken.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;

import app.log.DebugLog;

import de.lansavia.clevertanken.backend.tanken.model.marker.DisplayableStation;

import org.json.JSONObject;

public class POI implements Parcelable, DisplayableStation {

    public static final Creator<POI> CREATOR = new Creator<POI>() {
        @Override
        public POI createFromParcel(Parcel in) {
            return new POI(in);
        }

        @Override
        public POI[] newArray(int size) {
            return new POI[size];
        }
    };
    private static final String TAG = POI.class.getSimpleName();
    private static final String FIELD_ID = "id";

    private static final String FIELD_LOGO_MAP = "logo_map";
    private static final String FIELD_LOGO_MAP_DETAIL = "logo_map_detail";
    private static final String FIELD_NAME = "name";
    /**
     * The address keys keep the JSON's own names, which differ from the Java field names.
     */
    private static final String FIELD_STREET = "strasse";
    private static final String FIELD_POSTAL_CODE = "plz";
    private static final String FIELD_CITY = "stadt";
    private static final String FIELD_LATITUDE = "lat";
    private static final String FIELD_LONGITUDE = "lon";
    private static final String FIELD_CLEVERDEAL_LOGO = "show_cleverdeal_logo";

    @SerializedName(FIELD_ID)
    private long id;

    @SerializedName(FIELD_LOGO_MAP)
    private String logoMap;

    @SerializedName(FIELD_LOGO_MAP_DETAIL)
    private String logoMapDetail;

    @SerializedName(FIELD_NAME)
    private String name;

    @SerializedName(FIELD_STREET)
    private String street;

    @SerializedName(FIELD_POSTAL_CODE)
    private String postalCode;

    @SerializedName(FIELD_CITY)
    private String city;

    /**
     * Double.MIN_VALUE marks an unset coordinate, and hasLocation compares against it. Because a
     * no-arg constructor exists, a coordinate absent from Gson input keeps this value.
     */
    @SerializedName(FIELD_LATITUDE)
    private double latitude = Double.MIN_VALUE;

    @SerializedName(FIELD_LONGITUDE)
    private double longitude = Double.MIN_VALUE;

    @SerializedName(FIELD_CLEVERDEAL_LOGO)
    private boolean showCleverDealLogo;

    /**
     * Builds a fixed sample entry whose position is the base coordinates plus delta on both axes.
     * For example, a delta of 0.01 moves it 0.01 degrees north and east.
     */
    public static POI createDemoPOI(float latitude, float longitude, float delta) {

        POI demoPOI = new POI();
        demoPOI.id = 405;
        demoPOI.logoMap = "https://www.uticalibrary.com/site-assets/images/mcdonalds-logo.png/@@images/image.png";
        demoPOI.logoMapDetail = "https://www.uticalibrary.com/site-assets/images/mcdonalds-logo.png/@@images/image.png";
        demoPOI.name = "McDonalds";
        demoPOI.street = "Demostrasse 45";
        demoPOI.city = "M\u00fcnchen";
        demoPOI.postalCode = "81735";
        demoPOI.latitude = 48.139829 + delta;
        demoPOI.longitude = 11.502822 + delta;
        demoPOI.showCleverDealLogo = true;

        return demoPOI;
    }

    /**
     * Uses the strict getters, so a missing key or an unconvertible value throws JSONException.
     * The message is logged and null is returned, so callers must check for null and never receive
     * a partly filled object.
     */
    public static POI createFromJsonObject(JSONObject json) {
        try {
            POI poi = new POI();
            // org.json getLong, getDouble and getBoolean also accept values sent as matching
            // strings, such as "405" or "true".
            poi.id = json.getLong(FIELD_ID);
            poi.logoMap = json.getString(FIELD_LOGO_MAP);
            poi.logoMapDetail = json.getString(FIELD_LOGO_MAP_DETAIL);
            poi.name = json.getString(FIELD_NAME);
            poi.street = json.getString(FIELD_STREET);
            poi.postalCode = json.getString(FIELD_POSTAL_CODE);
            poi.city = json.getString(FIELD_CITY);
            poi.latitude = json.getDouble(FIELD_LATITUDE);
            poi.longitude = json.getDouble(FIELD_LONGITUDE);
            poi.showCleverDealLogo = json.getBoolean(FIELD_CLEVERDEAL_LOGO);

            return poi;
        } catch (JSONException e) {
            DebugLog.error(TAG, e.getMessage());
            return null;
        }
    }

    public POI() {
    }

    public String getCity() {
        return city;
    }

    public long getId() {
        return id;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    public String getLogoMap() {
        return logoMap;
    }

    public String getLogoMapDetail() {
        return logoMapDetail;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getStreet() {
        return street;
    }

    @Override
    public boolean hasLocation() {
        // True when either coordinate differs from the unset marker, so a point with only one
        // coordinate set still counts as located.
        return this.latitude != Double.MIN_VALUE || this.longitude != Double.MIN_VALUE;
    }

    public boolean isShowCleverDealLogo() {
        return showCleverDealLogo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        POI poi = (POI) o;

        // Only the id counts, so two entries with the same id but different names or positions are
        // equal.
        return id == poi.id;

    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor exactly. The boolean travels as a
     * single byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.logoMap);
        dest.writeString(this.logoMapDetail);
        dest.writeString(this.name);
        dest.writeString(this.street);
        dest.writeString(this.postalCode);
        dest.writeString(this.city);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeByte(this.showCleverDealLogo ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in the same order writeToParcel writes, and any nonzero byte restores
     * showCleverDealLogo as true.
     */
    protected POI(Parcel in) {
        this.id = in.readLong();
        this.logoMap = in.readString();
        this.logoMapDetail = in.readString();
        this.name = in.readString();
        this.street = in.readString();
        this.postalCode = in.readString();
        this.city = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.showCleverDealLogo = in.readByte() != 0;
    }
}
