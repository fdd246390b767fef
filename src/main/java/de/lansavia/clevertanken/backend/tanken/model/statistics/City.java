package de.lansavia.clevertanken.backend.tanken.model.statistics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A city the price statistics are kept for (statistics/cities).
 */
public class City implements Parcelable {

    @SerializedName("id")
    private final int id;

    @SerializedName("name")
    private final String name;

    @SerializedName("lat")
    private final float latitude;

    @SerializedName("lon")
    private final float longitude;

    @SerializedName("state_id")
    private final int stateId;

    @SerializedName("country_id")
    private final int countryId;

    @SerializedName("state")
    private final String state;

    public City(int id, String name, float latitude, float longitude, int stateId, int countryId, String state) {
        this.id = id;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.stateId = stateId;
        this.countryId = countryId;
        this.state = state;
    }

    public static City create(int id, String name, float latitude, float longitude) {
        return new City(id, name, latitude, longitude, 0, 0, null);
    }

    protected City(Parcel in) {
        this(in.readInt(), in.readString(), in.readFloat(), in.readFloat(), in.readInt(), in.readInt(), in.readString());
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public int getStateId() {
        return stateId;
    }

    public int getCountryId() {
        return countryId;
    }

    public String getState() {
        return state;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeFloat(latitude);
        dest.writeFloat(longitude);
        dest.writeInt(stateId);
        dest.writeInt(countryId);
        dest.writeString(state);
    }

    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            return new City(in);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };
}
