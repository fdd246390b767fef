/*
 * Identifies a fuel type by id and name, together with the id and name of the group it belongs to.
 * It can travel through Android Parcels, where the Parcel constructor reads the four fields in the
 * order writeToParcel writes them: id, name, group id, group name. The no-argument constructor
 * leaves ids at 0 and names null until the setters fill them.
 */
package de.lansavia.clevertanken.base.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Spritsorte implements Parcelable {
    private int id;
    private String name;
    private int spritsortenGruppenId;
    private String spritsortenGruppenName;

    public Spritsorte() {
    }

    /**
     * Reads in the order id, name, group id, group name, which must stay in step with
     * writeToParcel.
     */
    public Spritsorte(Parcel in) {
        super();
        id = in.readInt();
        name = in.readString();
        spritsortenGruppenId = in.readInt();
        spritsortenGruppenName = in.readString();
    }

    public Spritsorte(int id, String name, int spritsortenGruppenId, String spritsortenGruppenName) {
        super();
        this.id = id;
        this.name = name;
        this.spritsortenGruppenId = spritsortenGruppenId;
        this.spritsortenGruppenName = spritsortenGruppenName;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSpritsortenGruppenId() {
        return spritsortenGruppenId;
    }

    public String getSpritsortenGruppenName() {
        return spritsortenGruppenName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSpritsortenGruppenId(int spritsortenGruppenId) {
        this.spritsortenGruppenId = spritsortenGruppenId;
    }

    public void setSpritsortenGruppenName(String spritsortenGruppenName) {
        this.spritsortenGruppenName = spritsortenGruppenName;
    }

    /**
     * Writes the same four fields in the same order the Parcel constructor reads them back.
     * Changing one side alone breaks restoring.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(spritsortenGruppenId);
        dest.writeString(spritsortenGruppenName);
    }

    public static final Parcelable.Creator<Spritsorte> CREATOR = new Parcelable.Creator<Spritsorte>() {
        public Spritsorte createFromParcel(Parcel in) {
            return new Spritsorte(in);
        }

        public Spritsorte[] newArray(int size) {
            return new Spritsorte[size];
        }
    };

}
