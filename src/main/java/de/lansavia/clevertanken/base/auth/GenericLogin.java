package de.lansavia.clevertanken.base.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A login the account holds at a partner domain (for example the charging provider).
 */
public class GenericLogin implements Parcelable {

    @SerializedName("domain")
    private String domain;

    @SerializedName("username")
    private String username;

    @SerializedName("password")
    private String password;

    public GenericLogin(String domain) {
        this.domain = domain;
    }

    protected GenericLogin(Parcel in) {
        domain = in.readString();
        username = in.readString();
        password = in.readString();
    }

    public String getDomain() {
        return domain;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(domain);
        dest.writeString(username);
        dest.writeString(password);
    }

    public static final Creator<GenericLogin> CREATOR = new Creator<GenericLogin>() {
        @Override
        public GenericLogin createFromParcel(Parcel in) {
            return new GenericLogin(in);
        }

        @Override
        public GenericLogin[] newArray(int size) {
            return new GenericLogin[size];
        }
    };
}
