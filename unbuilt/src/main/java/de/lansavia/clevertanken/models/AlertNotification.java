/*
 * Holds one in-app notice read from JSON through the field-name annotations and passed between
 * Android components as a Parcelable. Identity rests on the id alone. equals and hashCode
 * therefore let a collection hold each notice once, and update copies the server-side fields onto
 * a kept instance while leaving its local shown state and timestamp intact. The Parcel constructor
 * must read values in exactly the order writeToParcel writes them.
 */
package de.lansavia.clevertanken.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import json.JsonFieldName;

public class AlertNotification implements Parcelable {

   @JsonFieldName("hash_id")
   private String id;

   @JsonFieldName("info")
   private String info;

   @JsonFieldName("notificationPurpose")
   private Purpose notificationPurpose;

   @JsonFieldName("show_allways")
   private boolean isShowAlways;

   @JsonFieldName("isShown") private boolean isShown;

   @JsonFieldName("lastShown")
   private Long lastShown;

   @Keep
   public enum Purpose {
      @JsonFieldName(("test"))
      Test,

      @JsonFieldName("release") Release
   }

   /**
    * A null purpose travels as -1, and any other purpose travels by ordinal, so reordering the
    * Purpose constants changes what earlier parcels decode to. A null lastShown also travels as
    * -1, and a stored value of -1 comes back as null.
    */
   protected AlertNotification(Parcel parcel) {
      this.id = parcel.readString();
      this.info = parcel.readString();
      int tmpNotificationPurpose = parcel.readInt();
      this.notificationPurpose = tmpNotificationPurpose == -1 ? null : Purpose.values()[tmpNotificationPurpose];
      parcel.readInt();
      this.isShowAlways = parcel.readByte() != 0;
      this.isShown = parcel.readByte() != 0;
      long tmpLastShown = parcel.readLong();
      this.lastShown = tmpLastShown != -1 ? tmpLastShown : null;
   }

   public static final Creator<AlertNotification> CREATOR = new Creator<AlertNotification>() {
      @Override
      public AlertNotification createFromParcel(Parcel source) {
         return new AlertNotification(source);
      }

      @Override
      public AlertNotification[] newArray(int size) {
         return new AlertNotification[size];
      }
   };

   public String getId() {
      return id;
   }

   public String getInfo() {
      return info;
   }

   public Long getLastShown() {
      return lastShown;
   }

   public boolean isShowAlways() {
      return isShowAlways;
   }

   public boolean isShown() {
      return isShown;
   }

   /**
    * A missing purpose is replaced with Test on first read and kept, so later calls and later
    * parcels see Test as well.
    */
   public Purpose getNotificationPurpose() {
      if (notificationPurpose == null) {
         notificationPurpose = Purpose.Test;
      }
      return notificationPurpose;
   }

   public void setShown(boolean shown) {
      isShown = shown;
   }

   public void setLastShown(Long lastShown) {
      this.lastShown = lastShown;
   }

   /**
    * Only isShowAlways, info and purpose are taken from the update; id, isShown and lastShown keep
    * their current values here.
    */
   public void update(AlertNotification update) {
      this.isShowAlways = update.isShowAlways;
      this.info = update.info;
      this.notificationPurpose = update.notificationPurpose;
   }

   @Override
   public int hashCode() {
      return getId() != null ? getId().hashCode() : 0;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) return true;
      if (obj == null || getClass() != obj.getClass()) return false;

      AlertNotification that = (AlertNotification) obj;

      // A null id never matches another object, so two distinct notices without ids are unequal
      // even though both hash to 0.
      return getId() != null && getId().equals(that.getId());

   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.id);
      dest.writeString(this.info);
      dest.writeInt(this.notificationPurpose == null ? -1 : this.notificationPurpose.ordinal());
      // placeholder for the int that the Parcel constructor reads and discards
      dest.writeInt(-1);
      dest.writeByte(this.isShowAlways ? (byte) 1 : (byte) 0);
      dest.writeByte(this.isShown ? (byte) 1 : (byte) 0);
      dest.writeLong(this.lastShown != null ? this.lastShown : -1);
   }

   public AlertNotification() {
   }

   @Override
   public String toString() {
      return "AlertNotification{" + "id='" + id + '\'' + ", info='" + info + '\'' + ", notificationPurpose=" + notificationPurpose + ", isShowAlways=" + isShowAlways + ", isShown=" + isShown + ", lastShown=" + lastShown + '}';
   }
}
