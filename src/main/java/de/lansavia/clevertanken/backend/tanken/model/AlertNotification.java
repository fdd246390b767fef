/*
 * Alert message model that Gson fills from JSON and that moves between Android components as a
 * Parcelable. Identity rests only on the hash id: equals and hashCode ignore content. Because of
 * that, update can copy the display fields from a freshly fetched alert with the same id while
 * keeping the local isShown and lastShown state. A missing purpose is read as Test.
 */
package de.lansavia.clevertanken.backend.tanken.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

public class AlertNotification implements Parcelable {

    public static final Creator<AlertNotification> CREATOR = new Creator<AlertNotification>() {
        @Override
        public AlertNotification createFromParcel(Parcel in) {
            return new AlertNotification(in);
        }

        @Override
        public AlertNotification[] newArray(int size) {
            return new AlertNotification[size];
        }
    };

    @Keep
    public enum Purpose {
        @SerializedName("test")
        Test,

        @SerializedName("release")
        Release;
    }

    @SerializedName("hash_id")
    private String id;

    public String getId() {
        return id;
    }

    /**
     * The JSON key is spelled show_allways, and it must stay so to match the payload.
     */
    @SerializedName("show_allways")
    private boolean isShowAlways;

    @SerializedName("info")
    private String info;

    @SerializedName("notificationPurpose")
    private Purpose notificationPurpose;

    /**
     * isShown and lastShown are not copied by update, and they are serialized under camelCase
     * keys, unlike the snake_case server fields above.
     */
    @SerializedName("isShown")
    private boolean isShown;

    @SerializedName("lastShown")
    private Long lastShown;

    public String getInfo() {
        return info;
    }

    /**
     * Replaces a null purpose with Test and stores it, so later reads and toString show Test too.
     */
    public Purpose getNotificationPurpose() {
        if (notificationPurpose == null) {
            notificationPurpose = Purpose.Test;
        }
        return notificationPurpose;
    }

    public boolean isShowAlways() {
        return isShowAlways;
    }

    public boolean isShown() {
        return isShown;
    }

    public Long getLastShown() {
        return lastShown;
    }

    public void setShown(boolean shown) {
        isShown = shown;
    }

    public void setLastShown(Long lastShown) {
        this.lastShown = lastShown;
    }

    public AlertNotification() {
    }

    @Override
    public String toString() {
        return "AlertNotification{" +
                "id='" + id + '\'' +
                ", info='" + info + '\'' +
                ", notificationPurpose=" + notificationPurpose +
                ", isShowAlways=" + isShowAlways +
                ", isShown=" + isShown +
                ", lastShown=" + lastShown +
                '}';
    }

    /**
     * Copies only showAlways, info and purpose from the other alert. id, isShown and lastShown
     * stay untouched, so merging a refreshed alert keeps whether and when it was shown.
     */
    public void update(AlertNotification alert) {
        this.isShowAlways = alert.isShowAlways;
        this.info = alert.info;
        this.notificationPurpose = alert.notificationPurpose;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AlertNotification that = (AlertNotification) o;

        // Two distinct alerts with null ids are never equal, even to each other, while hashCode
        // gives both 0.
        return getId() != null && getId().equals(that.getId());

    }

    @Override
    public int hashCode() {
        return getId() != null ? getId().hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.info);
        // The enum is written as its ordinal, with -1 for null. The reader's values() lookup
        // therefore depends on Purpose keeping its constant order, Test=0 and Release=1.
        dest.writeInt(this.notificationPurpose == null ? -1 : this.notificationPurpose.ordinal());
        dest.writeByte(this.isShowAlways ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShown ? (byte) 1 : (byte) 0);
        // A null lastShown is encoded as -1 and decoded back to null, so a stored value of -1
        // would also read back as null.
        dest.writeLong(this.lastShown != null ? this.lastShown : -1);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so any change to one must be
     * mirrored in the other.
     */
    protected AlertNotification(Parcel in) {
        this.id = in.readString();
        this.info = in.readString();
        int tmpNotificationPurpose = in.readInt();
        this.notificationPurpose = tmpNotificationPurpose == -1 ? null : Purpose.values()[tmpNotificationPurpose];
        this.isShowAlways = in.readByte() != 0;
        this.isShown = in.readByte() != 0;
        long tmpLastShown = in.readLong();
        this.lastShown = tmpLastShown != -1 ? tmpLastShown : null;
    }
}
