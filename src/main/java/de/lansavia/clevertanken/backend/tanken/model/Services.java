/*
 * Holds a fuel station's extra data as deserialized by Gson: contact strings, motorway references,
 * yes/no service flags, pump and parking counts, and free text. Each field is bound to a German
 * JSON key through @SerializedName, while the Java name is English. Gson fills the fields by
 * reflection, so the class offers getters only and no setters.
 */
package de.lansavia.clevertanken.backend.tanken.model;

import com.google.gson.annotations.SerializedName;

public class Services {


	@SerializedName("tel")	
	private String tel;
	@SerializedName("fax")
	private String fax;
	@SerializedName("email")
	private String email;
	@SerializedName("website")
	private String website;
	@SerializedName("anfahrt_txt")
	private String approachTxt;
	@SerializedName("contactPerson")
	private String contactPerson;
	// additional services

	@SerializedName("autobahn1")
	private String autobahn1;
	@SerializedName("autobahn2")
	private String autobahn2;
	/**
	 * This is a primitive boolean, so a key missing from the JSON leaves it false, just as a
	 * reported false would.
	 */
	@SerializedName("ist_autohof")
	private boolean isAutohof;
	
	
	/**
	 * Each hat_ flag feeds exactly one has... getter below. None of these flags is derived from
	 * another field.
	 */
	@SerializedName("hat_geldautomat")
	private boolean hasATM;
	@SerializedName("hat_babywickelraum")
	private boolean hasBabycareRoom;
	@SerializedName("hat_backstation")
	private boolean hasBakery;
	@SerializedName("hat_bistro")
	private boolean hasBistro;
	@SerializedName("hat_kapelle")
	private boolean hasChapel;
	@SerializedName("hat_kinderecke")
	private boolean hasChildCorner;
	@SerializedName("hat_konferenzraum")
	private boolean hasConferenceRoom;
	@SerializedName("hat_kiosk")
	private boolean hasKiosk;
	@SerializedName("hat_motel")
	private boolean hasMotel;
	@SerializedName("hat_hochdruckreiniger")
	private boolean hasPressureCleaner;

	@SerializedName("hat_restaurant")
	private boolean hasRestaurant;
	@SerializedName("hat_selbstwasch")
	private boolean hasSelfWash;
	@SerializedName("hat_shop")
	private boolean hasShop;
	@SerializedName("hat_dusche")
	private boolean hasShower;
	@SerializedName("hat_lkwwaschanlage")
	private boolean hasTruckWash;
	@SerializedName("hat_staubsauger")
	private boolean hasVacuumCleaner;
	@SerializedName("hat_wc")
	private boolean hasWc;
	
	@SerializedName("ist_autobahntankstelle")
	private boolean isAutobahnStation;
	@SerializedName("ist_behindertengerecht")
	private boolean isHandicappedSuited;
	@SerializedName("ist_lkwtankstelle")
	private boolean isTruckStation;
	@SerializedName("service_txt")
	private String serviceTxt;

	// other
	@SerializedName("anzahl_zapfsaeulen")
	private int amountGasPumps;
	/**
	 * Counts are primitive ints, so a missing key yields 0, which cannot be told apart from a
	 * reported zero.
	 */
	@SerializedName("anzahl_parkplaetze")
	private int amountParkingSpots;
	@SerializedName("anzahl_lkw_parkplaetze")
	private int amountTruckParkingSpots;
	@SerializedName("anzahl_lkw_zapfsaeulen")
	private int amountTruckGasPumps;
	/**
	 * The free-text opening note is kept as received and returned unparsed by getTextOpen.
	 */
	@SerializedName("freitext_open")
	private String textOpen;
	@SerializedName("typ_waschstrasse")
	private String typWashingFacility;
	
	/**
	 * This no-argument constructor gives Gson a way to create the object before it sets fields. It
	 * leaves every field at its Java default.
	 */
	public Services() {
	}
	

	/**
	 * Getters return the stored values as they are, with no null or range check.
	 */
	public int getAmountGasPumps() {
		return amountGasPumps;
	}

	public int getAmountParkingSpots() {
		return amountParkingSpots;
	}

	public int getAmountTruckGasPumps() {
		return amountTruckGasPumps;
	}

	public int getAmountTruckParkingSpots() {
		return amountTruckParkingSpots;
	}

	public String getApproachTxt() {
		return approachTxt;
	}

	public String getAutobahn1() {
		return autobahn1;
	}

	public String getAutobahn2() {
		return autobahn2;
	}

	public String getContactPerson() {
		return contactPerson;
	}

	public String getEmail() {
		return email;
	}

	public String getFax() {
		return fax;
	}

	public String getServiceTxt() {
		return serviceTxt;
	}

	public String getTel() {
		return tel;
	}

	public String getTextOpen() {
		return textOpen;
	}

	public String getTypWashingFacility() {
		return typWashingFacility;
	}

	public String getWebsite() {
		return website;
	}

	/**
	 * Boolean getters use has or is instead of get. Gson reads the fields rather than the
	 * accessors, so these names play no part in deserialization.
	 */
	public boolean hasATM() {
		return hasATM;
	}

	public boolean hasBabycareRoom() {
		return hasBabycareRoom;
	}

	public boolean hasBakery() {
		return hasBakery;
	}

	public boolean hasBistro() {
		return hasBistro;
	}

	public boolean hasChapel() {
		return hasChapel;
	}

	public boolean hasChildCorner() {
		return hasChildCorner;
	}

	public boolean hasConferenceRoom() {
		return hasConferenceRoom;
	}

	public boolean hasKiosk() {
		return hasKiosk;
	}

	public boolean hasMotel() {
		return hasMotel;
	}

	public boolean hasPressureCleaner() {
		return hasPressureCleaner;
	}

	public boolean hasRestaurant() {
		return hasRestaurant;
	}

	public boolean hasSelfWash() {
		return hasSelfWash;
	}

	public boolean hasShop() {
		return hasShop;
	}

	public boolean hasShower() {
		return hasShower;
	}

	public boolean hasTruckWash() {
		return hasTruckWash;
	}

	public boolean hasVacuumCleaner() {
		return hasVacuumCleaner;
	}

	public boolean hasWc() {
		return hasWc;
	}

	/**
	 * The is... flags come from their own JSON keys. No code here links isAutobahnStation,
	 * isAutohof or isTruckStation to each other or to the has... flags.
	 */
	public boolean isAutobahnStation() {
		return isAutobahnStation;
	}

	public boolean isAutohof() {
		return isAutohof;
	}

	public boolean isHandicappedSuited() {
		return isHandicappedSuited;
	}

	public boolean isTruckStation() {
		return isTruckStation;
	}
	
	
}
