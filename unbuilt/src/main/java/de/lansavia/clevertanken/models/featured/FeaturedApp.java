/*
 * Describes a promoted app by name, icon URL, package name and store URL, with fields filled from
 * the JSON keys given by JsonFieldName. It implements Parcelable so instances can be passed
 * between Android components. writeToParcel and the Parcel constructor must keep the same field
 * order. Two static factories build fixed sample instances without any JSON.
 */
package de.lansavia.clevertanken.models.featured;

import android.os.Parcel;
import android.os.Parcelable;

import json.JsonFieldName;

/**
 * model für featured apps
 */
public class FeaturedApp implements Parcelable {

    @JsonFieldName("name")
    private String name;

    @JsonFieldName("icon")
    private String icon;

    /**
     * Read from the JSON key androidId but exposed through getPackageName.
     */
    @JsonFieldName("androidId")
    private String packageName;

    /**
     * Read from the JSON key androidStoreUrl.
     */
    @JsonFieldName("androidStoreUrl")
    private String url;

    /**
     * Builds a fixed sample entry; its store URL carries a referrer query parameter.
     */
    public static FeaturedApp createDemoApp() {

        FeaturedApp a = new FeaturedApp();

        a.name = "AutoBild";
        a.packageName = "de.autobild.autobild";
        a.icon = "http://a3.mzstatic.com/eu/r30/Purple60/v4/e4/74/72/e47472d5-668c-9b1e-7e88-a845606282c6/icon175x175.png";
        a.url = "https://play.google.com/store/apps/details?id=de.autobild.autobild&referrer=fuelapp.example";

        return a;
    }

    /**
     * A second fixed sample built the same way as createDemoApp.
     */
    public static FeaturedApp createDemoApp2() {
        FeaturedApp a = new FeaturedApp();

        a.name = "Graphite";
        a.packageName = "com.rootzero.graphite";
        a.icon = "https://image.winudf.com/164/01e60daec6464696/icon=150x.png";
        a.url = "https://play.google.com/store/apps/details?id=com.rootzero.graphite&referrer=fuelapp.example";

        return a;
    }


    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes name, icon, packageName and url in that order. A Parcel has no field names, so
        // the constructor below must read in exactly this sequence.
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeString(this.packageName);
        dest.writeString(this.url);
    }

    /**
     * Leaves every field null; both factory methods start from it.
     */
    public FeaturedApp() {
    }

    protected FeaturedApp(Parcel in) {
        this.name = in.readString();
        this.icon = in.readString();
        this.packageName = in.readString();
        this.url = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel; newArray only
     * allocates the array.
     */
    public static final Creator<FeaturedApp> CREATOR = new Creator<FeaturedApp>() {
        @Override
        public FeaturedApp createFromParcel(Parcel source) {
            return new FeaturedApp(source);
        }

        @Override
        public FeaturedApp[] newArray(int size) {
            return new FeaturedApp[size];
        }
    };

    public String getIcon() {
        return this.icon;
    }

    public String getName() {
        return this.name;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getUrl() {
        return this.url;
    }
}
