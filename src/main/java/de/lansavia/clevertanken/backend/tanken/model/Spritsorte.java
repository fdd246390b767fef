/*
 * Carries a fuel type's id and name plus its group's id and name, and lets them travel between
 * Android components as a Parcelable. Spritpreis nests an instance inside its own parcel.
 */
package de.lansavia.clevertanken.backend.tanken.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model class for a fuel type.
 */

public class Spritsorte implements Parcelable {

	/**
	 * Leaves both ids at 0 and both names null until the setters fill them.
	 */
	public Spritsorte() {
	}

	/**
	 * createFromParcel delegates to the Parcel constructor, and newArray only allocates an empty
	 * typed array.
	 */
	public static final Creator<Spritsorte> CREATOR = new Creator<Spritsorte>() {

		@Override
		public Spritsorte createFromParcel(Parcel parcel) {
			return new Spritsorte(parcel);
		}

		@Override
		public Spritsorte[] newArray(int i) {
			return new Spritsorte[i];
		}
	};

	/** ID */
	private int id;
	/** Spritsortenname */
	private String name;
	/** ID der Spritsortengruppe */
	private int spritsortenGruppenId;
	/** Name der Spritsortengruppe */
	private String spritsortenGruppenName;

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

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// This order is the wire format. The Parcel constructor reads int, string, int, string in
		// the same sequence, and swapping any pair would silently mix up values.
		parcel.writeInt(id);
		parcel.writeString(name);
		parcel.writeInt(spritsortenGruppenId);
		parcel.writeString(spritsortenGruppenName);
	}

	public Spritsorte(Parcel parcel) {
		id = parcel.readInt();
		name = parcel.readString();
		spritsortenGruppenId = parcel.readInt();
		spritsortenGruppenName = parcel.readString();
	}

	/**
	 * Sets all four fields at once and stores the values as given.
	 */
	public Spritsorte(int id, String name, int spritsortenGruppenId,
			String spritsortenGruppenName) {
		this.id = id;
		this.name = name;
		this.spritsortenGruppenId = spritsortenGruppenId;
		this.spritsortenGruppenName = spritsortenGruppenName;
	}
}
