/*
 * Holds read-only facility and contact data for a fuel station. This covers eleven text fields,
 * four counts, and twenty-one yes/no flags for amenities and station kind. Each field carries a
 * c_2 annotation with a lowercase key, and several keys are German, so they differ from the
 * English field names. The class has no constructor or setters, so the fields keep Java defaults
 * (null, 0, false) unless they are written from outside its methods. Every field except hasATM has
 * a plain getter.
 */
package de.lansavia.clevertanken.base.model;

import r7.c_2;

public class Services {
    /**
     * The annotation key, not the field name, is what ties this field to "anfahrt_txt". Renaming
     * the field leaves the key as it is, but changing the key does not.
     */
    @c_2("anfahrt_txt")
    private String approachTxt;
    @c_2("autobahn1")
    private String autobahn1;
    @c_2("autobahn2")
    private String autobahn2;
    @c_2("contactPerson")
    private String contactPerson;
    @c_2("email")
    private String email;
    @c_2("fax")
    private String fax;
    /**
     * Key "freitext_open" feeds getTextOpen.
     */
    @c_2("freitext_open")
    private String textOpen;
    @c_2("service_txt")
    private String serviceTxt;
    @c_2("tel")
    private String tel;
    /**
     * Stored as free text, not as a number or enum.
     */
    @c_2("typ_waschstrasse")
    private String typWashingFacility;
    @c_2("website")
    private String website;
    /**
     * The counts default to 0, so within this class a station reporting zero pumps or spots cannot
     * be told apart from one with no value set.
     */
    @c_2("anzahl_zapfsaeulen")
    private int amountGasPumps;
    @c_2("anzahl_parkplaetze")
    private int amountParkingSpots;
    @c_2("anzahl_lkw_zapfsaeulen")
    private int amountTruckGasPumps;
    @c_2("anzahl_lkw_parkplaetze")
    private int amountTruckParkingSpots;
    /**
     * Every flag defaults to false, so a missing value reads as "has no such facility".
     */
    @c_2("hat_geldautomat")
    private boolean hasATM;
    @c_2("hat_shop")
    private boolean hasShop;
    @c_2("hat_selbstwasch")
    private boolean hasSelfWash;
    @c_2("hat_restaurant")
    private boolean hasRestaurant;
    @c_2("hat_konferenzraum")
    private boolean hasConferenceRoom;
    @c_2("hat_wc")
    private boolean hasWc;
    @c_2("hat_kinderecke")
    private boolean hasChildCorner;
    @c_2("hat_babywickelraum")
    private boolean hasBabycareRoom;
    @c_2("hat_staubsauger")
    private boolean hasVacuumCleaner;
    @c_2("hat_kiosk")
    private boolean hasKiosk;
    @c_2("hat_bistro")
    private boolean hasBistro;
    @c_2("hat_dusche")
    private boolean hasShower;
    @c_2("hat_motel")
    private boolean hasMotel;
    @c_2("hat_backstation")
    private boolean hasBakery;
    @c_2("hat_lkwwaschanlage")
    private boolean hasTruckWash;
    @c_2("hat_hochdruckreiniger")
    private boolean hasPressureCleaner;
    /**
     * The flags from here to hasChapel describe what kind of station it is (truck stop, motorway
     * or truck station) and whether it is accessible.
     */
    @c_2("ist_autohof")
    private boolean isAutohof;
    @c_2("ist_autobahntankstelle")
    private boolean isAutobahnStation;
    @c_2("ist_lkwtankstelle")
    private boolean isTruckStation;
    @c_2("ist_behindertengerecht")
    private boolean isHandicappedSuited;
    @c_2("hat_kapelle")
    private boolean hasChapel;

    public String getAutobahn1() {
        return autobahn1;
    }

    public String getAutobahn2() {
        return autobahn2;
    }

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

    public boolean isAutohof() {
        return isAutohof;
    }

    public boolean isAutobahnStation() {
        return isAutobahnStation;
    }

    public boolean isTruckStation() {
        return isTruckStation;
    }

    public boolean isHandicappedSuited() {
        return isHandicappedSuited;
    }

    /**
     * Backed by the key "hat_backstation".
     */
    public boolean hasBakery() {
        return hasBakery;
    }

    public boolean hasATM() {
        return hasATM;
    }

    public boolean hasShop() {
        return hasShop;
    }

    public boolean hasSelfWash() {
        return hasSelfWash;
    }

    public boolean hasRestaurant() {
        return hasRestaurant;
    }

    public boolean hasConferenceRoom() {
        return hasConferenceRoom;
    }

    public boolean hasWc() {
        return hasWc;
    }

    public boolean hasChildCorner() {
        return hasChildCorner;
    }

    public boolean hasBabycareRoom() {
        return hasBabycareRoom;
    }

    public boolean hasVacuumCleaner() {
        return hasVacuumCleaner;
    }

    public boolean hasKiosk() {
        return hasKiosk;
    }

    public boolean hasBistro() {
        return hasBistro;
    }

    public boolean hasShower() {
        return hasShower;
    }

    public boolean hasMotel() {
        return hasMotel;
    }

    public boolean hasTruckWash() {
        return hasTruckWash;
    }

    public boolean hasPressureCleaner() {
        return hasPressureCleaner;
    }

    public boolean hasChapel() {
        return hasChapel;
    }

    /**
     * Returns the raw "typ_waschstrasse" text, which may be null.
     */
    public String getTypWashingFacility() {
        return typWashingFacility;
    }

    public String getTextOpen() {
        return textOpen;
    }

    public String getTel() {
        return tel;
    }

    public String getFax() {
        return fax;
    }

    public String getEmail() {
        return email;
    }

    public String getWebsite() {
        return website;
    }

    public String getApproachTxt() {
        return approachTxt;
    }

    public String getServiceTxt() {
        return serviceTxt;
    }

    public String getContactPerson() {
        return contactPerson;
    }
}
