/*
 * Holds one fuel type: its id, its name, and the id and name of the group it belongs to, and lets
 * it be passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor handle the four fields in the same order: id, name, group id, group name. CREATOR
 * rebuilds instances through that constructor.
 */
package de.lansavia.clevertanken.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Spritsorte implements Parcelable {

	private String name;

	private String spritsortenGruppenName;

	private int spritsortenGruppenId;

	private int id;

	/**
	 * Leaves both ints at 0 and both strings null until the setters are called.
	 */
	public Spritsorte() {

	}

	/**
	 * Reads in exactly the order writeToParcel writes. Changing one without the other shifts every
	 * later field onto the wrong value.
	 */
	public Spritsorte(Parcel in) {
		id = in.readInt();
		name = in.readString();
		spritsortenGruppenId = in.readInt();
		spritsortenGruppenName = in.readString();
	}

	public Spritsorte(int id, String name, int spritsortenGruppenId,
			String spritsortenGruppenName) {
		super();
		this.id = id;
		this.name = name;
		this.spritsortenGruppenId = spritsortenGruppenId;
		this.spritsortenGruppenName = spritsortenGruppenName;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSpritsortenGruppenName() {
		return this.spritsortenGruppenName;
	}

	public void setSpritsortenGruppenName(String spritsortenGruppenName) {
		this.spritsortenGruppenName = spritsortenGruppenName;
	}

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSpritsortenGruppenId() {
		return spritsortenGruppenId;
	}

	public void setSpritsortenGruppenId(int spritsortenGruppenId) {
		this.spritsortenGruppenId = spritsortenGruppenId;
	}

	/**
	 * Returns 0 because no file descriptors are written into the Parcel.
	 */
	public int describeContents() {
		return 0;
	}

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
