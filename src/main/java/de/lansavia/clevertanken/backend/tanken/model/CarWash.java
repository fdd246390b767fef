package de.lansavia.clevertanken.backend.tanken.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The car wash kind of a station; id 1 stands for none.
 */
public class CarWash implements Parcelable {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    protected CarWash(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getName() {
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
    }

    public static final Creator<CarWash> CREATOR = new Creator<CarWash>() {
        @Override
        public CarWash createFromParcel(Parcel in) {
            return new CarWash(in);
        }

        @Override
        public CarWash[] newArray(int size) {
            return new CarWash[size];
        }
    };
}
