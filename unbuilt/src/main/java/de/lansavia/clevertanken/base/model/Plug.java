/*
 * Parcelable plug type filled from serialized fields: id, type name, icon, display order and
 * visibility. Equality and hashing cover all five fields. toString yields the name, so it can
 * return null.
 */
package de.lansavia.clevertanken.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import r7.c_2;

/**
 * Keep stops code shrinking from removing or renaming the class and its annotated fields, which
 * are read by name during deserialization.
 */
@Keep
public class Plug implements Parcelable, HasOrder {

    @c_2("id")
    @Keep
    private int id;
    @c_2("type")
    @Keep
    private String name;
    @c_2("icon")
    @Keep
    private String icon;
    @c_2("display_order")
    @Keep
    private int order;
    @c_2("visible")
    @Keep
    private boolean visible;


    public Plug() {
    }

    /**
     * Two plugs with the same id but a different name, icon, order or visibility are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Plug plug = (Plug) o;

        if (id != plug.id) return false;
        if (order != plug.order) return false;
        if (visible != plug.visible) return false;
        if (name != null ? !name.equals(plug.name) : plug.name != null) return false;
        return icon != null ? icon.equals(plug.icon) : plug.icon == null;

    }

    /**
     * Combines the same five fields used by equals, multiplying by 31 at each step.
     */
    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (icon != null ? icon.hashCode() : 0);
        result = 31 * result + order;
        result = 31 * result + (visible ? 1 : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeInt(this.order);
        // The boolean is written as one byte (1 or 0), and the Parcel constructor reads any
        // non-zero byte as true.
        dest.writeByte(this.visible ? (byte) 1 : (byte) 0);
    }

    protected Plug(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.icon = in.readString();
        this.order = in.readInt();
        this.visible = in.readByte() != 0;
    }

    public static final Creator<Plug> CREATOR = new Creator<Plug>() {
        @Override
        public Plug createFromParcel(Parcel source) {
            return new Plug(source);
        }

        @Override
        public Plug[] newArray(int size) {
            return new Plug[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int getOrder() {
        return order;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public String toString() {
        return name;
    }
}
